/*
 * Right-half counterpart of LeftCategoryClickListener: it opens the book listing for the
 * subcategory shown in the right half of a small row, using that subcategory's code and name.
 */
package com.telbetor.downloader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.telbetor.downloadbook.online.BookForwardHelper;
import com.telbetor.downloadbook.online.data.DuShuCategory;

class RightCategoryClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    private final DuShuCategory category;

    RightCategoryClickListener(CategoryAdapter categoryAdapter, DuShuCategory duShuCategory) {
        this.adapter = categoryAdapter;
        this.category = duShuCategory;
    }

    public void onClick(View view) {
        // A null or empty name makes the tap do nothing; the adapter's context is cast to
        // Activity, so it must be one.
        if (!TextUtils.isEmpty(this.category.getName())) {
            BookForwardHelper.toQueryTypeBookActivity((Activity) this.adapter.getContext(), this.category.getCode(), this.category.getName());
        }
    }
}

package com.telbetor.downloader;

import android.view.View;
import android.widget.AdapterView;

import com.telbetor.downloadbook.online.data.Book;

/**
 * Opens a detail page for the related book that was tapped.
 */
class BookItemClickListener implements AdapterView.OnItemClickListener {
    final ShugeBookDetailActivity activity;

    BookItemClickListener(ShugeBookDetailActivity shugeBookDetailActivity) {
        this.activity = shugeBookDetailActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Book item = (Book) this.activity.relevantAdapter.getItem(i);
        // A null item is ignored, so the tap does nothing.
        if (item != null) {
            ShugeBookDetailActivity.start(this.activity, item.getId(), item.getTitle(), item);
        }
    }
}

package com.telbetor.downloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.DuShuCategory;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;

import java.util.List;

/**
 * Adapter that shows each category as a big row holding its subcategories two per small row.
 */
public class CategoryAdapter<T> extends ArrayAdapter {
    List<DuShuCategory> categories;

    @Override
    public Object getItem(int i) {
        // Returns the category at the position, not the item held by the base adapter.
        return getCategory(i);
    }

    public CategoryAdapter(Context context, List<DuShuCategory> list) {
        // The base adapter is left empty; counts and items come from the list given here.
        super(context, 0);
        this.categories = null;
        this.categories = list;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return this.categories.size();
    }

    public DuShuCategory getCategory(int i) {
        return this.categories.get(i);
    }

    public View createRowView(int i, ViewGroup viewGroup) {
        return LayoutInflater.from(getContext()).inflate(R.layout.txtnovel_category_big_row, viewGroup, false);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = createRowView(i, viewGroup);
            ViewHolder viewHolder = new ViewHolder();
            // Tag setup is skipped if inflation returns null.
            if (view != null) {
                viewHolder.title = (TextView) view.findViewById(R.id.category);
                viewHolder.container = (LinearLayout) view.findViewById(R.id.container);
                view.setTag(viewHolder);
            }
        }
        DuShuCategory category = getCategory(i);
        if (view != null) {
            ViewHolder viewHolder2 = (ViewHolder) view.getTag();
            // The row is filled each time it is shown, whether it is new or recycled.
            viewHolder2.title.setText(category.getName());
            // Without subcategories the container is cleared, so a recycled row drops the small
            // rows of its old category.
            if (category.datas != null) {
                bindSmallRows(category.getName(), category.datas, category.getCode(), viewHolder2.container);
            } else {
                viewHolder2.container.removeAllViews();
            }
        }
        return view;
    }

    public void bindSmallRows(String str, List<DuShuCategory> list, String str2, LinearLayout linearLayout) {
        LayoutInflater from = LayoutInflater.from(getContext());
        // Clearing first keeps recycled containers from stacking old small rows.
        linearLayout.removeAllViews();
        // Each small row shows two categories side by side
        for (int i = 0; i < list.size(); i += 2) {
            DuShuCategory category = list.get(i);
            View inflate = from.inflate(R.layout.txtnovel_category_small_row, linearLayout, false);
            TextView textView = (TextView) inflate.findViewById(R.id.title);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.mainimage);
            TextView textView2 = (TextView) inflate.findViewById(R.id.title2);
            ImageView imageView2 = (ImageView) inflate.findViewById(R.id.mainimage2);
            View findViewById = inflate.findViewById(R.id.right);
            View findViewById2 = inflate.findViewById(R.id.left);
            textView.setText(category.getName());
            ImageManager.bindCircleImage(imageView, category.getImgUrl(), DensityUtil.dip2px(getContext(), 40.0f));
            linearLayout.addView(inflate);
            findViewById2.setOnClickListener(new LeftCategoryClickListener(this, category));
            // An odd count leaves the last row's right half hidden but still taking space; 5 items
            // give 3 rows.
            if (i + 1 < list.size()) {
                DuShuCategory category2 = list.get(i + 1);
                textView2.setText(category2.getName());
                ImageManager.bindCircleImage(imageView2, category2.getImgUrl(), DensityUtil.dip2px(getContext(), 40.0f));
                findViewById.setOnClickListener(new RightCategoryClickListener(this, category2));
            } else {
                // 4 is View.INVISIBLE.
                findViewById.setVisibility(4);
            }
        }
    }

    class ViewHolder {
        LinearLayout container;
        TextView title;

        ViewHolder() {
        }
    }
}

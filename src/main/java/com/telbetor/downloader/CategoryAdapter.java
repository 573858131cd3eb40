/*
 * List adapter for the category screen. Each big row shows a category name and, under it, a
 * container of small rows built from its subcategories, two per row. getView reuses row views
 * through a ViewHolder kept in the view's tag, and bindSmallRows rebuilds the container from
 * scratch on each bind. A tap on either half of a small row goes to a listener that opens the book
 * list for that subcategory.
 */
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
 * Items come from its own categories list rather than from ArrayAdapter's storage, which is why
 * getItem and getCount are overridden.
 */
public class CategoryAdapter<T> extends ArrayAdapter {
    List<DuShuCategory> categories;

    @Override
    public Object getItem(int i) {
        return getCategory(i);
    }

    /**
     * The list is kept as given, not copied; the superclass gets resource 0 and no items, because
     * rows are inflated by createRowView.
     */
    public CategoryAdapter(Context context, List<DuShuCategory> list) {
        super(context, 0);
        this.categories = list;
    }

    @Override
    public int getCount() {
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
        // A new view gets a holder only when inflation returns a non-null view; a recycled view
        // already carries one in its tag.
        if (view == null) {
            view = createRowView(i, viewGroup);
            ViewHolder viewHolder = new ViewHolder();
            if (view != null) {
                viewHolder.title = (TextView) view.findViewById(R.id.category);
                viewHolder.container = (LinearLayout) view.findViewById(R.id.container);
                view.setTag(viewHolder);
            }
        }
        DuShuCategory category = getCategory(i);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.title.setText(category.getName());
            // Without subcategories the container is cleared, so a recycled row drops the small
            // rows of its old category.
            if (category.datas != null) {
                bindSmallRows(category.getName(), category.datas, category.getCode(), holder.container);
            } else {
                holder.container.removeAllViews();
            }
        }
        return view;
    }

    public void bindSmallRows(String name, List<DuShuCategory> list, String code, LinearLayout linearLayout) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Clearing first means that rebinding a recycled container never piles up rows from an
        // earlier bind.
        linearLayout.removeAllViews();
        // Each small row shows two categories side by side
        for (int i = 0; i < list.size(); i += 2) {
            DuShuCategory category = list.get(i);
            View row = inflater.inflate(R.layout.txtnovel_category_small_row, linearLayout, false);
            TextView leftTitle = (TextView) row.findViewById(R.id.title);
            ImageView leftImage = (ImageView) row.findViewById(R.id.mainimage);
            TextView rightTitle = (TextView) row.findViewById(R.id.title2);
            ImageView rightImage = (ImageView) row.findViewById(R.id.mainimage2);
            View rightHalf = row.findViewById(R.id.right);
            View leftHalf = row.findViewById(R.id.left);
            leftTitle.setText(category.getName());
            // Icons are bound as circles at a size of 40dp, converted to pixels for the device.
            ImageManager.bindCircleImage(leftImage, category.getImgUrl(), DensityUtil.dip2px(getContext(), 40.0f));
            linearLayout.addView(row);
            leftHalf.setOnClickListener(new LeftCategoryClickListener(this, category));
            // With five subcategories, i takes the values 0, 2 and 4; the last row has no partner
            // at index 5, so its right half is hidden.
            if (i + 1 < list.size()) {
                DuShuCategory rightCategory = list.get(i + 1);
                rightTitle.setText(rightCategory.getName());
                ImageManager.bindCircleImage(rightImage, rightCategory.getImgUrl(), DensityUtil.dip2px(getContext(), 40.0f));
                rightHalf.setOnClickListener(new RightCategoryClickListener(this, rightCategory));
            } else {
                // INVISIBLE still takes up layout space, unlike GONE.
                rightHalf.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds a row's views in the row's tag, so getView finds them without calling findViewById
     * again.
     */
    class ViewHolder {
        LinearLayout container;
        TextView title;

        ViewHolder() {
        }
    }
}

/*
 * Shows a grid of book categories. They are loaded first from locally stored menus in onCreate,
 * then from DushuDataMan's server call on the first resume or whenever the grid is empty.
 * showCategories flattens the data into grid cells. Each top-level category is followed by three
 * empty cells, then its children, padded with empty cells to a multiple of four. displayItems is
 * the list handed to the adapter and is refilled in place.
 */
package com.telbetor.downloader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.telbetor.downloadbook.online.BookCategoryAdapter;
import com.telbetor.downloadbook.online.DushuDataMan;
import com.telbetor.downloadbook.online.data.DuShuCategory;
import com.tormevex.base.ETActivity;

import java.util.ArrayList;
import java.util.List;

public class ShuGeBookCategoryActivity extends ETActivity {
    private BookCategoryAdapter<DuShuCategory> categoryAdapter;
    private ArrayList<DuShuCategory> displayItems = new ArrayList<DuShuCategory>();
    private GridView categoryGrid;
    // 第一次加载比较特殊，需要去服务器取最新数据
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloader_book_category_index);

        categoryGrid = (GridView) findViewById(R.id.topicList);
        categoryAdapter = new BookCategoryAdapter<DuShuCategory>(this,
                displayItems);
        categoryGrid.setAdapter(categoryAdapter);

        categoryGrid.setVerticalScrollBarEnabled(false);

        loadLocalMenus();
    }

    @SuppressLint("NewApi")
    public void setOverScroll() {
        // Turns off the over-scroll effect on the grid. It is marked NewApi because this setter
        // needs API level 9.
        categoryGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also refetches whenever the grid is still empty, so a failed first fetch is retried on
        // the next resume.
        if (firstLoad || displayItems.size() < 1) {
            firstLoad = false;

            fetchCategories();
        }
    }

    private void loadLocalMenus() {
        List<DuShuCategory> items = DushuDataMan.getDataMan().loadMenus();

        showCategories(items);
    }

    private void fetchCategories() {
        DushuDataMan.getDataMan().listCategorys(
                new BookCategoryCallback(this));
    }

    /**
     * Keeps categories whose parent id is null or negative as top-level entries.
     */
    private List<DuShuCategory> filterTopLevel(List<DuShuCategory> dataList) {
        List<DuShuCategory> items = new ArrayList<DuShuCategory>();

        for (DuShuCategory category : dataList) {
            if (category.getParentId() != null && category.getParentId() >= 0) {
                continue;
            }

            items.add(category);
        }

        return items;
    }

    /**
     * Keeps categories whose parent id is greater than 0. An id of exactly 0 belongs to neither
     * this filter nor the top-level one, so such a category is never shown.
     */
    private List<DuShuCategory> filterChildren(List<DuShuCategory> dataList) {
        List<DuShuCategory> items = new ArrayList<DuShuCategory>();

        for (DuShuCategory category : dataList) {
            if (category.getParentId() != null && category.getParentId() > 0) {
                items.add(category);
            }
        }

        return items;
    }

    final void showCategories(List<DuShuCategory> list) {
        // Cleared before refilling, so showing the server list after the local one replaces the
        // local cells instead of adding to them.
        displayItems.clear();
        List<DuShuCategory> childItems = filterChildren(list);

        for (DuShuCategory category : filterTopLevel(list)) {
            displayItems.add(category);

            // fill the rest of the header row with empty cells
            for (int k = 0; k < 3; ++k) {
                // Together with the category itself, these three blanks take up four cells.
                displayItems.add(new DuShuCategory());
            }

            int count = 0;
            for (DuShuCategory child : childItems) {
                // Compares the two Long values.
                if (child.getParentId() != null
                        && child.getParentId().equals(category.getId())) {
                    displayItems.add(child);
                    count++;
                }
            }

            // Example: 6 children give 6 % 4 = 2, so 2 blanks are added; 8 children give 4, which
            // is reset to 0.
            int padding = 4 - count % 4;

            if (padding == 4) {
                padding = 0;
            }

            while (padding > 0) {
                displayItems.add(new DuShuCategory());
                padding--;
            }
        }

        // A child whose parent is not a top-level category never matches above, so it is never
        // shown.
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}

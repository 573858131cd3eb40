/*
 * Shows book categories in a grid where each top-level category is followed by its sub-types.
 * onCreate fills the grid from the menus DushuDataMan returns locally. onResume then fetches the
 * list from the server on the first resume, or whenever the grid is empty. A successful fetch
 * replaces the items, while a failure keeps what is already shown. pullDatas does the layout in
 * the single items list the adapter holds.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.telbetor.downloadbook.online.BookCategoryAdapter;
import com.telbetor.downloadbook.online.DushuDataMan;
import com.telbetor.downloadbook.online.data.DuShuCategory;
import com.telbetor.downloader.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

public class NovelBookCategoryActivity extends ETActivity {

	private GridView gridView;
	private ArrayList<DuShuCategory> items = new ArrayList<DuShuCategory>();
	private BookCategoryAdapter<DuShuCategory> mAdapter;
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rbook_book_category_index_novelreader);
		gridView = (GridView) findViewById(R.id.topicList);
		mAdapter = new BookCategoryAdapter<DuShuCategory>(this, items);
		gridView.setAdapter(mAdapter);
		gridView.setVerticalScrollBarEnabled(false);
		onLoad();

	}

	@SuppressLint("NewApi")
	public void setOverScrollMode() {
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onResume() {
		super.onResume();
		// After the first resume, a fetch happens again only if items is still empty.
		if (isFirst || items.size() < 1) {
			isFirst = false;
			onLoadCategory();
		}
	}

	private void onLoad() {
		List<DuShuCategory> ls = DushuDataMan.getDataMan().loadMenus();
		pullDatas(ls);
	}

	private void onLoadCategory() {
		DushuDataMan.getDataMan().listCategorys(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String msg) {

			}

			@Override
			public void onComplete(Object tag, Object result) {

				List<DuShuCategory> ls = (List<DuShuCategory>) result;
				if (ls != null)
					pullDatas(ls);
			}
		});
	}

	/**
	 * Top-level entries have a null or negative parent id. pickUpTypes takes only positive ones,
	 * so an entry with parent id 0 lands in neither list.
	 */
	private List<DuShuCategory> pickUpCategories(List<DuShuCategory> ls) {
		List<DuShuCategory> categories = new ArrayList<DuShuCategory>();
		for (DuShuCategory item : ls) {
			if (item.getParentId() == null || item.getParentId() < 0) {
				categories.add(item);
			}
		}
		return categories;
	}

	private List<DuShuCategory> pickUpTypes(List<DuShuCategory> ls) {
		List<DuShuCategory> types = new ArrayList<DuShuCategory>();
		for (DuShuCategory item : ls) {
			if (item.getParentId() != null && item.getParentId() > 0) {
				types.add(item);
			}
		}
		return types;
	}

	/**
	 * Lays out groups in multiples of four cells. Each category is followed by three empty
	 * entries, then by its sub-types, padded with empty entries up to the next multiple of four.
	 * Sub-types whose parent is not a top-level entry are dropped.
	 */
	final void pullDatas(List<DuShuCategory> ls) {
		items.clear();
		List<DuShuCategory> types = pickUpTypes(ls);
		List<DuShuCategory> categories = pickUpCategories(ls);
		for (DuShuCategory category : categories) {
			items.add(category);
			items.add(new DuShuCategory());
			items.add(new DuShuCategory());
			items.add(new DuShuCategory());
			int has = 0;
			for (DuShuCategory type : types) {
				if (type.getParentId() != null
						&& type.getParentId().equals(category.getId())) {
					items.add(type);
					has++;
				}
			}
			// Example: 6 sub-types give 6 % 4 = 2 and so 2 blanks, 8 cells in all. 4 sub-types
			// give 0, so blank starts at 4 and is reset to 0 instead of adding an empty group of
			// four.
			has = has % 4;
			int blank = 4 - has;
			if (blank == 4)
				blank = 0;
			for (int i = 0; i < blank; i++) {
				items.add(new DuShuCategory());
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}

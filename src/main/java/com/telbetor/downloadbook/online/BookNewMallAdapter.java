/*
 * Fills the store list with one row per BookMallCategory, and addBooks swaps in a whole new set. A
 * row's heading passes the category's type and show type to BookForwardHelper. Its container is
 * rebuilt with one cover cell per book, and each cell opens that book's detail screen. Both taps
 * cast the adapter's context to Activity, so the adapter must be built with an Activity.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookMallCategory;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

/**
 * The store page: one row a store category, its name over its books' covers; the name opens the
 * category's list and a cover the book's detail.
 */
public class BookNewMallAdapter<T> extends AbstractListAdapter<BookMallCategory> {

	public BookNewMallAdapter(Context context, List<BookMallCategory> items) {
		super(context, items);
	}

	public void addBooks(List<BookMallCategory> categories) {
		// Clears first, so a null list leaves the store empty instead of keeping the old rows.
		items.clear();
		if (categories != null) {
			items.addAll(categories);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rbook_mall_category_row, parent, false);
		}
		final BookMallCategory category = items.get(position);
		TextView heading = (TextView) convertView.findViewById(R.id.title);
		heading.setText(category.getShowType());
		heading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookForwardHelper.toQueryCategoryBookActivity((Activity) getContext(), category.getType(), category.getShowType());
			}
		});
		LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
		// A recycled row still holds the previous category's covers; clearing them before adding
		// keeps a row from showing books twice.
		container.removeAllViews();
		// A category with null books shows only its heading.
		if (category.getBookIds() != null) {
			for (final Book book : category.getBookIds()) {
				View cell = inflater.inflate(R.layout.rbook_relevant_item_row, container, false);
				((TextView) cell.findViewById(R.id.title)).setText(book.getTitle());
				ImageManager.bindImage((ImageView) cell.findViewById(R.id.mainimage), book.getMainImage());
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShuGeBkDetailActivityNew.toBookDetailActivity((Activity) getContext(), book.getId(), book.getTitle(), book);
					}
				});
				container.addView(cell);
			}
		}
		return convertView;
	}
}

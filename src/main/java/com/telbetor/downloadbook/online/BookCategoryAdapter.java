/*
 * Binds one DuShuCategory per grid cell and reuses recycled cells, so the text, typeface and click
 * listener are all set again on every bind.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.DuShuCategory;
import com.telbetor.downloader.R;

import java.util.List;

/**
 * The category grid: a top category's cell in bold, its children below it; a child opens its book
 * list. Padding cells (no name) stay blank.
 */
public class BookCategoryAdapter<T> extends AbstractListAdapter<DuShuCategory> {

	public BookCategoryAdapter(Context context, List<DuShuCategory> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbook_category_cell, parent, false);
		}
		final DuShuCategory category = items.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(category.getName() == null ? "" : category.getName());
		// A null or negative parent id marks a top category: parent id -1 gives a bold cell,
		// parent id 5 a normal one.
		boolean top = category.getParentId() == null || category.getParentId() < 0;
		title.setTypeface(null, top ? Typeface.BOLD : Typeface.NORMAL);
		// Top cells and nameless padding cells get a null listener, which also drops any listener
		// left on a recycled cell; the others pass their code and name on when tapped.
		convertView.setOnClickListener(top || category.getName() == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookForwardHelper.toQueryTypeBookActivity((Activity) getContext(), category.getCode(), category.getName());
			}
		});
		return convertView;
	}
}

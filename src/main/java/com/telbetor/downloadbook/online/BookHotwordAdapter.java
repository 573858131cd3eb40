/*
 * Shows hot search words as plain text rows, one BookCategoryItem per row. getView inflates a row
 * once, stores its single TextView in a ViewHolder tag, and on every bind shows the item's
 * category name or hides the view when the name is empty.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetor.downloader.R;

import java.util.List;

public class BookHotwordAdapter<T> extends AbstractListAdapter<BookCategoryItem> {

	public BookHotwordAdapter(Context context, List<BookCategoryItem> items) {
		super(context, items);
	}

	public View createView(int position, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		return layoutInflater.inflate(R.layout.rbook_query_hotword_row, parent, false);
	}
	
	class ViewHolder {
		TextView title;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row does the lookup and tagging; a recycled row already has its holder.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder viewHolder = new ViewHolder();
			if (convertView != null) {
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(viewHolder);
			}
		}
		BookCategoryItem info = getItem(position);
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			String name = info.getCategory();
			if (holder.title != null) {
				// An empty name uses INVISIBLE rather than GONE, so the row keeps its height and
				// the grid or list does not shift.
				if (!TextUtils.isEmpty(name)) {
					holder.title.setText(name);
					holder.title.setVisibility(View.VISIBLE);
				} else {
					holder.title.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

}

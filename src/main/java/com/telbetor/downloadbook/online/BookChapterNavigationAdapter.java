/*
 * Keeps the index of the chapter being read and gives that row the app's main colour, other rows
 * grey; setChapterIndex also scrolls the attached ListView to it.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.BookChapter;
import com.telbetor.downloader.R;

import java.util.List;

/**
 * The reader's chapter list; the chapter being read is marked and kept in view.
 */
public class BookChapterNavigationAdapter<T> extends AbstractListAdapter<BookChapter> {

	/**
	 * -1 marks no row, since no position equals it.
	 */
	private int selectIndex = -1;

	private ListView listView;

	public BookChapterNavigationAdapter(Context context, List<BookChapter> items) {
		super(context, items);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** Marks the chapter being read. */
	public void setSelectIndex(int index) {
		selectIndex = index;
		notifyDataSetChanged();
	}

	/** Marks the chapter being read and scrolls the list to it. */
	public void setChapterIndex(int index) {
		setSelectIndex(index);
		// Scrolls only when a ListView is attached and the index is inside the list; an
		// out-of-range index still moves the mark but not the list.
		if (listView != null && index >= 0 && index < getCount()) {
			listView.setSelection(index);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbook_catalog_row, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(items.get(position).getName());
		// The colour is set on every bind so a recycled row does not keep an old highlight.
		title.setTextColor(position == selectIndex ? getContext().getResources().getColor(R.color.main_color) : 0xFF666666);
		((TextView) convertView.findViewById(R.id.subtitle)).setText("");
		return convertView;
	}
}

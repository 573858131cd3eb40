/*
 * Binds each BookMark to a catalog row, with its label as the title and the date of its time
 * below, and colours the title when the mark's chapter index equals the one set through
 * setChapterIndex.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.BookMark;
import com.telbetor.downloader.R;
import com.tormevex.base.util.TimeUtil;

import java.util.List;

/**
 * The reader's bookmarks: the marked text and its chapter; marks in the chapter being read stand
 * out.
 */
public class BookMarksAdapter<T> extends AbstractListAdapter<BookMark> {

	private String bookId;

	/**
	 * Stays -1 until it is set, so no mark stands out; setChapterIndex redraws the list.
	 */
	private int chapterIndex = -1;

	public BookMarksAdapter(Context context, List<BookMark> items) {
		super(context, items);
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbook_catalog_row, parent, false);
		}
		BookMark mark = items.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(mark.getLabel());
		// With chapterIndex 2, a mark in chapter 2 takes the main colour and every other mark is
		// grey (0xFF666666); a time of 0 or less leaves the date blank.
		title.setTextColor(mark.getChapterIndex() == chapterIndex ? getContext().getResources().getColor(R.color.main_color) : 0xFF666666);
		((TextView) convertView.findViewById(R.id.subtitle)).setText(mark.getTime() > 0 ? TimeUtil.getDate(mark.getTime()) : "");
		return convertView;
	}
}

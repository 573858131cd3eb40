/*
 * Binds each BookChapter to a catalog row and asks BookDataMan, row by row, whether that chapter
 * is cached for bookId; updateTailNews appends more chapters at the end.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.BookChapter;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloader.R;

import java.util.List;

/**
 * The catalog: one row a chapter, marked when it is cached.
 */
public class BookChapterAdapter extends AbstractListAdapter<BookChapter> {

	/**
	 * Must be set before any row can show as cached; while it is null, no row is marked.
	 */
	public Long bookId;

	public BookChapterAdapter(Context context, List<BookChapter> items) {
		super(context, items);
	}

	public void updateTailNews(List<BookChapter> chapters) {
		items.addAll(chapters);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbook_catalog_row, parent, false);
		}
		BookChapter chapter = items.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(chapter.getName());
		// The cache check runs on every bind, once per row shown, keyed by the book id as text and
		// the chapter's getChapter value.
		boolean cached = bookId != null && BookDataMan.getBookDataMan().isExistBookChapterCache(String.valueOf(bookId), chapter.getChapter());
		((TextView) convertView.findViewById(R.id.subtitle)).setText(cached ? "已缓存" : "");
		return convertView;
	}
}

package com.telbetor.downloadbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

/**
 * A list of date rows (a book with only a title) each followed by its books, shown with title,
 * author, cover and a progress line that the list itself words.
 */
public abstract class DatedBookListAdapter extends AbstractListAdapter<Book> {

	public DatedBookListAdapter(Context context, List<Book> items) {
		super(context, items);
	}

	/** Shows these rows in place of the ones shown before. */
	public void updateTailNews(List<Book> books) {
		// Passed its own list, clearing would empty it first, so it is only redrawn.
		if (books != items) {
			items.clear();
			items.addAll(books);
		}
		notifyDataSetChanged();
	}

	/** The layout of a book row. */
	protected abstract int bookRowLayout();

	/** The progress line of a book row. */
	protected abstract String progress(Book book);

	@Override
	public int getViewTypeCount() {
		// Date rows and book rows use different layouts, so recycled views never cross kinds.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null id marks a date row, the same test getView uses.
		return items.get(position).getId() == null ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Book book = items.get(position);
		if (book.getId() == null) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbook_download_date_row, parent, false);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(book.getTitle());
			return convertView;
		}
		if (convertView == null) {
			// The subclass layout must hold title, author, progress and mainimage views.
			convertView = LayoutInflater.from(getContext()).inflate(bookRowLayout(), parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(book.getTitle());
		((TextView) convertView.findViewById(R.id.author)).setText(book.getAuthor());
		((TextView) convertView.findViewById(R.id.progress)).setText(progress(book));
		ImageManager.bindImage((ImageView) convertView.findViewById(R.id.mainimage), book.getMainImage());
		return convertView;
	}
}

package com.telbetor.downloadbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

/**
 * The downloads list: date rows (a book with only a title) and cached books with their progress.
 */
public class DownloadBookAdapter extends AbstractListAdapter<Book> {

	public DownloadBookAdapter(Context context, List<Book> items) {
		super(context, items);
	}

	/** Shows these rows in place of the ones shown before. */
	public void updateTailNews(List<Book> books) {
		if (books != items) {
			items.clear();
			items.addAll(books);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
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
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.rbook_download_read_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(book.getTitle());
		((TextView) convertView.findViewById(R.id.author)).setText(book.getAuthor());
		int count = BookHSQLDataMan.getDbDataManager().getBookDownloadCount(book.getId());
		Integer total = book.getChapterNum();
		((TextView) convertView.findViewById(R.id.progress)).setText(total == null ? "已缓存" + count + "章"
				: "已缓存" + count + "/" + total + "章");
		ImageManager.bindImage((ImageView) convertView.findViewById(R.id.mainimage), book.getMainImage());
		return convertView;
	}
}

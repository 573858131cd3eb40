/*
 * Shows a list of books, each row with a title and a cover image loaded from the book's image URL.
 * The books are handed to AbstractListAdapter and read back through getItem.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

public class RelevantBookAdapter<T> extends AbstractListAdapter<Book> {

    public RelevantBookAdapter(Context context, List<Book> items) {
        super(context, items);
        this.items = items;
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.rbook_relevant_item_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled, and its title and cover views are cached
        // in a ViewHolder tag. A view missing from the layout comes back null, and the checks
        // below then skip it.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = ((TextView) convertView.findViewById(R.id.title));
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }
        }

        // The book is read on every bind, so a recycled row is repainted for its new position.
        Book book = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            String title = book.getTitle();
            if (holder.title != null) {
                holder.title.setText(title);
            }
            if (holder.mainimage != null) {
                // A book with no cover URL clears the image view, so a recycled row drops the
                // previous book's cover.
                if(!TextUtils.isEmpty(book.getMainImage())) {
                    ImageManager.bindImage(holder.mainimage, book.getMainImage());
                } else {
                    holder.mainimage.setImageDrawable(null);
                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        ImageView deleteBtn;
        TextView label1;
        TextView label2;
        ImageView downloadBtn;
    }
}

/*
 * List adapter for a book detail screen's related-book rows. Every row has the same layout, so a
 * recycled row can be reused at any position. getView inflates a row only when none is given,
 * keeps its title, author, subtitle and cover views in a holder set as the row's tag, and then
 * binds the book at that position. A view missing from the layout is skipped rather than causing a
 * failure.
 */
package com.telbetor.downloader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.AbstractListAdapter;
import com.telbetor.downloadbook.online.data.Book;
import com.tormevex.base.util.ImageManager;

import java.util.List;

public class RelevantBookAdapter<T> extends AbstractListAdapter<Book> {
    public RelevantBookAdapter(Context context, List<Book> modelList) {
        super(context, modelList);
    }

    /**
     * Returns one view type for every position, matching the count of 1 below; the two must change
     * together if a second row layout is added.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Inflates with attachToRoot false so the parent list view attaches the row itself; pos plays
     * no part in the layout chosen.
     */
    public View createItemView(int pos, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.rbook_detail_relevant_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookItemViewHolder viewHolder;

        // Only freshly inflated rows get a new holder and tag; recycled rows already carry one
        // from an earlier call.
        if (convertView == null) {
            convertView = createItemView(position, parent);
            viewHolder = new BookItemViewHolder();

            if (convertView != null) {
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                viewHolder.authorView = (TextView) convertView.findViewById(R.id.author);
                viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
                viewHolder.coverView = (ImageView) convertView.findViewById(R.id.mainimage);

                convertView.setTag(viewHolder);
            }
        }

        // A null entry would fail at getTitle.
        Book bookItem = getItem(position);

        if (convertView != null) {
            // The tag must be a BookItemViewHolder, which is true for every row created here.
            viewHolder = (BookItemViewHolder) convertView.getTag();

            String title = bookItem.getTitle();

            if (viewHolder.titleView != null) {
                viewHolder.titleView.setText(title);
            }

            if (viewHolder.authorView != null) {
                viewHolder.authorView.setText(bookItem.getAuthor());
            }

            if (viewHolder.subtitleView != null) {
                viewHolder.subtitleView.setText(bookItem.getSubtitle());
            }

            // With no image address the cover is cleared, so a recycled row drops the previous
            // book's cover.
            if (viewHolder.coverView != null && !TextUtils.isEmpty(bookItem.getMainImage())) {
                ImageManager.bindImage(viewHolder.coverView, bookItem.getMainImage());
            } else if (viewHolder.coverView != null) {
                viewHolder.coverView.setImageDrawable(null);
            }
        }

        return convertView;
    }

    /**
     * getView fills only the title, author, subtitle and cover fields; the others stay null.
     */
    class BookItemViewHolder {
        TextView authorView;
        TextView ratingView;
        ImageView thumbView;
        TextView titleView;
        ImageView coverView;
        TextView subtitleView;
        ImageView badgeView;
        TextView summaryView;
    }
}

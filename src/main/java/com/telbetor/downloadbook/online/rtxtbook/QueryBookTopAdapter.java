/*
 * Supplies rows for a top-books list where entries with no positive id act as category headers and
 * the rest act as books, each kind with its own row layout. Both kinds go through the same
 * ViewHolder binding. The inflated layout decides which child views exist, and most bind steps run
 * only when their view was found. Clicking a header row opens a category listing. Book rows show a
 * chapter count plus the same favorites toggle and type button as the discovery list. The list is
 * the items field inherited from AbstractListAdapter, and updateTailNews and addNews add to it.
 */
package com.telbetor.downloadbook.online.rtxtbook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.AbstractListAdapter;
import com.telbetor.downloadbook.online.BookForwardHelper;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

public class QueryBookTopAdapter extends AbstractListAdapter<Book> {
    public String keyword;

    public QueryBookTopAdapter(Context context, List<Book> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers and books get different view types, so a recycled view is handed back only for
        // an item of the same kind and never arrives with the wrong layout.
        return isHead(items.get(position)) ? 0 : 1;
    }

    // entries without a valid id are category header rows
    private boolean isHead(Book book) {
        // For example, an id of null, 0 or -3 marks a header, and an id of 1 or more marks a book.
        return book.getId() == null || book.getId() < 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    /**
     * The layout is picked from the item at this position, matching its view type; header rows use
     * rbook_top_category_row.
     */
    public View createView(int position, ViewGroup parent) {
        View view = null;
        Book book = items.get(position);
        LayoutInflater lif = LayoutInflater.from(getContext());
        if (isHead(book)) {
            view = lif.inflate(R.layout.rbook_top_category_row, parent, false);
        } else {
            view = lif.inflate(R.layout.rbook_discovery_query_row, parent, false);
        }

        return view;
    }

    public void updateTailNews(List<Book> books) {
        if (books != null)
            items.addAll(books);
        // Redraws even when books is null.
        notifyDataSetChanged();
    }

    public void addNews(List<Book> books) {
        if (books != null) {
            // Prepends, keeping the new books' order ahead of the existing ones; a null list
            // changes nothing.
            items.addAll(0, books);
            notifyDataSetChanged();

        }
    }

    class ViewHolder {

        TextView author;

        TextView title;
        TextView subtitle;

        ImageView mainimage;

        ImageView saveBtn;

        TextView typeBtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Holder lookup runs only for a newly inflated row; recycled views bring their holder in
        // the tag.
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder holder = new ViewHolder();

            if (convertView != null) {
                holder.author = (TextView) convertView.findViewById(R.id.author);

                holder.title = (TextView) convertView.findViewById(R.id.title);

                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);

                holder.saveBtn = (ImageView) convertView.findViewById(R.id.saveBtn);
                holder.typeBtn = (TextView) convertView.findViewById(R.id.typeBtn);


                convertView.setTag(holder);
            }
        }

        final Book book = getItem(position);
        if (convertView != null) {

            final ViewHolder holder = (ViewHolder) convertView.getTag();
            String title = book.getTitle();

            // Only header rows get a whole-row click listener. Because view types keep header and
            // book views apart, a header view is rebound only to another header, whose listener
            // replaces the old one.
            if (isHead(book)) {
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The header's title is passed as the category name, together with its
                        // type code.
                        BookForwardHelper.toQueryCategoryBookActivity((Activity) getContext(), book.getTypeCode(), book.getTitle());
                    }
                });
            }
            if (!TextUtils.isEmpty(book.getAuthor())) {
                holder.author.setText("" + book.getAuthor());
            } else {
                holder.author.setText("");
            }

            if (holder.title != null) {
                holder.title.setText(title);
            }

            if (holder.subtitle != null) {
                // The subtitle is the chapter count followed by the 章 suffix, e.g. 120 shows as
                // "120章".
                holder.subtitle.setText(book.getChapterNum() + "章");
            }

            if (holder.mainimage != null) {
                ImageManager.bindImage(holder.mainimage, book.getMainImage());
            }

            if (holder.saveBtn != null) {
                // The listener is replaced on each bind, so a recycled row toggles the book it
                // currently shows.
                holder.saveBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // toggle the book in the favorites
                        if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                            BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
                            holder.saveBtn.setImageResource(R.drawable.rbook_save_no);
                        } else {
                            BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
                            holder.saveBtn.setImageResource(R.drawable.rbook_save);
                        }
                    }
                });


                // The icon is refreshed from the database on every bind, so a recycled row never
                // keeps the previous book's state.
                if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                    holder.saveBtn.setImageResource(R.drawable.rbook_save);
                } else {
                    holder.saveBtn.setImageResource(R.drawable.rbook_save_no);
                }

            }

            if (holder.typeBtn != null) {
                holder.typeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getContext is cast to Activity, so the adapter needs an Activity context
                        // for this click.
                        BookForwardHelper.toQueryTypeBookActivity((Activity) getContext(), book.getTypeCode(), book.getType());
                    }
                });

                // With no type, the button is removed from the layout; otherwise its text is set
                // and it is shown again, since a recycled row may have been hidden.
                if (TextUtils.isEmpty(book.getType())) {
                    holder.typeBtn.setVisibility(View.GONE);
                } else {
                    holder.typeBtn.setText(book.getType());
                    holder.typeBtn.setVisibility(View.VISIBLE);
                }

            }
        }
        return convertView;
    }

    @Override
    public void clear() {
        items.clear();
    }
}

/*
 * Supplies the rows for a discovery list of books, reading from a list held by reference, so a
 * caller that edits that list and then calls notifyDataSetChanged sees the change. Each row is
 * inflated from one layout, its child views are cached in a ViewHolder tag, and every getView call
 * rebinds them, recycled views included. Binding fills author, title, a category-and-type subtitle
 * and a cover image. It also wires two buttons: one toggles the book in the favorites database and
 * swaps its icon, the other opens a listing of books of the same type.
 */
package com.telbetor.downloadbook.online.rtxtbook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.BookForwardHelper;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

/**
 * Count and items come from the held list, not from ArrayAdapter's own storage, which is never
 * filled because the super constructor gets no data.
 */
public class DiscoveryBookAdapter extends ArrayAdapter {
    private List<Book> items;

    public String keyword;

    public DiscoveryBookAdapter(Context context, List<Book> items) {
        super(context, 0);
        // The list is kept by reference, not copied, so appends made here and edits made outside
        // are both seen by getView.
        this.items = items;
    }

    @Override
    public Book getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is one row layout, so every position reports view type 0 and all rows share one
        // recycle pool.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public View createView(int position, ViewGroup parent) {
        // With attachToRoot set to false, the ListView attaches the row itself, and parent only
        // supplies layout params.
        return LayoutInflater.from(getContext()).inflate(R.layout.rbook_discovery_query_row, parent, false);
    }


    /**
     * Appends at the end; notifyDataSetChanged runs even when books is null, which just redraws
     * the current rows.
     */
    public void updateTailNews(List<Book> books) {
        if (books != null)
            items.addAll(books);
        notifyDataSetChanged();
    }

    /**
     * Prepends in the given order, e.g. existing [C] plus [A, B] gives [A, B, C]; a null list
     * leaves both the list and the views untouched.
     */
    public void addNews(List<Book> books) {
        if (books != null) {
            items.addAll(0, books);
            notifyDataSetChanged();

        }
    }

    /**
     * Caches a row's child views, so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {

        TextView author;

        TextView title;
        TextView subtitle;

        ImageView mainimage;

        ImageView saveBtn;

        TextView typeBtn;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Holder lookup runs only for a freshly inflated row; a recycled convertView already
        // carries its holder in the tag.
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

        final Book book = items.get(position);
        if (convertView != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            String title = book.getTitle();

            // An empty author clears the previous row's text in a recycled view.
            if (!TextUtils.isEmpty(book.getAuthor())) {
                holder.author.setText("" + book.getAuthor());
            } else {
                holder.author.setText("");
            }

            if (holder.title != null) {
                holder.title.setText(title);
            }

            if (holder.subtitle != null) {
                // subtitle is "<category> <type>", skipping empty or "null" parts
                String category = "";
                // For example, category "Fantasy" with type "Wuxia" gives "Fantasy Wuxia",
                // category "null" with type "Wuxia" gives "Wuxia", and category "Fantasy" with no
                // type leaves a trailing space.
                if (!TextUtils.isEmpty(book.getCategory()) && !"null".equalsIgnoreCase(book.getCategory())) {
                    category = category + book.getCategory() + " ";
                }
                if (!TextUtils.isEmpty(book.getType()) && !"null".equalsIgnoreCase(book.getType())) {
                    category = category + book.getType();
                }
                holder.subtitle.setText(category);
            }

            if (holder.mainimage != null) {
                ImageManager.bindImage(holder.mainimage, book.getMainImage());
            }

            if (holder.saveBtn != null) {
                // The listener is replaced on every bind, so a recycled button acts on the book
                // now at this position, not on the one it showed before.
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

                // The icon is set from the stored state on each bind, because a recycled view may
                // still show the previous book's icon.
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
                        // getContext is cast to Activity, so the adapter must be built with an
                        // Activity context for this click to work.
                        BookForwardHelper.toQueryTypeBookActivity((Activity) getContext(), book.getTypeCode(), book.getType());
                    }
                });

                // GONE hides the button and frees its space when there is no type; the click
                // listener stays attached either way.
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


}

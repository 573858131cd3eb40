/*
 * Binds search-result books to list rows, one layout per row, for a list whose contents are the
 * same list object handed in by the caller. getView fills a row from a Book: an author line with
 * serial status, the title, a cleaned subtitle and a cover image. It also adds a favourite toggle
 * backed by BookHSQLDataMan and a category button that opens the type listing. updateTailNews
 * appends pages at the end and addNews prepends. Both refresh the list, while clear empties the
 * data without notifying.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryBookAdapter extends ArrayAdapter<Book> {

    /**
     * The backing list for count and item lookups. The constructor replaces it with the caller's
     * list, so outside changes to that list show up here. The ArrayAdapter's own storage, created
     * with resource 0, stays unused.
     */
    List<Book> items = new ArrayList<Book>();

    public String keyword;

    public QueryBookAdapter(Context context, List<Book> items) {
        super(context, 0);
        this.items = items;
    }

    /**
     * All rows share one layout, so any recycled view handed back was built by createView and
     * carries a ViewHolder tag.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.rbook_query_new_row, parent, false);
    }

    /**
     * Null input adds nothing but still notifies the list. An empty page therefore causes only a
     * redraw.
     */
    public void updateTailNews(List<Book> nts) {
        if(nts != null) {
            this.items.addAll(nts);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions, such as -1 or size(), give null instead of throwing.
     */
    public Book getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Inserts at index 0 in the order given, pushing existing books down. Null input does not
     * notify.
     */
    public void addNews(List<Book> nts) {
        if (nts != null) {
            items.addAll(0, nts);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        // Views are inflated and their child lookups cached only once; recycled rows reuse the
        // cached holder from the tag.
        if (view == null) {
            view = createView(position, parent);

            final ViewHolder holder = new ViewHolder();
            if (view != null) {
                holder.author = (TextView) view.findViewById(R.id.author);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                holder.saveBtn = (ImageView) view.findViewById(R.id.saveBtn);
                holder.typeBtn = (TextView) view.findViewById(R.id.typeBtn);
                view.setTag(holder);
            }
        }

        final Book item = getItem(position);
        if (view != null) {
            final ViewHolder holder = (ViewHolder) view.getTag();

            String title = item.getTitle();
            // The author line is cleared when there is no author, so a recycled row drops the
            // previous book's author text.
            if(!TextUtils.isEmpty(item.getAuthor())){
                String author = item.getAuthor();
                // For a book whose type matches the serial label, the formatted update time is
                // appended. Any other type, including null, gets the completed label. For example,
                // author "A" becomes "A | 连载(<date>更新)".
                if ("连载".equalsIgnoreCase(item.getBookType())) {
                    String time = TimeUtil.getDateStr(item.getUpdateTime());
                    author = author + " | 连载(" + time + "更新)";
                } else {
                    author = author + " | 完结";
                }
                holder.author.setText(author);
            } else {
                holder.author.setText("");
            }

            if (holder.title != null) {
                holder.title.setText(title);
            }

            if (holder.subtitle != null) {
                String subtitle = item.getSubtitle();
                // A missing subtitle becomes empty so trim and replace can run. Pairs of
                // full-width spaces are then removed from anywhere in the text.
                if (TextUtils.isEmpty(subtitle)) {
                    subtitle = "";
                }
                subtitle = subtitle.trim();

                subtitle = subtitle.replace("　　", "");
                holder.subtitle.setText(subtitle);
            }

            if (holder.mainimage != null) {
                ImageManager.bindImage(holder.mainimage, item.getMainImage());
            }


            if (holder.saveBtn != null) {
                // The listener is set again on every bind because rows are recycled. It captures
                // this row's item and holder. Each tap checks the database again, so the icon
                // follows the stored state rather than a cached flag.
                holder.saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(BookHSQLDataMan.getDbDataManager().isExistBook(item.getId())) {
                            BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(item);
                            holder.saveBtn.setImageResource(R.drawable.rbook_save_no);
                        }  else {
                            BookHSQLDataMan.getDbDataManager().saveFavoriteBook(item);
                            holder.saveBtn.setImageResource(R.drawable.rbook_save);
                        }
                    }
                });
                // The icon is set from the stored state on every bind, so a recycled row never
                // keeps the previous book's icon.
                if(BookHSQLDataMan.getDbDataManager().isExistBook(item.getId())) {
                    holder.saveBtn.setImageResource(R.drawable.rbook_save);
                }  else {
                    holder.saveBtn.setImageResource(R.drawable.rbook_save_no);
                }
            }

            if (holder.typeBtn != null) {
                holder.typeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The context is cast to Activity, so the adapter must be built with an
                        // Activity context.
                        BookForwardHelper.toQueryTypeBookActivity((Activity)getContext(), item.getTypeCode(), item.getType());
                    }
                });
                // An empty type hides the button. A non-empty type sets the text and makes it
                // visible again, since the row may have been hidden earlier.
                if(TextUtils.isEmpty(item.getType())) {
                    holder.typeBtn.setVisibility(View.GONE);
                } else {
                    holder.typeBtn.setText(item.getType());
                    holder.typeBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    /**
     * Only the backing list is emptied; callers must call notifyDataSetChanged themselves.
     */
    @Override
    public void clear() {
        items.clear();
    }

    class ViewHolder {
        TextView author ;
        TextView title;
        TextView subtitle;
        ImageView mainimage;
        ImageView saveBtn;
        TextView typeBtn;
    }
}

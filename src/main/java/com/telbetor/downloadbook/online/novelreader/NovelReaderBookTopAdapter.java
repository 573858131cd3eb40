/*
 * Renders a sectioned book list in an Android list view, where each Books entry is either a
 * section header or a row of up to three books. A header test plus a comparison with the previous
 * entry's show type picks one of three row layouts. createView, getItemViewType and getView all
 * apply that same rule, so a recycled row always matches its entry. getView caches child lookups
 * in a ViewHolder kept as the view tag, then fills only the slots the inflated layout has,
 * skipping absent ones by null checks. Header taps open a category query screen, book slot taps
 * open a book detail screen, and addBooks replaces the whole list and redraws.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.AbstractListAdapter;
import com.telbetor.downloadbook.online.BookForwardHelper;
import com.telbetor.downloadbook.online.Books;
import com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloader.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

/**
 * Adapter over the Books entries in the inherited items list, one list row per entry.
 */
public class NovelReaderBookTopAdapter<T> extends AbstractListAdapter<Books> {
    public NovelReaderBookTopAdapter(Context context, List<Books> items) {
        super(context, items);
    }

    /**
     * Inflates one of three layouts by the same rule as getItemViewType: the header row, the
     * small-item row when the show type differs (by !=) from the previous entry's, otherwise the
     * detail row. Example: [header "A", books "A", books "A"] gives header, then detail, then
     * detail. A non-header entry must not sit at position 0, since the previous entry is read.
     */
    public View createView(int position, ViewGroup parent) {
        Books books = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isHead(books)) {//head
            return inflater.inflate(R.layout.novelreader_category_row, parent, false);
        } else if (books.getShowType() != items.get(position - 1).getShowType()) {
            return inflater.inflate(R.layout.novelreader_bookmall_smallitem, parent, false);
        } else {
            return inflater.inflate(R.layout.novelreader_category_detail, parent, false);
        }
    }

    /**
     * Returns 0 for a header, 1 for the first books row after a show-type change and 2 for the
     * rows that follow. Ids must stay in 0..getViewTypeCount()-1 and agree with createView,
     * because the list hands a recycled convertView back only for the same type.
     */
    @Override
    public int getItemViewType(int position) {
        Books books = items.get(position);
        if (isHead(books)) {//head
            return 0;
        } else if (books.getShowType() != items.get(position - 1).getShowType()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct ids getItemViewType can return.
        return 3;
    }

    /**
     * An entry whose show type is null is never a header, even with no books.
     */
    private boolean isHead(Books books) {//typename != null && books.size()==0 的时候，为标题
        return books.getShowType() != null && books.getBooks().size() == 0;
    }

    /**
     * One holder per inflated row, with a field for every child any of the three layouts may have.
     * Ids a layout lacks leave their field null, and getView's null checks rely on that. p1 to p3
     * belong to the three thumbnail slots, and d1 and d2 to the two detail slots. Each is shown or
     * hidden and made clickable per book.
     */
    class ViewHolder {
        View item;
        TextView title;
        ImageView mainimage;
        TextView title2;
        ImageView mainimage2;

        TextView title3;
        ImageView mainimage3;

        View p1;
        View p2;
        View p3;

        ImageView book_cover1;
        TextView book_title1;
        TextView book_author1;
        TextView book_detail1;
        ImageView book_cover2;
        TextView book_title2;
        TextView book_author2;
        TextView book_detail2;

        View d1;
        View d2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only brand-new rows are inflated and looked up; a recycled convertView already carries
        // its holder as its tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder vh = new ViewHolder();

            if (convertView != null) {
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                vh.title2 = (TextView) convertView.findViewById(R.id.title2);
                vh.mainimage2 = (ImageView) convertView.findViewById(R.id.mainimage2);
                vh.title3 = (TextView) convertView.findViewById(R.id.title3);
                vh.mainimage3 = (ImageView) convertView.findViewById(R.id.mainimage3);

                vh.p1 = convertView.findViewById(R.id.p1);
                vh.p2 = convertView.findViewById(R.id.p2);
                vh.p3 = convertView.findViewById(R.id.p3);

                vh.item = convertView.findViewById(R.id.item);


                vh.book_cover1 = (ImageView) convertView.findViewById(R.id.book_cover1);
                vh.book_title1 = (TextView) convertView.findViewById(R.id.book_title1);
                vh.book_detail1 = (TextView) convertView.findViewById(R.id.book_detail1);
                vh.book_author1 = (TextView) convertView.findViewById(R.id.book_author1);

                vh.book_cover2 = (ImageView) convertView.findViewById(R.id.book_cover2);
                vh.book_title2 = (TextView) convertView.findViewById(R.id.book_title2);
                vh.book_detail2 = (TextView) convertView.findViewById(R.id.book_detail2);
                vh.book_author2 = (TextView) convertView.findViewById(R.id.book_author2);

                vh.d1 = convertView.findViewById(R.id.d1);
                vh.d2 = convertView.findViewById(R.id.d2);

                // Storing the holder lets later binds of this recycled view skip every
                // findViewById.
                convertView.setTag(vh);
            }
        }
        final Books item = getItem(position);
        if (convertView != null) {
            final ViewHolder tag = (ViewHolder) convertView.getTag();
            Book book1;
            Book book2;
            Book book3;
            // Takes up to the first three books; missing ones become null, and books past the
            // third are not shown. Example: two books give book1 and book2, book3 null, so slot p3
            // is hidden below.
            if (item.getBooks().size() > 0) {
                book1 = item.getBooks().get(0);
            } else {
                book1 = null;
            }
            if (item.getBooks().size() > 1) {
                book2 = item.getBooks().get(1);
            } else {
                book2 = null;
            }
            if (item.getBooks().size() > 2) {
                book3 = item.getBooks().get(2);
            } else {
                book3 = null;
            }

            if (isHead(item)) {
                if (tag.item != null) {
                    // The listener is set again on every bind, so a recycled header opens its
                    // current entry's category, not a previous one.
                    tag.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The cast requires the adapter's context to be an Activity.
                            BookForwardHelper.toQueryCategoryBookActivity((Activity) getContext(), item.getType(), item.getShowType());
                        }
                    });
                }
                if (tag.title != null && item.getShowType() != null) {
                    tag.title.setText(item.getShowType());
                }
            } else {
                // Only detail rows, type 2, fill the two book slots with title, author, subtitle
                // and cover.
                if (getItemViewType(position) == 2) {
                    if (tag.book_title1 != null && book1 != null) {
                        tag.book_title1.setText(book1.getTitle());
                    }
                    if (tag.book_author1 != null && book1 != null) {
                        tag.book_author1.setText(book1.getAuthor());
                    }
                    if (tag.book_detail1 != null && book1 != null) {
                        String subtitle = book1.getSubtitle();
                        // A null subtitle is written as empty text, so a recycled row does not
                        // keep the previous book's subtitle.
                        if (subtitle == null) {
                            subtitle = "";
                        } else {
                            subtitle = subtitle.trim();
                        }
                        tag.book_detail1.setText(subtitle);
                    }
                    if (tag.book_cover1 != null) {
                        // A slot is shown only for a book with a non-null title. Otherwise it is
                        // set INVISIBLE, which keeps its space in the row. d1 is assumed present
                        // whenever book_cover1 is.
                        if (book1 != null && book1.getTitle() != null) {
                            ImageManager.bindImage(tag.book_cover1, book1.getMainImage());
                            tag.d1.setVisibility(View.VISIBLE);
                        } else {
                            tag.d1.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (tag.book_title2 != null && book2 != null) {
                        tag.book_title2.setText(book2.getTitle());
                    }
                    if (tag.book_author2 != null && book2 != null) {
                        tag.book_author2.setText(book2.getAuthor());
                    }
                    if (tag.book_detail2 != null && book2 != null) {
                        String subtitle = book2.getSubtitle();
                        if (subtitle == null) {
                            subtitle = "";
                        } else {
                            subtitle = subtitle.trim();
                        }
                        tag.book_detail2.setText(subtitle);
                    }
                    if (tag.book_cover2 != null) {
                        if (book2 != null && book2.getTitle() != null) {
                            ImageManager.bindImage(tag.book_cover2, book2.getMainImage());
                            tag.d2.setVisibility(View.VISIBLE);
                        } else {
                            tag.d2.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Thumbnail slots are filled for both type 1 and type 2 rows, wherever the layout
                // has them, using the same visibility rule with p1 to p3.
                if (tag.title != null && book1 != null) {
                    tag.title.setText(book1.getTitle());
                }
                if (tag.mainimage != null) {
                    if (book1 != null && book1.getTitle() != null) {
                        ImageManager.bindImage(tag.mainimage, book1.getMainImage());
                        tag.p1.setVisibility(View.VISIBLE);
                    } else {
                        tag.p1.setVisibility(View.INVISIBLE);
                    }
                }

                if (tag.title2 != null && book2 != null) {
                    tag.title2.setText(book2.getTitle());
                }
                if (tag.mainimage2 != null) {
                    if (book2 != null && book2.getTitle() != null) {
                        ImageManager.bindImage(tag.mainimage2, book2.getMainImage());
                        tag.p2.setVisibility(View.VISIBLE);
                    } else {
                        tag.p2.setVisibility(View.INVISIBLE);
                    }
                }

                if (tag.title3 != null && book3 != null) {
                    tag.title3.setText(book3.getTitle());
                }
                if (tag.mainimage3 != null) {
                    if (book3 != null && book3.getTitle() != null) {
                        ImageManager.bindImage(tag.mainimage3, book3.getMainImage());
                        tag.p3.setVisibility(View.VISIBLE);
                    } else {
                        tag.p3.setVisibility(View.INVISIBLE);
                    }
                }


                // Each listener captures the book of this bind. A slot with no book was made
                // INVISIBLE above, and invisible views receive no touches, so its null book is not
                // reached by a tap.
                if (tag.p1 != null) {
                    tag.p1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the book's id and title along with the Book object itself to
                            // the detail screen.
                            ShuGeBkDetailActivityNew.toBookDetailActivity((Activity) getContext(), book1.getId(), book1.getTitle(), book1);
                        }
                    });
                }
                if (tag.p2 != null) {
                    tag.p2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShuGeBkDetailActivityNew.toBookDetailActivity((Activity) getContext(), book2.getId(), book2.getTitle(), book2);
                        }
                    });
                }
                if (tag.p3 != null) {
                    tag.p3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShuGeBkDetailActivityNew.toBookDetailActivity((Activity) getContext(), book3.getId(), book3.getTitle(), book3);
                        }
                    });
                }

                // The detail slots open the same detail screen as the first and second thumbnails.
                if (tag.d1 != null) {
                    tag.d1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShuGeBkDetailActivityNew.toBookDetailActivity((Activity) getContext(), book1.getId(), book1.getTitle(), book1);
                        }
                    });
                }
                if (tag.d2 != null) {
                    tag.d2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShuGeBkDetailActivityNew.toBookDetailActivity((Activity) getContext(), book2.getId(), book2.getTitle(), book2);
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Replaces every entry; a null list just empties the adapter. The inherited items list must be
     * mutable. notifyDataSetChanged comes after the change so the list asks again for counts,
     * types and views.
     */
    public void addBooks(List<Books> books) {
        items.clear();
        if (books != null) {
            items.addAll(books);
        }
        notifyDataSetChanged();
    }
}

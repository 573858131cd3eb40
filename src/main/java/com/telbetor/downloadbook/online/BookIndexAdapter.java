/*
 * Shows a list of Book rows with a title, cover, download button, update label and a delete
 * checkbox. Whether a book is checked is stored in bookEditMap under its id string, not in the row
 * views, so it survives row recycling. Each tap on a delete box toggles the map entry, changes its
 * icon and rewrites the count shown in editTitle. getSelectedBookIds reads the same map. addBooks
 * replaces the rows but leaves the map as it is.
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
import com.tormevex.base.ETApplication;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookIndexAdapter<T> extends AbstractListAdapter<Book> {

    /**
     * Must be set before any delete box is tapped, because refreshEditText writes to this view.
     */
    public void setEditTitle(TextView editTitle) {
        this.editTitle = editTitle;
    }

    public boolean isEditable() {
        return false;
    }

    public void setEditable(boolean isEdita) {
    }

    public BookIndexAdapter(Context context, List<Book> items) {
        super(context, items);
    }

    private TextView editTitle;
    /**
     * Keyed by String.valueOf(book id). Unchecking stores false instead of removing the entry, so
     * every reader checks the value, not the map size.
     */
    private Map<String, Boolean> bookEditMap = new HashMap<>();


    public View createView(int position, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        return layoutInflater.inflate(R.layout.rbook_bookitem_row, parent, false);
    }

    class ViewHolder {
        TextView title;
        TextView label1;
        TextView label2;
        ImageView mainimage;
        ImageView downloadBtn;
        ImageView deleteBtn;
        TextView updateBtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                viewHolder.downloadBtn = (ImageView) convertView.findViewById(R.id.downloadBtn);
                viewHolder.deleteBtn = (ImageView) convertView.findViewById(R.id.deleteBtn);
                viewHolder.updateBtn = (TextView) convertView.findViewById(R.id.updateBtn);
                convertView.setTag(viewHolder);
            }
        }
        final Book item = getItem(position);
        if (convertView != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            String name = item.getTitle();
            // Upper-cases the first character, so "abc" becomes "Abc"; an empty title stays as is.
            String title = TextUtils.isEmpty(name) ? name : (Character.toUpperCase(name.charAt(0)) + name.substring(1));//标题首字母大写
            holder.title.setText(title);
            if (holder.mainimage != null) {
                ImageManager.bindImage(holder.mainimage, item.getMainImage());
            }
            // A recycled row shows the button again; a tap hides it for the row's own book.
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When offline, the tap only shows a toast and the button stays visible; when
                    // online, it just hides the button.
                    if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
                        ToastUtils.show("请检查网络连接，再重试");
                    } else {
                        holder.downloadBtn.setVisibility(View.GONE);
                    }
                }
            });

            // Captured for the click listener below; since the listener is set again on each bind,
            // it always refers to the book now in this row.
            final String bookId = String.valueOf(item.getId());
            if (holder.updateBtn != null) {
                Long updateTime = item.getUpdateTime();
                // A missing update time is formatted as 0 milliseconds instead of failing to
                // unbox.
                if (updateTime == null) {
                    updateTime = 0L;
                }
                holder.updateBtn.setText(TimeUtils.getDateStr(updateTime.longValue()));
                // Finished books show that word in place of the date that was just set.
                if ("完结".equalsIgnoreCase(item.getBookType())) {
                    holder.updateBtn.setText("完结");
                }
            }
            // Hidden on every bind; the click handler below still works if something else shows
            // it.
            holder.deleteBtn.setVisibility(View.GONE);
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles: a checked book becomes false with the normal icon; otherwise it
                    // becomes true with the checked icon. The count is then rebuilt.
                    if (isSelected(bookId)) {
                        setSelected(bookId, false);
                        holder.deleteBtn.setImageResource(R.drawable.rbook_btn_check_normal);
                    } else {
                        holder.deleteBtn.setImageResource(R.drawable.rbook_btn_check_on);
                        setSelected(bookId, true);
                    }
                    refreshEditText();
                }
            });

        }
        return convertView;
    }

    /**
     * Counts only true entries; for example, {a:true, b:false, c:true} gives "你已选中2本书".
     */
    void refreshEditText() {
        int numSelected = 0;
        for (Map.Entry<String, Boolean> e : bookEditMap.entrySet()) {
            Boolean sel = e.getValue();
            if (sel != null && sel) {
                numSelected++;
            }
        }
        editTitle.setText("你已选中" + numSelected + "本书");
    }

    /**
     * Ids come back in HashMap order, not list order.
     */
    public List<String> getSelectedBookIds() {
        List<String> ll = new ArrayList<String>();
        for (Map.Entry<String, Boolean> e : bookEditMap.entrySet()) {
            Boolean sel = e.getValue();
            if (sel != null && sel) {
                ll.add(e.getKey());
            }
        }
        return ll;
    }

    /**
     * Only empties the map; the count text and the row icons are not updated here.
     */
    void clearSelections() {
        bookEditMap.clear();
    }

    final void setSelected(String bookId, boolean selected) {
        bookEditMap.put(bookId, selected);
    }

    final boolean isSelected(String bookId) {
        Boolean b = bookEditMap.get(bookId);
        return b != null && b;
    }

    /**
     * Replaces rather than appends: old rows are dropped first, and selections in bookEditMap are
     * kept for ids that appear again.
     */
    public void addBooks(List<Book> bookList) {
        items.clear();
        if (bookList != null) {
            items.addAll(bookList);
            notifyDataSetChanged();
        }
    }

}

/*
 * Shows a list of Book entries, one per source, in a dialog, and reports the one the user picks.
 * onCreate builds SwListAdapter over the same list passed to the constructor. A tap or long-press
 * sends the position and its Book to the registered BookItemListener and then closes the dialog.
 * The static source field is shared by every instance and decides which row is styled as the
 * current one.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloader.R;
import com.tormevex.base.util.TimeUtil;

import java.util.List;

public class SwitchSourceDialog extends Dialog {
    Context context;
    Activity mActivity;
    int layoutRes = R.layout.switch_source_dialog;
    List<Book> items;
    private ListView operateList;
    private SwListAdapter swListAdapter;
    BookItemListener itemListener;
    /**
     * Static, so one value serves all dialogs; a null value means no row is marked as current.
     */
    public static String source;

    /**
     * The context must be an Activity or the cast throws ClassCastException. The list is kept by
     * reference and handed to the adapter, so edits to it show up after notifyDataChange.
     */
    public SwitchSourceDialog(Context context, List<Book> items) {
        super(context, R.style.customMarketScoresDailogStyle);
        this.context = context;
        this.mActivity = (Activity) context;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);

        setCanceledOnTouchOutside(true);

        // The adapter exists only once onCreate has run, so notifyDataChange must not be called
        // before the dialog is shown.
        swListAdapter = new SwListAdapter(getContext(), items);
        operateList = findViewById(R.id.operateList);
        operateList.setAdapter(swListAdapter);
        operateList.setVerticalScrollBarEnabled(false);
        // Long-press and tap do the same thing: pass the clicked position and the Book at that
        // index to the listener if one is set, then dismiss.
        operateList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Book item = items.get(position);

                if (itemListener != null)
                    itemListener.click(position, item);
                dismiss();
                return false;
            }
        });

        operateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Book item = items.get(position);

                if (itemListener != null)
                    itemListener.click(position, item);
                dismiss();
            }
        });
    }

    public void notifyDataChange() {
        swListAdapter.notifyDataSetChanged();
    }

    /**
     * Has a single row type, and each row's id is its position.
     */
    class SwListAdapter extends BaseAdapter {
        private Context context;
        private List<Book> items;
        private LayoutInflater inflater;

        public SwListAdapter(Context context, List<Book> items) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Book getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Inflates with attachToRoot false so the ListView attaches the row itself.
         */
        public View createView(int position, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.switch_source_row, parent, false);
        }

        class ViewHolder {
            TextView title, time, source;
        }

        /**
         * Reuses convertView when given and otherwise inflates a row whose three TextViews are
         * cached in a ViewHolder stored as the view's tag. Each view's text is set only when that
         * view was found.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Book item = getItem(position);

            if (convertView == null) {
                convertView = createView(position, parent);

                ViewHolder holder = new ViewHolder();
                if (convertView != null) {
                    holder.title = convertView.findViewById(R.id.title);
                    holder.source = convertView.findViewById(R.id.sourceText);
                    holder.time = convertView.findViewById(R.id.timeLabel);
                    convertView.setTag(holder);
                }
            }

            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();

                if (holder.title != null) {
                    String txt = item.getTitle();
                    // The row title is the name of the book's last chapter when there is one,
                    // otherwise the book title.
                    if (item.getLastChapter() != null) {
                        txt = item.getLastChapter().getName();
                    }
                    // A case-insensitive match between the static source and the book's display
                    // source appends the marker suffix here and picks the darker colors below.
                    // Every other row gets the same light gray on all three views.
                    if (source != null && source.equalsIgnoreCase(item.getShowSource())) {
                        holder.title.setText(txt + "[当前]");
                    } else {
                        holder.title.setText(txt);
                    }
                }

                if (holder.source != null) {
                    holder.source.setText(item.getShowSource());
                }

                if (holder.time != null) {
                    holder.time.setText(TimeUtil.getTime(item.getUpdateTime()));
                }

                if (source != null && source.equalsIgnoreCase(item.getShowSource())) {
                    holder.title.setTextColor(0xff333333);
                    holder.time.setTextColor(0xff666666);
                    holder.source.setTextColor(0xff666666);
                } else {
                    holder.title.setTextColor(0xffcccccc);
                    holder.time.setTextColor(0xffcccccc);
                    holder.source.setTextColor(0xffcccccc);
                }
            }
            return convertView;
        }
    }

    public void setItemListener(BookItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface BookItemListener {
        void click(int position, Book item);
    }
}

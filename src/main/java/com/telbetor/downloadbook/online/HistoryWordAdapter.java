/*
 * Adapts a list of strings, such as past query words, into rows of rbook_news_query_history_row
 * that show each string in the title view.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloader.R;

import java.util.List;

public class HistoryWordAdapter<T> extends AbstractListAdapter<String> {

    public HistoryWordAdapter(Context context, List<String> content) {
        super(context, content);
    }

    public View createView(int pos, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.rbook_news_query_history_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; its ViewHolder is cached in
        // the tag so reused rows skip findViewById. If createView returns null, getView returns
        // null.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            }
        }
        String word = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Only title is filled; the holder's other fields stay unset.
            holder.title.setText(word);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView title;
		public TextView label1;
		public TextView label2;
		public ImageView mainimage;
		public ImageView operateIcon;
		public View bgPanel;
    }
}

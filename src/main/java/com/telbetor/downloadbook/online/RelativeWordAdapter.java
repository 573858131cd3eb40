/*
 * Shows a list of words, one TextView row per string. The strings go to AbstractListAdapter's
 * constructor and come back through its getItem.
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

public class RelativeWordAdapter<T> extends AbstractListAdapter<String> {

    public RelativeWordAdapter(Context context, List<String> items) {
        super(context, items);
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.rbook_query_relative_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is given. Its title view is cached in a
        // ViewHolder tag so later binds skip the lookup.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = ((TextView) convertView.findViewById(R.id.title));
                convertView.setTag(holder);
            }
        }

        // The word is set on every bind, new or recycled, so a reused row never keeps an earlier
        // word.
        String word = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(word);
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView operateIcon;
        TextView label1;
        TextView label2;
        ImageView mainimage;
        View bgPanel;
    }
}

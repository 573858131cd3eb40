/*
 * Adapts a list of AppInfo to rows that show the name, description and a round icon. It keeps its
 * own list and overrides getCount and getItem to read it, so the storage in ArrayAdapter stays
 * unused. setItems refills that list in place and notifies the view. getView inflates a row only
 * when none is recycled, caches the child views in a ViewHolder tag, and binds the data every
 * time.
 */
package com.tormevex.app;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.R;

import java.util.List;

public class TataAppAdapter extends ArrayAdapter {

    /**
     * The list passed in is used directly, so setItems clears and refills the caller's list
     * object.
     */
    private List<AppInfo> items;

    /**
     * Replaced in the constructor by 4 dp converted to pixels by DensityUtil. It is the padding
     * passed when binding icons.
     */
    int padding = 4;

    public TataAppAdapter(Context context, List<AppInfo> items) {
        // Resource 0 is fine because getView inflates its own layout.
        super(context, 0);
        this.items = items;
        padding = DensityUtil.dip2px(context, 4.0F);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAppAt(position);
    }

    /**
     * An out-of-range index returns null instead of throwing; for example, index 3 in a list of 3
     * items gives null.
     */
    public AppInfo getAppAt(int index) {
        if (index >= 0 && index < getCount()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * datas must not be null, which showApps checks. The same list object is kept, so the
     * adapter's reference stays valid.
     */
    public void setItems(List<AppInfo> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public View newRowView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.tata_app_row, parent, false);
    }

    /**
     * Positions in range get type 1. Others get -1, the value of
     * AdapterView.ITEM_VIEW_TYPE_IGNORE, so those views are not recycled.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (position >= 0 && position < getCount()) {
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every non-negative type returned; type 1 needs at least 2.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AppInfo info = getAppAt(position);
        ViewHolder holder = null;

        // A new row looks up its child views once and stores them as its tag; recycled rows reuse
        // that tag.
        if (convertView == null) {
            convertView = newRowView(position, parent);
            holder = new ViewHolder();
            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);

                // The typeface is set only when the row is created because a recycled row keeps
                // it.
                final Typeface typeface = ETApplication.getRobotTypeFace();
                if (typeface != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    holder.title.setTypeface(typeface, Typeface.NORMAL);
                }

                holder.image = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }
        }
        if (convertView != null) {
            // The holder is read back from the tag in both paths, so new and recycled rows bind
            // the same way.
            holder = (ViewHolder) convertView.getTag();
            if (holder.title != null) {
                holder.title.setText(info.getName());
            }
            if (holder.subtitle != null) {
                holder.subtitle.setText(info.getDescription());
            }
            if (holder.image != null) {
                // With an empty icon URL the image is cleared, so a recycled row drops the previous
                // app's icon.
                if (!TextUtils.isEmpty(info.getIconUrl())) {
                    ImageManager.bindCircleImage(holder.image, info.getIconUrl(), padding);
                } else {
                    holder.image.setImageDrawable(null);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds a row's child views so they are found once per inflated row; getView fills only title,
     * subtitle and image.
     */
    class ViewHolder {
        TextView label;
        TextView subtitle;
        TextView title;
        ImageView image;
        TextView extra;
        TextView extraText;
        ImageView icon;
        ImageView badge;
        View container;
    }
}

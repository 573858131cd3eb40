/*
 * Shows a list of book comment messages, one inflated row per message. The adapter reads and
 * changes the caller's own list: the constructor stores the reference, getCount and getItem read
 * from it, and the add methods change it and then notify the list. getView inflates each new row
 * once and stores its sub-views in a ViewHolder tag. It then fills the like count, comment text,
 * images, user name and time from the BookMsg at that position.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloader.R;
import com.tormevex.base.util.FontUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;

import java.util.List;

public class BookDetailMsgAdapter extends ArrayAdapter<BookMsg> {

    /**
     * The only data source. The super constructor gets no list, so ArrayAdapter's own storage
     * stays empty, which is why getCount and getItem are overridden to read this list.
     */
    private List<BookMsg> items;

    /**
     * 构造Adapter，构造时传所有的数据数组items
     *
     * @param context
     * @param items
     */
    public BookDetailMsgAdapter(Context context, List<BookMsg> items) {
        // Resource id 0 is never inflated by the base class, because createView picks the row
        // layout itself.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list handed to the constructor must be non-null, or counting fails here.
        return items.size();
    }

    @Override
    public BookMsg getItem(int position) {
        // Out-of-range positions give null instead of throwing; for example, position 5 in a
        // 5-item list returns null.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * 添加一组数据
     *
     * @param list
     */
    public void addAll(List<BookMsg> list) {
        // Appends to the shared list and redraws; a null argument makes List.addAll throw, unlike
        // updateTailNews.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addAllAtHead(List<BookMsg> list) {
        // Inserts before the existing rows, so the first new message takes position 0 and older
        // rows move down by list.size().
        items.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 创建每一行的View
     *
     * @param position
     * @param parent
     * @return
     */
    public View createView(int position, ViewGroup parent) {
        // Every row inflates the same layout.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        return layoutInflater.inflate(R.layout.rbookdetail_msg_row, parent, false);
    }


    /**
     * Same as addAll but tolerates null, and it still notifies, so the list redraws even when
     * nothing was added.
     */
    public void updateTailNews(List<BookMsg> topics) {
        if (topics != null)
            items.addAll(topics);
        notifyDataSetChanged();
    }

    /**
     * getView fills only userIcon, tComment, userName, commentItemTime, mainimage, zanText and
     * zanImage.
     */
    class ViewHolder {
        ImageView mainimage;
        ImageView readedIcon;
        ImageView commentImage;
        ImageView downloadBtn;
        ImageView userIcon;
        TextView dateText;
        TextView zanText;
        TextView tAuthor;
        TextView commentItemTime;
        View topSeparator;
        TextView numText;
        TextView tComment;
        TextView userName;
        ImageView zanImage;
    }

    /**
     * Only a type equal to "book", ignoring case, maps to 图书; a null message or any other type
     * maps to 未知.
     */
    private String getType(BookMsg pdfBook) {
        if (pdfBook == null) {
            return "未知";
        } else if ("book".equalsIgnoreCase(pdfBook.getType())) {
            return "图书";
        } else {
            return "未知";
        }
    }

    /**
     * Each valid position reports type 1; an out-of-range position reports -1, which Android's
     * Adapter uses to mean "ignore this row for recycling".
     */
    public int getItemViewType(int position) {
        if (position >= 0 && position < getCount()) {
            return 1;
        }
        return -1;

    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than every type from getItemViewType, so type 1 needs a count of at least
        // 2.
        return 2;
    }

    /**
     * 渲染列表中的每一行
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position must be in range, since the binding below reads fields of item without a null
        // check.
        BookMsg item = getItem(position);
        ViewHolder viewHolder;
        // Only new rows do the findViewById lookups and tag the holder; recycled rows reuse the
        // tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.userIcon = (ImageView) convertView
                        .findViewById(R.id.userIcon);
                viewHolder.tComment = (TextView) convertView
                        .findViewById(R.id.tComment);
                viewHolder.userName = (TextView) convertView
                        .findViewById(R.id.userName);
                viewHolder.commentItemTime = (TextView) convertView
                        .findViewById(R.id.commentItemTime);
                viewHolder.mainimage = (ImageView) convertView
                        .findViewById(R.id.mainimage);
                viewHolder.zanText = (TextView) convertView
                        .findViewById(R.id.zanText);
                viewHolder.zanImage = (ImageView) convertView
                        .findViewById(R.id.zanImage);
                // Typefaces are set once at creation, because a recycled row keeps the typeface it
                // already has.
                FontUtils.populateRobotLight(viewHolder.tComment);
                FontUtils.populateRobotLight(viewHolder.zanText);
                FontUtils.populateRobotLight(viewHolder.commentItemTime);
                convertView.setTag(viewHolder);
            }
        }
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The like icon and colour are set again on every bind, so recycled rows look the same
            // as new ones.
            holder.zanImage.setImageResource(R.drawable.rbook_zan);
            holder.zanText.setTextColor(0xffbe1029);
            holder.zanText.setText(item.getUpStrs());
            if (null != holder.tComment
                    && !TextUtils.isEmpty(item.getContent())) {// 评论内容。
                holder.tComment.setText(item.getContent());
            }
            if (holder.mainimage != null
                    && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageManager.bindCircleImage(holder.mainimage, item.getImgUrl(), 2);
            }
            if (holder.userIcon != null
                    && !TextUtils.isEmpty(item.getPhotoUrl())) {
                ImageManager.bindCircleImage(holder.userIcon, item.getPhotoUrl(), 100);
            }
            if (holder.userName != null) {// 用户名。
                holder.userName.setText(item.getUserName());
            }

            if (holder.commentItemTime != null) {// 更新时间
                // longValue() unboxes the update time, so each message needs a non-null update
                // time.
                holder.commentItemTime.setText(TimeUtil
                        .getDateStr(item.getUpdateTime().longValue()));
            }

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long click unconsumed, so normal long-press
                    // handling still runs.
                    return false;
                }
            });
        }
        return convertView;
    }

}

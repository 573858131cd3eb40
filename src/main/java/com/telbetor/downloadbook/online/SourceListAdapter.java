/*
 * Backs an expandable list with one group, headed by the selected source name, whose children are
 * candidate books from different sources. Each child row shows the book's last chapter name, its
 * source label and its update time. Rows from sources other than the selected one are drawn at
 * half opacity. changeGroupName switches the selection, and the list must be redrawn before the
 * change is visible.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloader.R;
import com.tormevex.base.util.TimeUtil;

import java.util.List;

public class SourceListAdapter extends BaseExpandableListAdapter {

    private String groupName;//当前选中的数据源
    private List<Book> books;
    private Activity context;


    public SourceListAdapter(String groupName, List<Book> books,
                             Activity context) {
        this.groupName = groupName;
        this.books = books;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null book list yields an empty group rather than an error.
        return books != null ? books.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child objects are just their positions; callers resolve books from their own
        // list.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the book list does.
        return false;
    }

    /**
     * Shared across calls and overwritten by each getGroupView; they refer only to the last header
     * that was bound.
     */
    private TextView tvSourceName;
    private ImageView imgArrow;
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_source, parent, false);
        }
        tvSourceName = (TextView) convertView.findViewById(R.id.tv_source);
        imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
        tvSourceName.setText(groupName);
        // The arrow points up when expanded and down when collapsed.
        if (isExpanded) {
            imgArrow.setImageResource(R.drawable.ic_up_arrow);
        } else {
            imgArrow.setImageResource(R.drawable.ic_down_arrow);
        }
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_source_child, parent, false);
        }
        Book book = books.get(childPosition);
        TextView tvChapterName = (TextView) convertView.findViewById(R.id.tv_chapter_name);
        TextView tvNetName = (TextView) convertView.findViewById(R.id.tv_net_name);
        TextView tvUpdateDate = (TextView) convertView.findViewById(R.id.tv_update_date);
        // Without a last chapter the chapter label is cleared, so a recycled row drops another
        // book's chapter name.
        if (book.getLastChapter() != null) {
            tvChapterName.setText(book.getLastChapter().getName());
        } else {
            tvChapterName.setText("");
        }
        tvNetName.setText(book.getShowSource());
        tvUpdateDate.setText(TimeUtil.getDate(book.getUpdateTime()));
        // A null selection draws every row at full opacity. The alpha is set in both branches, so
        // a recycled row never keeps the dimming of the book it showed before.
        if(groupName!=null&&!groupName.equals(book.getShowSource())) {
            convertView.setAlpha(0.5f);
        }else {
            convertView.setAlpha(1f);
        }

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only stores the name; no notify is sent, so the caller must refresh the list to update the
     * header and the dimming.
     */
    public void changeGroupName(String groupName){
        this.groupName=groupName;
    }

}

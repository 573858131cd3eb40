/*
 * A custom ExpandableListView whose three constructors only pass through to the parent. onMeasure
 * replaces the height spec so the list measures every row instead of stopping at the space it is
 * offered.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView
{

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MyExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyExpandableListView(Context context)
    {
        super(context);
    }

    // 重写该方法，达到使ListView适应ScrollView的效果
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits. With AT_MOST, the list can report its full content height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (not served here):
// lays a RecyclerView's items out in one row or column.
package android.support.v7.widget;

import android.content.Context;

/**
 * Unlike in the support library, this is not a RecyclerView.LayoutManager.
 */
public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    final boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }
}

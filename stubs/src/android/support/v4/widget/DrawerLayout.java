// Stand-in for the support library's android.support.v4.widget.DrawerLayout (newer than the served r7):
// a FrameLayout whose children with a start/end layout_gravity are drawers, hidden until opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drawers open and close at once by switching between GONE and VISIBLE, with one slide callback
 * and no animation or swipe, unlike the support DrawerLayout, which slides them;
 * onDrawerStateChanged is never called. setDrawerLockMode only stores the mode and ignores
 * gravity, and opening or closing never checks it, whereas the library keeps a mode per edge and
 * closes or opens the drawer for a locked mode.
 */
public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public static abstract class SimpleDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    private DrawerListener listener;
    private int lockMode = LOCK_MODE_UNLOCKED;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                child.setVisibility(View.GONE);
            }
        }
    }

    private static int absoluteGravity(View child) {
        int g = ((LayoutParams) child.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(g, child.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    boolean isDrawerView(View child) {
        int g = absoluteGravity(child);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && absoluteGravity(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setDrawerLockMode(int lockMode, int gravity) {
        this.lockMode = lockMode;
    }

    public int getDrawerLockMode() {
        return lockMode;
    }

    public void openDrawer(int gravity) {
        openDrawer(findDrawer(gravity));
    }

    public void openDrawer(View drawer) {
        if (drawer == null || isDrawerOpen(drawer)) {
            return;
        }
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
        if (listener != null) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(int gravity) {
        closeDrawer(findDrawer(gravity));
    }

    public void closeDrawer(View drawer) {
        if (drawer == null || !isDrawerOpen(drawer)) {
            return;
        }
        drawer.setVisibility(View.GONE);
        if (listener != null) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
        }
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                closeDrawer(child);
            }
        }
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    public boolean isDrawerOpen(int gravity) {
        return isDrawerOpen(findDrawer(gravity));
    }

    public boolean isDrawerClosed(View drawer) {
        return !isDrawerOpen(drawer);
    }
}

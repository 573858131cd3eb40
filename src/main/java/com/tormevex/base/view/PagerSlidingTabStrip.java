/*
 * Builds one equal-width TextView tab per adapter page inside a horizontally scrollable row and
 * keeps it in step with a ViewPager. setViewPager takes over the pager's page-change listener: on
 * each selection it stores the position, restyles tab text and redraws, then forwards each event
 * to the optional delegate. Drawing paints an underline across the whole row, thin dividers
 * between tabs and an indicator bar under the selected tab; the bar jumps on selection and ignores
 * scroll offsets.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs named by the pager adapter's page titles; a tap shows that page, and a bar under
 * the selected tab follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds only TextView tabs, since updateTabStyles casts each child.
	 */
	private final LinearLayout tabsContainer;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager pager;

	private ViewPager.OnPageChangeListener delegate;

	private int current;

	/**
	 * Colours are ARGB: dark grey for the indicator and text, and black at about 10% alpha for the
	 * underline and dividers.
	 */
	private int indicatorColor = 0xFF666666;

	private int underlineColor = 0x1A000000;

	private int dividerColor = 0x1A000000;

	private int indicatorHeight;

	private int underlineHeight;

	private int textColor = 0xFF666666;

	private int selectedTextColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the row to the scroll view's width, so weights split it when the
		// tabs fit.
		setFillViewport(true);
		// ViewGroups skip onDraw by default; this turns it on for the underline and indicator.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(3);
		underlineHeight = dp(2);
	}

	private int dp(float v) {
		// Converts dp to px and truncates: 3dp at density 1.5 gives 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		current = pager.getCurrentItem();
		// Replaces any existing pager listener; outside code hears page events only through
		// setOnPageChangeListener here.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (delegate != null) {
					delegate.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				current = position;
				updateTabStyles();
				invalidate();
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		// notifyDataSetChanged reads the pager without a null check, so setViewPager must be
		// called before it.
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter; call it again after the titles or the page count
		// change.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Copied to a final local so each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(dp(12), 0, dp(12), 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab the same share of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// New tabs start with the default text colour, so they are restyled after the rebuild.
		updateTabStyles();
	}

	private void updateTabStyles() {
		// The current tab gets selectedTextColor and the others textColor; both default to the
		// same grey, so no difference shows until one is set.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == current ? selectedTextColor : textColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		// The underline spans the whole tab row, which may be wider than the visible area.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// Draws count-1 dividers at each tab's right edge except the last, inset 12dp at top and
		// bottom.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight() - 1, dp(12), tab.getRight(), height - dp(12), paint);
		}
		// getChildAt gives null for an index with no tab, e.g. before any tabs exist, and then no
		// indicator is drawn.
		View selected = tabsContainer.getChildAt(current);
		if (selected != null) {
			paint.setColor(indicatorColor);
			canvas.drawRect(selected.getLeft(), height - indicatorHeight, selected.getRight(), height, paint);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		// The resource setters resolve the colour with Resources.getColor and pass it to the plain
		// setters.
		setIndicatorColor(getResources().getColor(resId));
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		setDividerColor(getResources().getColor(resId));
	}

	public void setTextColor(int color) {
		textColor = color;
		// The new colour is applied straight to the tabs; the TextViews redraw themselves.
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		setTextColor(getResources().getColor(resId));
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		setSelectedTextColor(getResources().getColor(resId));
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}
}

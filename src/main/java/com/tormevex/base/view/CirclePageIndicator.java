/*
 * Draws one dot per adapter page of a ViewPager, fills the dot of the selected page and can
 * outline every dot. It registers itself as the pager's page-change listener, records the selected
 * position, redraws, and forwards every page event to an optional delegate. Size and positions
 * both come from the radius: each dot takes three radii of width, and the row is centred in the
 * view.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle a page of its pager, the current page's filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Unselected dots use this paint, which is transparent until setPageColor is called.
	 */
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager pager;

	private ViewPager.OnPageChangeListener delegate;

	private int current;

	private float radius;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default radius is 3dp, e.g. 9 px at density 3.
		radius = 3 * getResources().getDisplayMetrics().density;
		pagePaint.setColor(0x00000000);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFFDDDDDD);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener the pager had, so other code hears page events only through
		// setOnPageChangeListener here.
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public int getCurrentPage() {
		return current;
	}

	private int count() {
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each page takes three radii of width, plus one pixel of slack; five pages at radius 6
		// need 91 px plus padding.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count() * 3 * radius + 1);
		// Height is one diameter plus the stroke width, so outlines are not clipped.
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		float spacing = 3 * radius;
		// Centres the row: with width 100, 4 dots and spacing 9, left is (100 - 36) / 2 + 4.5 =
		// 36.5, the first dot's centre.
		float left = (getWidth() - count * spacing) / 2f + spacing / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			canvas.drawCircle(cx, cy, radius, i == current ? fillPaint : pagePaint);
			// Outlines are drawn only after setStrokeWidth has set a positive width.
			if (strokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, cy, radius, strokePaint);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (delegate != null) {
			delegate.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection moves the filled dot; scroll offsets are merely forwarded.
		current = position;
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

	public void setRadius(float radius) {
		this.radius = radius;
		// A radius change alters the measured size, so it requests layout, not just a redraw.
		requestLayout();
	}

	public void setPageColor(int color) {
		pagePaint.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
		invalidate();
	}
}

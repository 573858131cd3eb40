package com.telbetor.downloadbook.local;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * The reader's page: shows the current page's bitmap and turns to the next one with one of four
 * effects (0 simulation, 1 cover, 2 slide, 3 none). A tap on the left third turns back, on the
 * right third forward, in the middle asks for the menu; a swipe turns too. The listener decides
 * whether a turn goes ahead: it draws the page being left on the current bitmap and the new page
 * on the next one.
 */
public class PageWidget extends View {

	public interface PageListener {
		void center();

		/**
		 * Whether the turn goes ahead; null counts as no.
		 */
		Boolean prePage();

		Boolean nextPage();

		void cancel();
	}

	public interface StatusListener {
		/** 1 while a page turns, 0 when it rests. */
		void statusChange(int status);
	}

	public static final int MODE_SIMULATION = 0;
	public static final int MODE_COVER = 1;
	public static final int MODE_SLIDE = 2;
	public static final int MODE_NONE = 3;

	private Bitmap curPage;

	private Bitmap nextPage;

	private int pageMode = MODE_SIMULATION;

	private int bgColor = 0xFFF5EBD3;

	private PageListener listener;

	private StatusListener statusListener;

	private boolean animating;

	private boolean forward;

	private float progress;

	private float downX = -1;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private final Paint shadow = new Paint();

	public PageWidget(Context context) {
		this(context, null);
	}

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Both pages are screen-sized and only swapped after a turn, never reallocated.
		curPage = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		nextPage = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		shadow.setColor(0x55000000);
	}

	public Bitmap getCurPage() {
		return curPage;
	}

	public Bitmap getNextPage() {
		return nextPage;
	}

	public void setPageMode(int pageMode) {
		this.pageMode = pageMode;
	}

	public void setBgColor(int color) {
		bgColor = color;
		postInvalidate();
	}

	public void setTouchListener(PageListener listener) {
		this.listener = listener;
	}

	public void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void nextPage() {
		turn(true);
	}

	public void prePage() {
		turn(false);
	}

	private void turn(boolean toNext) {
		// A turn asked for during an animation is dropped, not queued.
		if (listener == null || animating) {
			return;
		}
		Boolean go = toNext ? listener.nextPage() : listener.prePage();
		// When the listener refuses, the view is redrawn with the current page unchanged.
		if (go == null || !go) {
			invalidate();
			return;
		}
		forward = toNext;
		// Mode 3 swaps the pages at once: no status 1 is reported, but finishTurn still reports 0.
		if (pageMode == MODE_NONE) {
			finishTurn();
			return;
		}
		animating = true;
		if (statusListener != null) {
			statusListener.statusChange(1);
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Runs from 0 to 1 over the 300 ms.
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				finishTurn();
			}
		});
		animator.start();
	}

	/** The new page becomes the current one. */
	private void finishTurn() {
		// A swap, not a copy: the bitmap just left becomes the one the listener draws the
		// following new page into.
		Bitmap old = curPage;
		curPage = nextPage;
		nextPage = old;
		animating = false;
		progress = 0;
		if (statusListener != null) {
			statusListener.statusChange(0);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				return true;
			case MotionEvent.ACTION_UP:
				// An up with no down seen, or one after a cancel, is ignored.
				if (downX < 0) {
					return true;
				}
				float dx = event.getX() - downX;
				downX = -1;
				// A move beyond twice the touch slop is a swipe, leftward forward and rightward
				// back. Shorter moves are taps, judged by where they end: on a width of 1080,
				// below 360 goes back and above 720 goes forward.
				if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2) {
					turn(dx < 0);
				} else if (event.getX() < getWidth() / 3f) {
					turn(false);
				} else if (event.getX() > getWidth() * 2f / 3f) {
					turn(true);
				} else if (listener != null) {
					listener.center();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				downX = -1;
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		// At rest only the current bitmap shows.
		if (!animating) {
			canvas.drawBitmap(curPage, 0, 0, paint);
			return;
		}
		float w = getWidth();
		// curPage holds the page being left, nextPage the page coming in
		switch (pageMode) {
			case MODE_COVER:
				// Forward: the page being left slides out to the left over the new one. Back: the
				// new page slides in from the left over the old.
				if (forward) {
					canvas.drawBitmap(nextPage, 0, 0, paint);
					canvas.drawBitmap(curPage, -progress * w, 0, paint);
				} else {
					canvas.drawBitmap(curPage, 0, 0, paint);
					canvas.drawBitmap(nextPage, (progress - 1) * w, 0, paint);
				}
				break;
			case MODE_SLIDE:
				// Both pages move together, leftward when going forward.
				float sign = forward ? -1 : 1;
				canvas.drawBitmap(curPage, sign * progress * w, 0, paint);
				canvas.drawBitmap(nextPage, sign * (progress - 1) * w, 0, paint);
				break;
			default:
				// the page folds away from the right edge, with a shadow along the fold
				float fold = forward ? (1 - progress) * w : progress * w;
				canvas.drawBitmap(forward ? nextPage : curPage, 0, 0, paint);
				canvas.save();
				canvas.clipRect(0, 0, fold, getHeight());
				canvas.drawBitmap(forward ? curPage : nextPage, 0, 0, paint);
				canvas.restore();
				// A 12 px shadow strip just right of the fold.
				canvas.drawRect(fold, 0, fold + 12, getHeight(), shadow);
				break;
		}
	}
}

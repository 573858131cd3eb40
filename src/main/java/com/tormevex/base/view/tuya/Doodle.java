/*
 * Records each touch gesture as a Path paired with a copy of the pen, keeping finished and undone
 * strokes in two lists used as stacks. A touch down starts a stroke and empties the redo list;
 * moves and the release extend it, and onDraw replays every stroke in order. back and unBack move
 * strokes between the two lists, and clear empties both.
 */
package com.tormevex.base.view.tuya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing surface: the finger draws strokes in the current pen; strokes can be undone, redone
 * and cleared, and the drawing taken as a bitmap.
 */
public class Doodle extends View {

	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint paint) {
			// Copies the pen, so later setColor or setSize calls leave strokes already drawn
			// unchanged.
			this.paint = new Paint(paint);
		}
	}

	private final List<Stroke> strokes = new ArrayList<Stroke>();

	private final List<Stroke> undone = new ArrayList<Stroke>();

	private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Stroke current;

	public Doodle(Context context) {
		this(context, null);
	}

	public Doodle(Context context, AttributeSet attrs) {
		super(context, attrs);
		pen.setStyle(Paint.Style.STROKE);
		pen.setStrokeCap(Paint.Cap.ROUND);
		pen.setStrokeJoin(Paint.Join.ROUND);
		pen.setColor(Color.RED);
		// Default pen: red, 5 px wide, round caps and joins.
		pen.setStrokeWidth(5);
	}

	public void setSize(int size) {
		pen.setStrokeWidth(size);
	}

	public void setColor(int color) {
		pen.setColor(color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The stroke is added at once so it shows while the finger is still moving.
				current = new Stroke(pen);
				current.path.moveTo(x, y);
				strokes.add(current);
				// New drawing empties the redo list, so unBack cannot restore strokes undone
				// before it.
				undone.clear();
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				if (current != null) {
					current.path.lineTo(x, y);
				}
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					// The release ends the stroke, so moves after it have nothing to extend.
					current = null;
				}
				break;
			default:
				break;
		}
		invalidate();
		// Returning true claims the gesture, so the later move and up events arrive here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Stroke s : strokes) {
			canvas.drawPath(s.path, s.paint);
		}
	}

	/** Undoes the last stroke; false when there is none. */
	public boolean back() {
		if (strokes.isEmpty()) {
			return false;
		}
		// Undo moves the newest stroke to the redo list instead of discarding it.
		undone.add(strokes.remove(strokes.size() - 1));
		invalidate();
		return true;
	}

	/** Redoes the last undone stroke; false when there is none. */
	public boolean unBack() {
		if (undone.isEmpty()) {
			return false;
		}
		strokes.add(undone.remove(undone.size() - 1));
		invalidate();
		return true;
	}

	public void clear() {
		strokes.clear();
		undone.clear();
		invalidate();
	}

	public Bitmap getBitmap() {
		// Before layout the size is 0, and createBitmap rejects a zero size, so this gives a 1x1
		// bitmap instead; draw renders the background and all strokes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}
}

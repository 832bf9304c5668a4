/*
 * A drawing view that keeps finger strokes as Paths in an ordered list and repaints all of them on
 * every draw, with a second list serving as a redo stack. A touch down starts a new Path and
 * appends it at once, so later move and up events extend a stroke that is already on screen. Undo
 * moves the last stroke onto the redo stack, redo moves it back, and clean empties both. Every
 * change calls invalidate so onDraw shows the new state.
 */
package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvebex.gongkao.frame.HtConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft pad: the finger draws strokes; undo takes back the last stroke, redo puts back the
 * last one taken back (a new stroke forgets them), clean wipes the pad.
 */
public class HandWrite extends View {

	/**
	 * Strokes in drawing order. The last element is the most recent stroke and is the one undo
	 * removes first.
	 */
	private final List<Path> strokes = new ArrayList<Path>();
	/**
	 * Strokes taken back by undo. Its last element is the next one redo restores.
	 */
	private final List<Path> undone = new ArrayList<Path>();
	private final Paint paint = new Paint();
	/**
	 * The stroke that move and up events extend. It stays set after the finger lifts and is
	 * cleared only by clean.
	 */
	private Path current;

	public HandWrite(Context context) {
		this(context, null);
	}

	public HandWrite(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(HtConstant.dayTextColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// A stroke width of 4dp converted to pixels, for example 12px at density 3.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current = new Path();
			current.moveTo(event.getX(), event.getY());
			strokes.add(current);
			// Starting a new stroke empties the redo stack, so redo cannot bring back strokes that
			// were undone before it.
			undone.clear();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (current != null) {
				current.lineTo(event.getX(), event.getY());
			}
			break;
		default:
			break;
		}
		invalidate();
		// Returning true claims the whole gesture, so the later MOVE and UP events keep coming to
		// this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Path path : strokes) {
			canvas.drawPath(path, paint);
		}
	}

	public void undo() {
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	public void redo() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	public void clean() {
		strokes.clear();
		undone.clear();
		current = null;
		invalidate();
	}

}

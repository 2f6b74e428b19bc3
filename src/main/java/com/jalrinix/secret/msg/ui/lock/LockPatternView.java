/*
 * Turns touch input into a string of cell digits 0 to 8, in the order the finger first reaches
 * each cell, and hands the string to the listener on release. The string is not emptied on
 * release; only clearPattern empties it, so the owner decides when a new drawing starts. onDraw
 * joins recorded cells with lines in order and fills picked circles blue, the rest gray.
 */
package com.jalrinix.secret.msg.ui.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 九宫格手势：视图分成 3x3 个格子，手指经过的格子按顺序记下 (行*3+列)，抬起时交给监听器。
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(String pattern);
	}

	private StringBuilder pattern = new StringBuilder();
	private OnPatternListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		pattern.setLength(0);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Clamped to 0..2 so touches on or past the edge still land on a cell: with width 300,
			// x 250 gives 2.5, so column 2; x 310 gives 3.1, clamped to 2.
			int col = Math.min(2, Math.max(0, (int) (event.getX() * 3 / getWidth())));
			int row = Math.min(2, Math.max(0, (int) (event.getY() * 3 / getHeight())));
			String cell = String.valueOf(row * 3 + col);
			// Each cell is a single digit, so a revisited cell is skipped: crossing 0,1,2,0
			// records "012".
			if (pattern.indexOf(cell) < 0) {
				pattern.append(cell);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onPatternDetected(pattern.toString());
			}
			return true;
		}
		// Other actions, such as a cancel, fall through to View's default handling.
		return super.onTouchEvent(event);
	}

	private float centerX(int cell) {
		// Cell 4 is column 1, so its centre is at 1.5 thirds, half the width.
		return (cell % 3 + 0.5f) * getWidth() / 3;
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * getHeight() / 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(getWidth(), getHeight()) / 10f;
		paint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
		for (int i = 1; i < pattern.length(); i++) {
			// Subtracting '0' turns the stored digit back into its cell index.
			int from = pattern.charAt(i - 1) - '0';
			int to = pattern.charAt(i) - '0';
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
		}
		for (int cell = 0; cell < 9; cell++) {
			paint.setColor(pattern.indexOf(String.valueOf(cell)) < 0 ? Color.GRAY : Color.rgb(0x33, 0xB5, 0xE5));
			canvas.drawCircle(centerX(cell), centerY(cell), radius, paint);
		}
	}
}

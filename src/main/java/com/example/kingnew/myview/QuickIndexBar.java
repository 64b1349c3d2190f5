/*
 * A vertical strip of index letters, centred as a block in the view, that reports which letter a
 * finger is on. onSizeChanged and setLetters work out where the block starts. onDraw stacks one
 * letter per line height and highlights the selected one. onTouchEvent maps the touch's y position
 * to a letter index, notifies the listener while the finger is down or moving, and clears the
 * selection and signals release when it lifts.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.kingnew.R;

public class QuickIndexBar extends View {

	/**
	 * Starts empty, so nothing is drawn or selectable until setLetters is called.
	 */
	private String[] letters = {};
	private Paint paint = new Paint();
	private int viewHeight;
	private int viewWidth;
	/**
	 * Height of one letter's slot. It is 0 until onSizeChanged sets it equal to textLineHeight.
	 */
	private float itemSpacing;
	private float textLineHeight;
	/**
	 * Index under the finger, or -1 when nothing is touched. It can briefly hold out-of-range
	 * values, which simply highlight nothing.
	 */
	private int selectedIndex = -1;
	/**
	 * Y coordinate where the letter block starts. It is negative when the letters are taller than
	 * the view.
	 */
	private int topOffset;

	/**
	 * Rounds to the nearest pixel: at density 3, 14 dp is 42.5 and becomes 42.
	 */
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private OnLetterChangeListener listener;

	public OnLetterChangeListener getOnLetterChangeListener() {
		return listener;
	}

	public QuickIndexBar(Context context) {
		this(context, null);
	}

	public QuickIndexBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setTextSize(dipToPx(context, 14));
		paint.setAntiAlias(true);

		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full text line height, rounded up to
		// a whole pixel.
		textLineHeight = (float) Math.ceil(metrics.descent - metrics.ascent);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < letters.length; i++) {
			String item = letters[i];
			float textWidth = paint.measureText(item);
			// Centres each letter horizontally by its own measured width. viewWidth / 2 uses
			// integer division.
			float itemWidthCenterOffset = viewWidth / 2 - textWidth / 2.0f;
			// Half a slot plus half a line equals one line height, so each baseline sits at the
			// bottom of its slot. With topOffset 100 and a 50 px line, the baselines are at 150,
			// 200 and so on.
			float y = topOffset + itemSpacing / 2.0f + textLineHeight / 2.0f
					+ i * itemSpacing;
			if (selectedIndex == i) {
				paint.setColor(Color.parseColor("#6bb5e8"));
			} else {

				paint.setColor(getResources().getColor(R.color.the_theme_color));
			}
			canvas.drawText(item, itemWidthCenterOffset, y, paint);

		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// Centres the block: a 600 px view with 10 letters of 50 px gives (600 - 500) / 2 = 50.
		topOffset = (int) (viewHeight - textLineHeight * letters.length) / 2;
		itemSpacing = textLineHeight;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The cast truncates toward zero. With topOffset 100 and spacing 50, y = 175 gives
			// index 1, and y = 80 gives -0.4, which becomes 0.
			selectedIndex = (int) ((event.getY() - topOffset) / itemSpacing);
			if (selectedIndex >= 0 && selectedIndex <= letters.length - 1) {
				if (listener != null) {
					listener.onLetterChanged(letters[selectedIndex]);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			selectedIndex = (int) ((event.getY() - topOffset) / itemSpacing);
			if (selectedIndex >= 0 && selectedIndex <= letters.length - 1) {
				if (listener != null) {
					listener.onLetterChanged(letters[selectedIndex]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Any lift clears the highlight and reports release, even if the finger left the
			// strip.
			selectedIndex = -1;
			if (listener != null) {
				listener.onTouchReleased();
			}
			break;
		}
		// Redraws so the highlight follows the finger. Returning true claims the gesture, so the
		// MOVE and UP events keep arriving.
		invalidate();
		return true;
	}

	public void setLetters(String[] letters) {
		this.letters = letters;
		// Recomputes the start with the last known height. Before the first layout, viewHeight is
		// 0, so the value stays off until onSizeChanged runs.
		this.topOffset = (int) (this.viewHeight - this.textLineHeight
				* this.letters.length)
				/ 2;
		invalidate();
	}

	public void setOnLetterChangeListener(OnLetterChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * onLetterChanged fires on every in-range DOWN and MOVE, so the same letter can repeat while
	 * the finger moves within one slot.
	 */
	public interface OnLetterChangeListener {
		public void onLetterChanged(String letter);

		public void onTouchReleased();
	}
}

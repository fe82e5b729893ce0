/*
 * Draws 27 index labels stacked in equal slots down the view and maps a touch's y to the slot
 * under the finger. While the finger is down the view shades its background, highlights the slot
 * and tells the listener each time the slot changes. On lift or cancel it clears both and reports
 * the end.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：竖排画出 A~Z 和 #，按下/滑动时回报手指所在的字母，抬起时回报 UP。
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	private String[] assort = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each label gets an equal slot, and text size is 80% of the slot height or the width,
		// whichever is less. Example: a view 540px high and 30px wide gives 20px slots and 16px
		// text.
		float interval = (float) height / assort.length;
		paint.setTextSize(Math.min(interval * 0.8f, width * 0.8f));
		for (int i = 0; i < assort.length; i++) {
			paint.setColor(i == selectIndex ? Color.parseColor("#3399ff")
					: Color.parseColor("#666666"));
			float x = (width - paint.measureText(assort[i])) / 2;
			// ascent is negative, so this places the baseline that centers the glyph in its slot.
			float y = interval * i + (interval - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(assort[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y 270 in a 540px view gives index 13, N. A y just above the top still gives 0
		// because the cast rounds toward zero; values further out are dropped by the check below.
		int index = (int) (event.getY() / getHeight() * assort.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#22000000"));
			// The listener fires only when the slot changes, not on every move.
			if (index >= 0 && index < assort.length && index != selectIndex) {
				selectIndex = index;
				invalidate();
				if (onTouch != null) {
					onTouch.onTouchAssortListener(assort[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			selectIndex = -1;
			invalidate();
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			break;
		}
		// Returning true for every event keeps the whole gesture, including the up, coming to this
		// view.
		return true;
	}

}

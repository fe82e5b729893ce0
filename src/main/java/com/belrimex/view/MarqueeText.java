/*
 * A TextView that scrolls its content leftwards by moving its own scroll offset, driven by posting
 * itself as a Runnable every 20 ms. startFor0 resets the offset and starts the loop. Detaching
 * removes the pending post, and reattaching resumes it while the loop is still meant to run.
 */
package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 公告跑马灯：文字从右向左循环滚动，滚出左边后从右边重新进入。
 */
public class MarqueeText extends TextView implements Runnable {
	private static final int STEP = 2; // 每次移动的像素
	private static final int DELAY = 20; // 每次移动的间隔 (ms)
	private int currentScrollX;
	private boolean isStop = true;

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void run() {
		if (isStop) {
			return;
		}
		currentScrollX += STEP;
		int textWidth = (int) getPaint().measureText(getText().toString());
		// 整段文字滚出左边后，从右边重新进入
		if (currentScrollX >= textWidth) {
			// Example: 300px of text in a 200px view scrolls from 0 to 300, then jumps to -200, so
			// the text starts again just off the right edge.
			currentScrollX = -getWidth();
		}
		scrollTo(currentScrollX, 0);
		postDelayed(this, DELAY);
	}

	/**
	 * 从头（第 0 像素）开始滚动。
	 */
	public void startFor0() {
		currentScrollX = 0;
		scrollTo(0, 0);
		isStop = false;
		// Removing any pending post first keeps a single loop running; two would double the speed.
		removeCallbacks(this);
		postDelayed(this, DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 重新显示时接着滚动
		if (!isStop) {
			removeCallbacks(this);
			postDelayed(this, DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

}

/*
 * A Gallery whose fling moves exactly one item, by turning every fling into a single left or right
 * key press.
 */
package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页广告栏：一次滑动只翻一张。
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 按方向键的方式翻页，避免快速滑动时一次跳过多张
		if (velocityX > 0) {
			// Positive velocityX, a swipe to the right, moves to the previous item; anything else,
			// zero included, moves to the next.
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}

}

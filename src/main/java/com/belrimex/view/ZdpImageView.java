/*
 * Moves and scales itself through its own translation and scale properties, using raw touch
 * positions. One finger drags once it passes the touch slop; a second finger starts a pinch that
 * scales relative to the finger distance at its start, limited to 1 to 3. After each change,
 * keepInScreen limits the translation against screen_W and screen_H, and a size of 0 skips that
 * axis. An up with no drag or pinch finishes mActivity. The setters must supply the activity and
 * screen size; until then closing and limiting are skipped.
 */
package com.belrimex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 看大图用的 ImageView：单指拖动，双指缩放（1~3 倍），位置限制在 screen_W × screen_H 的屏幕区域
 * （父布局坐标）内；没有拖动的单击关闭 mActivity，与点击图片外的区域一致。
 */
public class ZdpImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private Activity mActivity;
	private int screen_W, screen_H;

	private int mode = MODE_NONE;
	private float lastX, lastY, downX, downY;
	private float startDistance, startScale;
	private boolean moved;
	private int touchSlop;

	public ZdpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			moved = false;
			// Raw screen coordinates are used because the view itself moves, and view-local
			// coordinates would shift under the finger.
			downX = lastX = event.getRawX();
			downY = lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mode = MODE_ZOOM;
				// A pinch counts as moved, so lifting the fingers afterwards does not close the
				// activity.
				moved = true;
				startDistance = spacing(event);
				startScale = getScaleX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				float x = event.getRawX();
				float y = event.getRawY();
				// moved only becomes true here and stays true for the gesture, so the first step
				// applies the whole offset since the last event; for example, with a slop of 16, a
				// 20 px move jumps 20 px.
				if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					moved = true;
				}
				if (moved) {
					setTranslationX(getTranslationX() + x - lastX);
					setTranslationY(getTranslationY() + y - lastY);
					keepInScreen();
				}
				lastX = x;
				lastY = y;
			} else if (mode == MODE_ZOOM && startDistance > 0) {
				// For example, with a start scale of 1.5 and fingers going from 200 to 300 px
				// apart, the scale is 2.25.
				float scale = startScale * spacing(event) / startDistance;
				scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
				setScaleX(scale);
				setScaleY(scale);
				keepInScreen();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 缩放结束后需重新按下才能拖动，避免图片跳动
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && mActivity != null) {
				mActivity.finish();
			}
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		// Only pointers 0 and 1 are measured, even if more fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 比屏幕小时整个留在屏幕内，比屏幕大时不露出屏幕边缘。
	 */
	private void keepInScreen() {
		if (screen_W > 0) {
			setTranslationX(clamp(getTranslationX(), getLeft(), getWidth(), screen_W));
		}
		if (screen_H > 0) {
			setTranslationY(clamp(getTranslationY(), getTop(), getHeight(), screen_H));
		}
	}

	/**
	 * Example at scale 2 with width 1080, start 0 and screen 1080: scaled is 2160 and base is
	 * -540, so translation is held between -540 and 540. Example at scale 1 with width 500, start
	 * 100 and screen 1080: base is 100, so translation is held between -100 and 480.
	 */
	private float clamp(float translation, int start, int size, int screen) {
		float scaled = size * getScaleX();
		// 未平移时缩放后的起点（以中心缩放）
		float base = start + (size - scaled) / 2;
		// When the image is larger than the screen, this is the lowest translation that keeps its
		// far edge on the screen edge; when smaller, it keeps the image's start at 0.
		float min = Math.min(0, screen - scaled) - base;
		// When the image is smaller than the screen, this keeps its end inside the screen; when
		// larger, it stops its start from moving past 0.
		float max = Math.max(0, screen - scaled) - base;
		return Math.max(min, Math.min(max, translation));
	}

}

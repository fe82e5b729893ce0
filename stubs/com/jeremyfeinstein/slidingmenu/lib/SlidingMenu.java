// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which no Maven registry serves.
// Not the original library: a FrameLayout holding the menu (behind) and the content (above); showing
// the menu slides the content right by the width less the behind offset. A drag from the left margin
// opens the menu and a tap on the slid content closes it. Left menu only.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private final int margin;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int secondaryMenuRes;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private boolean menuShowing;
	private float downX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	/** 内容区（上层） */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	public ViewGroup getContentContainer() {
		return above;
	}

	/** 菜单布局放在内容下层 */
	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void setMode(int mode) {
		// Only stored: nothing reads `mode`, so the menu is always on the left, while the library
		// also offers right and two-sided menus.
		this.mode = mode;
	}

	/** LEFT 模式下右侧菜单不显示，所以不加载（以免出现重复的 id） */
	public void setSecondaryMenu(int layoutRes) {
		this.secondaryMenuRes = layoutRes;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidth(int width) {
		this.shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int drawableRes) {
		this.shadow = getContext().getResources().getDrawable(drawableRes);
		invalidate();
	}

	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
		if (menuShowing) {
			showMenu();
		}
	}

	/** 滑动中菜单的渐变程度：这里没有滑动动画，只保存 */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	/**
	 * The library animates the slide, but here the content moves to its end position at once.
	 */
	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(Math.max(0, getWidth() - behindOffset));
		invalidate();
	}

	public void showContent() {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			above.setTranslationX(Math.max(0, w - behindOffset));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			dragging = false;
			// 菜单打开时点内容区：拦截，抬起时收回
			return menuShowing && downX >= above.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			if (inMargin() && ev.getX() - downX > touchSlop) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return menuShowing || inMargin();
		case MotionEvent.ACTION_MOVE:
			if (!dragging && inMargin() && ev.getX() - downX > touchSlop) {
				dragging = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// The content does not follow the finger during the drag as it does in the
				// library. The menu opens in one step when the finger lifts.
				showMenu();
			} else if (menuShowing) {
				showContent();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	/** 菜单关闭时，从左边缘开始的拖动打开菜单 */
	private boolean inMargin() {
		// Only `TOUCHMODE_MARGIN` lets a drag open the menu. Any other touch mode acts as if
		// dragging were off, whereas the library's `TOUCHMODE_FULLSCREEN` accepts a drag anywhere
		// on the content.
		return !menuShowing && touchModeAbove == TOUCHMODE_MARGIN && downX <= margin;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null && shadowWidth > 0) {
			int left = (int) above.getTranslationX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}

/*
 * Measures the two children on each pass: the menu takes its layout width, or 4/5 of this view,
 * and the content takes the full width. Scroll position 0 shows the menu and mMenuWidth hides it.
 * isOpen records the state so that a changed layout can restore it, and lifting the finger snaps
 * to the nearer side.
 */
package com.belrimex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 旧主页的侧滑菜单：唯一的子控件是一个横向 LinearLayout，其第 0 个子控件是菜单，第 1 个是内容。
 * 内容宽度等于本控件宽度；菜单宽度取布局中的宽度（未指定时为本控件宽度的 80%）。
 * 平时滚到菜单宽度处（菜单隐藏），toggle() 在打开/关闭之间切换，手指抬起时停到较近的一边。
 */
public class SlidingMenu extends HorizontalScrollView {
	private View mMenu;
	private View mContent;
	private int mMenuWidth;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The children are looked up only on the first measure, so the single child must be a
		// wrapper that has children 0 and 1.
		if (mMenu == null) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			mMenu = wrapper.getChildAt(0);
			mContent = wrapper.getChildAt(1);
		}
		ViewGroup.LayoutParams menuParams = mMenu.getLayoutParams();
		// For example, a 1080 px wide view with no set menu width gives the menu 864 px.
		if (menuParams.width <= 0) {
			menuParams.width = width * 4 / 5;
		}
		mMenuWidth = menuParams.width;
		mContent.getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Scrolls only when the layout changed, back to the position that matches isOpen.
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 隐藏的部分超过菜单一半则关闭，否则打开
			if (getScrollX() >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			// The release is not passed to the scroll view, so only the snap moves it.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		scrollTo(0, 0);
		isOpen = true;
	}

	private void closeMenu() {
		scrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	/**
	 * 打开/关闭菜单
	 */
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

}

// Stand-in for SlidingMenu's SlidingFragmentActivity (com.jeremyfeinstein.slidingmenu.lib.app), which
// no Maven registry serves: an androidx FragmentActivity whose window holds a SlidingMenu; the content
// view goes above, setBehindContentView's layout behind, so both are in the activity's view tree.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private boolean attached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu.getContentContainer(), false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		slidingMenu.setContent(view, params);
		attach();
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
		attach();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	private void attach() {
		if (!attached) {
			attached = true;
			super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}

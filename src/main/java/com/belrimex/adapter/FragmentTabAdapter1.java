/*
 * Adds nothing to FragmentTabAdapter; its constructor hands every argument to the parent, so it
 * adds the start fragment and switches tabs the same way.
 */
package com.belrimex.adapter;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * 与 FragmentTabAdapter 相同的 RadioGroup/Fragment 切换。
 */
public class FragmentTabAdapter1 extends FragmentTabAdapter {

	public FragmentTabAdapter1(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
			int index) {
		super(fragmentActivity, fragments, fragmentContentId, rgs, index);
	}

}

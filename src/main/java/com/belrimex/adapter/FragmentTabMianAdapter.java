/*
 * Same switching as FragmentTabAdapter, but each call of showTab also stores idx in the shared
 * static BaseConstants.index, even when the parent returned early for an out-of-range or
 * already-current tab.
 */
package com.belrimex.adapter;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrimex.constant.BaseConstants;

import java.util.List;

/**
 * 与 FragmentTabAdapter 相同的 RadioGroup/Fragment 切换，另把显示的 tab 记在
 * BaseConstants.index，MainFragement 回到前台时据此选中它。
 */
public class FragmentTabMianAdapter extends FragmentTabAdapter {

	public FragmentTabMianAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
			int index) {
		super(fragmentActivity, fragments, fragmentContentId, rgs, index);
	}

	@Override
	protected void showTab(int idx) {
		super.showTab(idx);
		BaseConstants.index = idx;
	}

}

/*
 * Switches which fragment of a fixed list is visible in one container as the radio group's
 * selection changes. The constructor adds only the starting fragment, and onCheckedChanged turns
 * the checked button into a tab number. showTab then adds that fragment on its first visit, shows
 * it and hides every other one already added, with added and currentTab keeping each fragment from
 * being added twice.
 */
package com.belrimex.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * RadioGroup 驱动的 Fragment 切换：第 i 个 RadioButton 对应 fragments 的第 i 个，
 * 显示在 fragmentContentId 容器中。构造时即挂好监听并显示 fragments.get(index)。
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private int currentTab;
	// 已提交添加的 Fragment（提交是异步的，isAdded 要等事务执行后才为 true）
	private boolean[] added;

	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
			int index) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.currentTab = index;
		this.added = new boolean[fragments.size()];
		// index must lie within fragments, and it is marked here because the commit only runs
		// later.
		added[index] = true;

		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		ft.add(fragmentContentId, fragments.get(index));
		ft.commit();

		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Only RadioButton children advance the count, so other views in the group do not shift
		// tabs; with children [button, divider, button], checking the third child gives tab 1, and
		// an id matching no child changes nothing.
		int tab = 0;
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(tab);
				return;
			}
			if (rgs.getChildAt(i) instanceof RadioButton) {
				tab++;
			}
		}
	}

	/**
	 * 显示第 idx 个 Fragment，隐藏其余；已在运行的再次选中时调用其 onResume 以刷新数据。
	 */
	protected void showTab(int idx) {
		if (idx >= fragments.size() || idx == currentTab) {
			return;
		}
		Fragment fragment = fragments.get(idx);
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// A fragment is added only on its first visit; after that show and hide just toggle it, so
		// it keeps its state.
		if (!added[idx]) {
			ft.add(fragmentContentId, fragment);
			added[idx] = true;
		} else if (fragment.isResumed()) {
			fragment.onResume();
		}
		for (int i = 0; i < fragments.size(); i++) {
			if (i == idx) {
				ft.show(fragments.get(i));
			} else if (added[i]) {
				ft.hide(fragments.get(i));
			}
		}
		ft.commit();
		currentTab = idx;
	}

}

package com.belrimex.view;

/**
 * ExpandTabView 下拉内容的显示/隐藏回调。
 */
public interface ViewBaseAction {

	/**
	 * 下拉菜单显示时调用
	 */
	void show();

	/**
	 * 下拉菜单隐藏时调用
	 */
	void hide();
}

/*
 * Pairs each inflated row with one holder stored in the row's tag, so a recycled row brings its
 * holder back and its child views need finding only once.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 的行缓存：按 id 缓存子控件，并记住当前绑定的位置。
 */
public class ViewHolder {
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// get reads this tag back when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * 复用 convertView 上的 ViewHolder，没有时新建一行。
	 */
	static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// convertView must be a row this class inflated, since any other tag fails this cast.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	View getConvertView() {
		return mConvertView;
	}

	/**
	 * 按 id 取子控件，取过的缓存起来。
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// A missing id stores null, which the next call cannot tell apart from an uncached
			// entry, so it searches again.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public int getPosition() {
		return mPosition;
	}

}

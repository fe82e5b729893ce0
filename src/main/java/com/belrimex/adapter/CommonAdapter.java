/*
 * Backs a list or grid with a caller-supplied list: getCount and getItem read mDatas directly,
 * getView takes a row from ViewHolder.get and passes it with the item to the subclass's convert,
 * and onDateChange swaps the list and redraws.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每一行由 layoutId 填充，子类在 convert 中把一条数据绑定到 ViewHolder。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		// The list reference is kept, not copied, so it must not be null, and changes the caller
		// makes to it appear after notifyDataSetChanged.
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * 换上新的数据并刷新列表。
	 */
	public void onDateChange(List<T> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView 为 null 时新建一行（测量行高时也这样调用）
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

}

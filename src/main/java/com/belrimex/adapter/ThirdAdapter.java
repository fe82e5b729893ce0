/*
 * Feeds a fixed grid of eight cells from two parallel arrays, pairing title[i] with image[i] for
 * position i, while getItem returns only the label string.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jq.jobhours.R;

/**
 * 工资页的八宫格：位置 0~7 依次为待面试、待录取、待结算、待评价、已完结、已拒绝、我的收藏、扫一扫。
 */
public class ThirdAdapter extends BaseAdapter {
	private Context context;
	private String[] title = { "待面试", "待录取", "待结算", "待评价", "已完结", "已拒绝",
			"我的收藏", "扫一扫" };
	/**
	 * Must keep at least as many entries as title, since getCount reads title.length and getView
	 * indexes both arrays by the same position.
	 */
	private int[] image = { R.drawable.wdxx_mianshi, R.drawable.wdxx_luyon,
			R.drawable.wdxx_gonzi, R.drawable.cbl_wdpj, R.drawable.wdxx_ligang,
			R.drawable.wdxx_jujue, R.drawable.sc_1, R.drawable.third_scan };

	public ThirdAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		return title[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_third, parent, false);
		}
		// Views are looked up on every call because this adapter keeps no holder on the recycled
		// row.
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_third);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_third);
		iv.setImageResource(image[position]);
		tv.setText(title[position]);
		return convertView;
	}

}

package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jq.jobhours.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.List;

/**
 * 相簿内的图片网格：缩略图，isSelected 的显示勾。
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private List<ImageItem> mDataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.context = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_image_grid, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_image_grid);
		ImageView tick = (ImageView) convertView.findViewById(R.id.iv_image_grid_tick);

		ImageItem item = mDataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.sourcePath, image);
		tick.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}

}

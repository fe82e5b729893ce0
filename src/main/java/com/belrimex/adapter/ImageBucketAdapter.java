package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jq.jobhours.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvotro.multiphotopicker.model.ImageBucket;

import java.util.List;

/**
 * 相簿列表：封面（第一张图）、相簿名、张数，选中的相簿显示勾。
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Context context;
	private List<ImageBucket> mDataList;

	public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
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
					R.layout.item_image_bucket, parent, false);
		}
		ImageView cover = (ImageView) convertView.findViewById(R.id.iv_bucket_cover);
		TextView name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
		TextView count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
		ImageView selected = (ImageView) convertView.findViewById(R.id.iv_bucket_selected);

		ImageBucket bucket = mDataList.get(position);
		name.setText(bucket.bucketName);
		count.setText(bucket.count + "张");
		selected.setVisibility(bucket.selected ? View.VISIBLE : View.GONE);
		if (bucket.imageList.size() > 0) {
			ImageLoader.getInstance().displayImage(
					"file://" + bucket.imageList.get(0).sourcePath, cover);
		} else {
			cover.setImageDrawable(null);
		}
		return convertView;
	}

}

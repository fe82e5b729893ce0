/*
 * Binds each ImageBucket to a row of item_image_bucket: its name, its count with the 张 suffix, the
 * tick's visibility and a cover loaded through ImageLoader.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jq.jobhours.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvotro.multiphotopicker.model.ImageBucket;

import java.util.List;

/**
 * 相簿列表：封面（第一张图）、相簿名、张数，选中的相簿显示勾。
 */
public class ImageBucketAdapter extends CommonAdapter<ImageBucket> {

	public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
		super(context, dataList, R.layout.item_image_bucket);
	}

	@Override
	public void convert(ViewHolder helper, ImageBucket bucket) {
		helper.setText(R.id.tv_bucket_name, bucket.bucketName);
		helper.setText(R.id.tv_bucket_count, bucket.count + "张");
		// Visibility is set in both cases because a recycled row may still carry the previous
		// bucket's tick.
		helper.getView(R.id.iv_bucket_selected).setVisibility(bucket.selected ? View.VISIBLE : View.GONE);
		ImageView cover = helper.getView(R.id.iv_bucket_cover);
		if (bucket.imageList.size() > 0) {
			ImageLoader.getInstance().displayImage(
					"file://" + bucket.imageList.get(0).sourcePath, cover);
		} else {
			// An empty bucket clears the cover so that a recycled row does not keep another
			// bucket's image.
			cover.setImageDrawable(null);
		}
	}

}

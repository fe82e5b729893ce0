/*
 * Binds each ImageItem to one cell of item_image_grid, loads the thumbnail from its local path
 * through ImageLoader and shows the tick only for selected items.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jq.jobhours.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.List;

/**
 * 相簿内的图片网格：缩略图，isSelected 的显示勾。
 */
public class ImageGridAdapter extends CommonAdapter<ImageItem> {

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		super(context, dataList, R.layout.item_image_grid);
	}

	@Override
	public void convert(ViewHolder helper, ImageItem item) {
		ImageView image = helper.getView(R.id.iv_image_grid);
		ImageLoader.getInstance().displayImage("file://" + item.sourcePath, image);
		helper.getView(R.id.iv_image_grid_tick).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
	}

}

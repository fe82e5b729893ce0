/*
 * Shows up to six image URLs from a shared string list as round thumbnails, followed by one add
 * tile. getCount and isShowAddItem must agree so that the tile lands right after the last image
 * shown. Images load through the given ImageLoader, using options built once in the constructor.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrimex.view.RoundImageView;
import com.jq.jobhours.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FourthAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	Context context;
	List<String> list;
	DisplayImageOptions options;
	public FourthAdapter(Context context, List<String> list,
			ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;

		// Built once and reused for every row. The same drawable is shown while loading and for an
		// empty URI, and results are cached in memory and on disk as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bianjituxiang)
				.showImageForEmptyUri(R.drawable.bianjituxiang).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Size 0 gives 1 (only the add tile) and size 3 gives 4. Any size of 7 or more is capped
		// at 7: six images plus the tile.
		if(list.size()==0){
			return 1;
		}else if(list.size()>=7){
			return 7;
		}else{
			return list.size()+1;
		}
		
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public RoundImageView nImageView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zy, null);
			holder.nImageView = (RoundImageView) convertView
					.findViewById(R.id.roundimg_zy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For size 3 the tile sits at position 3. For size 10 it sits at 6, so list entries from
		// index 6 on are never shown.
		if (position==isShowAddItem()) {
			holder.nImageView.setImageResource(R.drawable.wdsj_tj);
		} else {
			imageLoader.displayImage(list.get(position), holder.nImageView, options);
			}
		return convertView;
	}
	public int isShowAddItem() {
		if(list.size()>=7){
			return 6;
		}else{
			return list.size();
		}
		
	}
}

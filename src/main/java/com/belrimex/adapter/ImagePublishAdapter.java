/*
 * Lists up to four local image paths, each decoded from file through ImageUtils and given a delete
 * button. While fewer than four paths are held, a trailing add tile follows them. The list passed
 * in is stored as is, so removals made here show in the caller's list and in getImgLists.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrimex.util.ImageUtils;
import com.jq.jobhours.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {

	private Context mContext;
	ImageLoader imageLoader;
	
	private List<String> urlList = new ArrayList<String>();
	
	String type = "";
	int MAX_IMAGE_SIZE = 4;
	
	public ImagePublishAdapter(Context context,ImageLoader imageLoader,List<String> list){
		mContext = context;
		this.imageLoader = imageLoader;
		urlList = list;
	}
	
	public List<String> getImgLists(){
		return urlList;
	}

	@Override
	public int getCount() {
		if(urlList==null){
			return 1;
		}
		// With four paths the add tile is dropped and the count stays at four. Below that, one
		// extra row is the tile, so an empty list gives 1.
		if(urlList.size()==MAX_IMAGE_SIZE){
			return MAX_IMAGE_SIZE;
		}else{
			return urlList.size()+1;
		}
	}

	@Override
	public Object getItem(int position) {
		if(urlList!=null && urlList.size() == MAX_IMAGE_SIZE){
			return urlList.get(position);
		}else if(urlList!=null && position<urlList.size()){
			return urlList.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so nothing from an
		// earlier binding carries over.
		View view = View.inflate(mContext, R.layout.item_publish, null);
		ImageView image = (ImageView)view.findViewById(R.id.item_img);
		ImageView delete = (ImageView)view.findViewById(R.id.item_delete);
		
		try {
			if(isShowAddItem(position)){
				image.setImageResource(R.drawable.bg_pic);
				delete.setVisibility(View.GONE);
			}else{
				image.setImageBitmap(ImageUtils.getBitmapByPath(urlList.get(position)));
			}
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the path at this row's index and rebinds. The add tile comes back
					// once the count falls below four.
					urlList.remove(position);
					notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * True only for the row just past the last path, and that row exists only while fewer than
	 * four paths are held.
	 */
	private boolean isShowAddItem(int position){
		int size = urlList == null ? 0 : urlList.size();
		return position == size ? true : false;
	}

}

/*
 * Runs a four-slot image grid in two modes chosen by usertype. The value "my" adds the trailing
 * add tile and a working delete button. Any other value shows only the list's images. Entries
 * starting with http load through ImageLoader with cached options, and all others are decoded from
 * a local path. A type of "UserInfo" hides the delete icon on image rows.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrimex.util.ImageUtils;
import com.jq.jobhours.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter1 extends BaseAdapter {

	private Context mContext;
	ImageLoader imageLoader;
	
	private List<String> urlList = new ArrayList<String>();
	
	String type = "";
	String usertype = "";//我的:my
	int MAX_IMAGE_SIZE = 4;
	
	DisplayImageOptions options;
	
	public ImagePublishAdapter1(Context context,ImageLoader imageLoader,List<String> list,String type,String usertype){
		mContext = context;
		this.imageLoader = imageLoader;
		urlList = list;
		this.type = type;
		this.usertype = usertype;
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.jzz)
		.showImageForEmptyUri(R.drawable.jzz).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public List<String> getImgLists(){
		return urlList;
	}

	@Override
	public int getCount() {
		if(usertype.equals("my")){
			if(urlList==null){
				return 1;
			}
			if(urlList.size()==MAX_IMAGE_SIZE){
				return MAX_IMAGE_SIZE;
			}else{
				return urlList.size()+1;
			}
		}else{
			// Outside "my" mode the count is exactly the list size, so an empty list shows no rows
			// and never shows an add tile.
			return urlList.size();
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
		View view = View.inflate(mContext, R.layout.item_publish, null);
		ImageView image = (ImageView)view.findViewById(R.id.item_img);
		ImageView delete = (ImageView)view.findViewById(R.id.item_delete);
		// Set before the mode branch. In "my" mode the add-tile row hides the icon again whatever
		// the type.
		if(type.equals("UserInfo")){
			delete.setVisibility(View.GONE);
		}else{
			delete.setVisibility(View.VISIBLE);
		}
		try {
			if(usertype.equals("my")){
				if(isShowAddItem(position)){
					image.setImageResource(R.drawable.bg_pic);
					delete.setVisibility(View.GONE);
				}else{
					// Only the first four characters are checked, so both http and https addresses
					// go to the loader. A value shorter than four characters throws here, and the
					// catch leaves that row without an image.
					if(urlList.get(position).substring(0, 4).equals("http")){
						imageLoader.displayImage(urlList.get(position), image , options);
					}else{
						image.setImageBitmap(ImageUtils.getBitmapByPath(urlList.get(position)));
					}
				}
				// The handler is attached only in "my" mode. It removes the entry at this index
				// from the shared list and rebinds.
				delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						urlList.remove(position);
						notifyDataSetChanged();
					}
				});
			}else{
				imageLoader.displayImage(urlList.get(position), image , options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	private boolean isShowAddItem(int position){
		int size = urlList == null ? 0 : urlList.size();
		return position == size ? true : false;
	}
}

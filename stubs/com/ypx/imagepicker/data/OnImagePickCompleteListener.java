// Stand-in for ypx image picker's OnImagePickCompleteListener (com.ypx.imagepicker.data), which no
// Maven registry serves: receives the picked images.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
	void onImagePickComplete(ArrayList<ImageItem> items);
}

// Stand-in for ypx image picker's CropImageView (com.ypx.imagepicker.widget.cropimage), which no Maven
// registry serves: the image shown on the crop screen.
package com.ypx.imagepicker.widget.cropimage;

import android.content.Context;
import android.widget.ImageView;

public class CropImageView extends ImageView {
	public CropImageView(Context context) {
		super(context);
	}
}

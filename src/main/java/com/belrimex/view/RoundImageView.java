/*
 * Clips the image to a circle centred in the view, with a radius of half the shorter side, by
 * clipping the canvas before the ImageView draws and restoring it afterwards.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：内容裁剪到以控件中心为圆心、短边一半为半径的圆内。
 */
public class RoundImageView extends ImageView {
	private Path mClipPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The path is reused on every draw, so it is reset first; otherwise the circle from a
		// previous size would stay in it.
		mClipPath.reset();
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}

}

// Stand-in for ypx image picker's SingleCropControllerView (com.ypx.imagepicker.views.base), which no
// Maven registry serves: the crop screen's custom bar; it inflates getLayoutId() into itself and hands
// the inflated view to initView().
package com.ypx.imagepicker.views.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ypx.imagepicker.widget.cropimage.CropImageView;

public abstract class SingleCropControllerView extends FrameLayout {
	public SingleCropControllerView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		initView(view);
	}

	protected abstract int getLayoutId();

	protected abstract void initView(View view);

	/** 确认裁剪的按钮 */
	public abstract View getCompleteView();

	public abstract void setCropViewParams(CropImageView cropImageView, ViewGroup.MarginLayoutParams params);

	public abstract void setStatusBar();

	protected int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	protected void onBackPressed() {
		if (getContext() instanceof Activity) {
			((Activity) getContext()).onBackPressed();
		}
	}
}

// Stand-in for ypx image picker's WXItemView (com.ypx.imagepicker.views.wx), which no Maven registry
// serves: one grid cell, the image with a check box at its top right. The cell's views carry the
// app's ids mCheckBoxPanel (in a RelativeLayout) and mCheckBox (in a FrameLayout), found by name.
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;

public class WXItemView extends FrameLayout {
	private ImageView imageView;

	public WXItemView(Context context) {
		super(context);
	}

	public void initItem(ImageItem item, IPickerPresenter presenter, BaseSelectConfig selectConfig) {
		if (imageView == null) {
			RelativeLayout cell = new RelativeLayout(getContext());
			imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			FrameLayout panel = new FrameLayout(getContext());
			panel.setId(idOf("mCheckBoxPanel"));
			RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(dp(30), dp(30));
			panelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			panelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cell.addView(panel, panelParams);
			CheckBox checkBox = new CheckBox(getContext());
			checkBox.setId(idOf("mCheckBox"));
			panel.addView(checkBox, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(cell, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		imageView.setImageURI(item == null || item.getPath() == null ? null : Uri.fromFile(new File(item.getPath())));
	}

	protected int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private int idOf(String name) {
		int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
		return id != 0 ? id : View.NO_ID;
	}
}

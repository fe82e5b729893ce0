/*
 * Supplies the crop screen's title bar for the picker library. It inflates
 * picker_wx_crop_titlebar, wires the back icon to onBackPressed, and hands the library the
 * right-hand text view as its complete button.
 */
package com.dalritro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jq.jobhours.R;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

public class WXCropTitleBar extends SingleCropControllerView {
    private TextView mCompleteBtn;

    public WXCropTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initView(View controllerView) {
        ImageView back = controllerView.findViewById(R.id.iv_back);
        mCompleteBtn = controllerView.findViewById(R.id.tv_rightBtn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public View getCompleteView() {
        // Null until initView has looked it up.
        return mCompleteBtn;
    }

    @Override
    public void setCropViewParams(CropImageView mCropImageView, ViewGroup.MarginLayoutParams params) {
        // Offsets the crop image 45 dp from the top, editing the given params and reapplying them
        // to the view.
        params.topMargin = dp(45);
        mCropImageView.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picker_wx_crop_titlebar;
    }

    @Override
    public void setStatusBar() {
    }
}

/*
 * Adjusts the library's grid item after its own setup. The check box panel becomes 50 by 50 dp,
 * and the check box is pinned to its top-right corner with a 5 dp top margin and a 10 dp right
 * margin.
 */
package com.dalritro;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jq.jobhours.R;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.wx.WXItemView;

public class WXItemViewNew extends WXItemView {
    public WXItemViewNew(Context context) {
        super(context);
    }

    @Override
    public void initItem(ImageItem item, IPickerPresenter presenter, BaseSelectConfig selectConfig) {
        super.initItem(item, presenter, selectConfig);

        // The casts require mCheckBoxPanel to sit in a RelativeLayout and mCheckBox in a
        // FrameLayout. The same values are reapplied each time an item is bound.
        RelativeLayout.LayoutParams vgParams = (RelativeLayout.LayoutParams) findViewById(R.id.mCheckBoxPanel).getLayoutParams();
        vgParams.height = dp(50);
        vgParams.width = dp(50);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.mCheckBox).getLayoutParams();
        layoutParams.gravity = Gravity.RIGHT | Gravity.END;
        layoutParams.topMargin = dp(5);
        layoutParams.rightMargin = dp(10);
    }

}

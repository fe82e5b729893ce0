package com.dalritro;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 图片选择器的界面配置（微信样式）；选择器使用系统的相册和相机界面，这里无需配置
 */
public class WeChatPresenter implements IPickerPresenter {
}

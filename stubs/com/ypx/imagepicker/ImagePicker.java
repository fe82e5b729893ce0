// Stand-in for ypx image picker's ImagePicker (com.ypx.imagepicker), which no Maven registry serves.
// Not the vendor's library: it picks through Android's own screens (the system picker for a gallery
// image, the camera app for a photo) from PickerHostActivity, and hands back the picked image as a
// file in the app's cache. It does not crop: the crop settings are kept only.
package com.ypx.imagepicker;

import android.app.Activity;

import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ImagePicker {
	public static Builder withMulti(IPickerPresenter presenter) {
		return new Builder(presenter);
	}

	/** 拍照：相机应用写入应用缓存里的文件 */
	public static void takePhotoAndCrop(Activity activity, IPickerPresenter presenter, CropConfig cropConfig,
			OnImagePickCompleteListener listener) {
		PickerHostActivity.start(activity, PickerHostActivity.MODE_CAMERA, null, listener);
	}

	public static class Builder {
		private final IPickerPresenter presenter;
		private final CropConfig cropConfig = new CropConfig();
		private Set<MimeType> mimeTypes = MimeType.ofImage();

		Builder(IPickerPresenter presenter) {
			this.presenter = presenter;
		}

		public Builder mimeTypes(Set<MimeType> mimeTypes) {
			this.mimeTypes = EnumSet.copyOf(mimeTypes);
			return this;
		}

		public Builder filterMimeTypes(MimeType... filtered) {
			mimeTypes.removeAll(Arrays.asList(filtered));
			return this;
		}

		public Builder cropSaveInDCIM(boolean saveInDCIM) {
			cropConfig.saveInDCIM(saveInDCIM);
			return this;
		}

		public Builder setCropRatio(int x, int y) {
			cropConfig.setCropRatio(x, y);
			return this;
		}

		public Builder cropRectMinMargin(int margin) {
			cropConfig.setCropRectMargin(margin);
			return this;
		}

		public Builder cropStyle(int style) {
			cropConfig.setCropStyle(style);
			return this;
		}

		public Builder cropGapBackgroundColor(int color) {
			cropConfig.setCropGapBackgroundColor(color);
			return this;
		}

		/** 从相册选一张：系统选择器，只列出允许的类型 */
		public void crop(Activity activity, OnImagePickCompleteListener listener) {
			List<String> names = new ArrayList<String>();
			for (MimeType type : mimeTypes) {
				names.add(type.getMimeTypeName());
			}
			PickerHostActivity.start(activity, PickerHostActivity.MODE_GALLERY,
					names.toArray(new String[names.size()]), listener);
		}
	}
}

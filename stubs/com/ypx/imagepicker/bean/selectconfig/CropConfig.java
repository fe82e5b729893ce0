// Stand-in for ypx image picker's CropConfig (com.ypx.imagepicker.bean.selectconfig), which no Maven
// registry serves. The stand-in picker does not crop: these settings are kept only.
package com.ypx.imagepicker.bean.selectconfig;

public class CropConfig extends BaseSelectConfig {
	private int cropRatioX = 1;
	private int cropRatioY = 1;
	private int cropRectMargin;
	private boolean saveInDCIM;
	private boolean circle;
	private int cropStyle;
	private int cropGapBackgroundColor;

	public void setCropRatio(int x, int y) {
		this.cropRatioX = x;
		this.cropRatioY = y;
	}

	public void setCropRectMargin(int margin) {
		this.cropRectMargin = margin;
	}

	public void saveInDCIM(boolean saveInDCIM) {
		this.saveInDCIM = saveInDCIM;
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	public void setCropStyle(int cropStyle) {
		this.cropStyle = cropStyle;
	}

	public void setCropGapBackgroundColor(int color) {
		this.cropGapBackgroundColor = color;
	}
}

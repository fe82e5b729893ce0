// Stand-in for ypx image picker's ImageItem (com.ypx.imagepicker.bean), which no Maven registry serves:
// one picked image, by its file path.
package com.ypx.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private String path;

	public ImageItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}

// Stand-in for ypx image picker's MimeType (com.ypx.imagepicker.bean), which no Maven registry serves:
// the image file types a pick may return.
package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
	JPEG("image/jpeg"),
	PNG("image/png"),
	GIF("image/gif"),
	BMP("image/bmp"),
	WEBP("image/webp");

	private final String mimeTypeName;

	MimeType(String mimeTypeName) {
		this.mimeTypeName = mimeTypeName;
	}

	public String getMimeTypeName() {
		return mimeTypeName;
	}

	public static Set<MimeType> ofImage() {
		return EnumSet.allOf(MimeType.class);
	}
}

/*
 * Serializable holder for one picture's file path and whether the user has picked it.
 */
package com.ralvotro.multiphotopicker.model;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 图片文件路径 */
	public String sourcePath;
	/** 是否已选 */
	public boolean isSelected = false;
}

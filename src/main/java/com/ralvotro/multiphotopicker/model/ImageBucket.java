package com.ralvotro.multiphotopicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相簿（同一目录下的图片）
 */
public class ImageBucket {
	/** 图片张数 */
	public int count = 0;
	/** 相簿名 */
	public String bucketName;
	/** 图片列表，ArrayList 以便整体放进 Intent */
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
	/** 是否为选中的相簿 */
	public boolean selected = false;
}

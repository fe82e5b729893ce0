/*
 * Reads every image row from the external MediaStore, newest modified first, and groups the rows
 * into ImageBucket objects keyed by BUCKET_ID. One process-wide instance keeps the grouping until
 * a caller asks for a refresh. Buckets come out in the order their newest image was met, and each
 * bucket's list stays newest first.
 */
package com.ralvotro.multiphotopicker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralvotro.multiphotopicker.model.ImageBucket;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从 MediaStore 读出全部图片，按相簿 (BUCKET_ID) 分组，新图在前。
 */
public class ImageFetcher {
	private static ImageFetcher instance;
	private ContentResolver cr;
	/**
	 * A LinkedHashMap keeps the order in which each bucket was first put in and accepts a null
	 * key, so rows whose BUCKET_ID is null share one bucket.
	 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set after a build even when the query returned no cursor, so later calls without refresh
	 * return an empty list rather than querying again.
	 */
	private boolean hasBuildImagesBucketList = false;

	private ImageFetcher(Context context) {
		cr = context.getContentResolver();
	}

	public static ImageFetcher getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to the calling
			// activity.
			instance = new ImageFetcher(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 相簿列表；refresh 为 true 时重新查询，否则用上次的结果。
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list on each call, but its elements are the cached ImageBucket objects, so changes
		// to their fields are seen by later callers until the next rebuild.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// 没有媒体库（或无权限）时查询结果为 null
		if (cur != null) {
			int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int pathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cur.moveToNext()) {
				String bucketId = cur.getString(bucketIdIndex);
				String path = cur.getString(pathIndex);
				if (path == null) {
					continue;
				}
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					// The bucket name comes from the first, and so newest, row seen for that id.
					bucket.bucketName = cur.getString(bucketNameIndex);
					bucketList.put(bucketId, bucket);
				}
				ImageItem imageItem = new ImageItem();
				imageItem.sourcePath = path;
				bucket.imageList.add(imageItem);
				// count moves in step with imageList here.
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}

}

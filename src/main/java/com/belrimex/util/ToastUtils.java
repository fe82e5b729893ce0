/*
 * Shows text as a toast by handing the context and text to ForumToast.show.
 */
package com.belrimex.util;

import android.content.Context;

import com.belrimex.view.ForumToast;

public class ToastUtils {

	public static void show(Context context, String text) {
		ForumToast.show(context, text);
	}
}

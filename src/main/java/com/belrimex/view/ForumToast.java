/*
 * Shows short toasts, either with a given context or with the application context from
 * BaseApplication, for callers that have no context of their own.
 */
package com.belrimex.view;

import android.content.Context;
import android.widget.Toast;

import com.belrimex.sys.BaseApplication;

public class ForumToast {

    public static void show(Context context, String text) {
    	 Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
    	 Toast.makeText(BaseApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

}

/*
 * Checks a remote endpoint for a newer app version and, when one exists, offers it in a dialog.
 * checkUpdate starts a background task that downloads and parses the version JSON and compares its
 * version code with the installed one. The task then stores the download address in apkUrl and
 * posts a message code to mHandler. handleMessage runs on the handler's thread and shows either a
 * forced or an optional dialog. Confirming hands apkUrl to AppUpdater to download, and declining a
 * forced update closes the hosting activity.
 */
package com.belrimex.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.constant.BaseConfig;
import com.belrimex.model.UpdateInfo;
import com.belrimex.util.HttpUtils;
import com.belrimex.util.JsonMethed;
import com.google.gson.JsonObject;
import com.jq.jobhours.R;
import com.king.app.updater.AppUpdater;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 版本更新
 */
public class AppUpdate implements Handler.Callback {

	private Activity context;
	private Handler mHandler;
	private String apkUrl;
	private AlertDialog dialog;
	
	public AppUpdate(Activity context) {
		this.context = context;
		// The handler binds to the looper of the constructing thread, so build this object on the
		// UI thread; otherwise handleMessage, and with it the dialog, would not run there.
		mHandler = new Handler(this);
	}
	
	public void checkUpdate(){
		new StartRequestTask().execute();
	}

	private class StartRequestTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) { 
			
			try {
				
			// Any network, read or parse failure from here on lands in the outer catch; no message
			// is sent then, so no dialog appears.
			InputStream in = HttpUtils.readXMLDataFromInternet(BaseConfig.checkupdate); 
	    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	    	String readLine = null;
	    	StringBuilder responseData = new StringBuilder();
	    	while ((readLine = bufferedReader.readLine()) != null) {
				responseData.append(readLine);
			}
	    	String result = responseData.toString();
	    	bufferedReader.close();
	    	System.out.println(result);
	    	JsonObject json = JsonMethed.getJsonObject(JsonMethed.getJsonElement(result));
	    	UpdateInfo info = UpdateInfo.getFromJsonObject(json);
	    	
	    	// If the package lookup fails, the installed code stays 0, so any positive remote code
	    	// counts as newer.
	    	int versionCode = 0;
	    	try {
				versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	    	
	    	// Message codes are 3 for a forced update, 1 for an optional update and 2 for already
	    	// current; a null parse result also counts as current.
	    	if (info != null && info.getLastVerCode() > versionCode) {
				apkUrl = info.getApkUrl();
				if (info.isForce()) {
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
	    	
			} catch (Exception e) {
				e.printStackTrace(); 
			} 
			return false;
			 
		} 

		@Override
		protected void onPostExecute(final Boolean success) { 
			 
		}
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:// 非强制更新
			showUpdate(false);
			break;
		case 2:// 不用更新
			
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					
				}
			}, 500 + 1000);
			break;
		case 3:// 强制更新
			showUpdate(true);
			break;
		}
		return false;
	}
	
	// 显示更新
	private void showUpdate(boolean forceUpdate) {
		dialog = new AlertDialog.Builder(context).create();
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
		TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
		tvContent.setText("发现新版本，立即更新？ ");
		Button btnOk = (Button) layout.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Addresses of five characters or fewer are ignored, and the dialog stays open.
				if(apkUrl != null && apkUrl.length() > 5) {
					new AppUpdater.Builder().setUrl(apkUrl).build(context).start();
					dialog.dismiss();
				}
			}
		});
		
		// In forced mode the cancel button keeps its layout text and closes the hosting activity,
		// not just the dialog.
		if (forceUpdate) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					context.finish();
				}
			});
		} else {
			btnCancel.setText("稍后再说");
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							
						}
					});
				}
			});
		}
		// The custom layout is set after show() because AlertDialog installs its own content when
		// first shown and would replace an earlier one. setCancelable(false) blocks back-key and
		// outside dismissal, so only the buttons close the dialog.
		dialog.show();
		dialog.setCancelable(false);
		dialog.getWindow().setContentView(layout);
	}
}

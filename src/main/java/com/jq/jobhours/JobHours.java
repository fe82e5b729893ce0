/*
 * Hosts the app's web page in the Cordova WebView, checks the server for a newer build, and gives
 * the page a JavaScript bridge for saved login details. onCreate reads the installed versionCode
 * and sets up the WebView, then starts UpdateAsyn. It schedules MessageService on a repeating
 * alarm, clears "msgIDs" and loads the index page. UpdateAsyn fetches version JSON through
 * ServiceApi on a background thread. On the main thread it compares versionNo with chekcupdate
 * and, when the server is newer, hands off to UpdateVesrion and finishes. The "shixinzu"
 * preferences file is shared by onCreate and the MyObject bridge.
 */
package com.jq.jobhours;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jq.jobhours.net.JsonBean;
import com.jq.jobhours.net.ServiceApi;
import com.jq.jobhours.services.MessageService;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class JobHours extends CordovaActivity {
	private Context mContext;
	private String versionCode;
	/**
	 * Base URL with a trailing slash; page paths below are appended to it, and the update download
	 * URL is built the same way.
	 */
	private String host = com.belrimex.constant.BaseConfig.imgurl + "/";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 应用当前版本
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		// If the lookup fails, versionCode stays null until chekcupdate reads it again.
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = "" + packInfo.versionCode;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// init runs before the appView calls below, which need the WebView it sets up.
		super.init();
		// Runs asynchronously; its onPostExecute may later finish this activity while the page is
		// already loading.
		UpdateAsyn updateAsyn = new UpdateAsyn();
		updateAsyn.execute();
		((android.webkit.WebView) appView.getView()).getSettings().setJavaScriptEnabled(true);// 设置可以运行JS.
		((android.webkit.WebView) appView.getView()).addJavascriptInterface(new MyObject(), "myObj");
		Intent tIntent = new Intent(this, MessageService.class);
		PendingIntent pi = PendingIntent.getService(this, 0, tIntent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Trigger time 0 is already past, so the first start is immediate and later ones come
		// about every 4000 ms. Re-registering the same PendingIntent on a later onCreate replaces
		// the earlier alarm rather than adding one.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, 0, 4000, pi);
		SharedPreferences preferences = getSharedPreferences("shixinzu", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		boolean byNotification = getIntent().getBooleanExtra("byNotification", false);
		// "msgIDs" is cleared on every launch, whether or not it came from a notification.
		editor.remove("msgIDs");
		editor.commit();
		// The extra defaults to false when the launching intent does not carry it.
		if (byNotification == true) {
			// 清空所有通知
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
			// 加载网站到webview
			loadUrl(host + "user/index.jsp?platform=phone&byNotification=true");
		} else {
			loadUrl(host + "user/index.jsp?platform=phone&byNotification=false");
			// 加载网站到webview
		}
	}

	/**
	 * doInBackground returns the raw server reply; onPostExecute parses it into a JsonBean and
	 * decides whether to open the update screen.
	 */
	class UpdateAsyn extends AsyncTask<String, String[], String> {

		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			ServiceApi objservice = new ServiceApi(mContext);
			String strreutn = objservice.apiVersion();
			return strreutn;
		}

		@Override
		protected void onPostExecute(String result) {

			JsonBean jsonbean = new JsonBean();

			try {
				String s = "";
				// A null reply becomes "", which the JSONObject constructor rejects. The catch
				// below then sets code "02", and no update is attempted.
				if (result == null) {
				} else {
					s = result;
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				jsonbean.setErrorcode(jsonObject.getString("code"));

				if (jsonbean.getErrorcode().equals("00")) {
					String strresponse = "";
					// A missing "clinetVersion" leaves the response as "". That fails to parse at
					// the second JSONObject below and shows the toast.
					try {
						strresponse = jsonObject.getJSONObject("clinetVersion")
								.toString();
					} catch (Exception e1) {
						strresponse = "";
					}
					jsonbean.setResponse(strresponse);

				}

			} catch (Exception ex) {
				// Any parse failure marks the bean "02", so the update block below is skipped.
				jsonbean.setErrorcode("02");
				jsonbean.setMsg(ex.toString());

			}
			if (jsonbean == null) {

			} else {
				if (jsonbean.getErrorcode().equals("00")) {
					try {

						JSONObject jo = new JSONObject(jsonbean.getResponse());
						// chekcupdate returns false when the server is newer. For example,
						// installed 5 and server "6" gives 5 >= 6, which is false, so the update
						// screen opens.
						if (!chekcupdate(jo.getString("versionNo"))) {
							Intent i = new Intent(mContext,
									UpdateVesrion.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("code", jo.getString("versionNo"));
							// The download URL is the same base host joined with the
							// server-relative versionSrc.
							i.putExtra("url", com.belrimex.constant.BaseConfig.imgurl + "/"
									+ jo.getString("versionSrc"));
							i.putExtra("desc", jo.getString("versionDesc"));
							i.putExtra("versionType",
									jo.getString("versionType"));
							i.putExtra("fileSize", "");
							mContext.startActivity(i);
							// This activity is closed so only the update screen remains.
							finish();
						}
					} catch (JSONException e) {
						// Raised when any of the versionNo, versionSrc, versionDesc or versionType
						// keys is absent, or the response is not JSON.
						Toast.makeText(mContext, "网络异常，检测更新失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	/***
	 * 功能：检查当前版本是否需要更新 true ：不需要更新，false：需要更新
	 * */
	private boolean chekcupdate(String version) {
		// Stays false, meaning an update is needed, unless a non-null server version compares as
		// not newer.
		boolean reutn = false;
		// 服务器版本存在
		if (version != null) {

			// 应用当前版本
			PackageManager packmanager = mContext.getPackageManager();
			PackageInfo packInfo;
			try {
				packInfo = packmanager
						.getPackageInfo(mContext.getPackageName(), 0);
				// On lookup failure the versionCode read in onCreate is kept.
				versionCode = "" + packInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 判断是否需要更新
			if (Double.valueOf(versionCode) >= Double.valueOf(version)) {
				reutn = true;
			}

		}

		return reutn;
	}

	public class MyObject {
		public String value = "String";

		@JavascriptInterface
		public void showToast(String name) {
			Toast toast = Toast.makeText(mContext, name + "，您好！",
					Toast.LENGTH_LONG);
			toast.show();
		}

		@JavascriptInterface
		public void login(String userPhone, String userPwd) {
			SharedPreferences preferences = getSharedPreferences("shixinzu", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Stored in the same "shixinzu" file that onCreate edits and userPhoneAndUserPwd
			// reads.
			editor.putString("userPhone", userPhone);
			editor.putString("userPwd", userPwd);
			editor.commit();
		}

		@JavascriptInterface
		public String userPhoneAndUserPwd() {
			SharedPreferences preferences = getSharedPreferences("shixinzu", MODE_PRIVATE);
			String userPhone = preferences.getString("userPhone", null);
			String userPwd = preferences.getString("userPwd", null);
			// org.json's put with a null value drops the key. Before login or after exit this
			// returns "{}".
			JSONObject json = new JSONObject();
			try {

				json.put("userPhone", userPhone);
				json.put("userPwd", userPwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}

		@JavascriptInterface
		public void exit() {
			SharedPreferences preferences = getSharedPreferences("shixinzu", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// After this, userPhoneAndUserPwd returns "{}" until login is called again.
			editor.remove("userPhone");
			editor.remove("userPwd");
			editor.commit();
		}
	}

	/**
	 * These overrides only delegate to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Id of the single menu item added below, matched in onOptionsItemSelected.
	 */
	private final int EXIT = 502169;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(Menu.NONE, EXIT, Menu.NONE, "退出");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {

		switch (mi.getItemId()) {
		case EXIT:
			// Ends the whole process. The repeating alarm from onCreate is held by AlarmManager
			// and is not cancelled here.
			System.exit(0);
			break;
		}
		// Returns true for every item id, so the superclass handler is never consulted.
		return true;
	}

}

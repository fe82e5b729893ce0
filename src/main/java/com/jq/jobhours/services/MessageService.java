/*
 * Polls a server for new messages on a background thread each time the service is started, at most
 * once per ten minutes, and posts one notification for each message id not seen before.
 * onStartCommand reads the stored phone and password from shared preferences and posts them as
 * JSON. It then writes the poll time and the set of already notified ids back to the same
 * preferences file. sendNotification builds each notice that opens the main activity, and it
 * relies on nm having been set in onCreate.
 */
package com.jq.jobhours.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.jq.jobhours.JobHours;
import com.jq.jobhours.R;
import com.jq.jobhours.beans.MessageJSON;
import com.jq.jobhours.utils.HttpMessageUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {

	NotificationManager nm;
	/**
	 * Base id: each message uses NOTIFICATION_ID plus its index in the reply, so a message at the
	 * same index in a later poll replaces the earlier notice.
	 */
	final static int NOTIFICATION_ID = 2457;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final MessageService service=this;
		new Thread() {
			@Override
			public void run() {
				// One poll at a time, so two starts share neither the editor nor the ten-minute check.
				synchronized (MessageService.class) {
					preferences=getSharedPreferences("shixinzu", MODE_PRIVATE);
					 editor = preferences.edit();
					long askTime = preferences.getLong("askTime",0);
					long nowTime = System.currentTimeMillis();

					//距上次请求超过十分钟才再次请求
					if(askTime ==0|| (nowTime - askTime) > 10*60*1000){
						// The new time is saved only by the commit below, which also runs after a
						// JSONException, so a failed request still waits another ten minutes.
						editor.putLong("askTime", nowTime);
						try {
							String userPhone=preferences.getString("userPhone",null);
							String userPwd=preferences.getString("userPwd",null);
							JSONObject json=new JSONObject();
							json.put("userPhone",userPhone);
							json.put("userPwd",userPwd);
							MessageJSON messageJSON=HttpMessageUtil.httpRequest(com.belrimex.constant.BaseConfig.imgurl + "/android/Android-test.action",
									"POST", "reqJSONS="+json.toString());

							// Copied into a new set because the set returned by getStringSet must
							// not be modified in place.
							Set<String> msgIDs=new HashSet<String>(preferences.getStringSet("msgIDs",new HashSet<String>()));
							if(messageJSON.isHasMsg()) { //有新的消息
								for (int i = 0; i < messageJSON.getMsgs().size(); i++) {
									String result = messageJSON.getMsgs().get(i);
									// Each entry is read as id,text; anything after a further comma is
									// dropped; an entry with no text after its id gets an empty notice.
									String[] splitRes = result.split(",");
									String msgID = splitRes[0];
									if (!msgIDs.contains(msgID)) { //如果该id没有记录下来，就发送
										msgIDs.add(msgID); //记录该消息id
										service.sendNotification(splitRes.length > 1 ? splitRes[1] : "", i); //发送通知
									}
								}
								editor.putStringSet("msgIDs",msgIDs); //保存所有已通知消息id
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						editor.commit();
					}
				}
			}
		}.start();
		// Returns at once; the poll runs on its own thread.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	private void sendNotification(String message, int index) {
		Intent jIntent = new Intent(this, JobHours.class);
		jIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		jIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		jIntent.putExtra("byNotification",true);
		PendingIntent pi = PendingIntent.getActivity(this, 0, jIntent, 0);
		Notification.Builder builder = null;
		Notification notify;

		builder = new Notification.Builder(this);
		builder.setAutoCancel(true);
		builder.setTicker("有新消息");
		builder.setSmallIcon(R.drawable.icon);
		builder.setContentTitle("一条新通知");
		builder.setContentText(message);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(pi);
		notify = builder.build();

		nm.notify(NOTIFICATION_ID + index, notify);
	}
}

/*
 * Handles JPush broadcasts by their action string. A registration broadcast stores the device id
 * in preferences. A received notification records its message_id, tagged with the current phone,
 * in a JSON list under key message_id in the myApp SharedPreferences. An opened notification
 * starts an activity chosen by the type field of the notification's extra JSON. Rich-push,
 * connection-change and unknown actions are only logged, and printBundle formats the extras for
 * those logs.
 */
package com.belrimex.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belrimex.constant.BaseConstants;
import com.belrimex.model.Message;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;
import com.jq.jobhours.GzmxActivity;
import com.jq.jobhours.MyMsgActivity;
import com.jq.jobhours.SjmxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 作业管家：：JpushReceiver_Bak
 */
public class JpushReceiver_Bak extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// printBundle is called on these extras before the action is checked, so it runs for every
		// broadcast.
		Bundle bundle = intent.getExtras();

		Log.d(TAG, "[JpushReceiver_Bak] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		System.out.println("intent.getAction()--》" + intent.getAction());

		System.out.println("[JpushReceiver_Bak] onReceive--》" + printBundle(bundle));
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[JpushReceiver_Bak] 接收Registration Id : " + regId);
			// Empty or missing ids are not stored, so any earlier saved id stays in place.
			if (regId != null && !regId.equals("")) {
				PreferencesUtils.setStringPreferences(BaseConstants.Push_RegisterId, "RegisterId", regId);// 保存id到本地
			}
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {// 自定义消息不会展示在通知栏，完全要开发者写代码去处理
			Log.d(TAG, "[JpushReceiver_Bak] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			processCustomMessage(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[JpushReceiver_Bak] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[JpushReceiver_Bak] 接收到推送下来的通知的ID: " + notifactionId);
			String jpush = bundle.getString("cn.jpush.android.EXTRA");
			System.out.println("extra------------->" + jpush);
			// The extra is parsed as JSON with fields type and message_id. The notification is
			// recorded only when type is outside the four listed codes and message_id is
			// non-empty.
			JsonObject obj = JsonMethed.getJsonObject(JsonMethed.getJsonElement(jpush));
			String type = JsonMethed.getJsonString(obj.get("type"));
			String message_id = JsonMethed.getJsonString(obj.get("message_id"));

			// 3010：工种详情审核通过，3011：工种详情审核不通过直接跳转到工种编辑，3020：实名认证通过，3021：实名未认证
			if (!type.equals("3010") && !type.equals("3011") && !type.equals("3020") && !type.equals("3021")) {
				if (message_id != null && !message_id.equals("")) {

					// 将message_id保存
					List<Message> listMessage_id = new ArrayList<>();
					// This is a read-modify-write. The stored JSON array is parsed with fastjson,
					// the new entry is appended without a duplicate check, and the whole list is
					// written back. With no stored value, the list starts empty.
					String value = context.getSharedPreferences("myApp", context.MODE_PRIVATE).getString("message_id", null);
					if (!TextUtils.isEmpty(value)) {
						listMessage_id = JSON.parseArray(value, Message.class);
					}
					Message meid = new Message();
					meid.setMessage_id(message_id);
					meid.setPhone(BaseConstants.getPhone());
					listMessage_id.add(meid);
					// commit() writes synchronously, so the list is on disk before onReceive
					// returns.
					context.getSharedPreferences("myApp", context.MODE_PRIVATE).edit().putString("message_id", JSON.toJSONString(listMessage_id)).commit();
				}

			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[JpushReceiver_Bak] 用户点击打开了通知");
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			JsonObject obj = JsonMethed.getJsonObject(JsonMethed.getJsonElement(extra));
			String type = JsonMethed.getJsonString(obj.get("type"));
			Intent i;
			if (type.equals("3010") || type.equals("3011")) {// 3010：工种详情审核通过，3011：工种详情审核不通过直接跳转到工种编辑
				i = new Intent();
				i.setClass(context, GzmxActivity.class);
				i.putExtra("index", 1);
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// activity. CLEAR_TOP reuses an existing instance in the task and removes the
				// activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			} else if (type.equals("3020") || type.equals("3021")) {// 3020：实名认证通过，3021：实名未认证
				i = new Intent();
				i.setClass(context, SjmxActivity.class);
				i.putExtra("index", 1);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			} else {
				// 自定义打开的界面

				i = new Intent();
				// Any type outside the four codes opens the message list without the index extra.
				i.setClass(context, MyMsgActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[JpushReceiver_Bak] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[JpushReceiver_Bak]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[JpushReceiver_Bak] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Extras are fetched by their stored type: the notification id as int and the
			// connection flag as boolean. Other keys go through getString, which yields null for
			// non-string values.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

}

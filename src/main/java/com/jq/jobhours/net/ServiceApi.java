/*
 * Reads the device and subscriber identifiers and the stored login name when constructed, and
 * fetches the client version text from the configured server.
 */
package com.jq.jobhours.net;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ServiceApi {
	private Context  mContext;
	private String imsi;
	private String imei;
	private String userName;
	
	public ServiceApi(Context ctx){
		mContext= ctx;
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		imsi = tm.getSubscriberId();
		userName=mContext.getSharedPreferences("user", Context.MODE_PRIVATE).getString("loginName", "缺失");
	}
	
	public String apiVersion(){
		String strretrun="";
		try{
			// Any exception leaves an empty string, so callers can't tell a failure from an empty
			// reply.
			strretrun=DaoApi.getRequest(com.belrimex.constant.BaseConfig.imgurl + "/json/newClinetVersionJson.action");
		}catch(Exception e){
			
		}
		return strretrun;
	}
}

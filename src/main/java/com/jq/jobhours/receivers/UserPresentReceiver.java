/*
 * On every broadcast it receives, starts the message polling service and shows a short toast; the
 * service decides by itself whether to poll.
 */
package com.jq.jobhours.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jq.jobhours.services.MessageService;

public class UserPresentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
			Intent tIntent = new Intent(context, MessageService.class);
			context.startService(tIntent);
			Toast.makeText(context, "UserPresentReceiver  ", Toast.LENGTH_SHORT).show();
		
	}

}

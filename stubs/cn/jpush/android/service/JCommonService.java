// Stand-in for the JPush client's JCommonService (cn.jpush.android.service), which no Maven registry
// serves: a plain Service that does nothing and accepts no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

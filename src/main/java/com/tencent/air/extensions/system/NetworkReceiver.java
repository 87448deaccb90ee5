/*
 * Handles each broadcast it gets by checking for a connected network and then sending
 * PushWakeService an explicit intent. The intent's "action" extra is "start" when a network is
 * connected and "stop" when none is.
 */
package com.tencent.air.extensions.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tencent.air.extensions.push.PushWakeService;

/**
 * 联网状态广播
 *
 */
public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i("NetworkReceiver", "network state changed.");
		
		// Built once before the branch, so both cases share the same action and target class and
		// differ only in the extra.
		Intent pushIntent = new Intent("com.tencent.air.extensions.push.pushWakeService");
		pushIntent.setClass(context, PushWakeService.class);
		pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (isNetworkAvailable(context)) {
			Log.i("NetworkReceiver", "已连接网络");
			
			pushIntent.putExtra("action", "start");
			context.startService(pushIntent);
			Log.i("BootBroadcastReceiver", "启动PushWakeService");
		} else {
			// A stop request still goes through startService, and the service reads the "action"
			// extra to tell the two cases apart.
			pushIntent.putExtra("action", "stop");
			context.startService(pushIntent);
			Log.i("NetworkReceiver", "网络已断开");
		}
	}

	/**
	 * Returns true on the first NetworkInfo whose state is CONNECTED. A null array, an empty array
	 * or no connected entries all give false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = manager.getAllNetworkInfo();

		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}

		return false;
	}
}

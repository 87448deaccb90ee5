/*
 * Starts PushWakeService after the device boots, so the push service runs again without the app
 * being opened. Broadcasts with any other action are only logged.
 */
package com.tencent.air.extensions.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.air.extensions.push.PushWakeService;

/**
 * 开机启动广播
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("BootBroadcastReceiver", "已创建");
		// 当收到广播时执行操作

		// 当系统开机完成
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {  
			// The class set on the next line makes this an explicit intent. Unlike
			// NetworkReceiver, it puts no "action" extra, so the service gets none at boot.
			Intent pushIntent = new Intent(
					"com.tencent.air.extensions.push.pushWakeService");
			pushIntent.setClass(context, PushWakeService.class);
			pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(pushIntent);
			
			Log.i("BootBroadcastReceiver", "启动PushWakeService");
		}
		
	}
	
}

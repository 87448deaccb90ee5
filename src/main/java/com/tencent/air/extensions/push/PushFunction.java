/*
 * Switches scheduled push on or off from AIR. The first argument is a command. 0 stores the login
 * details and the on flag in PUSH_CACHE, then starts PushWakeService with the login count and time
 * as extras. 1 sets the flag to off and stops that service. The call returns a status string, or
 * null for any other command or on failure.
 */
package com.tencent.air.extensions.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class PushFunction implements FREFunction{
	Activity activity;
	String PUSH_CACHE = "PUSH_CACHE";
	SharedPreferences pushCache;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Stays null unless cmd is 0 or 1 and every step before the matching case succeeds.
		FREObject result = null;
		activity = context.getActivity();
		pushCache = activity.getSharedPreferences(PUSH_CACHE, Context.MODE_PRIVATE);
		
		try {
			// All seven arguments are read before the switch, so even the stop command needs the
			// full list. A short array throws, is caught below, and leaves the cache and service
			// untouched.
			int cmd=args[0].getAsInt();
			String appver = args[1].getAsString();
			String appid =  args[2].getAsString();
			String uin =  args[3].getAsString();
			String loginTimes = args[4].getAsString();
			String sTime= args[5].getAsString();
			String pushPath = args[6].getAsString();
			TelephonyManager tm = (TelephonyManager) activity 
					.getSystemService(Context.TELEPHONY_SERVICE); 
			// getDeviceId throws without phone-state permission. That also aborts the call before
			// anything is stored.
			String deviceId = "deviceId: "+tm.getDeviceId();
			// The same explicit intent serves both start and stop, since stopService matches it by
			// component.
			Intent intent = new Intent("com.tencent.air.extensions.services.pushWakeService"); 
			intent.setClass(activity, PushWakeService.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			switch (cmd){
			case 0:
				// Each key is committed on its own, so a failure partway leaves the earlier keys
				// written.
				pushCache.edit().putString("onoff","on").commit();
				pushCache.edit().putString("deviceId",deviceId).commit();
				pushCache.edit().putString("appver",appver).commit();
				pushCache.edit().putString("appid",appid).commit();
				pushCache.edit().putString("loginTimes",loginTimes).commit();
				pushCache.edit().putString("uin",uin).commit();
				pushCache.edit().putString("lastLoginTime",sTime).commit();
				pushCache.edit().putString("pushPath",pushPath).commit();
				// The login count and time also travel to the service directly as intent extras.
				intent.putExtra("loginTimesCache", loginTimes);
				intent.putExtra("lastLoginTimeCache", sTime);
				activity.startService(intent);
				result = FREObject.newObject("android推送已设置,并已启动..");
				Log.i("PushFuniton", "service started, loginTime: "+ loginTimes + " lastTime: "+ sTime);
				break;
			case 1:
				// Only the flag changes here. The stored login details stay in the cache.
				pushCache.edit().putString("onoff","off").commit();
				activity.stopService(intent);
				result = FREObject.newObject("android推送已设置,并已停止....");
				Log.i("PushFuniton", "service stoped");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

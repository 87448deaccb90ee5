/*
 * Gives the AIR side a native function that returns device details as one string. call first
 * stores the Activity from the FREContext in a field, and then getInfo and getIMEI read that
 * field. Calling getInfo directly before any call would leave the Activity null. Any exception
 * during the build makes call return null instead of a string.
 */
package com.tencent.air.extensions.system;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * 设备信息API，可获取手机IMEI等信息
 * 
 */
public class DeviceInfo implements FREFunction {
	/**
	 * Shared state that call sets on every call and that getInfo reads through getIMEI.
	 */
	Activity activity; //父Activity

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		// Must run before getInfo, because getIMEI needs this Activity to reach the telephony
		// service.
		this.activity = context.getActivity(); //获取父Activity

		try {
			String info = this.getInfo();
			result = FREObject.newObject(info);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取设备信息
	 * 获取内容请查看 Build 类
	 * 
	 * @return
	 */
	public String getInfo() {
		// The IMEI entry comes first with no separator, and each later field adds ", Name: value".
		// The result looks like "IMEI: <id>, Product: <name>, CPU_ABI: <abi>, …".
		String info = getIMEI(activity);

		//产品名称
		info += ", Product: " + android.os.Build.PRODUCT;
		info += ", CPU_ABI: " + android.os.Build.CPU_ABI;
		info += ", TAGS: " + android.os.Build.TAGS;
		info += ", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE;
		info += ", MODEL: " + android.os.Build.MODEL;
		info += ", SDK: " + android.os.Build.VERSION.SDK;
		info += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
		info += ", DEVICE: " + android.os.Build.DEVICE;
		info += ", DISPLAY: " + android.os.Build.DISPLAY;
		info += ", BRAND: " + android.os.Build.BRAND;
		info += ", BOARD: " + android.os.Build.BOARD;
		info += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
		info += ", ID: " + android.os.Build.ID;
		
		info += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
		info += ", USER: " + android.os.Build.USER;
		

		return info;
	}

	/**
	 * 获取IMEI信息
	 * 权限：<uses-permission android:name="android.permission.READ_PHONE_STATE"/>
	 * 
	 * @param activity
	 * @return
	 */
	public String getIMEI(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// If getDeviceId returns null, string concatenation gives "IMEI: null" rather than
		// throwing.
		return "IMEI: " + tm.getDeviceId();
	}

}

/*
 * Native function that vibrates the device for the number of milliseconds in the first argument
 * and returns a status string. If no vibrator service is available, it returns a "not supported"
 * message. Otherwise it returns a "started" message once vibrate has been called.
 */
package com.tencent.air.extensions.vibration;

import android.app.Service;
import android.os.Vibrator;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class VibrationFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		Vibrator vib = (Vibrator) context.getActivity().getSystemService(Service.VIBRATOR_SERVICE);
		
		try {
			if(vib == null) {
				result = FREObject.newObject("设备不支持震动");
			} else {
				try {
					// A missing argument, a value that is not an int, or a failed vibrate call is
					// caught below, so the function returns null.
					FREObject duration = args[0];
					int time = duration.getAsInt();
					
					vib.vibrate(time);
					result = FREObject.newObject("已开启震动");
				} catch (Exception e) {
					// 参数或震动出错时返回 null
				}
			}

		} catch (FREWrongThreadException e) {
			// Only reachable from creating the "not supported" message. Failures inside the inner
			// try are already caught there.
			e.printStackTrace();
		}


		return result;
	}
}

/*
 * Maps the names ActionScript calls, push, deviceInfo and vibration, to their native function
 * objects. getFunctions builds a new map and new function instances on every call, so no function
 * state is shared between calls. The context holds nothing itself, so dispose releases nothing.
 */
package com.tencent.air.extensions;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.tencent.air.extensions.push.PushFunction;
import com.tencent.air.extensions.system.DeviceInfo;
import com.tencent.air.extensions.vibration.VibrationFunction;

public class AirExtensionContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("push", new PushFunction());
		functions.put("deviceInfo", new DeviceInfo());
		functions.put("vibration", new VibrationFunction());
		return functions;
	}

	@Override
	public void dispose() {
	}

}

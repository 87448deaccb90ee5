// Stand-in for the Adobe AIR runtime's FREContext: the AIR runtime is a host program that is
// not rebuilt here. Only the members this project calls, and the setter by which the runtime's
// side (AppEntry) hands a context its activity.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
	private Activity activity;

	/**
	 * Null until setActivity runs; in AIR the runtime supplies the activity.
	 */
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();
}

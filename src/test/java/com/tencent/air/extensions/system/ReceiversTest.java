/*
 * Sends system broadcasts through the application and idles the main looper so the receivers run.
 * Each broadcast must then start PushWakeService. Boot starts it with no action extra. A
 * connectivity change starts it with action "start" while the default network is active, and with
 * "stop" once the shadow marks the network inactive.
 */
package com.tencent.air.extensions.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.air.extensions.push.PushWakeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	Application app = RuntimeEnvironment.getApplication();

	Intent broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Broadcasts are delivered on the main looper, so the looper must be idled before the
		// started service can be read.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushWakeService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void bootStartsThePushService() {
		assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED).getStringExtra("action"));
	}

	@Test
	public void networkChangeStartsOrStopsTheChecks() {
		assertEquals("start", broadcast(ConnectivityManager.CONNECTIVITY_ACTION).getStringExtra("action"));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		assertEquals("stop", broadcast(ConnectivityManager.CONNECTIVITY_ACTION).getStringExtra("action"));
	}
}

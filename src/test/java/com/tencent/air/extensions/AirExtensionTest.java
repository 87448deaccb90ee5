/*
 * Robolectric tests that load AirExtension into an AppEntry activity and call its functions by
 * name. Results are checked against the shadow telephony, vibrator and toast services. deviceInfo
 * must return one comma-separated line that begins with the IMEI and ends with the USER field.
 * vibration must run the vibrator for an int number of milliseconds and answer with a fixed
 * message. Given a string, it must return null and leave the vibrator idle. ToastFunction.show is
 * called directly, not through the context.
 */
package com.tencent.air.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tencent.air.extensions.system.ToastFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import air.com.tencent.qqpasture.AppEntry;

@RunWith(RobolectricTestRunner.class)
public class AirExtensionTest {
	AppEntry entry;
	FREContext context;

	@Before
	public void loadExtension() {
		entry = Robolectric.buildActivity(AppEntry.class).setup().get();
		context = entry.loadExtension(new AirExtension());
	}

	@Test
	public void deviceInfoListsTheIdAndBuildFields() throws Exception {
		// The id goes on the shadow before the call, so that the returned line must begin with it.
		shadowOf((TelephonyManager) entry.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("864321");
		String info = entry.call(context, "deviceInfo").getAsString();
		// Only a prefix, a middle span and a suffix are pinned, which leaves the CPU_ABI value and
		// anything between it and MODEL free. Each assertion passes the full string as its failure
		// message.
		assertTrue(info, info.startsWith("IMEI: 864321, Product: " + Build.PRODUCT + ", CPU_ABI: "));
		assertTrue(info, info.contains(", MODEL: " + Build.MODEL + ", SDK: " + Build.VERSION.SDK + ", "));
		assertTrue(info, info.endsWith(", ID: " + Build.ID + ", MANUFACTURER: " + Build.MANUFACTURER
				+ ", USER: " + Build.USER));
	}

	@Test
	public void vibrationRunsForTheGivenMilliseconds() throws Exception {
		Vibrator vibrator = (Vibrator) entry.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals("已开启震动", entry.call(context, "vibration", FREObject.newObject(300)).getAsString());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void vibrationWithoutAnIntDoesNothing() throws Exception {
		Vibrator vibrator = (Vibrator) entry.getSystemService(Context.VIBRATOR_SERVICE);
		// The string "300" is passed instead of an int, and the function must then return null
		// without starting the vibrator.
		assertNull(entry.call(context, "vibration", FREObject.newObject("300")));
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void toastShowsTheTextLongAndCentred() {
		ToastFunction.show(entry, "已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.CENTER, toast.getGravity());
	}
}

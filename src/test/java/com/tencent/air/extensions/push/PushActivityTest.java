/*
 * Tests PushActivity against push data seeded into the PUSH_CACHE preferences. Each entry is keyed
 * by a minute string in yyyy-MM-dd-HH-mm form, and the onoff key is written before each activity
 * is built. With push on, the activity must show a dialog with the stored title and content, and
 * post notification 1 aimed at AppEntry, which is gone again within four seconds. The positive
 * button then starts AppEntry and finishes, and the negative button only finishes. Cancelling the
 * dialog, or finding no entry for the minute, releases the wake lock and finishes. With push off,
 * nothing is shown or posted.
 */
package com.tencent.air.extensions.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import air.com.tencent.qqpasture.AppEntry;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
	Application app;
	SharedPreferences cache;
	NotificationManager notifications;

	@Before
	public void storeThisMinute() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		cache = app.getSharedPreferences("PUSH_CACHE", 0);
		// as PushWakeService stores an alarm's minute; the next minute too, should the clock turn
		long now = System.currentTimeMillis();
		// Example: if setup runs at 10:59:59.9, entries exist for both 10:59 and 11:00, so the
		// activity finds one whichever minute it reads.
		for (long time : new long[] {now, now + 60000}) {
			String minute = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(time);
			// Each push takes three keys: the minute as a marker, then minute plus "title" and
			// minute plus "content". commit writes them synchronously, before the activity is
			// built.
			cache.edit().putString(minute, minute).putString(minute + "title", "QQ农场")
					.putString(minute + "content", "菜熟了").commit();
		}
	}

	PushActivity open(String onoff) {
		// commit rather than apply, so that onCreate, run by setup, already sees the new onoff
		// value.
		cache.edit().putString("onoff", onoff).commit();
		return Robolectric.buildActivity(PushActivity.class).setup().get();
	}

	@Test
	public void showsTheStoredPushAndOpensTheApp() {
		PushActivity activity = open("on");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("QQ农场", shadowOf(dialog).getTitle());
		assertEquals("菜熟了", shadowOf(dialog).getMessage());
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals(AppEntry.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Advancing the main looper four seconds must let a delayed removal of notification 1 run.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertNull(shadowOf(notifications).getNotification(1));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(AppEntry.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dismissingOnlyFinishes() {
		PushActivity activity = open("on");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancellingTheDialogOrAMinuteWithoutAPushReleasesTheLock() {
		PushActivity activity = open("on");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(activity.isFinishing());

		// With every key cleared, there is no entry for the current minute, and that must take the
		// same release-and-finish path as cancelling.
		cache.edit().clear().commit();
		activity = open("on");
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsNothingWhenPushIsOff() {
		open("off");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, shadowOf(notifications).size());
	}
}

/*
 * Runs under Robolectric. Each test builds an AppEntry activity, loads CallAppExtension through it
 * to get a context, calls callApp by name and then reads the intent that the shadow activity
 * recorded as started. The call returns null in both cases. Given a package, a class and a URI, it
 * must start that component as a launcher main action in a new task, with the URI as its data.
 * Given a single argument, it must start nothing.
 */
package com.melbevik.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import air.com.tencent.qqpasture.AppEntry;

@RunWith(RobolectricTestRunner.class)
public class CallAppExtensionTest {
	AppEntry entry;
	FREContext context;

	@Before
	public void loadExtension() {
		entry = Robolectric.buildActivity(AppEntry.class).setup().get();
		context = entry.loadExtension(new CallAppExtension());
	}

	@Test
	public void callAppStartsTheNamedActivityWithTheData() throws Exception {
		assertNull(entry.call(context, "callApp", FREObject.newObject("com.example.other"),
				FREObject.newObject("com.example.other.Main"), FREObject.newObject("other://open?id=7")));
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals("com.example.other", started.getComponent().getPackageName());
		assertEquals("com.example.other.Main", started.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		// assertEquals on getFlags requires NEW_TASK to be the only flag set, not just one of
		// several.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		assertEquals(Uri.parse("other://open?id=7"), started.getData());
	}

	@Test
	public void callAppWithTooFewArgumentsStartsNothing() throws Exception {
		assertNull(entry.call(context, "callApp", FREObject.newObject("com.example.other")));
		assertNull(shadowOf(entry).getNextStartedActivity());
	}
}

/*
 * End-to-end tests of the push function and PushWakeService. push is called through an AppEntry
 * with a command, app version, app id, uin, login count, login time and server path; command 0
 * stores onoff "on", 1 stores "off", and 2 returns null. runService drives the service against a
 * local PushServer that serves a schedule JSON, and waits for its finish log line. The tests then
 * read back the posted form fields, the cached schedule and the AlarmManager alarms. The default
 * time zone is shifted so that local time is about noon, and restored after each test.
 */
package com.tencent.air.extensions.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.sun.net.httpserver.HttpServer;
import com.tencent.air.extensions.AirExtension;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import air.com.tencent.qqpasture.AppEntry;
import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Saved so that stopServer can restore the JVM-wide default zone that loadExtension replaces.
	 */
	TimeZone zone = TimeZone.getDefault();
	Application app;
	SharedPreferences cache;
	AppEntry entry;
	FREContext context;
	HttpServer server;
	ByteArrayOutputStream posted = new ByteArrayOutputStream();
	/**
	 * Taken once per test and sent as lastLoginTime. Every expected alarm time below is derived
	 * from it.
	 */
	long now = System.currentTimeMillis();

	@Before
	public void loadExtension() {
		// a zone where it is now about noon, so that "later today" is always there
		int utcHour = (int) (now / 3600000 % 24);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		app = RuntimeEnvironment.getApplication();
		cache = app.getSharedPreferences("PUSH_CACHE", 0);
		// Set before the activity is built. push later stores it as "deviceId: 864321".
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864321");
		entry = Robolectric.buildActivity(AppEntry.class).setup().get();
		context = entry.loadExtension(new AirExtension());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
		TimeZone.setDefault(zone);
	}

	String serve(String schedule) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), schedule.getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system choose a free port. The server prints each form field into
		// posted, and the returned URL carries the port it was given.
		server = PushServer.start(0, file.toPath(), new PrintStream(posted, true, "UTF-8"));
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/cgi-bin/cgi_game_script";
	}

	/**
	 * ecode, push and cron are spliced in raw, so callers pass JSON fragments: a number for ecode,
	 * and comma-joined entry objects or an empty string for each array. pushver is always "7" and
	 * checkPushInterval is always 2.
	 */
	static String schedule(String ecode, String push, String cron) {
		return "{\"ecode\":" + ecode + ",\"pushver\":\"7\",\"checkPushInterval\":2,\"push\":[" + push
				+ "],\"cron\":[" + cron + "]}";
	}

	/**
	 * The content is always the title followed by " content", and the assertions rely on this.
	 */
	static String entry(String time, int type, String title) {
		return "{\"time\":\"" + time + "\",\"type\":" + type + ",\"title\":\"" + title
				+ "\",\"content\":\"" + title + " content\"}";
	}

	/**
	 * Schedule times are written to the second in Asia/Shanghai time, whatever the test's default
	 * zone. For example, 04:00 UTC is written as 12:00:00. The tests expect an alarm at that exact
	 * instant, so the service must read these times as Shanghai time.
	 */
	static String shanghai(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(time);
	}

	/**
	 * The command is the only int; every other argument, including the login time, is passed as a
	 * string.
	 */
	FREObject push(int cmd, String pushPath) throws Exception {
		return entry.call(context, "push", FREObject.newObject(cmd), FREObject.newObject("1.20"),
				FREObject.newObject("app1"), FREObject.newObject("10001"), FREObject.newObject("3"),
				FREObject.newObject(Long.toString(now)), FREObject.newObject(pushPath));
	}

	/** Runs the service as Android starts it and waits for its request to end. */
	void runService(Intent intent) throws Exception {
		// startCommand runs onStartCommand on this thread. The end of the request shows only as
		// the "setCheckPush finish" log line under the PushWake tag, so the loop below polls for
		// it.
		Robolectric.buildService(PushWakeService.class, intent).create().startCommand(0, 1);
		// Waits up to 20 seconds. On time-out the loop simply ends, and the assertions that follow
		// fail instead.
		long end = System.currentTimeMillis() + 20000;
		while (ShadowLog.getLogsForTag("PushWake").stream().noneMatch(l -> l.msg.startsWith("setCheckPush finish"))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	/** The time of each alarm set, with the class it starts. */
	Map<Long, String> alarms() {
		Map<Long, String> alarms = new TreeMap<Long, String>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			// Keyed by trigger time, so two alarms at the same instant would collapse into one
			// entry. The TreeMap keeps keys sorted, and the ordered list comparisons depend on
			// that.
			alarms.put(alarm.triggerAtTime,
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		return alarms;
	}

	/** The top of the hour the given number of hours on. */
	static long hoursOn(int hours) {
		// Example: at 12:37 local time, hoursOn(2) is 14:00:00.000. With the noon zone this always
		// stays on the same day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void pushOnStoresTheSettingsAndStartsTheService() throws Exception {
		assertEquals("android推送已设置,并已启动..", push(0, "http://127.0.0.1:9/").getAsString());
		assertEquals("on", cache.getString("onoff", null));
		assertEquals("deviceId: 864321", cache.getString("deviceId", null));
		assertEquals("1.20", cache.getString("appver", null));
		assertEquals("app1", cache.getString("appid", null));
		assertEquals("10001", cache.getString("uin", null));
		assertEquals("3", cache.getString("loginTimes", null));
		assertEquals(Long.toString(now), cache.getString("lastLoginTime", null));
		assertEquals("http://127.0.0.1:9/", cache.getString("pushPath", null));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushWakeService.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("loginTimesCache"));
		assertEquals(Long.toString(now), started.getStringExtra("lastLoginTimeCache"));
	}

	@Test
	public void pushOffStopsTheServiceAndOtherCommandsAreRefused() throws Exception {
		push(0, "http://127.0.0.1:9/");
		assertEquals("android推送已设置,并已停止....", push(1, "http://127.0.0.1:9/").getAsString());
		assertEquals("off", cache.getString("onoff", null));
		assertEquals(PushWakeService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(push(2, "http://127.0.0.1:9/"));
	}

	@Test
	public void serviceFetchesTheScheduleAndSetsItsAlarms() throws Exception {
		// Rounded down to whole seconds because shanghai() drops milliseconds. For example,
		// now=1000500 gives later=173800000.
		long later = (now / 1000 + 2 * 86400) * 1000;
		String schedule = schedule("0", entry(shanghai(later), 0, "新版本"), "");
		push(0, serve(schedule));
		runService(shadowOf(app).getNextStartedService());

		// The service must post exactly these fields in this order. ver is 0 because no version is
		// cached yet in this test.
		assertEquals(Arrays.asList("deviceId=deviceId: 864321", "appver=1.20", "appid=app1", "uin=10001",
				"sTime=" + now, "ver=0", "action=apn"),
				Arrays.asList(posted.toString("UTF-8").split(System.lineSeparator())));
		assertEquals(schedule, cache.getString("pushJson", null));
		assertEquals("7", cache.getString("version", null));
		assertEquals(2, cache.getInt("checkPushInterval", 0));
		assertTrue(cache.getBoolean("hasData", false));
		Map<Long, String> expected = new TreeMap<Long, String>();
		// With checkPushInterval 2, the next check alarm, which starts the service itself, falls
		// at the top of the hour two hours on. The PushActivity alarm sits at the pushed instant.
		expected.put(hoursOn(2), PushWakeService.class.getName());
		expected.put(later, PushActivity.class.getName());
		assertEquals(expected, alarms());
		String minute = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(later);
		// The push is stored under its local minute string, in the same three-key layout that
		// PushActivityTest seeds.
		assertEquals(minute, cache.getString(minute, null));
		assertEquals("新版本", cache.getString(minute + "title", null));
		assertEquals("新版本 content", cache.getString(minute + "content", null));
	}

	@Test
	public void failedRequestSetsOnlyTheCheckAlarm() throws Exception {
		// The server answers every request with status 500 and no body.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		push(0, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		runService(shadowOf(app).getNextStartedService());

		// After a failed request, only the check alarm is set, one hour on instead of the two a
		// received schedule gives, and no pushJson is stored.
		assertEquals(Arrays.asList(hoursOn(1)), Arrays.asList(alarms().keySet().toArray()));
		assertFalse(cache.contains("pushJson"));
	}

	@Test
	public void unreachableServerKeepsTheStoredScheduleUntilStopped() throws Exception {
		// A whole second one day on, so that it equals the time parsed back from shanghai(later).
		long later = (now / 1000 + 86400) * 1000;
		cache.edit().putString("pushJson", schedule("0", entry(shanghai(later), 0, "旧"), ""))
				.putBoolean("hasData", true).commit();
		push(0, serve(schedule("0", "", "")));
		// Stopping the server after push has stored its URL makes the request fail. The pushJson
		// stored earlier must then still yield its alarm at later.
		server.stop(0);
		server = null;
		runService(shadowOf(app).getNextStartedService());
		assertEquals(Arrays.asList(hoursOn(1), later), Arrays.asList(alarms().keySet().toArray()));

		// A second start with action "stop" must cancel the check alarm but leave the push alarm
		// at later.
		Robolectric.buildService(PushWakeService.class, new Intent().putExtra("action", "stop")).create()
				.startCommand(0, 2);
		assertEquals(Arrays.asList(later), Arrays.asList(alarms().keySet().toArray()));
	}

	@Test
	public void answerWithAnErrorCodeKeepsTheStoredSchedule() throws Exception {
		String earlier = schedule("0", "", "");
		cache.edit().putString("pushJson", earlier).putString("version", "6").commit();
		// The answer carries ecode 1. The stored pushJson and version must stay as they were, and
		// only the one-hour check alarm is set.
		push(0, serve(schedule("1", entry(shanghai(now + 86400000), 0, "新"), "")));
		runService(shadowOf(app).getNextStartedService());

		assertEquals(earlier, cache.getString("pushJson", null));
		assertEquals("6", cache.getString("version", null));
		assertEquals(Arrays.asList(hoursOn(1)), Arrays.asList(alarms().keySet().toArray()));
	}

	/**
	 * Returns local time on day's date plus daysLater, at hour:minute:00.000. For example, at(now,
	 * 1, 9, 30) is 09:30 tomorrow.
	 */
	static long at(long day, int daysLater, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day);
		c.add(Calendar.DAY_OF_MONTH, daysLater);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void pastPushesAreSkippedAndCronRulesGiveTheirTimes() throws Exception {
		// Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for
		// Saturday. The type-2 entries use that numbering.
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		// The expected alarms show that the first field's meaning depends on the type. Type 0
		// fires at 09:30 tomorrow only when the field equals the login count of 3. Type 1 counts
		// days ahead, so 2 gives 08:15 the day after tomorrow. Type 2 names a weekday: today's
		// gives 23:00 tonight, and tomorrow's gives nothing.
		String cron = String.join(",",
				entry("3/09/30", 0, "loginTimes matches"),
				entry("4/09/30", 0, "loginTimes differs"),
				entry("2/08/15", 1, "two days later"),
				entry(weekday + "/23/00", 2, "today"),
				entry((weekday + 1) % 7 + "/23/00", 2, "tomorrow's weekday"));
		// The one-off push a minute in the past must be skipped and get no alarm.
		push(0, serve(schedule("0", entry(shanghai(now - 60000), 0, "past"), cron)));
		runService(shadowOf(app).getNextStartedService());

		assertEquals(Arrays.asList(hoursOn(2), at(now, 0, 23, 0), at(now, 1, 9, 30), at(now, 2, 8, 15)),
				Arrays.asList(alarms().keySet().toArray()));
		String minute = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(at(now, 1, 9, 30));
		// Only the entry whose field matched the login count is stored for that minute, so the
		// title identifies it.
		assertEquals("loginTimes matches", cache.getString(minute + "title", null));
	}
}

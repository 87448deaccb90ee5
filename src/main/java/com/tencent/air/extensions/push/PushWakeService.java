/*
 * Keeps a background check for scheduled notifications running. Each start loads the stored
 * configuration from the PUSH_CACHE preferences and merges in login data from the intent. It then
 * either posts a form request to the stored server path on a worker thread or cancels the
 * recurring check. setCache validates and stores a successful reply as pushJson, then calls
 * setCheckPush to arm the next wake-up alarm. stopAllPush cancels the alarms this instance set
 * earlier and rebuilds them from pushJson, storing titles and contents in preferences keyed by the
 * minute each alarm fires. A delayed rTask stops the service after each run.
 */
package com.tencent.air.extensions.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushWakeService extends Service {
	String PUSH_CACHE = "PUSH_CACHE";
	SharedPreferences pushCache;
	Handler handler;
	AlarmManager pushAm;
	PowerManager.WakeLock wakeLock;
	PowerManager pm;

	Boolean debug = false;
	String deviceId;
	String appver;
	String appid;
	String uin;
	String version;
	String pushPath;
	String loginTimes;
	String lastLoginTime;
	/**
	 * Keeps the last action received, so a later start whose intent has no action extra reuses it;
	 * "start" is only the initial mode.
	 */
	String checkMode = "start";
	/**
	 * Hours added to the current hour by countCheckTime; read from preferences with a default of 1
	 * and refreshed from a valid server reply.
	 */
	int checkPushInterval;
	int currentHour;

	/**
	 * Alarms scheduled by setPushActivity and setCronActivity, kept so stopAllPush can cancel
	 * them; the list lives only in this instance.
	 */
	ArrayList<PendingIntent> pdi = new ArrayList<PendingIntent>();

	/**
	 * 关闭服务
	 */
	Runnable rTask = new Runnable() {
		@Override
		public void run() {
			// Removing pending callbacks and clearing handler lets setCheckPush see a null handler
			// and post a fresh stop.
			if (handler != null) {

				handler.removeCallbacks(rTask);
				handler = null;
			}
			stopSelf();// 关闭服务;
			Log.i("PushWake", "stopSelft");
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		pm = (PowerManager) getSystemService(POWER_SERVICE);
		pushCache = getSharedPreferences(PUSH_CACHE, MODE_PRIVATE);
		pushAm = (AlarmManager) getSystemService(ALARM_SERVICE);
		Log.i("PushWake", "onCreated");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("PushWake", "onStartCommand--------------------------------------");
		// The lock is created and acquired once per instance and released only in onDestroy, so
		// the CPU stays awake through the request and alarm setup.
		if (wakeLock == null) {
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push Wake");
			if (wakeLock != null) {

				if (!wakeLock.isHeld()) {
					wakeLock.acquire();
				}
			}
		}

		// Fields are reloaded on every start, so values that setCache wrote in an earlier run are
		// used; the "0" defaults are sent to the server as they are.
		version = pushCache.getString("version", "0");
		checkPushInterval = pushCache.getInt("checkPushInterval", 1);
		deviceId = pushCache.getString("deviceId", "0");
		appver = pushCache.getString("appver", "0");
		appid = pushCache.getString("appid", "0");
		uin = pushCache.getString("uin", "0");
		pushPath = pushCache.getString("pushPath",
				"http://push-server.example/cgi-bin/cgi_game_script");
		lastLoginTime = pushCache.getString("lastLoginTime", "0");
		loginTimes = pushCache.getString("loginTimes", "0");

		// 服务被系统重启时 intent 可能为 null
		if (intent != null && intent.getStringExtra("lastLoginTimeCache") != null) {
			lastLoginTime = intent.getStringExtra("lastLoginTimeCache");
			pushCache.edit().putString("lastLoginTime", lastLoginTime).commit();
		}
		if (intent != null && intent.getStringExtra("loginTimesCache") != null) {
			loginTimes = intent.getStringExtra("loginTimesCache");
			pushCache.edit().putString("loginTimes", loginTimes).commit();
		}
		if (intent != null && intent.getStringExtra("action") != null) {
			checkMode = intent.getStringExtra("action");
		}
		try {
			if (debug) {
				localTest();
			} else {
				// Only the exact string "start" triggers a request; any other action cancels the
				// recurring check alarm.
				if (checkMode.equals("start")) {
					// The network call runs off the main thread; requestRun continues into
					// requestByPost, setCache and setCheckPush on that thread.
					new Thread(requestRun).start();
				} else {
					stopCheck();
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Each start posts a stop 30 seconds later; rTask clears handler when it runs.
		handler = new Handler();
		handler.postDelayed(rTask, 30 * 1000);// 1000为1秒钟
		Log.i("PushWake", "onStartCommand: " + checkMode + " loginTimes: " + loginTimes
				+ " lastTime: " + cacheTime(Long.valueOf(lastLoginTime), false));
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (wakeLock != null) {

			// Releasing only a held lock avoids the exception that release throws for a lock that
			// is not held.
			if (wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		}
		if (requestRun != null) {
			requestRun = null;
		}

		Log.i("PushWake", "onDestroy");
		super.onDestroy();
	}

	/**
	 * Binder that delegates every transaction to the base class, so binding exposes no extra
	 * operations.
	 */
	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * 设置接下来访问Push服务时间
	 */
	public void setCheckPush() {
		Log.i("PushWake", "setCheckPush start");
		// Request code 0 with this action and class matches the PendingIntent built in stopCheck;
		// extras are ignored when PendingIntents are matched, so stopCheck cancels this alarm.
		Intent sIntent = new Intent("com.tencent.air.extensions.push.pushWakeService");
		sIntent.setClass(getApplicationContext(), PushWakeService.class);
		sIntent.putExtra("check", "push");
		PendingIntent sPi = PendingIntent.getService(this, 0, sIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long chekTime = countCheckTime();
		// set replaces any earlier alarm for the same PendingIntent, so at most one check alarm is
		// pending.
		pushAm.set(AlarmManager.RTC_WAKEUP, chekTime, sPi);

		// Notification alarms are rebuilt after the check alarm is armed, from whatever pushJson
		// is cached at this point.
		stopAllPush();
		// If onStartCommand already posted rTask this does nothing; otherwise the service stops 10
		// seconds later.
		if (handler == null) {
			handler = new Handler();
			handler.postDelayed(rTask, 10 * 1000);// 1000为1秒钟
		}
		Log.i("PushWake",
				"setCheckPush finish: " + cacheTime(chekTime, false));
	}

	/**
	 * 通过本地数据，直接判断，不再请求
	 */
	private void setPushActivity() {
		Log.i("PushWake", "setPushActivity start");
		// A missing or empty pushJson makes the JSONObject constructor throw, which the catch
		// below absorbs, so nothing is scheduled.
		String jsonStr = pushCache.getString("pushJson", "");
		try {

			JSONObject jsonObjb = new JSONObject(jsonStr);
			JSONArray jsonObjs = jsonObjb.getJSONArray("push");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String title = jsonObj.getString("title");
				String content = jsonObj.getString("content");
				String time = jsonObj.getString("time");
				Intent pIntent = new Intent("com.tencent.air.extensions.push.pushActivity");
				pIntent.setClass(getApplicationContext(), PushActivity.class);
				pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request codes 10000+i keep each push entry's PendingIntent distinct; with one
				// shared code, FLAG_UPDATE_CURRENT would reuse a single PendingIntent and only the
				// last alarm would remain.
				PendingIntent ppi = PendingIntent.getActivity(this, i + 10000,
						pIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				long actTime = getPushTime(time);

				// Zero means the time is past or unparsable, so the entry is skipped.
				if (actTime != 0) {
					// The key is the firing minute, for example an alarm at 10:00:00 gives a
					// string ending in "-10-00", followed by "title" or "content"; two entries in
					// the same minute overwrite each other's text.
					String pushStr = cacheTime(actTime, true);
					pushCache.edit().putString(pushStr + "title", title).commit();
					pushCache.edit().putString(pushStr + "content", content).commit();
					pushAm.set(AlarmManager.RTC_WAKEUP, actTime, ppi);
					pdi.add(ppi);
					Log.i("PushWake",
							"am seted " + cacheTime(actTime, false));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		Log.i("PushWake",
				"setPushActivity finish : total_" + Integer.toString(pdi.size()));
	}

	/**
	 * 通过本地数据，直接判断，不再请求
	 */
	private void setCronActivity() {
		Log.i("PushWake", "setCronActivity start");

		String jsonStr = pushCache.getString("pushJson", "");
		// Every branch below assigns notificationTime, so a zero from one entry does not carry
		// over to the next.
		long notificationTime = 0;
		try {
			JSONObject jsonObjb = new JSONObject(jsonStr);
			JSONArray cronJsons = jsonObjb.getJSONArray("cron");

			for (int i = 0; i < cronJsons.length(); i++) {
				JSONObject cronJsonObj = (JSONObject) cronJsons.opt(i);
				String cronTitle = cronJsonObj.getString("title");
				String cronContent = cronJsonObj.getString("content");
				String cronTime = cronJsonObj.getString("time");
				int type = cronJsonObj.getInt("type");

				// A time such as "2/12/00" splits into the day value "2", the hour "12" and the
				// minute "00".
				String[] cstr = cronTime.split("\\/");
				// Type 0 depends on the login count, type 1 fires a number of days after the last
				// login, and any other type fires on a matching weekday.
				if (type == 0) {
					notificationTime = getContinueTime(cstr[0], cstr[1], cstr[2],
							Integer.toString(type));

				} else if (type == 1) {
					notificationTime = getNoContinueTime(cstr[0], cstr[1], cstr[2],
							Integer.toString(type));

				} else {
					notificationTime = getWeekCronTime(cstr[0], cstr[1], cstr[2],
							Integer.toString(type));
				}
				if (notificationTime != 0) {
					Log.i("PushWake", "type "
							+ Integer.toString(type)
							+ " day "
							+ cstr[0]
							+ " notificationTime "
							+ cacheTime(notificationTime,
									false));
					Intent cIntent = new Intent(
							"com.tencent.air.extensions.push.pushActivity");
					cIntent.setClass(getApplicationContext(), PushActivity.class);
					String pushStr = cacheTime(notificationTime, true);
					pushCache.edit().putString(pushStr + "title", cronTitle)
							.commit();
					pushCache.edit()
							.putString(pushStr + "content", cronContent).commit();

					cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent cronpi = PendingIntent.getActivity(this,
							i + 20000, cIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					pushAm.set(AlarmManager.RTC_WAKEUP, notificationTime, cronpi);
					pdi.add(cronpi);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("PushWake",
				"setAllActivity finish nowTime:"
						+ cacheTime(System.currentTimeMillis(), false));
	}

	public void stopCheck() {
		// Builds an intent equal to the one in setCheckPush (same action, class and request code)
		// so that cancel finds the pending check alarm.
		Intent sIntent = new Intent("com.tencent.air.extensions.push.pushWakeService");
		sIntent.setClass(getApplicationContext(), PushWakeService.class);
		PendingIntent sPi = PendingIntent.getService(this, 0, sIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		pushAm.cancel(sPi);
		Log.i("PushWake", "stopChecked");
	}

	/**
	 * 格式化时间，可选择把结果存入缓存
	 * 
	 * @param theTime
	 * @param cache
	 *            是否存原值
	 */
	private String cacheTime(Long theTime, Boolean cache) {
		// The format is in the device's default time zone with minute precision, so alarms in the
		// same minute share one key.
		SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		String timeStr = formatTime.format(theTime);
		if (cache) {
			// With cache true, the formatted string is stored under itself, marking that a
			// notification exists for that minute.
			pushCache.edit().putString(timeStr, timeStr).commit();
		}
		return timeStr;
	}

	private void stopAllPush() {
		Log.i("PushWake", "stopAllPush start : " + pdi.size());
		for (int i = 0; i < pdi.size(); i++) {
			PendingIntent pi = pdi.get(i);
			pushAm.cancel(pi);
			Log.i("PushWake", "canel am : " + Integer.toString(i));
		}
		pdi.clear();
		// hasData is set only after a 200 reply, so nothing is rebuilt before the first successful
		// response.
		if (pushCache.getBoolean("hasData", false)) {
			setPushActivity();
			setCronActivity();
		}
	}

	/**
	 * 本地测试方法
	 * 
	 * @throws JSONException
	 */
	private void localTest() throws JSONException {
		// Runs only when debug is true; it feeds an inline sample reply through setCache, taking
		// the same storage and scheduling path as a real response without any request.
		Log.i("PushWake", "localTest start");
		String jsonStr = "{'ecode':0,'pushver':'1.0','checkPushInterval':1," + 
				"'push':[{'time':'2012-11-27-10-00-00','type':0,'title':'QQ\u519c\u573a\u6d88\u606f','content':'\u6709\u65b0\u7248\u672c\u66f4\u65b0\u5566\uff01'}," + 
				"{'time':'2012-11-27-11-00-00','type':0,'title':'QQ\u519c\u573a\u6d88\u606f','content':'2.04\u7248\u672c\u53d1\u5e03\u4e86'}]," + 
				"'cron':[{'time':'2/12/00','type':0,'title':'QQ\u519c\u573a\u6d88\u606f','content':'\u8fde\u7eed\u8f6c\u52a8\u6469\u5929\u8f6e\uff0c\u66f4\u591a\u673a\u4f1a\u8d62\u53d6\u9ad8\u7b49\u7ea7\u79cd\u5b50\uff01'}," + 
				"{'time':'6/12/00','type':0,'title':'QQ\u519c\u573a\u6d88\u606f','content':'7\u5929\u5566\uff0c\u518d\u7b7e\u4e00\u6b21\uff0c100%\u83b7\u5f97\u9ad8\u7b49\u7ea7\u79cd\u5b50\uff01'}," + 
				"{'time':'4/12/00','type':1,'title':'QQ\u519c\u573a\u6d88\u606f','content':'\u6765\u519c\u573a\u770b\u770b\u5427\uff01\u9ad8\u7b49\u7ea7\u79cd\u5b50\u514d\u8d39\u9886\u56de\u5bb6\u54e6~'}," + 
				"{'time':'5/21/00','type':2,'title':'QQ\u519c\u573a\u6d88\u606f','content':'\u4e3b\u4eba\uff0c\u5468\u672b\u5566~\u6211\u4eec\u5728\u519c\u573a\u7b49\u7740\u4f60\u5462\uff0c\u5feb\u6765\u5427\uff01!'}]}";

		setCache(jsonStr);

		Log.i("PushWake", "localTest finish");
	}

	/**
	 * 发出请求
	 */
	Runnable requestRun = new Runnable() {
		@Override
		public void run() {
			// The worker thread has no Looper; preparing one lets setCheckPush create a Handler
			// here when handler is null.
			Looper.prepare();
			requestByPost();
		}
	};

	/**
	 * post请求
	 */
	private void requestByPost() {
		Log.i("PushWake", "requestByPost start");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", deviceId));
		params.add(new BasicNameValuePair("appver", appver));
		params.add(new BasicNameValuePair("appid", appid));
		params.add(new BasicNameValuePair("uin", uin));
		// sTime carries the last login time as received, a millisecond count in string form.
		params.add(new BasicNameValuePair("sTime", lastLoginTime));
		params.add(new BasicNameValuePair("ver", version));
		params.add(new BasicNameValuePair("action", "apn"));
		HttpEntityEnclosingRequestBase httpRequst = new HttpPost(pushPath);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpRequst.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequst);
			Log.i("PushWake", "requesting" + params.toString());
			// Any status other than 200, or any exception, skips caching and only rearms the check
			// alarm, so the previous pushJson stays in use.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String jsonStr = EntityUtils.toString(httpResponse.getEntity());
				Log.i("PushWake", "request succee : " + jsonStr);
				// hasData is committed before parsing, so it is true even if setCache later
				// rejects the body.
				pushCache.edit().putBoolean("hasData", true).commit();
				setCache(jsonStr);
			} else {
				Log.i("PushWake", "requestByPost fail");
				setCheckPush();
			}
		} catch (Exception e) {
			setCheckPush();
			Log.i("PushWake", "requestByPost error" + e.toString());
		} finally {
			// Shutting down the connection manager frees the client's connections on every path,
			// including failures.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 缓存请求结果
	 * 
	 * @param jsonStr
	 */
	private void setCache(String jsonStr) {
		Log.i("PushWake", "setCache start");
		JSONObject jsonObja;
		try {
			jsonObja = new JSONObject(jsonStr);
			// getString turns a numeric 0 into "0", so both 0 and "0" count as success.
			String ecode = jsonObja.getString("ecode");
			if (ecode.equals("0")) {
				// pushJson is committed before pushver and checkPushInterval are read, so a reply
				// that lacks them is still stored.
				pushCache.edit().putString("pushJson", jsonStr).commit();
				pushCache.edit().putString("version", jsonObja.getString("pushver"))
						.commit();
				pushCache.edit()
						.putInt("checkPushInterval", jsonObja.getInt("checkPushInterval"))
						.commit();
				checkPushInterval = pushCache.getInt("checkPushInterval", 1);
			} else {
				Log.i("PushWake",
						"ecode: " + ecode + " json: "
								+ pushCache.getString("pushJson", "null"));
			}

		} catch (JSONException e) {
			Log.i("PushWake", "json pase error" + e.toString());
		} catch (Throwable e1) {
			Log.i("PushWake", "setCheckPush error" + e1.toString());
		}
		// Runs on every outcome, including parse errors, so the next check is always scheduled.
		setCheckPush();
		Log.i("PushWake", "setCache finish");
	}

	/**
	 * 计算下次登录时间，如12，1点，12时间就是凌晨1点，只关心小时，暂不关心分钟数
	 * 
	 * @return checktime
	 */
	private long countCheckTime() {
		// Calendar is lenient by default, so an hour past 23 rolls into the next day: at 22:40
		// with an interval of 3, the hour becomes 25, giving 01:00:00 the next day.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		currentHour = c.get(Calendar.HOUR_OF_DAY);
		c.set(Calendar.HOUR_OF_DAY, currentHour + checkPushInterval);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 计算触发推送时间
	 * 
	 * @param time
	 *            指定触发时间，格式为2012-11-11-11-11-11
	 * @return pushTime long
	 */
	private long getPushTime(String time) {
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
				Locale.CHINA);
		try {
			// The input is read as Shanghai local time, while the log line below formats in the
			// device zone.
			formatDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

			Date date = formatDate.parse(time);
			long pushTime = date.getTime();
			SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String timeStr = formatTime.format(pushTime);
			Log.i("PushWake", "setDate: " + time + " pushTime:  " + timeStr);
			// Only a future time is returned; a past or equal time gives 0.
			if (System.currentTimeMillis() < pushTime) {
				return pushTime;
			} else {
				return 0;
			}
		} catch (ParseException e) {
			Log.i("PushWake", "getPushTime error " + e.toString());
			return 0;
		}

	}

	/**
	 * 计算每周循环的时间，如公历1号为周五，根据星期几计算时间。
	 * 
	 * @param acId
	 * @param acHour
	 * @param acMin
	 * @param type
	 */
	private long getWeekCronTime(String acId, String acHour, String acMin, String type) {
		int acWeek = Integer.parseInt(acId);
		long tWeek = 0;
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 for Sunday
		// through 6 for Saturday; an entry "5/21/00" matches only on a Friday.
		int nWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

		Log.i("PushWake", "today week " + Integer.toString(nWeek));
		// Only today is considered: on any other weekday, or once today's hour and minute have
		// passed, the result is 0 and no alarm is set.
		if (nWeek == acWeek) {
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(acHour));
			c.set(Calendar.MINUTE, Integer.parseInt(acMin));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			tWeek = c.getTimeInMillis();
			if (System.currentTimeMillis() < tWeek) {
				Log.i("PushWake", "this Week");
			} else {
				Log.i("PushWake", "next Week");
				tWeek = 0;
			}
		}
		return tWeek;
	}

	/**
	 * 计算连续登录问题的时间，如连续登录或连续不登录
	 * 
	 * @param acId
	 * @param acHour
	 * @param acMin
	 * @param type
	 */
	private long getContinueTime(String acId, String acHour, String acMin, String type) {

		Calendar c = Calendar.getInstance();
		// Starts from the stored last login instant: a login on day D with hour "12" and minute
		// "00" gives D at 12:00, and adding one day gives D+1 at 12:00.
		c.setTimeInMillis(Long.valueOf(lastLoginTime));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(acHour));
		c.set(Calendar.MINUTE, Integer.parseInt(acMin));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long actTime = c.getTimeInMillis() + (3600 * 24 * 1000);
		if (System.currentTimeMillis() < actTime) {
			// The time is returned only while it is still ahead and the day value equals the
			// loginTimes string exactly, for example "2" against "2".
			if (acId.equals(loginTimes)) {

				return actTime;
			}

		}
		return 0;
	}

	/**
	 * 计算连续登录问题的时间，如连续登录或连续不登录
	 * 
	 * @param acId
	 * @param acHour
	 * @param acMin
	 * @param type
	 */
	private long getNoContinueTime(String acId, String acHour, String acMin, String type) {

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(lastLoginTime));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(acHour));
		c.set(Calendar.MINUTE, Integer.parseInt(acMin));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The day value counts days after the last login day, so "4/12/00" gives 12:00 four days
		// after that day; unlike the other two calculations, the result is not compared with the
		// current time.
		long actTime = c.getTimeInMillis() + (3600 * 24 * 1000L * Integer.valueOf(acId));
		return actTime;
	}

}

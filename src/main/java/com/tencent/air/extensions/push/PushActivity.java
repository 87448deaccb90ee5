/*
 * Shows a scheduled push message when this activity opens while push is switched on in the shared
 * PUSH_CACHE preferences. onCreate reads the on/off flag and takes a partial wake lock. showView
 * then looks up a message keyed by the current minute. If one is due, it shows a dialog and a
 * short-lived notification. Otherwise it releases the lock and closes. Every path that finishes
 * the activity goes through releaseWakelock, which drops the lock before calling finish.
 */
package com.tencent.air.extensions.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import java.text.SimpleDateFormat;

public class PushActivity extends Activity{
	/**
	 * Name of the preferences file shared with PushFunction.
	 */
	String PUSH_CACHE = "PUSH_CACHE";
	PowerManager pm;
	Intent intent;
	NotificationManager manager;
	PendingIntent api;
	PowerManager.WakeLock wakeLock;
	Notification notification;
	SharedPreferences pushCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		intent=getIntent();
		// This is the same PUSH_CACHE file that PushFunction writes.
		pushCache = getSharedPreferences(PUSH_CACHE, MODE_PRIVATE);
		String onoff = pushCache.getString("onoff", "off");
		// With the flag at anything but on, no lock is taken, nothing is shown and the activity is
		// not finished here.
		if (onoff.equals("on")){
			pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// The lock is acquired only when push is on. A dialog button, cancelling the dialog or a
			// minute with no push releases it, by way of releaseWakelock.
			if (wakeLock==null){
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push Acitivity"); 
			    if(wakeLock != null && wakeLock.isHeld() == false)  
			        wakeLock.acquire();
			}
			manager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			showView();
		}
		Log.i("PushActiviy", "onCreate: "+onoff);
	}

	private void showView(){
		// Keys use the current local minute in yyyy-MM-dd-HH-mm form, so a message is found only
		// when this runs within the minute its key names.
		SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		String timeStr = formatTime.format(System.currentTimeMillis());
		// A missing key yields 0. The title and content are stored under the same key plus a
		// suffix and fall back to a default label.
		String wakeTime= pushCache.getString(timeStr, "0");
		String title=  pushCache.getString(timeStr+"title", "QQ消息");
		String content=  pushCache.getString(timeStr+"content", "QQ消息");
		Log.i("PushActivity", "waketime: "+wakeTime);
		// A message counts as due only when its stored value equals its own key.
		if (!wakeTime.equals("0") && wakeTime.equals(timeStr)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(title);
			builder.setMessage(content);
			builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// AppEntry is looked up by name under the app's package. If that class is
						// missing, the error is only logged and the lock is still released.
						Intent i = new Intent(PushActivity.this, Class.forName(PushActivity.this.getPackageName()+ ".AppEntry"));
						PushActivity.this.startActivity(i);
					} catch (ClassNotFoundException e) {
						Log.i("PushActivity", "ClassNotFoundException"+ e.toString());
					}
					releaseWakelock();
				}
			});
			builder.setNegativeButton("知道了", new DialogInterface.OnClickListener()
	        {
				public void onClick(DialogInterface dialog, int which) {
					releaseWakelock();
				}
            });
			// Back or an outside tap also releases the lock, so closing the dialog by any route
			// finishes the activity.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					releaseWakelock();
				}
			});
			
			AlertDialog dlg= builder.create();
			dlg.show();
			
			// The notification plays the default sound and clears itself when tapped.
			notification = new Notification();
	        notification.icon = android.R.drawable.ic_dialog_info;
	        notification.tickerText= title;
	        notification.defaults = Notification.DEFAULT_SOUND;
	        notification.audioStreamType = Notification.STREAM_DEFAULT;
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        try {
	        	Intent i = new Intent(this, Class.forName(this.getPackageName()+ ".AppEntry"));
	        	// CLEAR_TOP with NEW_TASK brings an existing AppEntry forward instead of stacking
	        	// another one.
	        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
	        	notification.setLatestEventInfo(this, title+": ", content, pendingIntent);
	        	// The fixed id 1 means a newer message replaces the previous notification, and the
	        	// delayed cancel below removes whichever is showing.
	        	manager.notify(1, notification);
	        } catch (ClassNotFoundException e) {
				Log.i("PushActivity", "ClassNotFoundException"+ e.toString());
			}
	        
	        // remove the notification again after four seconds
	        Handler handler = new Handler();
	        handler.postDelayed(new Runnable(){
	        	public void run(){
	        		manager.cancel(1);
	        	}

	        }, 4000);
	        
	        
		} else {
			// No message is due this minute, so the lock is dropped and the activity closes at
			// once.
			releaseWakelock();
		}
	}

	private void releaseWakelock () {
		// Nulling the field after release lets a later onCreate build a fresh lock. finish runs
		// even when no lock was held.
		if(wakeLock != null && wakeLock.isHeld() == true) {  
            wakeLock.release();  
            wakeLock=null;
        }  
		finish();
	}

}

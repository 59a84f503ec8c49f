/*
 * Posts a status-bar notification for a message and briefly keeps the CPU awake. Sound or
 * vibration is chosen from the current ringer mode, tapping the notice opens MainActivity, and the
 * notice clears itself once tapped. All posts use one fixed ID, so each new message replaces the
 * one shown before. A CPU wake lock is taken after posting, and a timer releases it ten seconds
 * later.
 */
package com.milevo.SKPANSAM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import java.util.Timer;
import java.util.TimerTask;

public class NotiManager {
	/**
	 * Fixed notification ID; reusing it makes each new post replace the earlier one.
	 */
	static final int NAPNOTI = 1;
	public static NotificationManager mNotiManager = null;
	public static  AudioManager _audioManager = null;  
	
	static void pushNoti(Context context, String message)
	{
		_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Normal mode plays the bundled sound, vibrate mode adds default vibration, and silent
		// mode keeps only the lights.
		int moode = _audioManager.getRingerMode();
		mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		Debug.Log("Notification : " + message);
		Notification note = new Notification(R.drawable.icon, "Pan3 - " + message, System.currentTimeMillis());
		
		note.defaults |= Notification.DEFAULT_LIGHTS;

		if (moode == AudioManager.RINGER_MODE_NORMAL) {
			note.sound = Uri.parse("android.resource:/com.gallevex.cocos2dx_template/2131099648");
		} else if (moode == AudioManager.RINGER_MODE_VIBRATE) {
			note.defaults |= Notification.DEFAULT_VIBRATE;
		}
		note.flags |= Notification.FLAG_AUTO_CANCEL;
		 
		Intent intentMain = new Intent(Intent.ACTION_MAIN);
		intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
		intentMain.setComponent(new ComponentName(context, MainActivity.class));
		// The intent targets MainActivity as a launcher entry, with request code 0 and no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentMain, 0);
		note.setLatestEventInfo(context, "Pan3", message, contentIntent);
		 
		mNotiManager.notify(NAPNOTI, note);
		
		// AlarmAlertWakeLock CPU를 깨운다
		 AlarmAlertWakeLock.acquireCpuWakeLock(context);
			
			// 10초 뒤에 CPU의 WakeLock을 해제한다.
			final TimerTask cpuLock = new TimerTask() {
				@Override
				public void run() 
				{
					// CPU WakeLock 해제
					AlarmAlertWakeLock.releaseCpuLock();
				}
			};
			
			// Each call starts a new Timer, whose thread releases the lock 10000 ms later.
			new Timer().schedule(cpuLock, 10000);
	}
}

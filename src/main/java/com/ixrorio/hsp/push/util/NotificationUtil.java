/*
 * Builds Android status-bar notifications from public fields that callers set before each build,
 * using a custom RemoteViews layout on top of a NotificationCompat builder. build() calls
 * buildResult(), which runs applyTemplate() to create a fresh builder and fill the layout, then
 * settingSoundFile(), then chooses a plain notification or a big-picture style, and finally
 * attaches the custom view. The builder and the PendingIntent request counter are static, so they
 * are shared by every instance. Some fields are rewritten during a build (icon names that failed
 * to resolve, a custom sound name), so the next build sees those changes.
 */
package com.ixrorio.hsp.push.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.client.methods.HttpGet;

public final class NotificationUtil {

	private static final String TAG = "NotificationUtil";

	private static NotificationUtil mInstance = null;
	/**
	 * Incremented on each setNotificationIntent call, so every PendingIntent gets its own request
	 * code and a later one with FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras.
	 */
	private static int mRequestCode = 0;
	/**
	 * Replaced on every applyTemplate call; settingSoundFile and settingDefaultVibrateAndLed use
	 * it, so they need applyTemplate (or a caller) to have created it first.
	 */
	public static NotificationCompat.Builder mBuilder;
	private Intent mNotificationIntent;

	public String mTitle = "";
	public String mMessage = "";
	public String mSoundFileNm = "";
	public PendingIntent mPendingIntent;

	public String mSubText;
	public int mSmallIcon;
	public long mWhen;
	public boolean mShowWhen = true;
	public boolean mUseChronometer = false;
	

	public Context mContext;
	public int mPackageIcon; 
	
	public int customLayout = 0;

	public String mTitleColor = null;
	public String mMessageColor = null;

	public String mLargeIcon_url = null;
	/**
	 * Resolved drawable id for the large icon, reused as the fallback small icon and decoded as
	 * the big-picture large icon in buildResult.
	 */
	private int mLargeIconId = 0;

	public String mSmall_icon_label = null;
	public String mSmall_icon_url = null;

	public String mBig_picture_url = null;

	public String mBackgoundColor = null;

	public RemoteViews mContentView;

	public NotificationUtil(Context context) {
		super();
		this.mContext 		= context;
		this.mSmallIcon 	= 0;
		this.mTitle 		= AppUtil.getDefaultAppName(mContext);
		this.mMessage 		= "";
		// The app's launch intent becomes the default tap action, which also consumes the first
		// request code.
		this.setNotificationIntent(new Intent(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName())));
		this.mSoundFileNm 	= "default";
		this.mPackageIcon 	= context.getApplicationInfo().icon;
		
	}

	/**
	 * Lazy singleton: the context from the first call is kept, and contexts passed in later calls
	 * are ignored.
	 */
	public static NotificationUtil getInstance(Context context) {

		if(mInstance == null ){
			mInstance = new NotificationUtil(context);
		}
		return mInstance;

	}

	public void applyTemplate() {

		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
		settingDefaultVibrateAndLed();

		mContentView = new RemoteViews(mContext.getPackageName(), ResourceUtil.getResourceId("notification_layout", "layout"));

		if (mBackgoundColor != null) {
			try {
				// 컬러 
				if(!mBackgoundColor.startsWith("#")){
					mBackgoundColor = "#" + mBackgoundColor;
				}
				// If parseColor rejects the string, the catch below skips both background calls,
				// but the field keeps its added "#" prefix.
				int topbarColorInt = Color.parseColor(mBackgoundColor);
				mContentView.setInt(ResourceUtil.getResourceId("notification.icon", "id"), "setBackgroundColor" , topbarColorInt);
				mContentView.setInt(ResourceUtil.getResourceId("notification.background", "id"), "setBackgroundColor" , topbarColorInt);
			}catch (Exception e) {  }
		}

		// Large Icon 
		boolean isLine3 = false;
		int largeIconImageViewId = ResourceUtil.getResourceId("notification.icon", "id");
		if (mLargeIcon_url != null) {
			// ResourceUtil returns 0 when no drawable has this name, which selects the
			// package-icon fallback.
			int largeIconID = ResourceUtil.getResourceId(mLargeIcon_url, "drawable");
			if (largeIconID != 0) {
				mContentView.setImageViewResource(largeIconImageViewId, largeIconID);
				mLargeIconId = largeIconID;
			}else {
				mContentView.setImageViewResource(largeIconImageViewId, mPackageIcon);
				mLargeIconId = mPackageIcon;
				// Clearing the name means later builds take the package-icon branch without
				// another lookup.
				mLargeIcon_url = null;
			}
		}else{
			mLargeIconId = mPackageIcon;
			mContentView.setImageViewResource(largeIconImageViewId, mPackageIcon);
		}

		// Small Icon 
		int smallIconImageViewId = ResourceUtil.getResourceId("notification.right_icon", "id");
		if (mSmall_icon_url != null) {
			int smallIconID = ResourceUtil.getResourceId(mSmall_icon_url, "drawable");
			if (smallIconID != 0) {
				mContentView.setImageViewResource(smallIconImageViewId, smallIconID);
				mContentView.setViewVisibility(smallIconImageViewId , View.VISIBLE);
				mBuilder.setSmallIcon(smallIconID);
			}else {
				// With no usable small icon, the large icon's id is used so the builder still has
				// a status-bar icon, and the layout hides its right-hand icon view.
				mBuilder.setSmallIcon(mLargeIconId);
				mContentView.setViewVisibility(smallIconImageViewId, View.GONE);
				mSmall_icon_url = null;
			}
		}else{
			mBuilder.setSmallIcon(mLargeIconId);
			mContentView.setViewVisibility(smallIconImageViewId , View.GONE);
		}

		// Title 
		if (mTitle != null) {
			mBuilder.setContentTitle(mTitle);
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.title", "id"), mTitle);
		}
		if (mTitleColor != null) {
			// Unlike the background color, an invalid title color is not caught and the exception
			// leaves applyTemplate.
			mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.parseColor((mTitleColor.startsWith("#") ? "" : "#")+mTitleColor));
		}

		// Body message
		if (mMessage != null) {
			mBuilder.setContentText(mMessage);
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mMessage);
			// Any message, or an info label below, makes the third layout row visible.
			isLine3 = true;

			// A message of 48 or more bytes is only logged and is still shown in full.
			if(StringUtil.getTextByteLength(mMessage) >= 48){
				Log.d(TAG, "mMessage length :: "+ StringUtil.getTextByteLength(mMessage));
			}
		}
		if (mMessageColor != null) {
			mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.parseColor((mMessageColor.startsWith("#") ? "" : "#")+mMessageColor));
		}

		// Body Info
		if(mSmall_icon_label != null){
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.info", "id"), mSmall_icon_label);
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.VISIBLE);
			isLine3 = true;
		}else{
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.GONE);
		}

		// Body subtext
		if(mSubText != null){
			// subtext
			mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mSubText);
			// msg
			if(mMessage != null){
				mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text2", "id"), mMessage);
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.VISIBLE);
				if (mMessageColor != null) {
					mContentView.setTextColor(ResourceUtil.getResourceId("notification.text2", "id"), Color.parseColor((mMessageColor.startsWith("#") ? "" : "#")+mMessageColor));
				}
				
			}else{
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
			}
		}else{
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
		}

		// When
		mWhen = System.currentTimeMillis();
		// mWhen was just set to the current time, so whether a time is shown depends only on
		// mShowWhen.
		if (mWhen != 0 && mShowWhen) {
			if (mUseChronometer) { // 시간을 경과시간으로 보여줄 경우.
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.chronometer", "id"), View.VISIBLE);
				// Turns the wall-clock time into the elapsedRealtime base the chronometer expects;
				// for an event 5000 ms ago the base is elapsedRealtime minus 5000 and it shows
				// 00:05.
				mContentView.setLong(ResourceUtil.getResourceId("notification.chronometer", "id"), "setBase",
						mWhen + (SystemClock.elapsedRealtime() - System.currentTimeMillis()));
				mContentView.setBoolean(ResourceUtil.getResourceId("notification.chronometer", "id"), "setStarted", true);
			}else {
				mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.VISIBLE);
				mContentView.setLong(ResourceUtil.getResourceId("notification.time", "id"), "setTime", mWhen);
			}
		}else {
			mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.GONE);
		}
		// Line3
		mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.line3", "id"), isLine3 ? View.VISIBLE : View.GONE);

	}

	public Notification build() {
		Notification n = buildResult();
		// Swaps the builder's standard content view for the filled custom layout.
		n.contentView = mContentView;
		return n;
	}

	public Notification buildResult() {

		this.applyTemplate();
		this.settingSoundFile();

		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setContentIntent(mPendingIntent);
		
		// Big Picture 
		Notification notification = null;
		// A big picture is used only when both a picture name and a resolved small-icon name are
		// set; a failed small-icon lookup in applyTemplate has already nulled mSmall_icon_url.
		if (mBig_picture_url != null && mSmall_icon_url != null){
			if (mBig_picture_url.contains("http://")) {
				Object mBigPictureBmobj = downloadImgBitmap(mBig_picture_url);
				if (mBigPictureBmobj == null) {
					notification = mBuilder.build();
				} else {
					// A null download falls back to a plain notification; otherwise the result is
					// cast to Bitmap, as requested by the BITMAP response type.
					notification = build(mTitle, mMessage, (Bitmap) mBigPictureBmobj, BitmapFactory.decodeResource(mContext.getResources(),mLargeIconId), mBuilder);
				}
			}else{
				int mBigPictureID = ResourceUtil.getResourceId(mBig_picture_url, "drawable");
				if (mBigPictureID != 0) {
					notification = build(mTitle, mMessage, BitmapFactory.decodeResource(mContext.getResources(),mBigPictureID), BitmapFactory.decodeResource(mContext.getResources(),mLargeIconId), mBuilder);
				}else{
					mBig_picture_url = null;
					notification = mBuilder.build();
				}
			}
		}else{
			notification = mBuilder.build();
		}

		return notification;

	}

	public void settingSoundFile() {
		// "default" is matched case-insensitively and selects the system default sound.
		if("default".equalsIgnoreCase(mSoundFileNm)){
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
		}else{
			int fileNum = ResourceUtil.getResourceId(mSoundFileNm, "raw");
			// An unknown raw resource name falls back to the default sound, the same as the
			// "default" case.
			if(fileNum == 0){
				Log.d(TAG, "no Sound File : "+mSoundFileNm+", fileNum : "+fileNum);
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
			}else{
				// Builds an android.resource URI from the package name and the raw resource id.
				mBuilder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + fileNum));
			}
			// A custom sound applies to one build only; the name reverts to "default" for the
			// next.
			mSoundFileNm = "default";
		}
	}

	public void settingDefaultVibrateAndLed() {
		int LED_COLOR = 0xFF00FF00;
		int LED_ON = 300;
		int LED_OFF = 1000;

		// Android reads this as alternating off/on durations in milliseconds: start at once,
		// vibrate 100, pause 200, vibrate 200.
		mBuilder.setVibrate(new long[] { 0, 100, 200, 200 }); // 진동
		// The LED blinks on for 300 ms and off for 1000 ms in this ARGB color.
		mBuilder.setLights(LED_COLOR, LED_ON, LED_OFF); // LED 컬러,
		// 온주기,오프주기
		mBuilder.setAutoCancel(true); // Auto Cancellation
	}

	// ExpandedNotification
	public static Notification build(String title, String msg,
			Bitmap mBigPictureBmp, Bitmap mLargeIconBmp,
			NotificationCompat.Builder mBuilder) {

		// The style wraps the builder that is passed in, so title, icons, sound and intent already
		// set on it carry into the expanded notification.
		Notification tmp = new NotificationCompat.BigPictureStyle(mBuilder)
		// 첫번째
		.setBigContentTitle(title)
		// 큰 그림 부분
		.bigPicture(mBigPictureBmp)
		// 작은 아이콘 오른쪽 삐져나오는 그림부분. 그림안하면 라지이미지가 디폴트임
		.bigLargeIcon(mLargeIconBmp)// setContentText 과 같음. 두번째.
		.setSummaryText(msg).build();

		return tmp;
	}

	/**
	 * Resets only the appearance fields; title, message, subtext, sound name and intent keep their
	 * values.
	 */
	public void inputContentClear() {
		mTitleColor = null;
		mMessageColor = null;
		mLargeIcon_url = null;
		mSmall_icon_label = null;
		mSmall_icon_url = null;
		mBig_picture_url = null;
		mBackgoundColor = null;
	}

	public Object downloadImgBitmap(String url) {
		Object requestResult = null;
		int statusCode = -1;
		HttpGet method = new HttpGet(url);

		// Only an HTTP 200 result returns content; any other status or a null result returns null,
		// and the status is logged as -1 when no result came back.
		HttpUtil.HttpResult httpResult = HttpUtil.queryRESTurl(method, HttpUtil.ResponseType.BITMAP);

		if (httpResult != null) {
			statusCode = httpResult.getStatusCode();

			if (statusCode == 200) {
				requestResult = httpResult.getContent();
				HSPResult.getSuccessResult("HTTPMANAGER");
			} else {
				HSPResult.getResult("HTTPMANAGER", 4097);
			}
		} else {
			HSPResult.getResult("HTTPMANAGER", 4098);
		}

		Log.d(TAG, "request: statusCode=" + statusCode);

		return requestResult;
	}
	public Intent getNotificationIntent() {
		return mNotificationIntent;
	}

	public void setNotificationIntent(Intent intent) {
		// The PendingIntent is made before the intent is stored, and each call uses up one request
		// code.
		this.mPendingIntent = PendingIntent.getActivity(mContext, mRequestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.mNotificationIntent = intent;
	}


}

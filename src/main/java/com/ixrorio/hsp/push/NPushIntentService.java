/*
 * Receives push-service callbacks. A registration hands its id to HSPPushManager, while errors,
 * unregistration and events are only logged. Messages pass the "usePush" preference check in
 * onMessage and then go to onNotification. onNotification reads display fields from the intent's
 * "message" extra as JSON and adds content, badge and id to a map parsed from the payload. In the
 * foreground with the screen on, that map becomes an in-app event; otherwise the shared
 * NotificationUtil is cleared, filled and built into a system notification posted under the parsed
 * id.
 */
package com.ixrorio.hsp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.push.util.NotificationUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.nhn.npush.NPushBaseIntentService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GCM Notification 수신에 따른 핸들러 구현
 */
public class NPushIntentService extends NPushBaseIntentService {
    private static final String TAG = "NPushIntentService";


    /**
     * Hands the new registration id to HSPPushManager; pushType is not used.
     */
    @Override
    public void onRegistered(Context context, String registrationId, int pushType) {
        Log.i(TAG, "onRegistered(): registrationId : " + registrationId);

        registerPushClient(context, registrationId);
    }

    @Override
    protected void onError(Context context, String errorId, int pushType) {

        Log.i(TAG, "onError() errorId: " + errorId + ", message: "+ errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent, String payload, int pushType) {

        Log.i(TAG, "onMessage(): " + payload + "::" + intent.toString());

        // A missing preference reads as true, so pushes are shown until the user explicitly turns
        // them off.
        boolean usePush = PreferenceUtil.getPreferencesWithPackageNm(context).getBoolean("usePush", true);
        //usePush 설정이 꺼져 있으면 알림을 처리하지 않는다.
        if (usePush == false) {
            Log.i(TAG, "Receive push but usePush :: " + usePush);
        } else {
            onNotification(context, intent, payload);
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId, int pushType) {
        Log.i(TAG, "onUnregistered(): registrationId : " + registrationId);
    }

    @Override
    protected void onEvent(Context context, Intent eventData, int pushType) {

        String eventId = eventData.getStringExtra("id");
        // Only this event id has its state logged; a missing "state" extra reads as -1, which
        // getStateString reports as STAT_UNKNOWN.
        if ("NNI Information".equals(eventId)) {

            String state = getStateString(eventData.getIntExtra("state", -1));
            Log.i(TAG, "onEvent()\teventId: " + eventId + ", state: " + state);
        } else {

            Log.i(TAG, "onEvent()\teventId: " + eventId);

        }
    }

    private void registerPushClient(Context context, String registrationId) {
        Log.i(TAG, "registerPushClient");
        HSPPushManager.getInstance().registerPushClient(context, registrationId);
    }

    /**
     * Parses first and then chooses the delivery path, so both paths see whatever fields were
     * parsed before any JSON failure.
     */
    protected void onNotification(Context context, Intent intent, String payload) {
        Log.i(TAG, "onNotification");

        // parse JSON data.
        String title = null;
        String titleColor = null;
        String bodyColor = null;
        String backGroundColor = null;
        String icon_url = null;
        String small_icon_label = null;
        String small_icon_url = null;
        String big_picture_url = null;

        String message = null;
        String soundFileNm = null;
        int badge = 0;
        int id = 0;

        // The display fields come from this extra, not from the payload; the payload only seeds
        // pushData.
        String content = intent.getStringExtra("message");

        Map<String, Object> pushData = null;
        // A null payload gets an empty map, so the puts below still have a map to write into.
        if (payload != null) {
            pushData =  SimpleJsonParser.json2Map(payload);
        } else {
            Log.i(TAG, "Receive payload is Null!!");
            pushData =  new HashMap<String, Object>();
        }

        try {
            JSONObject json = new JSONObject(content);
            // A missing content key throws here and skips the rest of the block, so the title
            // stays null (not the app name), the sound stays null (not "default") and the id stays
            // 0.
            message = json.getString(HSPPushManager.KEY_PUSH_CONTENT);

            // Optional keys go through getString, so a missing key yields its default instead of
            // aborting the parse.
            title = getString("hsp_title_text", AppUtil.getDefaultAppName(context), json);//기본값은 App 이름

            titleColor = getString("hsp_title_color", null, json);
            bodyColor = getString("hsp_body_color", null, json);
            backGroundColor = getString("hsp_bg_color", null, json);

            icon_url = getString("hsp_icon_url", null, json);
            small_icon_label = getString("hsp_mini_icon_label", null, json);
            small_icon_url = getString("hsp_mini_icon_url", null, json);
            big_picture_url = getString("hsp_big_picture_url", null, json);

            try {
                soundFileNm = json.getString(HSPPushManager.KEY_PUSH_SOUND);
            } catch(Exception e) {
                soundFileNm = null;
            }
            // A missing or empty sound name is replaced with "default", but only when parsing
            // reaches this line.
            if(StringUtil.isEmpty(soundFileNm)) {
                soundFileNm = "default";
            }
            Log.i(TAG, "sound File nm : " +soundFileNm);
            pushData.put(HSPPushManager.KEY_PUSH_CONTENT, message);

            // has() leaves the badge at 0 when the key is absent; a non-numeric value throws and
            // leaves the id unparsed.
            if(json.has(HSPPushManager.KEY_PUSH_BADGE))
            {
                badge = json.getInt(HSPPushManager.KEY_PUSH_BADGE);
            }
            pushData.put(HSPPushManager.KEY_PUSH_BADGE, badge);

            if(json.has(HSPPushManager.KEY_PUSH_ID))
            {
                id =  json.getInt(HSPPushManager.KEY_PUSH_ID);
            }
            pushData.put(HSPPushManager.KEY_PUSH_ID, id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An in-app event is sent only when both checks pass; with the screen off, a foreground
        // app still gets a system notification.
        if(HSPPushManager.isForeground(context) && HSPPushManager.isScreenOn(context)) {
            HSPPushManager.getInstance().notifyPushNotificationEvent(pushData);
        } else {
            Bundle extra = new Bundle();
            extra.putString(HSPPushManager.KEY_TITLE, title);
            extra.putString(HSPPushManager.KEY_MESSAGE, message);
            extra.putInt(HSPPushManager.KEY_NOTIFICATION_ID, id);
            extra.putBoolean(HSPPushManager.KEY_FOREGROUND, HSPPushManager.isForeground(context));

            //Noti 발생시 ResourceUtil.getContext() 초기화
            if (ResourceUtil.getContext() == null) {
                ResourceUtil.initialize(context);
            }

            NotificationManager mNotiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = HSPPushManager.getInstance().getLaunchIntentForPush(context);

            // Without a launch intent, no system notification is posted at all.
            if (notificationIntent != null) {
                // Copies the incoming push intent's extras so the launched screen receives the
                // push data.
                notificationIntent.putExtras(intent);
                // NEW_TASK lets the activity start from a service context; CLEAR_TOP with
                // SINGLE_TOP reuses an existing instance on top instead of stacking a new one.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);


                // NotificationUtil is a shared instance, and the optional fields below are set
                // only when non-empty. Clearing first stops a color or icon from an earlier push
                // leaking into this one.
                NotificationUtil.getInstance(context).inputContentClear();
                NotificationUtil.getInstance(context).setNotificationIntent(notificationIntent);

                NotificationUtil.getInstance(context).mTitle = title;
                NotificationUtil.getInstance(context).mMessage = message;
                NotificationUtil.getInstance(context).mSoundFileNm = soundFileNm;

                if(!StringUtil.isEmpty(titleColor))
                    NotificationUtil.getInstance(context).mTitleColor = titleColor;
                if(!StringUtil.isEmpty(bodyColor))
                    NotificationUtil.getInstance(context).mMessageColor = bodyColor;
                if(!StringUtil.isEmpty(backGroundColor))
                    NotificationUtil.getInstance(context).mBackgoundColor = backGroundColor;
                if(!StringUtil.isEmpty(icon_url))
                    NotificationUtil.getInstance(context).mLargeIcon_url = icon_url;
                if(!StringUtil.isEmpty(small_icon_label))
                    NotificationUtil.getInstance(context).mSmall_icon_label = small_icon_label;
                if(!StringUtil.isEmpty(small_icon_url))
                    NotificationUtil.getInstance(context).mSmall_icon_url = small_icon_url;
                if(!StringUtil.isEmpty(big_picture_url))
                    NotificationUtil.getInstance(context).mBig_picture_url = big_picture_url;

                // Cancel and notify use the same id, so a new push replaces an earlier one with
                // that id. Pushes without an id all use 0 and replace each other.
                mNotiManager.cancel(id);
                mNotiManager.notify(id, NotificationUtil.getInstance(context).build());
            }
        }
    }
    /**
     * Any exception, such as a missing key, returns defaultVal; for example a missing
     * "hsp_title_text" gives the app name.
     */
    private static String getString(String key, String defaultVal, JSONObject object) {
        String ret = defaultVal;
        try {
            ret = object.getString(key);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Turns a state code into a name for logging; any code outside 0 to 4, such as the -1 default,
     * becomes STAT_UNKNOWN.
     */
    private String getStateString(int state) {

        String str = "";

        switch (state) {

            case 0:
                str = "STAT_NNI_CONNECTED";
                break;

            case 1:
                str = "STAT_NNI_DISCONNECTED";
                break;

            case 2:
                str = "STAT_UPGRADE_STARTED";
                break;

            case 3:
                str = "STAT_UPGRADE_FINISHED";
                break;

            case 4:
                str = "STAT_UPGRADE_FAILED";
                break;

            default:
                str = "STAT_UNKNOWN";
                break;
        }

        return str;
    }
}

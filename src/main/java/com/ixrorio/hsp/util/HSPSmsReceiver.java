/*
 * Listens for incoming SMS, takes the first run of four to eight digits found in a message body,
 * and passes it to the web page through the handler. It unregisters itself from the activity
 * before sending, so the code is delivered at most once.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Waits for the SMS carrying an authentication code and hands the code to the web page once. */
public final class HSPSmsReceiver extends BroadcastReceiver {

    private static final String TAG = "HSPSmsReceiver";
    /**
     * At most eight digits are matched, so a longer run such as 123456789 yields only its first
     * eight, 12345678.
     */
    private static final Pattern AUTH_CODE = Pattern.compile("\\d{4,8}");

    private final Activity mActivity;
    private final GetPaycoSmsAuthInfoHandler mHandler;

    public HSPSmsReceiver(Activity activity, GetPaycoSmsAuthInfoHandler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            String body = message.getMessageBody();
            // A null body is scanned as an empty string and finds nothing.
            Matcher matcher = AUTH_CODE.matcher(body == null ? "" : body);
            if (matcher.find()) {
                Log.i(TAG, "auth code received.");
                // Unregistering before sending keeps later SMS from reaching the handler; the
                // receiver must have been registered on this same activity, or Android throws.
                mActivity.unregisterReceiver(this);
                mHandler.sendResultToWeb(matcher.group());
                return;
            }
        }
    }
}

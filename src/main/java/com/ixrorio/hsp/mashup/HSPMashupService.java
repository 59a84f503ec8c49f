/*
 * Keeps one process-wide connection manager, chosen by initialize as a Lighthouse WebSocket
 * manager (a Lighthouse URL is known, or the caller runs standalone) or else an MRS manager, and
 * sends all request bytes through it. Asynchronous requests run on the thread pool and report back
 * through HandlerDelegator, while the sync variants return the response bytes or throw. Going
 * online through resume starts a Timer-driven heartbeat, and suspend sends a set-offline request
 * and stops it. initialize must run before any request path, because those paths use the manager
 * field directly. Response hookers route messages to callbacks by protocol id.
 */
package com.ixrorio.hsp.mashup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.mashup.lighthouse.koush.WebSocketConnectionManager;
import com.ixrorio.hsp.mashup.mrs.MrsConnectionManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.TimeZoneUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeartBeat2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetOffline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetOffline;

import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

final public class HSPMashupService {


    /** Default timeout for sync call (milliseconds) */
    private static long sDefaultTimeout;


    /**
     * Assigned once by initialize and never reset in this class; suspend and resume take null to
     * mean not initialized.
     */
    private static ConnectionManager sConnectionManager;

    /** Connection type flag */
    private static boolean sIsLighthouse;

    private static final String TAG = "HSPMashupService";

    /**
     * Static-only holder; no instances.
     */
    private HSPMashupService() {}

    /**
     * Initializes the connection manager using the configured TCP timeout.
     *
     * @param context
     * @return
     */
    public static synchronized HSPResult initialize(Context context) {
        // Core-module mode with no URL, so the connection type comes from the LNC info, and the
        // configured TCP timeout is taken in seconds.
        return initialize(
                context,
                true,
                null,
                HSPCore.getInstance().getConfiguration().getTimeoutTCP());
    }

    /**
     * This API can be used by two cases.
     * When needCoreModule is true, the connection type is taken from the LNC info;
     * otherwise the Lighthouse WebSocket connection to lightHouseUrl is used.
     * @param context
     * @param needCoreModule
     * @param lightHouseUrl
     * @param tcpTimeout timeout in seconds
     * @return
     */
    public static synchronized HSPResult initialize(Context context, boolean needCoreModule, String lightHouseUrl, long tcpTimeout) {

        Log.d(TAG, "initialize");

        // Seconds to milliseconds, e.g. 30 becomes 30000; this runs even when already initialized,
        // so a repeat call still changes the default timeout.
        sDefaultTimeout = tcpTimeout * 1000;

        HSPResult result;

        // already initialized
        if (sConnectionManager != null) {
            // A repeat call keeps the existing manager and connection type and reports success.
            result = HSPResult.getSuccessResult("MASHUP");
        } else {

            try {

                if (needCoreModule) {
                    // Lighthouse is chosen exactly when the LNC info holds a URL; otherwise the
                    // MRS manager is used.
                    sIsLighthouse = LncInfoManager.getLightHouseUrl() != null;
                } else {
                    // always use Lighthouse for standalone
                    sIsLighthouse = true;
                }
                if (sIsLighthouse) {

                    // With the core module the WebSocket manager is built without a URL;
                    // standalone passes the caller's lightHouseUrl.
                    if (needCoreModule) {
                        sConnectionManager = new WebSocketConnectionManager();
                    } else {
                        sConnectionManager = new WebSocketConnectionManager(lightHouseUrl);
                    }

                } else {
                    sConnectionManager = new MrsConnectionManager();
                }

                // Only below Honeycomb, a connectivity-change receiver is registered on the
                // caller's context so that the manager disconnects when the broadcast reports no
                // connectivity.
                if (!AndroidVersionUtil.isHoneyCombAndAbove()) {

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    BroadcastReceiver recevier = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, Intent intent) {

                            // disconnect when connectivity is lost
                            if (intent.getBooleanExtra("noConnectivity", false)) {
                                Log.d(TAG, "disconnect for NO_CONNECTIVITY");
                                sConnectionManager.disconnect();
                            }
                        }
                    };
                    context.registerReceiver(recevier, intentFilter);
                }



                result = HSPResult.getSuccessResult("MASHUP");

            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                // Any exception yields code 4101; if it is thrown after the manager field was
                // assigned, the field stays set and a later call takes the already-initialized
                // branch.
                result = HSPResult.getResult("MASHUP", 4101);
            }
        }

        return result;
    }

    /**
     * Requests offline state from the server
     *
     * @return
     */
    public static HSPResult suspend() {
        Log.d(TAG, "suspend()");

        HSPResult result;

        // Uses the same 4101 code as a failed initialize.
        if (sConnectionManager == null) {
            Log.e(TAG, "connection manager is not initialized");
            result = HSPResult.getResult("MASHUP", 4101);
        } else {
            result = requestOffline();
        }

        return result;
    }

    /**
     * Protocol version 1; the core-module choice is left to the caller.
     */
    public static void makeHeader(ReqHeader header, boolean needCoreModule) {
        makeHeader(header, (short) 1, needCoreModule);
    }

    /**
     * Protocol version 1 in core-module mode.
     */
    public static void makeHeader(ReqHeader header) {
        makeHeader(header, (short) 1, true);
    }

    /**
     * Make the header of request packet
     *
     * @param header
     */
    public static void makeHeader(ReqHeader header, short verProtocol, boolean needCoreModule) {
        // Protocol 1.3 with OS number 2, the same value getBiData reports as os_no.
        header.verMajor = 1;
        header.verMinor = 3;
        header.verProtocol = verProtocol;
        header.osNo = 2;// HSP part sends only android 2
        // A fresh random transaction id for every header built.
        header.transactionId = getTransactionId();

        // Game and member numbers are set only in core-module mode, and the auth ticket only in
        // MRS mode; standalone headers leave these fields untouched.
        if (needCoreModule) {
            header.gameNo = HSPCore.getInstance().getGameNo();
            header.memberNo = HSPCore.getInstance().getMemberNo();

            // set auth ticket if http mode
            if (!sIsLighthouse)
                header.authTicket = HSPCore.getInstance().getTicket();
        }

        // set reserved info here
        JSONObject obj = new JSONObject();
        // The reserved field carries only the UTC time zone, as a JSON object with the single key
        // timezone.
        obj.put("timezone", TimeZoneUtil.getUTCTimeZoneString());

        header.reserved = obj.toJSONString();
    }

    /**
     * Sends a request asynchronously
     *
     * @param sendData
     * @param handler
     */
    public static void request(final Object context, final byte[] sendData, final HSPResHandler handler, final boolean needCoreModule) {
        // The default timeout is read when this overload runs, so it reflects the latest
        // initialize call.
        request(context,
                sendData,
                sDefaultTimeout,
                handler,
                needCoreModule);
    }

    /**
     * Default timeout, core-module mode.
     */
    public static void request(final Object context, final byte[] sendData, final HSPResHandler handler) {
        request(context,
                sendData,
                sDefaultTimeout,
                handler,
                true);
    }

    /**
     * Sends a request asynchronously
     *
     * @param sendData
     * @param timeout
     * @param handler
     */
    public static void request(final Object context, final byte[] sendData, final long timeout, final HSPResHandler handler) {
        request(context,
                sendData,
                timeout,
                handler,
                true);
    }

    public static void request(final Object context, final byte[] sendData, final long timeout, final HSPResHandler handler, final boolean needCoreModule) {
        Log.d(TAG, "request");

        // The call runs on a pool thread; the handler gets its result through HandlerDelegator,
        // with response bytes on success.
        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                byte[] mRecData = null;
                boolean isSuccess = false;
                try {

                    // if disconnected, request ResumeOnline.
                    if (sIsLighthouse && needCoreModule && !sConnectionManager.isConnected()) {
                        HSPResult result = resume();
                        if (!result.isSuccess()) {
                            HandlerDelegator.delegateEventHolder(handler, context, result, null);
                            // failed to resume
                            return;
                        }

                    }

                    // A null response means nothing arrived within the timeout and is treated like
                    // an exception.
                    mRecData = sConnectionManager.syncCall(sendData, timeout);
                    isSuccess = (mRecData != null);

                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                    isSuccess = false;
                }

                // Delegate callbacks to the inter-thread HandlerDelegator.
                HSPResult result;
                if (isSuccess) {
                    result = HSPResult.getSuccessResult("MASHUP");
                } else {
                    // Both timeouts and exceptions map to 4098.
                    result = HSPResult.getResult("MASHUP", 4098);
                }
                HandlerDelegator.delegateEventHolder(handler, context, result, mRecData);
            }
        });

    }

    public static byte[] requestSync(byte[] sendData) throws Exception {
        return requestSync(sendData, sDefaultTimeout);
    }

    public static byte[] requestSync(byte[] sendData, long timeout) throws Exception {
        Log.d(TAG, "requestSync");
        byte[] mRecData = null;
        try {
            // Exceptions are logged and rethrown unchanged.
            mRecData = sConnectionManager.syncCall(sendData, timeout);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            throw e;
        }

        Log.d(TAG, "requestSync returns: " + mRecData);
        // A null response becomes SocketTimeoutException, so callers never receive null.
        if (mRecData == null) throw new SocketTimeoutException();
        return mRecData;
    }

    /**
     * Callback for responses of one protocol id, registered with putResponseHooker.
     */
    public interface ResponseHooker {
        void onReceiveResponse(int protocolId, byte[] response);
    }

    /**
     * Every access below holds this map's own lock; there is one hooker per protocol id.
     */
    private static final Map<Integer, ResponseHooker> sResponseHookerMap = new LinkedHashMap<Integer, ResponseHooker>();

    /**
     * Register the response hooker
     * @param protocolId
     * @param hooker
     */
    public static void putResponseHooker(int protocolId, ResponseHooker hooker) {
        synchronized (sResponseHookerMap) {
            // Putting the same protocol id again replaces the earlier hooker.
            sResponseHookerMap.put(protocolId, hooker);
        }
    }

    /**
     * Remove the registered response hooker
     * @param protocolId
     */
    public static void removeResponseHooker(int protocolId) {
        synchronized (sResponseHookerMap) {
            sResponseHookerMap.remove(protocolId);
        }
    }

    /**
     * Process response message. If there is a registered hooker, the message will be passed and TRUE returned.
     * @param protocolId
     * @param message
     * @return  true if hooker exists
     */
    public static boolean handleResponseHooker(int protocolId, byte[] message) {
        synchronized (sResponseHookerMap) {
            if (sResponseHookerMap.containsKey(protocolId)) {
                // The hooker runs while the map lock is held, so a slow hooker delays put and
                // remove calls on other threads; calls from inside the hooker on the same thread
                // succeed because the lock is reentrant.
                sResponseHookerMap.get(protocolId).onReceiveResponse(protocolId, message);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Marks the session online through HSPSilosService; success restarts the heartbeat and failure
     * stops it.
     */
    private static HSPResult resume() {
        Log.d(TAG, "resume()");
        HSPResult result;
        if (sConnectionManager == null) {
            Log.e(TAG, "connection manager is not initialized");
            result = HSPResult.getResult("MASHUP", 4101);

        } else {
            result = HSPSilosService.setOnline();
            if (result.isSuccess())
                startHeartBeatTask();
            else
                stopHeartBeatTask();

        }

        return result;
    }


    private static HSPResult requestOffline() {
        // When not connected there is no server call: the heartbeat is stopped and success is
        // reported.
        if (!sConnectionManager.isConnected()) {

            // not connected: only the HeartBeat has to be stopped
            stopHeartBeatTask();
            return HSPResult.getSuccessResult("MASHUP");
        }

        ReqSetOffline reqSetOffline = new ReqSetOffline();
        AnsSetOffline ansSetOffline = new AnsSetOffline();

        // make header
        makeHeader(reqSetOffline.header);

        try {
            // Serialized with Save; a null reply means a timeout and returns 4098 without stopping
            // the heartbeat.
            byte[] sendData = reqSetOffline.Save();
            byte[] receiveData = sConnectionManager.syncCall(sendData, sDefaultTimeout);
            if (receiveData == null) {
                Log.e(TAG, "HSP Server timeout logout failed");
                return HSPResult.getResult("MASHUP", 4098);
            }
            ansSetOffline.Load(receiveData, 0);
            Log.d(TAG, "ansSetOffline.header.status : " + ansSetOffline.header.status);

        } catch (Exception e) {
            Log.e(TAG, "suspend failed", e);
            // Serialization, transport or parse errors give 4097, and the heartbeat keeps running.
            return HSPResult.getResult("MASHUP", 4097);
        }

        // The server's status becomes the result code, and the heartbeat stops only if that code
        // counts as success.
        HSPResult result = HSPResult.getResult("MASHUP", ansSetOffline.header.status);

        // if Server response success, stop HeartBeat
        if (result.isSuccess()) {
            stopHeartBeatTask();
        }
        return result;
    }

    /**
     * Unlike requestSync, a timeout returns null here, and nothing is logged or wrapped.
     */
    public static byte[] syncCall(byte[] reqData) {
        return sConnectionManager.syncCall(reqData, sDefaultTimeout);
    }

    /**
     * Generate transaction id
     *
     * @return
     */
    private static synchronized long getTransactionId() {
        // XOR of halves taken from two separate random UUIDs gives a 64-bit id, which may be
        // negative.
        return ((long) UUID.randomUUID().getLeastSignificantBits() ^ (long) UUID.randomUUID().getMostSignificantBits());
    }

    /**
     * Get BI data (carrier, versions, device model, country and market) as JSON
     *
     * @return
     */
    public static String getBiData() {
        // LinkedHashMap keeps the keys in insertion order in the JSON output.
        Map<String, String> obj = new LinkedHashMap<String, String>();
        obj.put("os_no", Integer.toString(2));
        obj.put("telecom_cd", NetworkUtil.getNetworkOperatorName());
        obj.put("game_ver", HSPCore.getInstance().getGameVersion());
        obj.put("platform_sdk_ver", HSPUtil.getHSPVersion());
        obj.put("devicemodel", Build.MODEL);
        obj.put("countrycode", LocaleUtil.getCountry());
        obj.put("marketcode", HSPCore.getInstance().getConfiguration().getMarketCode());

        return JSONValue.toJSONString(obj);
    }

    // <---------------------------------------------------------------------
    // Heartbeat
    // <---------------------------------------------------------------------
    private static TimerTask sHeartBeatTask;
    /**
     * Set and cleared together with sHeartBeatTask under the class lock by the start and stop
     * methods.
     */
    private static Timer sHeartBeatTimer;

    public static synchronized void startHeartBeatTask() {

        // Starting again cancels the running timer first, so these methods keep at most one
        // heartbeat timer.
        if (sHeartBeatTask != null)
            stopHeartBeatTask();

        int heartBeatPeriod = getHeartBeatPeriod();

        Log.v(TAG, "startHeartBeatTask: " + heartBeatPeriod);

        sHeartBeatTask = new HeartBeatTimerTask();
        sHeartBeatTimer = new Timer();
        // First beat after one period, then one every period; e.g. an LNC interval of 0 and a
        // configured 30 give beats every 30000 ms.
        sHeartBeatTimer.schedule(sHeartBeatTask, heartBeatPeriod, heartBeatPeriod);
    }

    public static synchronized void stopHeartBeatTask() {
        Log.v(TAG, "stopHeartBeatTask");
        if (sHeartBeatTask != null) {
            // Cancel stops future runs; a beat already running still completes.
            sHeartBeatTimer.cancel();
            sHeartBeatTimer = null;
            sHeartBeatTask = null;
        }
    }

    private static int getHeartBeatPeriod() {
        int period;
        // A positive LNC interval goes to Timer unchanged, so it is used as milliseconds;
        // otherwise the configured interval is cast to int and then multiplied by 1000.
        period = LncInfoManager.getHeartBeatInterval();
        if (period > 0)
            return period;
        else
            return (int) HSPCore.getInstance().getConfiguration().getHeartBeatTimeInterval() * 1000;
    }

    private static class HeartBeatTimerTask extends TimerTask {

        @Override
        public void run() {
            // Each beat builds a new core-module header, so every beat gets a new transaction id.
            ReqHeartBeat2 req = new ReqHeartBeat2();
            makeHeader(req.header);
            req.extraDataInfo = HSPMashupService.getBiData();

            Log.d(TAG, "HeartBeatTimerTask gameNo : " + req.header.gameNo);
            Log.d(TAG, "HeartBeatTimerTask memberNo : " + req.header.memberNo);
            Log.d(TAG, "HeartBeatTimerTask extraDataInfo : " + req.extraDataInfo);

            // Online: the beat is sent with asyncCall and no reply is awaited. Offline: the timer
            // stops from inside its own task and the connection is dropped.
            if (HSPInternalState.isOnline()) {

                try {
                    byte[] message = req.Save();
                    if (sConnectionManager != null) {
                        sConnectionManager.asyncCall(message);
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                }
            } else {
                Log.d(TAG, "HeartBeatTimerTask DISCONNECT");

                stopHeartBeatTask();
                sConnectionManager.disconnect();
            }

        }
    }
}

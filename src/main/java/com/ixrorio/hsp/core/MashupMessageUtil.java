/*
 * Sends XDR messages through the mashup service and fills response messages from raw bytes. Each
 * request overload logs the current state, checks that the client is online, serializes the
 * message with Save and hands the bytes to HSPMashupService. Errors are never thrown to the
 * caller: a Save failure reports MASHUP 4101 and an offline state reports LOGINSERVICE 4105, both
 * through HandlerDelegator to the handler. Overloads without a context pass null, and those
 * without needCoreModule pass true.
 */
package com.ixrorio.hsp.core;

import XDR.IMessage;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;

public final class MashupMessageUtil {
    private static final String TAG = "MashupMessageUtil";

    /**
     * 응답 데이터로 XDR IMessage 를 채운다
     *
     * @param ansMsg
     *            IMessage.Load 를 수행할 IMessage 객체
     * @param resData
     *            NetResponsePacket 으로부터 가져온 byte[] 객체
     */
    public static void load(IMessage ansMsg, byte[] resData) {
        Log.d(TAG, HSPInternalState.getCurrentState().toString());
        try {
            // Parsing starts at offset 0 of resData, and any exception is only logged, so the
            // caller is not told that loading failed.
            ansMsg.Load(resData, 0);
        }
        catch (Exception e) {
            Log.e(TAG, e.toString() + " in load()", e);
        }
    }

    public static void request(IMessage reqMsg, HSPResHandler resHandler, boolean needCoreModule) {
        request(null, reqMsg, resHandler, needCoreModule);
    }

    /**
     * XDR IMessage 를 전송한다
     *
     * @param reqMsg
     *            IMessage 를 상속한 XDR 객체
     */
    public static void request(IMessage reqMsg, HSPResHandler resHandler) {
        request(null, reqMsg, resHandler, true);
    }

    public static void request(Object context, IMessage reqMsg, HSPResHandler resHandler) {
        request(context, reqMsg, resHandler, true);
    }

	/**
	 * This overload takes a timeout instead of needCoreModule and routes to the timeout variant,
	 * which passes no core-module flag to HSPMashupService.
	 */
	public static void request(IMessage reqMsg, long timeout, HSPResHandler resHandler) {
		request(null, reqMsg, timeout, resHandler);
	}

    public static void request(Object context, IMessage reqMsg, HSPResHandler resHandler,
    		                   boolean needCoreModule) {
        Log.d(TAG, HSPInternalState.getCurrentState().toString());
        if (HSPInternalState.isOnline()) {
            try {
                byte[] reqData = reqMsg.Save();
                HSPMashupService.request(context, reqData, resHandler, needCoreModule);
            }
            catch (Exception e) {
                Log.e(TAG, e.toString() + " in save()", e);
                // A Save failure is delivered to the handler with the caller's context.
                HandlerDelegator.delegateEventHolder(resHandler, context, HSPResult.getResult("MASHUP", 4101));
            }
        }
        else {
            // The offline result is delivered with a null context, unlike the save-failure path,
            // which passes the caller's context.
            HandlerDelegator.delegateEventHolder(resHandler, null,
                    HSPResult.getResult("LOGINSERVICE", 4105));
        }
    }
    
    /**
     * Same online check and error results as the overload above, but it forwards timeout to
     * HSPMashupService in place of needCoreModule.
     */
    public static void request(Object context, IMessage reqMsg, long timeout, HSPResHandler resHandler) {
        Log.d(TAG, HSPInternalState.getCurrentState().toString());
        if (HSPInternalState.isOnline()) {
            try {
                byte[] reqData = reqMsg.Save();
                HSPMashupService.request(context, reqData, timeout, resHandler);
            }
            catch (Exception e) {
                Log.e(TAG, e.toString() + " in save()", e);
                HandlerDelegator.delegateEventHolder(resHandler, context, HSPResult.getResult("MASHUP", 4101));
            }
        }
        else {
            HandlerDelegator.delegateEventHolder(resHandler, null,
                    HSPResult.getResult("LOGINSERVICE", 4105));
        }
    }

    public static void makeHeader(ReqHeader reqHeader) {
        // Defaults needCoreModule to true, matching the request overloads that omit the flag.
        makeHeader(reqHeader, true);
    }

    public static void makeHeader(ReqHeader reqHeader, boolean needCoreModule) {
        HSPMashupService.makeHeader(reqHeader, needCoreModule);
    }

}

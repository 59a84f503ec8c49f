/*
 * Static entry points send game metadata, inflow steps and connection info through HSPBIPService,
 * and route log reports to NeloService. Each request method wraps its optional callback in a
 * response handler that forwards only the HSPResult. The NELO methods send only when the
 * configuration or the service domain permission allows it. The one-message overload also applies
 * a severity filter, which ranks the given level against the configured NELO log level.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.nelo.NeloService;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * 게임 메타 정보, 유입 단계, 접속 정보 및 NELO 로그를 BIP 서버로 전송하는 기능<br/>
 * this class cannot be instantiated
 * */
public final class HSPBip {

	/**
	 * TAG
	 * */
	private static final String TAG = "HSPBip";

	/**
	 * constructor
	 * <p/>
	 * this class cannot be instantiated
	 * */
	private HSPBip() {

	}

	/**
	 * 변경된 유저 메타 데이터 전송
	 * */
	public static void reportGameMetaInfo(String type, Map<String, String> data, HSPReportGameMetaInfoCB callback) {

		Log.i(TAG, "reportGameMetaInfo(type=" + type + ",data=" + data + ")");

		// The handler passes on only the HSPResult; the HTTP status code and response object are
		// dropped.
		HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {

			@Override
			public void onReceive(Object context, HSPResult result, int httpStatusCode, Object resObj) {
				// A null callback is allowed: the request is still sent and its result is
				// discarded.
				if(callback != null){
					callback.onGameMetaInfoReport(result);
				}
			}
		};

		// The request is handed off with the handler, so the method returns before the result
		// arrives.
		HSPBIPService.requestGameMetaInfo(type, data, resHandler);
	}

	/**
	 * 특정 스탭에서의 유지 단계를 전송하는 기능
	 * */
	public static void reportInflowStep(int step, HSPReportInflowStepCB callback) {

		Log.i(TAG, "reportInflowStep(step=" + step + ")");

		// Same pattern as the metadata report: only the HSPResult reaches the callback, and only
		// when one was given.
		HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {

			@Override
			public void onReceive(Object context, HSPResult result, int httpStatusCode, Object resObj) {
				if(callback != null){
					callback.onInflowStepReport(result);
				}
			}
		};

		HSPBIPService.requestStabilityInfo(step, resHandler);
	}

	/**
	 * 접속 정보를 서버에 전송하는 기능
	 * */
	public static void reportConnectedInfo(HSPReportConnectedInfoCB callback) {

		Log.i(TAG, "reportConnectedInfo()");

		HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {

			@Override
			public void onReceive(Object context, HSPResult result, int httpStatusCode, Object resObj) {
				if(callback != null){
					callback.onConnectedInfoReport(result);
				}
			}
		};

		// Takes no payload of its own; the handler is the only argument.
		HSPBIPService.requestRTAInfo(resHandler);
	}

	/**
	 * NELO 로그 레벨
	 * */
	public enum HSPNeloLogLevel {

		HSP_NELOLOGLEVEL_DEBUG,
		HSP_NELOLOGLEVEL_INFO,
		HSP_NELOLOGLEVEL_WARN,
		HSP_NELOLOGLEVEL_ERROR,
		HSP_NELOLOGLEVEL_FATAL
    }

    @Deprecated
    public static void reportNeloLog(HSPNeloLogLevel neloLogLevel, String category, String logType, String errorCode, String url) {
		// This older overload is gated by the NELO-enabled flag and ignores the configured level.
		if(HSPCore.getInstance().getConfiguration().isNeloUse() || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
			Log.d(TAG, "reportNeloLog : "+neloLogLevel.toString()+":"+category+":"+logType+":"+errorCode+":"+url);
			NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(neloLogLevel, category, logType, errorCode, url);
		}
    }

	public static void reportNeloStabilityIndex(HSPNeloLogLevel neloLogLevel, String category, String problem) {
		if(HSPCore.getInstance().getConfiguration().isNeloUse() || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
			Log.d(TAG, "reportNeloStabilityIndex : "+neloLogLevel.toString()+":"+category+":"+problem);
			// The category fills both the category and log-type slots, the problem goes in the
			// error-code slot, and the URL is empty.
			NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(neloLogLevel, category, category, problem, "");
		}
	}

	public static void reportNeloLog(HSPNeloLogLevel neloLogLevel, String msg) {
		// The level filter or the service domain permission alone is enough to send.
		if(isSendNeloLogFromLogLevel(neloLogLevel) || HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
			Log.d(TAG, "reportNeloLog : "+neloLogLevel.toString()+":"+msg);
			// The message is sent as the log type, with an empty category, error code "0" and an
			// empty URL.
			NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(neloLogLevel, "", msg, "0", "");
		}
	}

	/**
	 * Maps the level to a rank from 1 to 5 and the configured string to a rank, then sends when
	 * the level's rank is at least the configured one. For example, configured "WARN" gives rank
	 * 3, so INFO (2) is not sent and ERROR (4) is. "NONE" gives 9, so no level passes. A null or
	 * unrecognised string leaves the rank at 0, so every level passes.
	 */
	public static boolean isSendNeloLogFromLogLevel(HSPNeloLogLevel neloLogLevel) {
		int neloLev = 0;
		switch(neloLogLevel) {
			case HSP_NELOLOGLEVEL_DEBUG:
				neloLev = 0x01;
				break;
			case HSP_NELOLOGLEVEL_INFO:
				neloLev = 0x02;
				break;
			case HSP_NELOLOGLEVEL_WARN:
				neloLev = 0x03;
				break;
			case HSP_NELOLOGLEVEL_ERROR:
				neloLev = 0x04;
				break;
			case HSP_NELOLOGLEVEL_FATAL:
				neloLev = 0x05;
				break;
			default:
				break;
		}

		String reqLevString = HSPCore.getInstance().getConfiguration().getNeloLogLvl();
		int reqLev = 0;
		if("DEBUG".equalsIgnoreCase(reqLevString)) {
			reqLev = 0x01;
		}
		else if("INFO".equalsIgnoreCase(reqLevString)) {
			reqLev = 0x02;
		}
		else if("WARN".equalsIgnoreCase(reqLevString)) {
			reqLev = 0x03;
		}
		else if("ERROR".equalsIgnoreCase(reqLevString)) {
			reqLev = 0x04;
		}
		else if("FATAL".equalsIgnoreCase(reqLevString)) {
			reqLev = 0x05;
		}
		else if("NONE".equalsIgnoreCase(reqLevString)) {
			reqLev = 0x09;
		}
		return neloLev >= reqLev;
	}

	/**
	 * 변경된 유저 메타 데이터 전송 결과
	 * */
	public interface HSPReportGameMetaInfoCB {
		public void onGameMetaInfoReport(HSPResult result);
	}

	/**
	 * 특정 스탭에서의 유지 단계 전송 결과
	 * */
	public interface HSPReportInflowStepCB {
		public void onInflowStepReport(HSPResult result);
	}

	/**
	 * 접속 정보 전송 결과
	 * */
	public interface HSPReportConnectedInfoCB {
		public void onConnectedInfoReport(HSPResult result);
	}
}

/*
 * Exposes the launching info as typed lookups. Server addresses come from the server-info map and
 * web URLs from the launching-info map, both held by LncInfoManager and keyed by the strings the
 * enums carry. loadServiceProperties fetches the info on a pool thread and reports either success
 * or result code 4097 on the UI thread. The launching state is a plain field that starts at
 * CONNECTION_FAIL and changes only through setLaunchingState; loading never sets it.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.util.Map;

/**
 * HSP 서비스별 속성 정보 (런칭 정보의 서버 주소, 웹 URL, 런칭 상태)
 */
public final class HSPServiceProperties {

	/**
	 * 런칭 상태. 런칭 정보의 state 값 n (0 이 아닌 값)은 결과 코드 0x2000 + n 에 대응한다.
	 */
	public enum HSPLaunchingState {
		/**
		 * For example, launching state value 5 gives 0x2005, GAME_INSPECTION. No constant has
		 * 0x200B, and the OK, internal-error and connection-fail codes lie outside the 0x2000
		 * range.
		 */
		HSP_LAUNCHINGSTATE_OK(0x00000000),
		HSP_LAUNCHINGSTATE_GAME_INFO_FAIL(0x00002001),
		HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL(0x00002002),
		HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST(0x00002003),
		HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION(0x00002004),
		HSP_LAUNCHINGSTATE_GAME_INSPECTION(0x00002005),
		HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION(0x00002006),
		HSP_LAUNCHINGSTATE_BLOCKED_DEVICE(0x00002007),
		HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE(0x00002008),
		HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL(0x00002009),
		/** 런칭 정보의 loginable 이 "N" */
		HSP_LAUNCHINGSTATE_ADMIN_NOT_LOGINABLE(0x0000200A),
		HSP_LAUNCHINGSTATE_SERVICE_CLOSED(0x0000200C),
		HSP_LAUNCHINGSTATE_INTERNAL_ERROR(0x0000F001),
		/** 런칭 정보를 받지 못함 */
		HSP_LAUNCHINGSTATE_CONNECTION_FAIL(0x00001001);

		private final int mResultCode;

		private HSPLaunchingState(int resultCode) {
			this.mResultCode = resultCode;
		}

		public int getResultCode() {
			return mResultCode;
		}
	}

	/**
	 * 서버 이름 (런칭 정보 serverInfos 의 키)
	 */
	public enum HSPServerName {
		HSP_SERVERNAME_LOGIN("LOGIN"),
		HSP_SERVERNAME_IMAGE("IMAGE"),
		HSP_SERVERNAME_IMAGE_RESIZE("IMAGE_RESIZE"),
		HSP_SERVERNAME_PHOTO("PHOTO"),
		HSP_SERVERNAME_NOTICE("NOTICE"),
		HSP_SERVERNAME_SILOS("SILOS"),
		HSP_SERVERNAME_MFS("MFS"),
		HSP_SERVERNAME_NOMAD("NOMAD"),
		HSP_SERVERNAME_GAME_PLUS("GAME_PLUS"),
		HSP_SERVERNAME_STABILITY_BIP("STABILITY_BIP"),
		HSP_SERVERNAME_RTA_BIP("RTA_BIP"),
		HSP_SERVERNAME_GAME_INDICATOR_BIP("GAME_INDICATOR_BIP");

		private final String mKey;

		private HSPServerName(String key) {
			this.mKey = key;
		}

		public String getKey() {
			return mKey;
		}
	}

	/**
	 * 웹 페이지 이름 (런칭 정보의 키)
	 */
	public enum HSPWebName {
		HSP_WEBNAME_DOWNLOAD_URL("downloadUrl"),
		HSP_WEBNAME_MAINTENANCE_INFO_URL("maintenanceInfoUrl"),
		HSP_WEBNAME_GAME_REDIRECTION("gameRedirectionUrl"),
		HSP_WEBNAME_FAQ_URL("faqUrl"),
		HSP_WEBNAME_PRIVACY_URL("privacyUrl"),
		HSP_WEBNAME_PERSONALINFO_COLLECTION("personalInfoCollectionUrl"),
		HSP_WEBNAME_TERMS_URL("termsUrl"),
		HSP_WEBNAME_SMART_TERMS_URL("smartTermsUrl"),
		HSP_WEBNAME_PUNISH_INFO_URL("punishReasonUrl"),
		HSP_WEBNAME_TOAST_EVENT_URL("toastEventUrl"),
		HSP_WEBNAME_WEBUIBASE("webUiBaseUrl");

		private final String mKey;

		private HSPWebName(String key) {
			this.mKey = key;
		}

		public String getKey() {
			return mKey;
		}
	}

	public interface HSPLoadServicePropertiesCB {
		void onServicePropertiesLoad(HSPResult hspError);
	}

	/**
	 * loadServiceProperties does not update this field; only setLaunchingState changes it.
	 */
	private HSPLaunchingState mLaunchingState = HSPLaunchingState.HSP_LAUNCHINGSTATE_CONNECTION_FAIL;

	/**
	 * 런칭 정보를 (캐시가 오래되었으면 다시) 받아 온다.
	 */
	public void loadServiceProperties(final HSPLoadServicePropertiesCB callback) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				final HSPResult result;
				// Only the boolean result decides the outcome; the fetched map itself is not kept
				// in this class.
				if (HSPLaunchingService.getLaunchingInfoMap(true)) {
					result = HSPResult.getSuccessResult("LAUNCHINGSERVICE");
				} else {
					// 4097 is 0x1001, the same code as HSP_LAUNCHINGSTATE_CONNECTION_FAIL.
					result = HSPResult.getResult("LAUNCHINGSERVICE", 4097);
				}
				// A null callback is allowed. The load still runs and only the result is dropped.
				if (callback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onServicePropertiesLoad(result);
						}
					});
				}
			}
		});
	}

	public HSPLaunchingState getLaunchingState() {
		return mLaunchingState;
	}

	public void setLaunchingState(HSPLaunchingState launchingState) {
		this.mLaunchingState = launchingState;
	}

	public String getServerAddress(HSPServerName serverName) {
		Map<String, Object> serverInfoMap = LncInfoManager.getServerInfoMap();
		// A missing server-info map and a missing key both give null, and any non-null value is
		// turned into a string with toString.
		Object address = serverInfoMap == null ? null : serverInfoMap.get(serverName.getKey());
		return address == null ? null : address.toString();
	}

	public String getWebURL(HSPWebName webName) {
		Map<String, Object> launchingInfoMap = LncInfoManager.getLaunchingInfoMap();
		// Same null handling as getServerAddress, but the lookup goes to the launching-info map
		// itself.
		Object url = launchingInfoMap == null ? null : launchingInfoMap.get(webName.getKey());
		return url == null ? null : url.toString();
	}
}

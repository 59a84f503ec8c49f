package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties.HSPServerName;
import com.ixrorio.hsp.HSPServiceProperties.HSPWebName;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Map;

/**
 * LNC 정보 관리자 클래스
 *
 */
public class LncInfoManager {

	/**
	 * Every getter reads through HSPLaunchingService on each call. This class keeps no copy, so
	 * results follow whatever launching info the service currently holds.
	 */
	private static final String TAG = "LncInfoManager";
	
    /**
     * LNC 정보 존재 여부 체크
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean isExistLncInfo = LncInfoManager.isExistLaunchingInfo();
     * <b>HTTP Sample</b>
     * 없음
     * </pre>
     * @return 존재 여부를 반환하게 됩니다. 
     */
    public static boolean isExistLaunchingInfo() {
    	// Asks the service directly, so probing this way writes no error log, unlike
    	// getLaunchingInfoMap.
    	return HSPLaunchingService.getLaunchingInfoMap() != null;
    }

    /**
     * LNC 정보 Map 리턴 : 주의!! 있을수도 없을수도 있다. 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Map<String, Object> lncInfoMap = LncInfoManager.getLaunchingInfoMap();
     * </pre>
     * @return LNC 정보의 Map 이 반환된다. 없을경우 null 이 반환될 수 있다. 
     *         Map(String, Object) 은 아래와 같은 값이 있다. 
     *         
     *         <ul>                                
     *         <li>0. 킬스위치 정보 가져오기         state : int</li> 
     *		   <li>1. 버전 정보 가져오기             litmusVersion : String</li> 
     *		   <li>2. 하트비트 간격                 heartBeatInterval : int</li> 
     *		   <li>3. 현재 점검 정보 가져오기         lncNotices : Object</li> 
     *		   <li>4. ServiceDomain							 serviceDomain : String</li> 
     *		   <li>5. 플레이 가능 여부               playable : String</li> 
     *		   <li>6. 루팅 감지 사용 여부   		  useRootingDetection : String</li> 
     *		   <li>7. 해킹 감지 사용 여부   		  useHackingDetection : String</li> 
     *		   <li>8. 블루스텍 감지 사용 여부   	  useBluestackDetection : String</li> 
     *		   <li>9. 무결성 감지 사용 여부   	  useIntegrityDetection : String</li> 
     *		   <li>10. 로그인 가능 여부                loginable : String</li> 
     *		   <li>11. 호스팅 모드 사용 여부   		ENFORCED_IDP_LOGIN : String</li> 
     *		   <li>12. 호스팅 모드 사용 여부(점검모드에서 사용) 	HOLD_IDP_LOGIN : String</li> 
     *		   <li>13. 루팅 단말에서 플레이 가능 여부 		playableOnRootedPhone : String</li> 
     *		   <li>14. 해킹 단말에서 플레이 가능 여부 		playableOnHackedPhone : String</li> 
     *		   <li>15. 브랜드 타입                   brandType : String</li> 
     *		   <li>16. 무결성 감지 단말에서 플레이 가능 여부 		  playableOnIntegrity : String</li> 
     *		   <li>17. 서버 정보                     serverInfos : Map[String, Object]</li> 
     *		   <li>18. 결제 정보                     payment : Map[String, Object]</li> 
     *		   <li>19. 로그인 정보                   loginUrl : Map[String, Object]</li> 
     *		   <li>20. 개인정보 수집 동의 페이지 URL    personalInfoCollectionUrl : String</li> 
     *		   <li>21. 제재 사유 URL                 punishReasonUrl : String</li> 
     *		   <li>22. CS 센터 URL                 csUrl : String</li> 
     *		   <li>23. SNS 관련 정보값               sns : Map[String, Object]</li> 
     *		   <li>24. CGP 관한 정보               cgp : Map[String, Object]</li> 
     *		   <li>25. IDP(인증) 정보               idpInfo : Map[String, Object]</li> 
     *		   <li>26. 로그인 정보 캐시를 위한 TTL  				cacheTTLSec : int</li>
     *		   </ul>
     */
    @SuppressWarnings("unchecked")
	public static Map<String, Object> getLaunchingInfoMap() {
		Map<String, Object> lncMap = HSPLaunchingService.getLaunchingInfoMap();
		if (lncMap == null) {
			// Logs on every call while the map is absent, and every helper below goes through
			// here. One typed read on a missing map therefore logs two errors and a warning.
			Log.e(TAG, "LaunchingInfoMap is null");
		}
		return lncMap;
    }

    /**
     * 서버 정보 Map 을 리턴하는 메소드
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Map<String, Object> serverInfoMap = LncInfoManager.getServerInfoMap();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 서버 정보 Map
     */
    @SuppressWarnings("unchecked")
	public static Map<String, Object> getServerInfoMap() {
    	Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
    	// The serverInfos entry must be a map or absent, since any other type makes the cast
    	// throw. The same holds for the other sub-map getters below.
    	return launchingInfoMap == null ? null : (Map<String, Object>)launchingInfoMap.get(LNCKEY_FOR_SERVER_INFOS);
    }

    /**
     * 결제 정보를 리턴하는 메소드
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Map<String, Object> paymentInfoMap = LncInfoManager.getPaymentInfoMap();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 결제 정보 Map
     */
    @SuppressWarnings("unchecked")
	public static Map<String, Object> getPaymentInfoMap() {
    	Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
    	return launchingInfoMap == null ? null : (Map<String, Object>)launchingInfoMap.get(LNCKEY_FOR_PAYMENT);
    }

    /**
     * 로그인 정보를 리턴하는 메소드
     * <pre>
     * <b>Java Sample</b>
     * final Map<String, Object> loginUrlMap = LncInfoManager.getLoginUrlMap();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 로그인 URL 정보 Map
     */
    @SuppressWarnings("unchecked")
	public static Map<String, Object> getLoginUrlMap() {
    	Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
    	return launchingInfoMap == null ? null : (Map<String, Object>)launchingInfoMap.get(LNCKEY_FOR_LOGIN_URL);
    }

    /**
     * SNS 정보에 대해 리턴하는 메소드
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Map<String, Object> snsMap = LncInfoManager.getSnsMap();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return SNS 명을 키로 하는 SNS 정보 Map
     */
    @SuppressWarnings("unchecked")
	public static Map<String, Object> getSnsMap() {
    	Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
    	return launchingInfoMap == null ? null : (Map<String, Object>)launchingInfoMap.get(LNCKEY_FOR_SNS);
    }

    /**
     * CGP 에 대해 리턴하는 메소드
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Map<String, Object> cgpMap = LncInfoManager.getCGPInfoMap();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return CGP 의 정보에 대해 리턴함
     */
    @SuppressWarnings("unchecked")
	public static Map<String, Object> getCGPInfoMap() {
    	Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
    	return launchingInfoMap == null ? null : (Map<String, Object>)launchingInfoMap.get(LNCKEY_FOR_CGP);
    }

    /**
     * idp(인증) 에 대해 리턴하는 메소드
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Map<String, Object> idpInfoMap = LncInfoManager.getIdpInfoMap();
     * </pre>
     * @return idp(인증) 정보 Map. idp 이름을 키로 가짐
     */
    @SuppressWarnings("unchecked")
	public static Map<String, Object> getIdpInfoMap() {
    	Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
    	return launchingInfoMap == null ? null : (Map<String, Object>)launchingInfoMap.get(LNCKEY_FOR_IDP_INFO);
    }
	

    /**
     * LNC Url 을 리턴하는 메소드
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String lncRequestUrl = LncInfoManager.getLncRequestUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return LNC Url 을 반환함
     */
    public static String getLncRequestUrl() {
    	return HSPLaunchingService.getLncRequestUrl();
    }
    
    /**
     * Stability bip 서버 url 리턴 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String stabilityBipServerUrl = LncInfoManager.getStabilityBipServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return Stability bip 서버 url 리턴 
     */
    public static String getStabilityBipServerUrl() {
    	// Server and web URLs come from the service properties, not from the launching map. Only
    	// LIGHTHOUSE and GAME_PLUS are read from serverInfos directly.
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_STABILITY_BIP);
    }
    
    /**
     * RTA bip 서버 url 리턴 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String rtaBipServerUrl = LncInfoManager.getRtaBipServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return RTA bip 서버 url
     */
    public static String getRtaBipServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_RTA_BIP);
    }
    
    /**
     * Game Indicator bip 서버 url 리턴 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String gameIndicatorBipServerUrl = LncInfoManager.getGameIndicatorBipServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return Game Indicator bip 서버 url
     */
    public static String getGameIndicatorBipServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_GAME_INDICATOR_BIP);
    }
    
    /**
     * 로그인 서버 URL 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String loginServerUrl = LncInfoManager.getLoginServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 로그인 서버 URL 을 리턴
     */
    public static String getLoginServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_LOGIN);
    }
    
    /**
     * 이미지 서버 URL 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String imageServerUrl = LncInfoManager.getImageServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 이미지 서버 URL 
     */
    public static String getImageServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_IMAGE);
    }
    
    /**
     * 이미지 리사이즈 서버 URL 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String imageResizeServerUrl = LncInfoManager.getImageResizeServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 이미지 리사이즈 서버 URL 
     */
    public static String getImageResizeServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_IMAGE_RESIZE);
    }
    
    /**
     * 사진첩 서버 URL 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String photoServerUrl = LncInfoManager.getPhotoServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 사진첩 서버 URL 
     */
    public static String getPhotoServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_PHOTO);
    }
    
    /**
     * 공지 서버 URL 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String noticeServerUrl = LncInfoManager.getNoticeServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 공지 서버 URL 
     */
    public static String getNoticeServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_NOTICE);
    }

    /**
     * SILOS 서버 URL 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String silosServerUrl = LncInfoManager.getSilosServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return SILOS 서버 URL 
     */
    public static String getSilosServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_SILOS);
    }
    
    /**
     * MultiFileStorage 서버 URL 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String mfsServerUrl = LncInfoManager.getMFSServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return MultiFileStorage 서버 URL 
     */
    public static String getMFSServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_MFS);
    }
    
    /**
     * NOMAD 서버 URL 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String nomadServerUrl = LncInfoManager.getNomadServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return NOMAD 서버 URL 
     */
    public static String getNomadServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_NOMAD);
    }
    
    /**
     * 다운로드 URL 을 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String downloadUrl = LncInfoManager.getDownloadUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 다운로드 URL 
     */
    public static String getDownloadUrl() {
    	return getWebUrl(HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
    }
    
    /**
     * 점검 정보 페이지 URL 을 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String maintenanceInfoUrl = LncInfoManager.getMaintenanceInfoUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 점검 정보 페이지 URL 
     */
    public static String getMaintenanceInfoUrl() {
    	return getWebUrl(HSPWebName.HSP_WEBNAME_MAINTENANCE_INFO_URL);
    }
    
    /**
     * LNC 상태를 리턴 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final int state = LncInfoManager.getState();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return LNC 상태, 값이 없으면 -1 
     */
    public static int getState() {
    	// Returns -1 when state is missing, not numeric, or the launching map is absent. A stored
    	// -1 therefore looks the same as no value.
    	return getLanchingInfoInt(LNCKEY_FOR_STATE);
    }

    /**
     * 버전 정보 가져오기.
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String litmusVersion = LncInfoManager.getLitmusVersion();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return litmus 버전을 의미함
     */
    public static String getLitmusVersion() {
    	return getLanchingInfoString(LNCKEY_FOR_LITMUS_VERSION);
    }
	
	/**
	 * 하트비트 간격
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final int heatbeatInterval = LncInfoManager.getHeartBeatInterval();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
	 * @return 하트비트 간격을 반환함.
	 */
	public static int getHeartBeatInterval() {
    	// -1 when the interval is missing or unreadable, so callers using it as an interval must
    	// check for it first.
    	return getLanchingInfoInt(LNCKEY_FOR_HEARTBEAT_INTERVAL);
    }
	
	/**
	 * 현재 점검중 정보 가져오기
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Object lncNotices = LncInfoManager.getLncNotices();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
	 * @return 점검 정보가 반환된다.
	 */
	public static Object getLncNotices() {
    	return getLanchingInfo(LNCKEY_FOR_LNC_NOTICE);
    }
	
	/**
	 * 현재 시간을 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final long currentTime = LncInfoManager.getCurrentTime();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
	 * @return 현재 시간을 반환한다.
	 */
	public static long getCurrentTime() {
    	// Read as long so values beyond the int range survive. The result is -1 when the value is
    	// missing or not numeric.
    	return getLanchingInfoLong(LNCKEY_FOR_CURRENT_TIME);
    }
	
	/**
	 * ranking 에서 가져오려는 사이즈
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final int maxRankingSize = LncInfoManager.getMaxRankingSize();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
	 * @return ranking 에서 가져오려는 사이즈를 반환한다.
	 */
	public static int getMaxRankingSize() {
    	// -1 when missing or unreadable, like the other int getters.
    	return getLanchingInfoInt(LNCKEY_FOR_MAXRANKING_SIZE);
    }
	
	/**
	 * Game 이 플레이 가능한 상태인지 확인한다. 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean playable = LncInfoManager.isPlayable();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
	 * @return Game 플레이 가능 여부를 반환한다.
	 */
	public static boolean isPlayable() {
    	String value = getLanchingInfoString(LNCKEY_FOR_PLAYABLE);
    	// Defaults to playable: only an explicit "N", in any case, turns this off. A missing key,
    	// a missing launching map or a non-string value all yield true. This is the opposite
    	// default of the detection flags below, which need an explicit "Y".
    	return !FALSE.equalsIgnoreCase(value);
    }

    /**
	 * Game 이 로그인 가능한 상태인지 확인한다. 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean loginable = LncInfoManager.isLoginable();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
	 * @return Game 로그인 가능 여부를 반환한다.
	 */
	public static boolean isLoginable() {
    	String value = getLanchingInfoString(LNCKEY_FOR_LOGINABLE);
    	// Same default as isPlayable: login stays allowed unless the value is "N". For example,
    	// "n" blocks login, but "false" does not.
    	return !FALSE.equalsIgnoreCase(value);
    }
	
	/**
	 * Game 이 루팅 체크를 하는지 확인한다. 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean useRootingDetection = LncInfoManager.useRootingDetection();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
	 * @return Game 루팅 체크 여부를 반환한다.
	 */
	public static boolean useRootingDetection() {
		String value = getLanchingInfoString(LNCKEY_FOR_USE_ROOTING_DETECTION);
		// Opt-in flag: only "Y", in any case, enables detection. Missing, "N", "true" or a
		// non-string value all give false. The same rule holds for the other detection and
		// playable-on checks below.
		return TRUE.equalsIgnoreCase(value);
	}

	/**
	 * Game 이 해킹 체크를 하는지 확인한다. 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean useHackingDetection = LncInfoManager.useHackingDetection();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
	 * @return Game 해킹 체크 여부를 반환한다.
	 */
	public static boolean useHackingDetection() {
		String value = getLanchingInfoString(LNCKEY_FOR_USE_HACKING_DETECTION);
		return TRUE.equalsIgnoreCase(value);
	}

	/**
	 * Game 이 블루스텍 체크를 하는지 확인한다. 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean useBluestackDetection = LncInfoManager.useBluestackDetection();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
	 * @return Game 블루스택 체크 여부를 반환한다.
	 */
	public static boolean useBluestackDetection() {
		String value = getLanchingInfoString(LNCKEY_FOR_USE_BLUESTACK_DETECTION);
		return TRUE.equalsIgnoreCase(value);
	}

	/**
	 * Game 이 무결성 체크를 하는지 확인한다. 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean useIntegrityDetection = LncInfoManager.useIntegrityDetection();
     * </pre>
	 * @return Game 무결성 체크 여부를 반환한다.
	 */
	public static boolean useIntegrityDetection() {
		String value = getLanchingInfoString(LNCKEY_FOR_USE_INTEGRITY_DETECTION);
		return TRUE.equalsIgnoreCase(value);
	}
	
    /**
     * Game 의 루팅 단말기 체크 결과 정책을 알수 있음.
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean playableOnRootedPhone = LncInfoManager.isPlayableOnRootedPhone();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 루팅 단말기에서 플레이 가능하면 true 를 리턴함
     */
    public static boolean isPlayableOnRootedPhone() {
		String value = getLanchingInfoString(LNCKEY_FOR_PLAYABLE_ON_ROOTING);
		return TRUE.equalsIgnoreCase(value);
	}

    /**
     * Game 의 해킹 단말기 체크 결과 정책을 알수 있음.
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean isPlayableOnHackedPhone = LncInfoManager.isPlayableOnHackedPhone();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 해킹 단말기에서 플레이 가능하면 true 를 리턴함
     */
    public static boolean isPlayableOnHackedPhone() {
		String value = getLanchingInfoString(LNCKEY_FOR_PLAYABLE_ON_HACKING);
		return TRUE.equalsIgnoreCase(value);
	}

    /**
     * Game 의 블루스텍 단말기 체크 결과 정책을 알수 있음.
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean isPlayableOnBluestackPhone = LncInfoManager.isPlayableOnBluestackPhone();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 블루스텍 단말기에서 플레이 가능하면 true 를 리턴함
     */
    public static boolean isPlayableOnBluestackPhone() {
		String value = getLanchingInfoString(LNCKEY_FOR_PLAYABLE_ON_BLUESTACK);
		return TRUE.equalsIgnoreCase(value);
	}

    /**
     * Game 의 무결성 단말기 체크 결과 정책을 알수 있음.
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean isPlayableOnIntegrityPhone = LncInfoManager.isPlayableOnIntegrityPhone();
     * </pre>
     * @return 무결성 체크에 걸린 단말기에서 플레이 가능하면 true 를 리턴함
     */
	public static boolean isPlayableOnIntegrityPhone() {
		String value = getLanchingInfoString(LNCKEY_FOR_PLAYABLE_ON_INTEGRITY);
		return TRUE.equalsIgnoreCase(value);
	}

    /**
     * IDP(인증) 값을 사용해 로그인을 할수 있는지 여부를 확인함
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean holdIdpLogin = LncInfoManager.isHoldIdpLogin();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 값이 "Y" 이면 true 를 반환한다. 
     */
    public static boolean isHoldIdpLogin() {
		String value = getLanchingInfoString(LNCKEY_FOR_HOLD_IDP_LOGIN);
		return TRUE.equalsIgnoreCase(value);
	}
	
    /**
     * 플랫폼에 IDP(인증)을 사용해야하는 값을 확인함
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean enforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 값이 "Y" 이면 true 를 반환한다.  
     */
    public static boolean isEnforcedIdpLogin() {
		String value = getLanchingInfoString(LNCKEY_FOR_ENFORCED_IDP_LOGIN);
		return TRUE.equalsIgnoreCase(value);
	}
    
    /**
     * 점검 메시지 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String stateMessage = LncInfoManager.getStateMessage();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 점검 메시지 
     */
    public static String getStateMessage() {
    	return getLanchingInfoString(LNCKEY_FOR_STATE_MESSAGE);
    }

    /**
     * ServiceDomain 값에 대해 가져옴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String serviceDomain = LncInfoManager.getServiceDomain();
     * </pre>
     * @return ServiceDomain 값을 반환함
     */
    public static String getServiceDomain() {
    	return getLanchingInfoString(LNCKEY_FOR_SERVICE_DOMAIN);
    }
    
    /**
     * 브랜드 타입에 대해 가져옴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String brandType = LncInfoManager.getBrandType();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return 브랜드 타입 값을 반환함
     */
    public static String getBrandType() {
    	return getLanchingInfoString(LNCKEY_FOR_BRAND_TYPE);
    }
    
    /**
     * 해당 Game 이 Toast Game 인지 여부를 확인함.
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean isToastGame = LncInfoManager.isToastGame();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return Toast Game 인 경우 true 반환
     */
    public static boolean isToastGame() {
    	String brandTp = getBrandType();
    	// Exact, case-insensitive match on TOAST or TOASTGAME: "toastgame" matches, but "TOAST_US"
    	// does not. So isToastGame and isToastUsBrand never both return true.
    	return brandTp != null && (brandTp.equalsIgnoreCase(LNCKEY_FOR_BRAND_TOAST) || brandTp.equalsIgnoreCase(LNCKEY_FOR_BRAND_TOASTGAME));
    }
    
    /**
     * 해당 Game 이 Toast US 인지 여부를 확인함.
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean isToastUsBrand = LncInfoManager.isToastUsBrand();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return Toast Us 인 경우 true 반환
     */
    public static boolean isToastUsBrand() {
    	String brandTp = getBrandType();
    	return brandTp != null ? brandTp.equalsIgnoreCase(LNCKEY_FOR_BRAND_TOAST_US) : false;
    }
    
    /**
     * LITMUS 정보 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Map<String,Object> litmusInfo = LncInfoManager.getLitmusInfo();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return LITMUS 정보 리턴
     */
    @SuppressWarnings("unchecked")
	public static Map<String,Object> getLitmusInfo() {
    	Map<String,Object> clientInfo = getClientInfo();
    	// litmus and nelo sit inside clientAttributes, not at the top level of the launching map.
    	return clientInfo != null ? ((Map<String, Object>)clientInfo.get(LNCKEY_FOR_LITMUS)) : null;
    }

    /**
     * LNC 응답 NELO 정보 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Map<String,Object> neloInfo = LncInfoManager.getNeloInfo();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return NELO 정보 리턴
     */
    @SuppressWarnings("unchecked")
	public static Map<String,Object> getNeloInfo() {
    	Map<String,Object> clientInfo = getClientInfo();
    	return clientInfo != null ? ((Map<String, Object>)clientInfo.get(LNCKEY_FOR_NELO_KEY)) : null;
    }

    /**
     * LNC 응답 클라이언트 정보 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Map<String,Object> clientInfo = LncInfoManager.getClientInfo();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return clientInfo 리턴, litmus 와 nelo 정보를 포함한다.
     */
    @SuppressWarnings("unchecked")
	public static Map<String,Object> getClientInfo() {
    	Object ret = getLanchingInfo(LNCKEY_FOR_CLIENT_KEY);
    	// clientAttributes must be a map or absent, and it is looked up a second time for the
    	// cast.
    	return ret != null ? ((Map<String,Object>)getLanchingInfo(LNCKEY_FOR_CLIENT_KEY)) : null;
    }

    /**
     * NELO 서버 IP 정보
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String url = LncInfoManager.getNeloServerUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return NELO 서버 URL
     */
    public static String getNeloServerUrl() {
    	// The NELO server address is a top-level key, separate from the nelo block inside
    	// clientAttributes.
    	return getLanchingInfoString(LNCKEY_FOR_NELO_ADDRESS);
    }
    /**
     * LITMUS 자동 업데이트 여부를 리턴한다.
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final boolean isLitmusAutoUpdate = LncInfoManager.isLitmusAutoUpdate();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return LITMUS 자동 업데이트 여부를 리턴한다. 정보가 없으면 true
     */
    public static Boolean isLitmusAutoUpdate() {
    	Map<String,Object> litmusInfo = getLitmusInfo();
    	// Two different defaults apply. With no litmus block at all this is true, but with a
    	// litmus block that lacks autoUpdate, or holds anything but "Y", it is false. The value
    	// must be a string or absent, since it is cast before the comparison.
    	return litmusInfo != null ? TRUE.equalsIgnoreCase((String)litmusInfo.get(LNCKEY_FOR_LITMUS_AUTOUPDATE)) : true;
    }

    /**
     * NELO 수집 레벨 정보 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String neloLogLevel = LncInfoManager.getNeloLogLevel();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return NELO 수집 레벨
     */
    public static String getNeloLogLevel() {
    	Map<String,Object> neloInfo = getNeloInfo();
    	return neloInfo != null ? ((String)neloInfo.get(LNCKEY_FOR_NELO_LOGLEVEL)) : null;
    }
    
    /**
     * 해당 Game 이 NELO 서비스를 사용하는지 정보 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final Boolean useNelo = LncInfoManager.useNelo();
     * <b>HTTP Sample</b>
     * [참고 API 가이드]  없음
     * </pre>
     * @return
     * <li>TRUE : Nelo 를 사용할 때 (정보가 없을 때 포함)</li>
     * <li>FALSE : Nelo 를 사용하지 않을 때</li> 
     */
    public static Boolean useNelo() {
    	Map<String,Object> neloInfo = getNeloInfo();
    	// Same shape as isLitmusAutoUpdate: no nelo block means true, and a nelo block without
    	// stabilityStatus "Y" means false. The boxed result is never null.
    	return neloInfo != null ? TRUE.equalsIgnoreCase((String)neloInfo.get(LNCKEY_FOR_NELO_USE)) : true;
    }

    /**
     * 로그인 관련된 IDP 정보를 리턴하는 메소드
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final LncIdpInfo info = LncInfoManager.getIdpInfo("facebook");
     * </pre>
     * @param idpName IDP 이름 ("gree" 는 sandbox 여부에 따라 "gree" 또는 "gree-sb" 로 변환됨)
     * @return idpInfo 값을 리턴한다.
     */
    @SuppressWarnings("unchecked")
	public static LncIdpInfo getIdpInfo(String idpName) {
    	Map<String, Object> idpInfo = getIdpInfoMap();
    	
    	// The remap runs only when the idp map exists, because getGreeOAuthProvider reads that map
    	// without a null check. With no idp map, "gree" stays as it is and the method returns null
    	// below.
    	if ("gree".equals(idpName) && idpInfo != null) {
    		idpName = getGreeOAuthProvider();
    	}

    	// An idp name with no entry, or with an entry whose value is null, gives null rather than
    	// an empty LncIdpInfo. The entry must be a map, since any other type makes the cast throw.
    	return idpInfo == null ? null :
    		(idpInfo.get(idpName) == null ? null : LncIdpInfo.createIntance((Map<String, Object>)idpInfo.get(idpName)));
    }
    
    /**
     * Gree Oauth 값을 provider 값 별로 리턴 
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String greeProvider = LncInfoManager.getGreeOAuthProvider();
     * </pre>
     * @return idp 정보에 "gree" 가 있으면 "gree", 없으면 "gree-sb"
     */
    @SuppressWarnings("unchecked")
	public static String getGreeOAuthProvider() {
    	// Precondition: the idp info map must be present, since its result is used directly. With
    	// an entry under "gree" this returns "gree". Otherwise, including when "gree" maps to
    	// null, it returns "gree-sb".
    	return getIdpInfoMap().get("gree") == null ? "gree-sb" : "gree";
    }
    
    /**
     * idPInfo에서 해당 게임에서 사용하는 IdP의 ClientID를 가져오는 메소드 <br/>    
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String clientId = LncInfoManager.getIdpClientId();
     * </pre>
     * @return idpClientId
     */
    public static String getIdpClientId() {
		LncIdpInfo lncIdpInfo = null;
    	String clientId = null;
    	
    	// Branches are tested top to bottom and the first match wins, so the CN cases come before
    	// the CN default, and KR and KR_PR come before isGlobalGame. If no branch matches, or the
    	// chosen IDP has no entry, the result is null.
    	if(HSPServiceDomain.isKakaoGame()) {
    		lncIdpInfo = getIdpInfo("kakao");
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isLineGame()) {
    		lncIdpInfo = getIdpInfo("line");
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isGreeGame()) {
    		// getIdpInfo turns "gree" into "gree" or "gree-sb", depending on which entry the idp
    		// map holds.
    		lncIdpInfo = getIdpInfo("gree");
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isGlobalGameKR()) {
    		// 글로벌 한국
    		lncIdpInfo = getIdpInfo("ixrorio");
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
    		lncIdpInfo = getIdpInfo("facebook"); // facebook
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91")) {
    		lncIdpInfo = getIdpInfo("91");
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("360")) {
    		lncIdpInfo = getIdpInfo("360"); // 360
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isGlobalGameCN()) {
    		// 기본은 360으로 처리
    		lncIdpInfo = getIdpInfo("360"); // 중국 360
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isGlobalGameKR_PR()) {
    		// 포켓트로켓의 경우 Poketroket Idp만 사용한다.
    		lncIdpInfo = getIdpInfo("poketroket"); // Pocketroket
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
		} else if(HSPServiceDomain.isGlobalGame()) {
    		// 글로벌 기본
    		lncIdpInfo = getIdpInfo("gsquare"); // Gsquare
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isToastGame()) {
    		lncIdpInfo = getIdpInfo("toast");
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isIxrorio() && LncInfoManager.isToastGame()) {
    		// 토스트 브랜드의 한게임
    		lncIdpInfo = getIdpInfo("ixrorio");
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isIxrorio() && !HSPLocaleUtil.isJapan()) {
    		// 한게임 일반로케일
    		lncIdpInfo = getIdpInfo("ixrorio");
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
    		lncIdpInfo = getIdpInfo("hangamejp");
    		clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    	} else if(HSPServiceDomain.isNeGame()) {
    		Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ " + HSPServiceDomain.isIdpLogin("band"));
    		// NE games use "band" only when the login went through it; every other login falls to
    		// "neid".
    		if(HSPServiceDomain.isIdpLogin("band")) {
    			// NAVER 게임 - 밴드 IdP 
    			lncIdpInfo = getIdpInfo("band");
    			clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    		} else {
    			// NAVER 게임 - 네아로 IdP
    			lncIdpInfo = getIdpInfo("neid");
    			clientId = lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    		}
    	}
    	
    	return clientId;
    }
    
    /**
     * idPInfo에서 해당 OAuth Provider에 맞는 client id를 가져오는 메소드 <br/>    
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String client = LncInfoManager.getIdpClientId("kakao");
     * </pre>
     * @param oAuthProvider OAuth Provider
     * @return idpClientId
     */
    public static String getIdpClientId(String oAuthProvider) {
    	// Goes through getIdpInfo, so "gree" is remapped to "gree" or "gree-sb" here as well.
    	LncIdpInfo lncIdpInfo = getIdpInfo(oAuthProvider);
    	return lncIdpInfo != null ? lncIdpInfo.getClientId() : null;
    }
    
    /**
     * 게임 Redirection URL 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String gameRedirectionUrl = LncInfoManager.getGameRedirectionUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 게임 Redirection URL 리턴
     */
    public static String getGameRedirectionUrl() {
    	return getWebUrl(HSPWebName.HSP_WEBNAME_GAME_REDIRECTION);
    }
    
    /**
     * 게임의 약관 URL리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String tersmsUrl = LncInfoManager.getTersmsUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return return 게임의 약관 URL리턴
     */
    public static String getTersmsUrl() {
    	return getLanchingInfoString(LNCKEY_FOR_TERMS_URL);
    }
    
    /**
     * 개인정보 수집에 대한 사용자 동의 페이지 URL
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String personalInfoCollectionUrl = LncInfoManager.getPersonalInfoCollectionUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 개인정보 수집에 대한 사용자 동의 페이지 URL
     */
    public static String getPersonalInfoCollectionUrl() {
    	return getLanchingInfoString(LNCKEY_FOR_PERSONAL_INFO_COLLECTION_URL);
    }

    /**
     * 게임 CS Url
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String customerCenterUrl = LncInfoManager.getCustomerCenterUrl();
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @return 게임 CS URL 리턴
     */
    public static String getCustomerCenterUrl() {
    	return getLanchingInfoString(LNCKEY_FOR_CUSTOMER_CENTER_URL);
    }

    
    /**
     * True only for "facebook" in any case, and only when a facebook4Feed idp entry exists; the
     * sns map is not checked. The result is never null.
     */
    public static Boolean isUseFacebookGameApp(String snsName) {
    	Boolean value = false;
    	if ("facebook".equalsIgnoreCase(snsName)) {
    		LncIdpInfo lncIdpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
    		if (lncIdpInfo != null) {
    			value = true;
    		}
    	}
    	return value;
    }

    /**
     * SNS Consumer 정보 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String consumerKey = LncInfoManager.getSnsConsumerKey("facebook");
     * </pre>
     * @param snsName SNS 명 
     * @return SNS Consumer 정보 리턴
     */
    public static String getSnsConsumerKey(String snsName) { 
    	String key = null;
    	if ("facebook".equalsIgnoreCase(snsName)) {
    		// A facebook4Feed idp entry takes precedence over the sns map. The sns map is read
    		// only when that entry is missing, and for every other SNS name.
    		LncIdpInfo lncIdpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
    		if (lncIdpInfo != null) {
    			key = lncIdpInfo.getId();
    			Log.d(TAG, "getSnsConsumerKey :" + key);
    		} else {
    			key = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_KEY);
    		}
    	} else {
    		key = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_KEY);
    	}
    	return key;
    }
    
    /**
     * SNS Consumer Secret 정보 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String consumerSecret = LncInfoManager.getSnsConsumerSecret("facebook");
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @param snsName SNS 명
     * @return SNS secret 정보 리턴
     */
    public static String getSnsConsumerSecret(String snsName) {
    	String key = null;
    	if ("facebook".equalsIgnoreCase(snsName)) {
    		LncIdpInfo lncIdpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
    		if (lncIdpInfo != null) {
    			key = lncIdpInfo.getSecret();
    			// Logs only whether a secret was found, so the secret value itself never reaches
    			// the log.
    			Log.d(TAG, "getSnsConsumerSecret : " + (key != null ? "present" : "null"));
    		} else {
    			key = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_SECRET);
    		}
    	} else {
    		key = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_SECRET);
    	}
    	return key;
    }
    
    
    /**
     * SNS redirection url 리턴
     * <div>오픈 API</div>
     * <pre>
     * <b>Java Sample</b>
     * final String snsRedirectionUrl = LncInfoManager.getSnsRedirectionUrl("facebook");
     * <b>HTTP Sample</b>
     * [참고 API 가이드] 없음
     * </pre>
     * @param snsName SNS 명
     * @return SNS redirection url 리턴
     */
	public static String getSnsRedirectionUrl(String snsName) {
    	String key = null;
    	// The "facebook" check ignores case, but the sns map fallback below looks up snsName
    	// exactly as passed. So "Facebook" and "facebook" take the same branch yet may read
    	// different sns entries.
    	if ("facebook".equalsIgnoreCase(snsName)) {
    		LncIdpInfo lncIdpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
    		if (lncIdpInfo != null) {
    			// Once a facebook4Feed entry exists, the sns map is never consulted, so a null
    			// reserved field leaves the result null instead of falling back. The reserved
    			// field is parsed as JSON, and its redirectionUrl member must be a string.
    			if (lncIdpInfo.getReserved() != null) {
    				Map<?, ?> map = SimpleJsonParser.json2Map(lncIdpInfo.getReserved());
    				key = (String) map.get(LNCKEY_FOR_SNS_REDIRECTION_URL);
        			Log.d(TAG, "getSnsConsumerSecret :" + key);
    			}
    		} else {
		    	key = getData(snsName, LNCKEY_FOR_SNS_REDIRECTION_URL);
    		}
    	} else {
	    	key = getData(snsName, LNCKEY_FOR_SNS_REDIRECTION_URL);
    	}
    	return key;
    }

    /**
     * 공통 데이터 리턴 메소드
     * <pre>
     * <b>INTERNAL USE ONLY</b>
     * </pre>
     * @param snsName SNS 명
     * @param key 키
     * @return 정보 리턴
     */
    @SuppressWarnings("unchecked")
	private static String getData (String snsName, String key) {
    	String snsValue = null;

    	Map<String, Object> map =  getSnsMap();
    	if(map != null) {
    		// The sns map is keyed by SNS name, and each value is a map of string settings. A
    		// missing SNS name or key yields null, while a non-map entry or a non-string value
    		// makes a cast throw.
    		Map<String, Object> snsItemMap = (Map<String, Object>) map.get(snsName);
    		if(snsItemMap != null) {
    			snsValue = (String) snsItemMap.get(key);
    		}
    	}
    	return snsValue;
    }
    
    /**
     * 로그인 정보 캐시를 위한 TTL 을 리턴하는 메소드
     * @return 로그인 정보 캐시를 위한 TTL(sec), 값이 없으면 0
     */
    public static int getCacheTTLTime() {
    	// Uses 0 instead of the -1 default of the other int getters, so a missing or malformed TTL
    	// reads as 0 seconds.
    	return getLanchingInfoInt(LNCKEY_FOR_CACHE_TTL_TIME, 0);
    }
    
    @SuppressWarnings("unchecked")
	public static String getLightHouseUrl() {
    	Map<String, Object> serverInfoMap = getServerInfoMap();
    	// Read from the serverInfos sub-map with an upper-case key, unlike the other server URLs,
    	// which come from the service properties. Null when either the map or the key is missing.
    	return serverInfoMap != null ? ((String)serverInfoMap.get(LNCKEY_FOR_LIGHTHOUSE)) : null;
    }
    
    @SuppressWarnings("unchecked")
	public static String getGamePlusUrl() {
    	Map<String, Object> serverInfoMap = getServerInfoMap();
    	return serverInfoMap != null ? ((String)serverInfoMap.get(LNCKEY_FOR_GAMEPLUS)) : null;
    }
    
    /**
     * Top-level string key; null when it is missing or not a string.
     */
    public static String getPunishReasonUrl () {
    	return getLanchingInfoString(LNCKEY_FOR_PUNISH_REASON_URL);
    }
    
    private static String getServerUrl(HSPServerName serverName) {
    	return HSPCore.getInstance().getServiceProperties().getServerAddress(serverName);
    }
    
    private static String getWebUrl(HSPWebName webName) {
    	return HSPCore.getInstance().getServiceProperties().getWebURL(webName);
    }
    
    /**
     * Returns null both for a missing key and for a missing launching map; only the log tells
     * these apart.
     */
    private static Object getLanchingInfo(String key) {
    	Object value = null;
    	Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
    	if (launchingInfoMap != null) {
        	value = launchingInfoMap.get(key);
    	} else {
    		Log.e(TAG, "launchingInfoMap is empty");
    	}
    	return value;
    }

    private static String getLanchingInfoString(String key) {
    	Object value = getLanchingInfo(key);
    	// instanceof is false for null, so a missing key also lands in the warning branch.
    	// Non-string values are not converted: a stored number or boolean reads as null here, and
    	// the "Y"/"N" flag checks then treat it as absent.
    	if (value instanceof String) {
    		value = (String)value;
    	} else {
    		Log.w(TAG, "invalid key=" + key + ",value=" + value);
    		value = null;
    	}
    	return (String)value;
    }

    /**
     * -1 is the default for every int getter that does not pass its own.
     */
    private static int getLanchingInfoInt(String key) {
    	return getLanchingInfoInt(key, -1);
    }
    
    /**
     * Accepts either a JSON number or a numeric string, and otherwise falls back to defaultValue
     * without throwing. A Number is narrowed with intValue, so 2.9 becomes 2 and 5000000000 wraps
     * to 705032704. A string must parse exactly: "30" gives 30, while " 30" or "30.0" keep the
     * default and log an error.
     */
    private static int getLanchingInfoInt(String key, int defaultValue) {
    	int retval = defaultValue;
    	Object value = getLanchingInfo(key);
		if (value instanceof Number) {
			retval = ((Number)value).intValue();
		} else if (value instanceof String) {
			try {
				retval = Integer.parseInt((String)value);
			} catch (NumberFormatException ex) {
				Log.e(TAG, ex.toString(), ex);
			} 
		} else {
			Log.w(TAG, "invalid key=" + key + ",value=" + value);
		}
    	return retval;
    }
    
    private static long getLanchingInfoLong(String key) {
    	// Same rules as the int variant, with a fixed default of -1: "12345678901" parses, while
    	// "1.2e10" keeps -1 and logs an error.
    	long retval = -1;
    	Object value = getLanchingInfo(key);
		if (value instanceof Number) {
			retval = ((Number)value).longValue();
		} else if (value instanceof String) {
			try {
				retval = Long.parseLong((String)value);
			} catch (NumberFormatException ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		} else {
			Log.w(TAG, "invalid key=" + key + ",value=" + value);
		}
    	return retval;
    }
    
	/**
	 * Flag values are the strings "Y" and "N", and they are always compared ignoring case.
	 */
	private static final String FALSE = "N";

	private static final String TRUE = "Y";
	
	private static final String LNCKEY_FOR_LOGIN_URL = "loginUrl";
	private static final String LNCKEY_FOR_TERMS_URL = "termsUrl";
	private static final String LNCKEY_FOR_PERSONAL_INFO_COLLECTION_URL = "personalInfoCollectionUrl";
	private static final String LNCKEY_FOR_CGP = "cgp";

	private static final String LNCKEY_FOR_BRAND_TYPE = "brandType";
	private static final String LNCKEY_FOR_BRAND_TOAST = "TOAST";
	private static final String LNCKEY_FOR_BRAND_TOASTGAME = "TOASTGAME";
	private static final String LNCKEY_FOR_BRAND_TOAST_US = "TOAST_US";
	private static final String LNCKEY_FOR_LNC_NOTICE = "lncNotices";
	private static final String LNCKEY_FOR_ENFORCED_IDP_LOGIN = "ENFORCED_IDP_LOGIN";
	private static final String LNCKEY_FOR_HOLD_IDP_LOGIN = "HOLD_IDP_LOGIN";
	private static final String LNCKEY_FOR_IDP_INFO = "idpInfo";
	private static final String LNCKEY_FOR_SNS_CONSUMER_KEY = "consumerKey";
	private static final String LNCKEY_FOR_SNS_CONSUMER_SECRET = "consumerSecret";
	private static final String LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY = "facebook4Feed";
	private static final String LNCKEY_FOR_SNS_REDIRECTION_URL = "redirectionUrl";
	private static final String LNCKEY_FOR_NELO_KEY = "nelo";
	private static final String LNCKEY_FOR_NELO_ADDRESS = "NELO2";
	private static final String LNCKEY_FOR_NELO_USE = "stabilityStatus";
	private static final String LNCKEY_FOR_NELO_LOGLEVEL = "logLevel";
	private static final String LNCKEY_FOR_LITMUS_VERSION = "litmusVersion";
	private static final String LNCKEY_FOR_LITMUS = "litmus";
	private static final String LNCKEY_FOR_LITMUS_AUTOUPDATE = "autoUpdate";
	private static final String LNCKEY_FOR_CLIENT_KEY = "clientAttributes";
	private static final String LNCKEY_FOR_SERVICE_DOMAIN = "serviceDomain";
	private static final String LNCKEY_FOR_PAYMENT = "payment";
	private static final String LNCKEY_FOR_SNS = "sns";
	private static final String LNCKEY_FOR_HEARTBEAT_INTERVAL = "heartBeatInterval";
	private static final String LNCKEY_FOR_PLAYABLE = "playable";
	private static final String LNCKEY_FOR_LOGINABLE = "loginable";
	private static final String LNCKEY_FOR_PUNISH_REASON_URL = "punishReasonUrl";
	private static final String LNCKEY_FOR_CURRENT_TIME = "currentTime";
	private static final String LNCKEY_FOR_MAXRANKING_SIZE = "maxRankingSize";
	private static final String LNCKEY_FOR_STATE = "state";
	private static final String LNCKEY_FOR_STATE_MESSAGE = "stateMessage";
	private static final String LNCKEY_FOR_LIGHTHOUSE = "LIGHTHOUSE"; 
	private static final String LNCKEY_FOR_GAMEPLUS = "GAME_PLUS";
	private static final String LNCKEY_FOR_SERVER_INFOS = "serverInfos";
	private static final String LNCKEY_FOR_USE_INTEGRITY_DETECTION = "useIntegrityDetection";
	private static final String LNCKEY_FOR_USE_ROOTING_DETECTION = "useRootingDetection";
	private static final String LNCKEY_FOR_USE_HACKING_DETECTION = "useHackingDetection";
	private static final String LNCKEY_FOR_USE_BLUESTACK_DETECTION = "useBluestackDetection";
	private static final String LNCKEY_FOR_PLAYABLE_ON_INTEGRITY = "playableOnIntegrity";
	private static final String LNCKEY_FOR_PLAYABLE_ON_ROOTING = "playableOnRootedPhone";
	private static final String LNCKEY_FOR_PLAYABLE_ON_HACKING = "playableOnHackedPhone";
	private static final String LNCKEY_FOR_PLAYABLE_ON_BLUESTACK = "playableOnBluestack";
	private static final String LNCKEY_FOR_CUSTOMER_CENTER_URL = "csUrl";
	
	private static final String LNCKEY_FOR_CACHE_TTL_TIME = "cacheTTLSec";

}

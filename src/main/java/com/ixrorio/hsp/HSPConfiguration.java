package com.ixrorio.hsp;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * HSP 동작시 기본 행동을 결정하는 Configuration 클래스 <br>
 * 
 * hsp_launching_zone.xml 에 기정의된 Launching Zone 정보와 설정값을 제어하는 역할을 수행한다.
 * 
 */
public final class HSPConfiguration {

	private static final String TAG = "HSPConfiguration";

	public static final String HSP_LOCALE_KR = Locale.KOREA.getCountry();
	public static final String HSP_LOCALE_JP = Locale.JAPAN.getCountry();
	public static final String HSP_LOCALE_GLOBAL = "GLOBAL";

	public static final String HSP_MARKET_KG = "KG";
	public static final String HSP_MARKET_KT = "KT";
	public static final String HSP_MARKET_C0 = "C0";
	public static final String HSP_MARKET_C3 = "C3";
	public static final String HSP_MARKET_C8 = "C8";
	public static final String HSP_MARKET_C9 = "C9";
	public static final String HSP_MARKET_KL = "KL";
	public static final String HSP_MARKET_JG = "JG";
	public static final String HSP_MARKET_KN = "KN";
	public static final String HSP_MARKET_KS = "KS";
	
	public static final String HSP_PACKAGE_ONEBUILD = "ONEBUILD";	
	public static final String HSP_PACKAGE_TOAST = "TOAST";	
	
	public static final String HSP_DEBUG_NONE = "NONE";
	public static final String HSP_DEBUG_LOW = "LOW";
	public static final String HSP_DEBUG_MIDDLE = "MIDDLE";
	public static final String HSP_DEBUG_HIGH = "HIGH";

	public static final String HSP_BOOLEAN_TRUE = "true";
	public static final String HSP_BOOLEAN_FALSE = "false";

	private static HSPConfiguration sInstance = null;

	private final Map<String, LaunchingZoneData> launchingZoneMap = new HashMap<String, LaunchingZoneData>();


	/* ================================ HSP 환경 설정 값 ================================ */
	/**
	 * 현재 적용중인 Launching Zone<br/>
	 * 포맷은 REGION-ZONE (예: ALPHA-KR)
	 */
	private String mLaunchingZone = "ALPHA-KR";

	/**
	 * LaunchingZone의 Address 설정<br/>
	 * 정의된 Lanching Zone 에 있는 address 정보를 활용함
	 */
	private String mAddressLaunching = "http://alpha.launch.example:10080/hsp/lnc";

	/**
	 * 사용자가 선택한 Launching Zone 이 정식 서버인지 알아야 하는 경우 사용함 기본값은 false 이다.
	 */
	private boolean mRealLaunchingZone = false;

	/**
	 * Launching 재시도 주기(sec)
	 */
	private long mLncRefreshTimeInterval = 300;
	/**
	 * HeartBeat 전송 주기(sec)
	 */
	private long mHeartBeatTimeInterval = 120;

	/**
	 * 작동 Debug Level 설정<br/>
	 * (NONE, LOW, MIDDLE, HIGH 로 설정하며 기본값은 HIGH)
	 */
	private String mDebugLevel = HSP_DEBUG_HIGH; // 기본값은 HIGH

	/**
	 * HSP locale 설정 (기본값은 KR) <br/>
	 * 지원하는 값은 아래와 같음 <br/>
	 * - HSP_LOCALE_KR (Locale.KOREA) <br/>
	 * - HSP_LOCALE_JP (Locale.JAPAN) <br/>
	 * - GLOBAL
	 */
	private String mLocale = HSP_LOCALE_KR;

	/**
	 * HSP marketCode 설정 (기본값은 KG )
	 */
	private String mMarketCode = HSP_MARKET_KG;

	/**
	 * TCP timeout 설정 (second, 지정하지 않으면 5초) <br/>
	 */
	private long mTimeoutTCP = 5;

	/**
	 * HTTP timeout 설정 (second, 지정하지 않으면 10초)<br/>
	 */
	private long mTimeoutHTTP = 10;

	/**
	 * 초기화시 WelcomeMessage 노출 여부
	 */
	private boolean mShowUiWelcomeMessage = true;

	/**
	 * 초기화시 VersionCheck 수행여부
	 */
	private boolean mShowUiVersionCheck = true;

	/**
	 * 초기화시 Maintenance 확인 여부
	 */
	private boolean mShowUiMaintenance = true;

	/**
	 * 초기화시 RecommendGame 노출 여부
	 */
	private boolean mShowUiRecommendGame = true;

	/**
	 * PUSH 사용 설정
	 */
	private boolean mUsePush = false;
	
	/**
	 * PACKAGE Type 설정
	 */	
	private String mPackageType = "NONE";
	

	/**
	 * JOGA 사용 설정
	 */
	private boolean mUseJoga = false;

	/**
	 * topbar 컬러 설정
	 */
	private String mTopbarColor = "#f53b3b";

	/**
	 * ACS 전송 실패시 재전송 여부
	 */
	private boolean mResendFailedData = true;

	/**
	 * 메세지 전송 실패시 재전송 간격
	 */
	private long mSuspendDelayTime = 10;
	
	/**
	 * 필수 인증정보 기기기반 적용 여부
	 */
	private boolean mEnforcedDeviceLogin = false;

	/**
	 * 필수 인증정보 게스트 적용 여부
	 */
	private boolean mEnforcedGuestLogin = false;

	/**
	 * 자동 Suspend 사용 여부
	 */
	private boolean mUseAutoSuspend = true;
	
	/**
	 * UA에 NELO 적용 여부
	 */
	private String mUseNelo = null;
	
	/**
	 * UA에 NELO 로그레벨 설정
	 */
	private String mNeloLogLvl = null;
	
	/**
	 * UA - 계정연동 서버 연동용
	 */
	private String mLoginIdp = null;
	
	/**
	 * GMessenger 서버 주소 설정
	 */
	private String mGmessengerAddress = null;
	
	/**
	 * GMessenger 서버 포트 설정
	 */
	private int mGmessengerAddressPort = 0;
	
	/**
	 * GMessenger 서버 SSL 포트 설정
	 */
	private int mGmessengerAddressSslPort = 0;
	
	/**
	 * GMessenger 사용 여부
	 */
	private boolean mUseGmessenger = false;
	
	/**
	 * 웹뷰 하드웨어 가속 설정 여부
	 */
	private boolean mWebviewHardwareAccelerate = false;
	
	/**
	 * Retry 횟수
	 */
	private int mRetryTimes = 0;
	/**
	 * HSP 환경설정 XML 의 Configuration Key/value Map
	 */
	private final Map<String, String> mConfigurationItemMap = new HashMap<String, String>();

	/* ================================ HSP 환경 설정 관련 로직 ================================ */
	/**
	 * HSP 환경 설정 사용 모듈에서 획득 <br>
	 * 
	 * @param context
	 *            application 또는 activity(Context)
	 * @return HSPConfiguration instance
	 */
	public static synchronized HSPConfiguration getInstance(Context context) {
		if (sInstance == null) {
			try {
				sInstance = new HSPConfiguration(context.getApplicationContext());
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
		}
		return sInstance;
	}

	/**
	 * HSP 환경 설정 사용 모듈에서 획득 <br>
	 * 
	 * @param context
	 */
	private HSPConfiguration(Context context) throws Exception {
		/* 1. HSP LaunchingZone 관리 데이터를 읽는다. */
		loadLaunchingZone(context);

		/*
		 * 2. 설정 파일의 지정된 LaunchingZone 정보를 읽어 적용하고, 그외 설정 항목도 읽어 적용한다.
		 */
		loadConfiguration(context);
	}

	/**
	 * [수정 가능] LaunchingZone 정보를 리턴한다.
	 * 
	 * @return
	 */
	public String getLaunchingZone() {
		return mLaunchingZone;
	}

	/**
	 * [수정 가능] LaunchingZone 정보를 설정한다. 이 설정은 initialize 직전에 호출되어야 한다.
	 * 
	 * @param launchingZone
	 */
	public void setLaunchingZone(final String launchingZone) {
		Log.i(TAG, "setLaunchingZone(" + launchingZone + ")");
		if (isHSPInitialized()) {
			return;
		}

		final LaunchingZoneData data = launchingZoneMap.get(launchingZone);
		if (data == null) {
			final String errorMsg = "invalid lanching zone setting: " + launchingZone;
			Log.e(TAG, errorMsg);
			throw new IllegalArgumentException(errorMsg);
		}

		mLaunchingZone = launchingZone;
		setAddressLaunching(data.address);
		setLocale(data.locale);
		mRealLaunchingZone = "true".equalsIgnoreCase(data.isRealZone);
	}

	/**
	 * [수정 가능] Launching 주소 설정 정보를 리턴한다.
	 * 
	 * @return
	 */
	public String getAddressLaunching() {
		return mAddressLaunching;
	}

	/**
	 * [수정 가능] Launching 주소 설정을 임의 변경한다. 이 설정은 initialize 직전에 호출되어야 한다.
	 * 
	 * @param addressLaunching
	 */
	public void setAddressLaunching(String addressLaunching) {
		Log.i(TAG, "setAddressLaunching(" + addressLaunching + ")");
		if (isHSPInitialized()) {
			return;
		}

		mAddressLaunching = addressLaunching;
		if (!mAddressLaunching.endsWith("/"))
			mAddressLaunching += "/";
	}

	/**
	 * [수정 불가능->수정가능] 정식 서버인지 리환하는 함수 기본값은 false이다.
	 * 
	 * @return
	 */
	public boolean isRealLaunchingZone() {
		return mRealLaunchingZone;
	}

	/**
	 * [수정 가능] Locale 정보를 리턴한다.
	 * 
	 * @return
	 */
	public String getLocale() {
		return mLocale;
	}

	/**
	 * [수정 가능] Locale 설정 initialize 직전에 호출되어야 한다.
	 * 
	 * @param locale
	 */
	public void setLocale(final String locale) {
		Log.i(TAG, "setLocale(" + locale + ")");
		if (isHSPInitialized()) {
			return;
		}
		mLocale = locale;
	}

	/**
	 * [수정 가능] Launching 관련 설정된 time interval을 리턴한다.
	 * 
	 * @return
	 */
	public long getLncRefreshTimeInterval() {
		return mLncRefreshTimeInterval;
	}

	/**
	 * [수정 가능] Launching Refresh 관련 time interval 설정
	 * 
	 * @param lncRefreshTimeInterval
	 */
	public void setLncRefreshTimeInterval(long lncRefreshTimeInterval) {
		Log.i(TAG, "setLncRefreshTimeInterval(" + lncRefreshTimeInterval + ")");
		if (isHSPInitialized()) {
			return;
		}
		mLncRefreshTimeInterval = lncRefreshTimeInterval;
	}

	/**
	 * [수정 가능] Heartbeat 관련 설정된 time interval을 리턴한다.
	 * 
	 * @return
	 */
	public long getHeartBeatTimeInterval() {
		return mHeartBeatTimeInterval;
	}

	/**
	 * [수정 가능] Heartbeat 관련 time interval 설정
	 * 
	 * @param heartBeatTimeInterval
	 */
	public void setHeartBeatTimeInterval(long heartBeatTimeInterval) {
		Log.i(TAG, "setHeartBeatTimeInterval(" + heartBeatTimeInterval + ")");
		if (isHSPInitialized()) {
			return;
		}
		mHeartBeatTimeInterval = heartBeatTimeInterval;
	}

	/**
	 * [수정 가능] 현재 Debug Level을 리턴한다.
	 * 
	 * @return
	 */
	public String getDebugLevel() {
		return mDebugLevel;
	}

	/**
	 * [수정 가능] 현재 DebugLevel 설정한다. 이 설정은 initialize 직전에 호출되어야 한다. (none, low,
	 * middle, high) 설정하지 않았을 경우의 기본값은 high이다.
	 * 
	 * @param debugLevel
	 */
	public void setDebugLevel(final String debugLevel) {
		Log.i(TAG, "setDebugLevel(" + debugLevel + ")");
		if (isHSPInitialized()) {
			return;
		}

		mDebugLevel = debugLevel;
		DebugManager.setDebugLevel(mDebugLevel);
	}

	/**
	 * [수정 가능] 현재 MarketCode를 리턴한다.
	 * 
	 * @return
	 */
	public String getMarketCode() {
		return mMarketCode;
	}

	/**
	 * [수정 가능] 현재 MarketCode를 설정한다. 이 설정은 initialize 직전에 호출되어야 한다.
	 * 
	 * @param marketCode
	 */
	public void setMarketCode(String marketCode) {
		Log.i(TAG, "setMarketCode(" + marketCode + ")");
		if (isHSPInitialized()) {
			return;
		}
		mMarketCode = marketCode;
	}

	/**
	 * [수정 가능] TCP timeout 정보를 리턴한다 (second).
	 * 
	 * @return
	 */
	public long getTimeoutTCP() {
		return mTimeoutTCP;
	}

	/**
	 * [수정 가능] TCP timeout 설정한다. 이 설정은 initialize 직전에 호출되어야 한다. (second)
	 * 
	 * @param timeoutTCP
	 */
	public void setTimeoutTCP(long timeoutTCP) {
		Log.i(TAG, "setTimeoutTCP(" + timeoutTCP + ")");
		if (isHSPInitialized()) {
			return;
		}
		mTimeoutTCP = timeoutTCP;
	}

	/**
	 * [수정 가능] HTTP timeout 정보를 리턴한다 (second).
	 * 
	 * @return
	 */
	public long getTimeoutHTTP() {
		return mTimeoutHTTP;
	}

	/**
	 * [수정 가능] HTTP timeout 설정한다. 이 설정은 initialize 직전에 호출되어야 한다. (second)
	 * 
	 * @param timeoutHTTP
	 */
	public void setTimeoutHTTP(long timeoutHTTP) {
		Log.i(TAG, "setTimeoutHTTP(" + timeoutHTTP + ")");
		if (isHSPInitialized()) {
			return;
		}
		mTimeoutHTTP = timeoutHTTP;
	}

	/**
	 * [수정 불가능->수정가능] WelcomeMessage 노출 여부를 리턴한다.
	 * 
	 * @return
	 */
	public boolean isShowUiWelcomeMessage() {
		return mShowUiWelcomeMessage;
	}

	/**
	 * [수정가능] WelcomeMessage 노출여부를 설정한다. 이 설정은 initialize 직전에 호출되어야 한다. (BOOL
	 * 데이터형(true or false) 허용)
	 * 
	 * @param isShowUiWelcomeMessage
	 */
	public void setUiWelcomeMessage(boolean isShowUiWelcomeMessage) {
		Log.i(TAG, "setUiWelcomeMessage(" + isShowUiWelcomeMessage + ")");
		if (isHSPInitialized()) {
			return;
		}
		mShowUiWelcomeMessage = isShowUiWelcomeMessage;
	}

	/**
	 * [수정 불가능->수정가능] 버전체크(다운로드)창 노출 여부를 리턴한다.
	 * 
	 * @return
	 */
	public boolean isShowUiVersionCheck() {
		return mShowUiVersionCheck;
	}

	/**
	 * [수정가능] 버전체크(다운로드)창 노출 여부를 설정한다. 이 설정은 initialize 직전에 호출되어야 한다. (BOOL
	 * 데이터형(true or false) 허용)
	 * 
	 * @param isShowUiVersionCheck
	 */
	public void setShowUiVersionCheck(boolean isShowUiVersionCheck) {
		Log.i(TAG, "setShowUiVersionCheck(" + isShowUiVersionCheck + ")");
		if (isHSPInitialized()) {
			return;
		}
		mShowUiVersionCheck = isShowUiVersionCheck;
	}

	/**
	 * [수정 불가능->수정가능] 유지보수창 노출 여부를 리환한다
	 * 
	 * @return
	 */
	public boolean isShowUiMaintenance() {
		return mShowUiMaintenance;
	}

	/**
	 * [수정가능] 유지보수창 노출 여부를 설정한다. 이 설정은 initialize 직전에 호출되어야 한다. (BOOL 데이터형(true
	 * or false) 허용)
	 * 
	 * @param isShowUiMaintenance
	 */
	public void setShowUiMaintenance(boolean isShowUiMaintenance) {
		Log.i(TAG, "setShowUiMaintenance(" + isShowUiMaintenance + ")");
		if (isHSPInitialized()) {
			return;
		}
		mShowUiMaintenance = isShowUiMaintenance;
	}

	/**
	 * [수정 불가능->수정가능] 게임추천창 노출 여부를 리턴한다.
	 * @return
	 */
	private boolean isShowUiRecommendGame() {
		return mShowUiRecommendGame;
	}

	/**
	 * [수정가능] 게임추천창 노출 여부를 설정한다. 이 설정은 initialize 직전에 호출되어야 한다. (BOOL 데이터형(true
	 * or false) 허용)
	 * 
	 * @param isShowUiRecommendGame
	 */
	private void setShowUiRecommendGame(boolean isShowUiRecommendGame) {
		Log.i(TAG, "setShowUiRecommendGame(" + isShowUiRecommendGame + ")");
		if (isHSPInitialized()) {
			return;
		}
		mShowUiRecommendGame = isShowUiRecommendGame;
	}

	public boolean isUseGmessenger() {
		return mUseGmessenger;
	}
	
	/**
	 * [수정가능] push 사용 설정을 리턴한다.
	 * 
	 * @return
	 */
	public boolean isUsePush() {
		return mUsePush;
	}

	/**
	 * [수정가능] push 사용 설정을 정한다. 이 설정은 initialize 직전에 호출되어야 한다. (BOOL 데이터형(true
	 * or false) 허용)
	 * 
	 * @param isUsePush
	 */
	public void setIsUsePush(boolean isUsePush) {
		Log.i(TAG, "setIsUsePush(" + isUsePush + ")");
		if (isHSPInitialized()) {
			return;
		}
		mUsePush = isUsePush;
	}


	/**
	 * [수정불가능] OnBuild Type 설정 유무
	 * 
	 * @return
	 */	
	public boolean isOneBuildType(){
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_ONEBUILD);  
	}
	/**
	 * [수정가능] Toast 패키지 Build 유무
	 * @return
	 */
	public boolean isToastType(){
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_TOAST);
	}
	/**
	 * [수정가능] 게임에서 PackageType 설정
	 * 
	 * @param packageType
	 */
	public void setPackageType(String packageType) {
		Log.i(TAG, "setPackageType(" + packageType + ")");
		mPackageType = packageType;
	}
	
	/**
	 * [수정가능] joga 사용 설정을 리턴한다.
	 * 
	 * @return
	 */
	public boolean isUseJoga() {
		return mUseJoga;
	}

	/**
	 * [수정가능] joga 사용 설정을 정한다. 이 설정은 initialize 직전에 호출되어야 한다. (BOOL 데이터형(true
	 * or false) 허용)
	 * 
	 * @param isUseJoga
	 */
	public void setIsUseJoga(boolean isUseJoga) {
		Log.i(TAG, "setIsUseJoga(" + isUseJoga + ")");
		if (isHSPInitialized()) {
			return;
		}
		mUseJoga = isUseJoga;
	}

	/**
	 * [수정가능] topbar 색상 설정을 리턴한다.
	 * 
	 * @return
	 */
	public String getTopbarColor() {
		return mTopbarColor;
	}

	/**
	 * [수정가능] ACS 전송 실패시 재전송 여부를 리턴한다. (BOOL 데이터형(true or false) 허용) 기본값 : true
	 * 
	 * @return
	 */
	public boolean isResendFailedData() {
		return mResendFailedData;
	}

	/**
	 * [수정가능] ACS 전송 실패시 재전송 여부를 설정한다. (BOOL 데이터형(true or false) 허용) 기본값: true
	 * 
	 * @param isResendFailedData
	 */
	public void setResendFailedData(boolean isResendFailedData) {
		Log.i(TAG, "setResendFailedData(" + isResendFailedData + ")");
		if (isHSPInitialized()) {
			return;
		}
		mResendFailedData = isResendFailedData;
	}

	/**
	 * [수정가능] 네트워크 전송 실패시 재전송 간격을 리턴한다. (second 단위)
	 * 
	 * @return
	 */
	public long getSuspendDelayTime() {
		return mSuspendDelayTime;
	}

	/**
	 * [수정가능] 네트워크 전송 실패시 재전송 간격을 설정한다. (second 단위) 기본값은 10초
	 * 
	 * @param suspendDelayTime
	 */
	public void setSuspendDelayTime(long suspendDelayTime) {
		Log.i(TAG, "setSuspendDelayTime(" + suspendDelayTime + ")");
		if (isHSPInitialized()) {
			return;
		}
		mSuspendDelayTime = suspendDelayTime;
	}
	
	/**
	 * [수정 불가능->수정가능] 기기기반 계정 적용 여부를 리턴한다.
	 * @return
	 */
	public boolean isEnforcedDeviceLogin() {
		return mEnforcedDeviceLogin;
	}
	
	/**
	 * [수정 불가능->수정가능] 게스트 계정 적용 여부를 리턴한다.
	 * @return
	 */
	public boolean isEnforcedGuestLogin() {
		return mEnforcedGuestLogin;
	}
	/**
	 * [수정 가능] 기기기반 계정 생성, 사용 여부를 정한다. 이 설정은 initialize 직전에 호출되어야 한다. (BOOL 데이터형(true
	 * or false) 허용)
	 * 
	 * @param enforcedDeviceLogin
	 */
	public void setEnforcedDeviceLogin(boolean enforcedDeviceLogin) {
		this.mEnforcedDeviceLogin = enforcedDeviceLogin;
	}

	/**
	 * [수정 불가능->수정가능] 자동 Suspend 사용 여부를 리턴한다
	 * 
	 * @return
	 */
	public boolean isUseAutoSuspend() {
		return mUseAutoSuspend;
	}

	/**
	 * [수정가능] 자동 Suspend 사용 여부를 설정한다. (BOOL 데이터형(true or false) 허용)
	 * 
	 * @param useAutoSuspend
	 */
	public void setUseAutoSuspend(boolean useAutoSuspend) {
		Log.i(TAG, "setUseAutoSuspend(" + useAutoSuspend + ")");
		mUseAutoSuspend = useAutoSuspend;
	}

	public String getNeloLogLvl() {
		if(TextUtils.isEmpty(mNeloLogLvl)){
			mNeloLogLvl = LncInfoManager.getNeloLogLevel();
			if(TextUtils.isEmpty(mNeloLogLvl)){
				mNeloLogLvl = "ERROR";
			}else{
				return mNeloLogLvl;
			}
		}
		
		return mNeloLogLvl;
	}

	public boolean isNeloUse() {
		boolean result = false;
		if(TextUtils.isEmpty(mUseNelo)){
			result = LncInfoManager.useNelo();		
		}else{
			result = "true".equalsIgnoreCase(mUseNelo) ? true: false;
		}
		return result;
	}

	public String getLoginIdp() {
		if (StringUtil.isEmpty(mLoginIdp)) {
			return "";
		}
		return mLoginIdp;
	}
	
	public String getGmessengerAddress() {
		if (StringUtil.isEmpty(mGmessengerAddress)) {
			return "";
		}
		return mGmessengerAddress;
	}
	
	public int getGmessengerAddressPort() {
		return mGmessengerAddressPort;
	}
	
	public int getGmessengerAddressSslPort() {
		return mGmessengerAddressSslPort;
	}
	
	
	/**
	 * [수정불가능->수정가능] 웹뷰 하드웨어 설정을 가져온다.
	 * @return
	 */
	public boolean isWebviewHardwareAccelerate() {
		return mWebviewHardwareAccelerate;
	}

	/**
	 * 웹뷰 하드웨어 가속 true or false 데이터 형 허용 
	 * @param webviewHardwareAccelerate
	 */
	public void setWebviewHardwareAccelerate(boolean webviewHardwareAccelerate) {
		Log.i(TAG, "setWebviewHardwareAccelerate(" + webviewHardwareAccelerate + ")");
		mWebviewHardwareAccelerate = webviewHardwareAccelerate;
	}

	/**
	 * [수정가능] 현재 설정된 Configuration 정보를 리턴한다.
	 * 
	 * @param key
	 * @return
	 */
	public String getConfigurationItem(String key) {
		return mConfigurationItemMap.get(key);
	}

	/**
	 * [수정가능] 신규 Configuration 정보를 설정한다.
	 * 
	 * @param key
	 * @param value
	 */
	public void setConfigurationItem(String key, String value) {
		Log.i(TAG, "setConfigurationItem(key=" + key + ",value=" + value + ")");
		if (isHSPInitialized()) {
			return;
		}

		mConfigurationItemMap.put(key, value);
	}

	/**
	 * HSPConfiguration은 현재 설정 정보에 대한 값을 표현할 수 있어야한다.<br>
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return "HSPConfiguration: " + mConfigurationItemMap.toString();
	}

	/**
	 * 설정된 Retry 횟수를 리턴한다.
	 * 
	 * @return
	 */
	public int getRetryTimes() {
		return mRetryTimes;
	}
	/* ================================ HSP 환경설정 값 로딩 로직 ================================ */

	private boolean isHSPInitialized() {
		if (HSPCore.isInitialized()) {
			Log.e(TAG, "HSP is aleady initialized");
			return true;
		}
		return false;
	}

	private static class LaunchingZoneData {
		private String name;
		private String address;
		private String locale;
		private String isRealZone;
	}

	/**
	 * res/xml/hsp_launching_zone.xml 리소스를 읽는다. 리소스가 없으면 에러를 낸다.
	 * 
	 * @param ctx
	 * @throws Exception
	 */
	private void loadLaunchingZone(Context ctx) throws Exception {
		launchingZoneMap.clear();

		Resources res = ctx.getResources();
		int id = res.getIdentifier("hsp_launching_zone", "xml", ctx.getPackageName());
		if (id == 0) {
			throw new FileNotFoundException("hsp_launching_zone file is not exist");
		}

		LaunchingZoneData data;
		XmlResourceParser parser = res.getXml(id);
		try {
			for (int eventType = parser.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
					case XmlResourceParser.START_TAG: {
						final String strNode = parser.getName();
						if (strNode.equalsIgnoreCase("launchingZone")) {
							data = new LaunchingZoneData();
							data.name = parser.getAttributeValue(null, "name");
							data.address = parser.getAttributeValue(null, "address");
							data.locale = parser.getAttributeValue(null, "locale");
							data.isRealZone = parser.getAttributeValue(null, "isRealZone");
							launchingZoneMap.put(data.name, data);
						}
					}
					default:
						break;
				}
			}
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
	}

	/**
	 * HSP 속성을 로딩한다.<br>
	 * 
	 * @param ctx
	 */
	private void loadConfiguration(Context ctx) throws Exception {
		InputStream istream = null;
		try {
			final XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			final XmlPullParser parser = pullParserFactory.newPullParser();

			// ACCESS_BUFFER 모드로 연다.
			istream = ctx.getAssets().open("HSPConfiguration.xml", AssetManager.ACCESS_BUFFER);

			// Input Stream 데이터를 전부 읽는다.
			final int size = istream.available();
			final byte[] buffer = new byte[size];
			istream.read(buffer);
			final String xml = new String(buffer);

			// 읽은 데이터로 Parser를 초기화한다.
			parser.setInput(new StringReader(xml));

			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				switch (eventType) {
					case XmlPullParser.START_TAG: { // <TAG> 인 경우
						final String strNode = parser.getName();
						if (strNode.equalsIgnoreCase("configuration")) {
							String key = parser.getAttributeValue(null, "key");
							String value = parser.getAttributeValue(null, "value");
							processConfigurationItem(key, value);
						}
					}
						break;
					default:
						break;
				}
			}
		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
	}

	/**
	 * HSPConfiguration.xml 파일에서 읽은 Key/Value 쌍의 Configuration Item을 시스템에 적용한다.
	 * 
	 * @param key
	 * @param value
	 */
	private void processConfigurationItem(String key, String value) {
		if ("HSP_LAUNCHING_ZONE".equalsIgnoreCase(key)) {
			setLaunchingZone(value);
		} else if ("HSP_MARKET".equalsIgnoreCase(key)) {
			mMarketCode = value;
		} else if ("HSP_USE_PUSH".equalsIgnoreCase(key)) {
			mUsePush = "true".equalsIgnoreCase(value) ? true : false;
		} else if("HSP_USE_JOGA".equalsIgnoreCase(key)) {
			mUseJoga = "true".equalsIgnoreCase(value) ? true : false;
		} else if("HSP_TOPBAR_COLOR".equalsIgnoreCase(key)) {
			mTopbarColor = value;
		}
		// 추가적인 설정이 필요한 항목은 추가한다.
		else if ("HSP_DEBUG_LEVEL".equalsIgnoreCase(key)) {
			setDebugLevel(value);
		} else if ("HSP_TIMEOUT_TCP".equalsIgnoreCase(key)) {
			mTimeoutTCP = Long.parseLong(value);
		} else if ("HSP_TIMEOUT_HTTP".equalsIgnoreCase(key)) {
			mTimeoutHTTP = Long.parseLong(value);
		} else if ("HSP_LAUNCHING_REFRESH_TIMEINTERVAL".equalsIgnoreCase(key)) {
			mLncRefreshTimeInterval = Long.parseLong(value);
		} else if ("HSP_HEARTBEAT_TIMEINTERVAL".equalsIgnoreCase(key)) {
			mHeartBeatTimeInterval = Long.parseLong(value);
		} else if ("HSP_SHOW_UI_WELCOMEMESSAGE".equalsIgnoreCase(key)) {
			mShowUiWelcomeMessage = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_SHOW_UI_VERSIONCHECK".equalsIgnoreCase(key)) {
			mShowUiVersionCheck = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_SHOW_UI_MAINTENANCE".equalsIgnoreCase(key)) {
			mShowUiMaintenance = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_SHOW_UI_RECOMMENDGAME".equalsIgnoreCase(key)) {
			mShowUiRecommendGame = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_RESEND_FAILED_DATA".equalsIgnoreCase(key)) {
			mResendFailedData = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_SUSPEND_DELAY_TIME".equalsIgnoreCase(key)) {
			mSuspendDelayTime = Long.parseLong(value);
		} else if ("HSP_ENFORCED_DEVICE_LOGIN".equalsIgnoreCase(key)) {
			mEnforcedDeviceLogin = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_ENFORCED_GUEST_LOGIN".equalsIgnoreCase(key)) {
			mEnforcedGuestLogin = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_USE_AUTOSUSPEND".equalsIgnoreCase(key)) {
			mUseAutoSuspend = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_NELO_DEBUG_LEVEL".equalsIgnoreCase(key)) {
			mNeloLogLvl = value;
		} else if ("HSP_USE_NELO".equalsIgnoreCase(key)) {
			mUseNelo = value;
		} else if ("HSP_LOGIN_IDP".equalsIgnoreCase(key)) {
			mLoginIdp = value;
		} else if ("GMESSENGER_SERVER_ADDR".equalsIgnoreCase(key)) {
			mGmessengerAddress = value;
		} else if ("GMESSENGER_SERVER_ADDR_PORT".equalsIgnoreCase(key)) {
			mGmessengerAddressPort = Integer.parseInt(value);
		} else if ("GMESSENGER_SERVER_ADDR_SSL_PORT".equalsIgnoreCase(key)) {
			mGmessengerAddressSslPort = Integer.parseInt(value);
		} else if ("HSP_USE_GMESSENGER".equalsIgnoreCase(key)) {
			mUseGmessenger = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_USE_WEBVIEW_HARDWARE_ACCELERATE".equalsIgnoreCase(key)) {
			mWebviewHardwareAccelerate = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_RETRY_TIMES".equalsIgnoreCase(key)) {
			mRetryTimes = Integer.parseInt(value);
		}

		mConfigurationItemMap.put(key, value);
	}
}

/*
 * Holds the single process-wide core object for the SDK and sends account operations through it.
 * createInstance builds that object on a pool thread and blocks the caller until the work
 * finishes; getInstance then hands it out. Most account operations follow one pattern. They run a
 * snapshot of the matching before-listener set, send the request through HSPLoginService, update
 * or clear local state when the response arrives, run the after-listener set on success, and
 * finally pass the HSPResult to the caller's callback. Each listener set is its own monitor, so
 * registration may happen from any thread.
 */
package com.ixrorio.hsp;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInitializer;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.InternalHSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqNotifySyncMemberInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsNotifySyncMemberInfo;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * HSP Core
 * 
 */
public final class HSPCore {
	private static final String TAG = "HSPCore";

	/**
	 * Monitor that guards every read and write of sInstance; the worker thread in createInstance
	 * also synchronizes on it.
	 */
	private static final Object sInstanceLock = new Object[0];

	/**
	 * Process-wide instance. It stays null until a createInstance call succeeds and is put back to
	 * null if construction or initialize() throws.
	 */
	private static HSPCore sInstance;

	/**
	 * Comes from context.getApplicationContext(), so it is not tied to the lifetime of the
	 * Activity passed in.
	 */
	private final Context mAppContext;
	/**
	 * The same context passed to createInstance, cast to Activity. Any other Context type makes
	 * the constructor throw, and createInstance then returns false.
	 */
	private final Activity mGameActivity;
	private final int mGameNo;
	private final String mGameID;
	private final String mGameVersion;

	/**
	 * Never null once the constructor returns, because the constructor throws when
	 * HSPConfiguration.getInstance gives null.
	 */
	private final HSPConfiguration mConfiguration;

	/**
	 * Created once per instance and returned as-is by getServiceProperties.
	 */
	private final HSPServiceProperties mServiceProperties = new HSPServiceProperties();

	/**
	 * Reads sInstance without taking sInstanceLock; it is true only after a createInstance call
	 * has succeeded.
	 */
	static boolean isInitialized() {
		return sInstance != null;
	}

	/**
	 * HSP Core 인스턴스를 생성한다.
	 * 
	 * @param context
	 *            게임 Activity context
	 * @param gameNo
	 *            게임 번호
	 * @param gameID
	 *            게임 아이디
	 * @param gameVersion
	 *            게임 버전
	 * @return HSPCore instance 생성여부. 인스턴스가 이미 만들어져 있다면 false를 반환한다.
	 */
	public static boolean createInstance(Context context, int gameNo, String gameID, String gameVersion) {
		android.util.Log.i(TAG, "createInstance(gameNo=" + gameNo + ",gameID=" + gameID + ",gameVersion=" + gameVersion
				+ ")");
		// The whole check-and-create runs under sInstanceLock, so two concurrent callers cannot
		// both see a null instance and both build one.
		synchronized (sInstanceLock) {
			boolean createInstance = false;
			// A second call after success returns false without touching the existing instance. A
			// null gameID or gameVersion is logged and also returns false.
			if (sInstance == null) {
				if (gameID == null) {
					Log.e(TAG, "createInstance() gameID is null");
				} else if (gameVersion == null) {
					Log.e(TAG, "createInstance() gameVersion is null");
				} else {
					// The arguments are copied into final locals so the anonymous Runnable can
					// capture them; before Java 8 only final locals could be captured.
					final Context fContext = context;
					final int fGameNo = gameNo;
					final String fGameID = gameID;
					final String fGameVersion = gameVersion;
					// The lock is tied to sInstanceLock. The caller waits on it below and the
					// worker releases it in its finally block.
					final MutexLock lock = MutexLock.createLock(sInstanceLock);
					// Construction and initialization run on a pool thread, not the caller's
					// thread. The caller still waits for them to finish before it returns.
					HSPThreadPoolManager.execute(new Runnable() {
						@Override
						public void run() {
							synchronized (sInstanceLock) {
								try {
									// initialize() must follow a successful constructor. A
									// constructor exception skips it and goes to the catch below.
									sInstance = new HSPCore(fContext, fGameNo, fGameID, fGameVersion);
									sInstance.initialize();

									Log.d(TAG, sInstance.mConfiguration.toString());
								} catch (Exception ex) {
									// On any exception the half-built instance is dropped, so
									// getInstance keeps returning null and isInitialized stays
									// false.
									sInstance = null;
									Log.e(TAG, "exception occurred in createInstance()", ex);
								} finally {
									Log.d(TAG, "wait for notifying init lock");
									// Runs in finally, so the waiting caller is released whether
									// creation succeeded or threw.
									lock.unlock();
									Log.d(TAG, "notify Init Lock");
								}
							}
						}
					});
					// Blocks until the worker calls unlock(). The worker needs sInstanceLock,
					// which this thread still holds, so this wait must give up that monitor for
					// the worker to proceed.
					lock.lock();
					Log.d(TAG, "finish Initializing: " + sInstance);
					// The return value reflects the worker's outcome: true when sInstance was set
					// and initialized, false when the catch reset it.
					createInstance = sInstance != null;
				}
			}
			return createInstance;
		}
	}

	/**
	 * HSP Core 인스턴스를 반환한다.
	 * 
	 * @return HSPCore instance
	 */
	public static HSPCore getInstance() {
		// Takes the same lock as createInstance, so a caller never sees an instance whose creation
		// is still in progress.
		synchronized (sInstanceLock) {
			return sInstance;
		}
	}

	/**
	 * Runs only from the createInstance worker. A null context throws at getApplicationContext,
	 * and a non-Activity context throws at the cast; both are caught there.
	 */
	private HSPCore(Context context, int gameNo, String gameID, String gameVersion) {
		Log.i(TAG, "HSPCore() : " + gameNo + " : " + gameID + " : " + gameVersion);

		this.mAppContext = context.getApplicationContext();

		this.mGameActivity = (Activity) context;
		this.mGameNo = gameNo;
		this.mGameID = gameID;
		this.mGameVersion = gameVersion;

		// The configuration must already be loaded for the application context. Without it,
		// creation fails fast instead of leaving an instance with no configuration.
		this.mConfiguration = HSPConfiguration.getInstance(mAppContext);
		if (this.mConfiguration == null) {
			throw new RuntimeException("Configuration is not initialized");
		}
	}

	/**
	 * Initializes the internal services with the application context first, then registers the
	 * message and game-mate handlers, which may depend on that setup.
	 */
	private void initialize() {
		HSPInitializer.initialize(mAppContext);

		HSPMessage.registerMessageHandlers();
		HSPGameMate.registerGameMateHandlers();
	}

	/**
	 * HSP 서비스별 속성 정보를 반환한다.
	 * 
	 * @return HSPServiceProperties instance
	 */
	public HSPServiceProperties getServiceProperties() {
		return mServiceProperties;
	}

	/**
	 * HSP 설정 정보를 반환한다.
	 * 
	 * @return HSPConfiguration instance
	 */
	public HSPConfiguration getConfiguration() {
		return mConfiguration;
	}

	/**
	 * 게임 번호를 반환한다.
	 * 
	 * @return int 게임 번호
	 */
	public int getGameNo() {
		return mGameNo;
	}

	/**
	 * 게임 아이디를 반환한다.
	 * 
	 * @return String 게임 아이디
	 */
	public String getGameID() {
		return mGameID;
	}

	/**
	 * 게임 버전을 반환한다.
	 * 
	 * @return String 게임 버전
	 */
	public String getGameVersion() {
		return mGameVersion;
	}

	/**
	 * HSP State를 반환한다.
	 * 
	 * @return the HSPState
	 */
	public HSPState getState() {
		// State is kept in HSPInternalState rather than on this object, so every caller reads the
		// same value.
		return HSPInternalState.getHSPState();
	}

	/**
	 * 유효한 세션 인증 정보를 반환한다.
	 * 
	 * @return the String, valid session auth data
	 */
	public String getTicket() {
		// Passes through the session auth data held by HSPLoginService; this object keeps no copy.
		return HSPLoginService.getSessionAuthData();
	}

	/**
	 * 회원 번호를 반환한다.
	 * 
	 * @return the long
	 */
	public long getMemberNo() {
		return HSPLoginService.getMemberNo();
	}

	/**
	 * 회원 나이를 반환한다.
	 * 
	 * @return the int
	 */
	@Deprecated
	public int getMemberAge() {
		return HSPLoginService.getMemberAge();
	}

	/**
	 * 회원 ID를 반환한다.
	 * 
	 * @return the String
	 */
	public String getMemberID() {
		// Reads the provider name that the provider-taking login overload saved under
		// "login.oauthprovider". The key is gone after a successful logout, reset or withdraw,
		// since those clear all preferences.
		String loginType = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
		// The virtual ID from preferences is returned only when the saved provider matches
		// HSPOAuthProvider.NAVER and HSPInternalState reports online. Every other case falls back
		// to HSPLoginService.getMemberIDPUserID().
		if (HSPOAuthProvider.NAVER.getName().equals(loginType) && HSPInternalState.isOnline()) {
			// 네이버 로그인인 경우 가상 ID 이용
			return PreferenceUtil.getPreferences().getString("ixrorio.naver.virtualid", null);
		} else {
			return HSPLoginService.getMemberIDPUserID();
		}
	}

	/**
	 * Builds the response handler shared by all three login overloads. The success path and the
	 * failure path each call the caller's HSPLoginCB exactly once, passing
	 * LncInfoManager.isPlayable() as the second argument.
	 */
	private HSPResHandler getLoginResHandler(final boolean manualLogin, final HSPLoginCB callback) {
		return new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				// Closes the "login" measurement that each login overload opens before sending its
				// request.
				ProfilingManager.endTimeMeasure("login");
				if (hspError.isSuccess()) {
					Log.d(TAG, "login: isUsePush=" + mConfiguration.isUsePush());
					// Runs before push subscription and the listeners, so cache checks tied to
					// member number happen first after a successful login.
					HSPCacheManager.checkMemberNoCanged();
					if (mConfiguration.isUsePush()) {
						try {
							// A failure to subscribe is logged and swallowed, so the callback and
							// the after-login listeners below still run.
							HSPPushManager.getInstance().requestSubscribe(mAppContext,
									mAppContext.getApplicationInfo().name, getGameID());
						} catch (Exception e) {
							Log.e(TAG, e.toString(), e);
						}
					}

					// On success the caller's callback runs before the after-login listeners, so
					// listeners fire after the game has already been told.
					if (callback != null) {
						callback.onLogin(hspError, LncInfoManager.isPlayable());
					}

					// for each after login listener
					synchronized (mAfterLoginListenerSet) {
						Set<HSPAfterLoginListener> copyAfterLoginListenerSet = new LinkedHashSet<HSPAfterLoginListener>();
						copyAfterLoginListenerSet.addAll(mAfterLoginListenerSet);
						for (HSPAfterLoginListener l : copyAfterLoginListenerSet) {
							// Each listener has its own try/catch, so one throwing listener does
							// not stop the rest.
							try {
								l.onAfterLogin();
							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
							}
						}
					}

					// Address-book following happens only when the service domain allows reading
					// contacts and the loaded profile reports useAddressBook. Its result is only
					// logged and never reaches the caller.
					if (HSPServiceDomain.HSPServiceDomainPermission.readContacts()) {
						// 주소록을 사용하는 경우 주소록의 회원을 팔로우한다.
						HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
							@Override
							public void onMyProfileLoad(HSPMyProfile profile, HSPResult hspError) {
								if (hspError.isSuccess() && profile.useAddressBook()) {
									HSPSocial.followMembersInAddressBook(new HSPSocial.HSPFollowMembersInAddressBookCB() {
										@Override
										public void onMembersFollow(HSPResult hspError) {
											Log.i(TAG, "login: followMembersInAddressBook:" + hspError);
										}
									});
								}
							}
						});
					}

					// When enabled, cached achievement IDs and ranking scores are reported again
					// after each successful login.
					if (mConfiguration.isResendFailedData()) {
						// 실패한 업적 정보 재전송
						FailedDataCacheManager.reportCachedAchievementIDs();
						// 실패한 랭킹 정보 재전송
						FailedDataCacheManager.reportCachedRankingScores();
					}

					// 로그인 성공하면 auth trigger 닫기
					if (manualLogin && InternalHSPUiUri.isAuthView(HSPUiLauncher.getInstance().getCurrentView())) {
						// Only a manual login that ends while an auth view is on screen closes
						// every view. Other logins leave the UI as it is.
						HSPUiLauncher.getInstance().closeAllView();
					}
				} else {
					// On failure no after-login listeners run. The error code may also be reported
					// as a stability index when the domain permits.
					if (callback != null) {
						callback.onLogin(hspError, LncInfoManager.isPlayable());
					}

					if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
						// NELO BI에 로그인 실패 정보 전송
						HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
								"LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(hspError.getCode()));
					}
				}

				// Runs on both success and failure, so the next login call goes through the full
				// flow instead of the welcome-login shortcut.
				HSPLoginService.setWelcomeLogin(false);
			}
		};
	}

	/**
	 * Shared by all three login overloads. It cancels any pending suspend, then runs a snapshot of
	 * the before-login listeners on the caller's thread before the request is sent.
	 */
	private void beforeLogin() {
		HSPLoginService.cancelSuspend();
		// for each before login listener
		synchronized (mBeforeLoginListenerSet) {
			Set<HSPBeforeLoginListener> copyBeforeLoginListenerSet = new LinkedHashSet<HSPBeforeLoginListener>();
			copyBeforeLoginListenerSet.addAll(mBeforeLoginListenerSet);
			for (HSPBeforeLoginListener l : copyBeforeLoginListenerSet) {
				try {
					l.onBeforeLogin();
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
	}

	/**
	 * 로그인을 요청한다.
	 * 
	 * @param activity
	 *            Activity
	 * @param manualLogin
	 *            수동 로그인 여부
	 * @param callback
	 *            HSPLoginCB
	 */
	public void login(Activity activity, boolean manualLogin, HSPLoginCB callback) {
		Log.i(TAG, "login(activity=" + activity + ", manualLogin=" + manualLogin + ")");
		// Throws at once for a null activity, before any state change or listener call.
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}

		// already logged in by welcome login
		if (HSPLoginService.isWelcomeLogin()) {
			HSPResult result = HSPResult.getSuccessResult("LOGINSERVICE");
			Log.i(TAG, "Already Welcome Login... " + HSPInternalState.getCurrentState());
			HSPLoginService.setWelcomeLogin(false);
			callback.onLogin(result, LncInfoManager.isPlayable());
			return;
		}

		// Paired with endTimeMeasure in the response handler. The welcome-login shortcut above
		// returns before this, so no measurement is opened there.
		ProfilingManager.startTimeMeasure("login");

		beforeLogin();

		// manualLogin is passed both to the handler, where it decides whether auth views are
		// closed, and to HSPLoginService.login.
		HSPResHandler resHandler = getLoginResHandler(manualLogin, callback);
		HSPLoginService.login(activity, manualLogin, resHandler);
	}

	/**
	 * OAuth Provider를 직접 입력하여 로그인을 요청한다. OAuth Provider는 preference에 저장된다.
	 * 
	 * @param activity
	 *            Activity
	 * @param hspOAuthProvider
	 *            hspOAuthProvider
	 * @param callback
	 *            HSPLoginCB
	 */
	public void login(Activity activity, HSPOAuthProvider hspOAuthProvider, HSPLoginCB callback) {
		Log.i(TAG, "login(activity=" + activity + ", hspOAuthProvider=" + hspOAuthProvider + ")");

		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}

		// The provider name is saved before the welcome-login check, so it is stored even when
		// that shortcut returns early.
		PreferenceUtil.savePreference("login.oauthprovider", hspOAuthProvider.getName());

		// already logged in by welcome login
		if (HSPLoginService.isWelcomeLogin()) {
			HSPResult result = HSPResult.getSuccessResult("LOGINSERVICE");
			Log.i(TAG, "Already Welcome Login... " + HSPInternalState.getCurrentState());
			HSPLoginService.setWelcomeLogin(false);
			callback.onLogin(result, LncInfoManager.isPlayable());
			return;
		}

		ProfilingManager.startTimeMeasure("login");

		beforeLogin();

		// Always treated as non-manual, so a successful login through this overload never closes
		// an open auth view.
		HSPResHandler resHandler = getLoginResHandler(false, callback);
		HSPLoginService.login(activity, hspOAuthProvider.getName(), resHandler);
	}

	/**
	 * A single handler slot with no synchronization; each setLoginProfileHandler call replaces the
	 * previous handler, and null clears it.
	 */
	private HSPSetLoginProfileCB mLoginProfileCB = null;

	/**
	 * 로그인 프로필 정보 설정 핸들러를 등록한다. 이전에 등록된 핸들러는 덮어써진다.
	 * 
	 * @param callback
	 *            HSPSetLoginProfileCB
	 */
	public void setLoginProfileHandler(HSPSetLoginProfileCB callback) {
		mLoginProfileCB = callback;
	}

	/**
	 * 등록된 로그인 프로필 정보 설정 핸들러를 반환한다.
	 * 
	 * @return HSPSetLoginProfileCB
	 */
	public HSPSetLoginProfileCB getLoginProfileHandler() {
		return mLoginProfileCB;
	}

	/**
	 * OAuth Provider, OAuth Data를 직접 입력하여 OAuth 인증을 요청한다.
	 * 
	 * @param activity
	 *            Activity
	 * @param hspOAuthProvider
	 *            oauth provider
	 * @param hspOAuthData
	 *            oauth data
	 * @param callback
	 *            HSPLoginCB
	 */
	public void login(Activity activity, HSPOAuthProvider hspOAuthProvider, HSPOAuthData hspOAuthData,
			HSPLoginCB callback) {
		// Unlike the other overloads, this one neither checks for a welcome login nor saves the
		// provider name to preferences.
		Log.i(TAG, "login(oAuthProvider=" + hspOAuthProvider + ", oAuthData=" + hspOAuthData);
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}

		ProfilingManager.startTimeMeasure("login");

		beforeLogin();

		// The public HSPOAuthData is turned into the internal OAuthData type before it is given to
		// HSPLoginService.
		OAuthData oAuthData = OAuthData.convertOAuthData(hspOAuthData);
		HSPResHandler resHandler = getLoginResHandler(false, callback);
		HSPLoginService.login(activity, hspOAuthProvider.getName(), oAuthData, resHandler);
	}

	/**
	 * HSP Server와의 세션을 서스펜드한다.
	 * 
	 * @param callback
	 *            HSPSuspendCB
	 */
	public void suspend(final HSPSuspendCB callback) {
		// No listeners take part. The callback receives HSPLoginService's result unchanged and may
		// be null.
		Log.i(TAG, "suspend()");

		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				if (callback != null) {
					callback.onSuspend(hspError);
				}
			}
		};

		HSPLoginService.requestSuspend(resHandler);
	}

	/**
	 * 로그아웃 요청
	 */
	public void logout(final HSPLogoutCB callback) {
		// Clears the local cache and all preferences only when the logout request succeeds. The
		// callback runs whatever the outcome.
		Log.i(TAG, "logout()");
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				if (hspError.isSuccess()) {
					// Clearing happens before the after-logout listeners, so they see empty tables
					// and preferences, including the removed "login.oauthprovider" key.
					HSPCacheManager.truncateAllTables();
					PreferenceUtil.clearPrefereces();

					// for each after logout listener
					synchronized (mAfterLogoutListenerSet) {
						Set<HSPAfterLogoutListener> copyAfterLogoutListenerSet = new LinkedHashSet<HSPAfterLogoutListener>();
						copyAfterLogoutListenerSet.addAll(mAfterLogoutListenerSet);
						for (HSPAfterLogoutListener l : copyAfterLogoutListenerSet) {
							try {
								l.onAfterLogout();
							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
							}
						}
					}

					// Push unsubscribe and client unregister failures are logged and swallowed, so
					// the callback below is still reached.
					if (mConfiguration.isUsePush()) {
						try {
							HSPPushManager.getInstance().requestUnsubscribe(mAppContext);
							HSPPushManager.getInstance().unregisterPushClient();
						} catch (Exception e) {
							Log.e(TAG, e.toString(), e);
						}
					}
				}

				// Reached for both success and failure; on failure local state is left untouched.
				if (callback != null) {
					callback.onLogout(hspError);
				}
			}
		};

		//--------------------------------------------------------------------------------
		// before logout listener
		//--------------------------------------------------------------------------------
		HSPLoginService.cancelSuspend();
		// Before-logout listeners run on the caller's thread after any pending suspend is
		// cancelled and before the logout request is sent.
		synchronized (mBeforeLogoutListenerSet) {
			Set<HSPBeforeLogoutListener> copyBeforeLogoutListenerSet = new LinkedHashSet<HSPBeforeLogoutListener>();
			copyBeforeLogoutListenerSet.addAll(mBeforeLogoutListenerSet);
			for (HSPBeforeLogoutListener l : copyBeforeLogoutListenerSet) {
				try {
					l.onBeforeLogout();
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}

		HSPLoginService.logout(resHandler);
	}

	/**
	 * 계정 초기화 요청
	 */
	public synchronized void resetAccount(final HSPResetAccountCB callback) {
		Log.i(TAG, "resetAccount()");

		// When the service domain does not support reset, no listeners run and no request is sent.
		// A non-null callback gets a SERVICEDOMAIN result with code 4109.
		if (!HSPServiceDomain.HSPServiceDomainPermission.supportResetAccount()) {
			if (callback != null) {
				// The unsupported result is posted to the UI thread instead of being delivered
				// inside this call.
				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						String serviceDomain = HSPServiceDomain.getServiceDomain();
						String logMsg = "Unsupported service domain : " + serviceDomain;
						callback.onAccountReset(HSPResult.getResult("SERVICEDOMAIN", 4109, logMsg));
					}
				});
			}
			return;
		}

		// Success runs the same cleanup as logout, using the reset-account listener set. The
		// callback gets the result either way.
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				if (hspError.isSuccess()) {
					HSPCacheManager.truncateAllTables();
					PreferenceUtil.clearPrefereces();

					// for each after reset account listener
					synchronized (mAfterResetAccountListenerSet) {
						Set<HSPAfterResetAccountListener> copyAfterResetAccountListenerSet = new LinkedHashSet<HSPAfterResetAccountListener>();
						copyAfterResetAccountListenerSet.addAll(mAfterResetAccountListenerSet);
						for (HSPAfterResetAccountListener l : copyAfterResetAccountListenerSet) {
							try {
								l.onAfterResetAccount();
							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
							}
						}
					}

					if (mConfiguration.isUsePush()) {
						try {
							HSPPushManager.getInstance().requestUnsubscribe(mAppContext);
							HSPPushManager.getInstance().unregisterPushClient();
						} catch (Exception e) {
							Log.e(TAG, e.toString(), e);
						}
					}
				}

				if (callback != null) {
					callback.onAccountReset(hspError);
				}
			}
		};

		// Before-reset listeners run only after the domain check passes and before the request is
		// sent.
		synchronized (mBeforeResetAccountListenerSet) {
			Set<HSPBeforeResetAccountListener> copyBeforeResetAccountListenerSet = new LinkedHashSet<HSPBeforeResetAccountListener>();
			copyBeforeResetAccountListenerSet.addAll(mBeforeResetAccountListenerSet);
			for (HSPBeforeResetAccountListener l : copyBeforeResetAccountListenerSet) {
				try {
					l.onBeforeResetAccount();
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}

		HSPLoginService.resetAccount(resHandler);
	}

	/**
	 * 계정 탈퇴 요청
	 */
	public synchronized void withdrawAccount(final HSPWithdrawAccountCB callback) {
		// Same shape as resetAccount but with no service-domain check, so the request is always
		// sent.
		Log.i(TAG, "WithdrawAccount()");
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				if (hspError.isSuccess()) {
					HSPCacheManager.truncateAllTables();
					PreferenceUtil.clearPrefereces();

					// for each after withdraw account listener
					synchronized (mAfterWithdrawAccountListenerSet) {
						Set<HSPAfterWithdrawAccountListener> copyAfterWithdrawAccountListenerSet = new LinkedHashSet<HSPAfterWithdrawAccountListener>();
						copyAfterWithdrawAccountListenerSet.addAll(mAfterWithdrawAccountListenerSet);
						for (HSPAfterWithdrawAccountListener l : copyAfterWithdrawAccountListenerSet) {
							try {
								l.onAfterWithdrawAccount();
							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
							}
						}
					}

					if (mConfiguration.isUsePush()) {
						try {
							HSPPushManager.getInstance().requestUnsubscribe(mAppContext);
							HSPPushManager.getInstance().unregisterPushClient();
						} catch (Exception e) {
							Log.e(TAG, e.toString(), e);
						}
					}
				}

				if (callback != null) {
					callback.onAccountWithdraw(hspError);
				}
			}
		};

		synchronized (mBeforeWithdrawAccountListenerSet) {
			Set<HSPBeforeWithdrawAccountListener> copyBeforeWithdrawAccountListenerSet = new LinkedHashSet<HSPBeforeWithdrawAccountListener>();
			copyBeforeWithdrawAccountListenerSet.addAll(mBeforeWithdrawAccountListenerSet);
			for (HSPBeforeWithdrawAccountListener l : copyBeforeWithdrawAccountListenerSet) {
				try {
					l.onBeforeWithdrawAccount();
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}

		HSPLoginService.withdrawAccount(resHandler);
	}

	/**
	 * 유일 계정 생성을 위한 모바일 IdP ID Map 요청
	 */
	public synchronized void requestMappingToAccount(final HSPRequestMappingToAccountCB callback) {
		// Shorthand for the mapping call with HSPMappingType.ID.
		Log.i(TAG, "requestMappingToAccount()");

		requestMappingToAccount(HSPMappingType.ID, callback);
	}

	/**
	 * 유일 계정 생성을 위한 모바일 IdP ID Map 요청
	 */
	public synchronized void requestMappingToAccount(HSPMappingType mappingType,
			final HSPRequestMappingToAccountCB callback) {
		Log.i(TAG, "requestMappingToAccount() => " + mappingType);
		// An unsupported domain returns before the cache is cleared. The callback gets a
		// SERVICEDOMAIN 4109 result on the UI thread.
		if (!HSPServiceDomain.HSPServiceDomainPermission.supportMapping()) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						String serviceDomain = HSPServiceDomain.getServiceDomain();
						String logMsg = "Unsupported service domain : " + serviceDomain;
						callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN", 4109, logMsg));
					}
				});
			}
			return;
		}

		// 매핑 전에 로컬 캐시 테이블을 비운다.
		HSPCacheManager.truncateAllTables();

		// By the time this handler exists, the cache tables have already been truncated, so a
		// failed mapping still leaves the local cache empty.
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				// After-mapping listeners run only on success, followed by a sync notice for the
				// current member and a full profile-change notification.
				if (hspError.isSuccess()) {
					// for each after mapping to account listener
					synchronized (mAfterMappingToAccountListenerSet) {
						Set<HSPAfterMappingToAccountListener> copyAfterMappingToAccountListenerSet = new LinkedHashSet<HSPAfterMappingToAccountListener>();
						copyAfterMappingToAccountListenerSet.addAll(mAfterMappingToAccountListenerSet);
						for (HSPAfterMappingToAccountListener l : copyAfterMappingToAccountListenerSet) {
							try {
								l.onAfterMappingToAccount();
							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
							}
						}
					}
					// Passes a null handler. The sync response is decoded, but the result is
					// delegated with no handler to receive it.
					sendNotifySyncMemberInfo(null);
					Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");
					HSPMyProfile.notifyMyProfileAllPropertiesChange();
				}
				if (callback != null) {
					callback.onIdpIDMap(hspError);
				}
			}
		};

		synchronized (mBeforeMappingToAccountListenerSet) {
			Set<HSPBeforeMappingToAccountListener> copyBeforeMappingToAccountListenerSet = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
			copyBeforeMappingToAccountListenerSet.addAll(mBeforeMappingToAccountListenerSet);
			for (HSPBeforeMappingToAccountListener l : copyBeforeMappingToAccountListenerSet) {
				try {
					l.onBeforeMappingToAccount();
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}

		HSPLoginService.mappingToAccount(mappingType, resHandler);
	}

	/**
	 * 유일 계정 생성을 위한 모바일 IdP ID Map 요청
	 */
	public synchronized void requestMappingToAccount(HSPMappingType mappingType, boolean overwrite,
			final HSPReMappingAndMemberNoCB callback) {
		// Shares the after-mapping listener set with the other mapping overloads but checks
		// supportRemapping instead of supportMapping.
		Log.i(TAG, "requestMappingToAccount() => " + mappingType);
		if (!HSPServiceDomain.HSPServiceDomainPermission.supportRemapping()) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						String serviceDomain = HSPServiceDomain.getServiceDomain();
						String logMsg = "Unsupported service domain : " + serviceDomain;
						// The unsupported path reports member number 0 alongside the SERVICEDOMAIN
						// 4109 result.
						callback.onIdpIDMap(HSPResult.getResult("SERVICEDOMAIN", 4109, logMsg), 0);
					}
				});
			}
			return;
		}

		// 매핑 전에 로컬 캐시 테이블을 비운다.
		HSPCacheManager.truncateAllTables();

		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				if (hspError.isSuccess()) {
					// for each after mapping to account listener
					synchronized (mAfterMappingToAccountListenerSet) {
						Set<HSPAfterMappingToAccountListener> copyAfterMappingToAccountListenerSet = new LinkedHashSet<HSPAfterMappingToAccountListener>();
						copyAfterMappingToAccountListenerSet.addAll(mAfterMappingToAccountListenerSet);
						for (HSPAfterMappingToAccountListener l : copyAfterMappingToAccountListenerSet) {
							try {
								l.onAfterMappingToAccount();
							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
							}
						}
					}
					sendNotifySyncMemberInfo(null);
					Log.i(TAG, "requestMappingToAccount HSPMyProfile.notifyMyProfileAllPropertiesChange() called");
					HSPMyProfile.notifyMyProfileAllPropertiesChange();
				}
				if (callback != null) {
					// For these two result codes, the member number is read from AppBundle under
					// "ALREADY_MEMBERNO"; every other code reports 0.
					if (hspError.getCode() == 1310829 || hspError.getCode() == 1310828) {
						// A missing bundle value becomes the text "null", which parseLong rejects.
						// The catch is empty, so alreadyMemberNoNumber stays 0. A stored 1234
						// would be reported as 1234.
						String alreadyMemberNo = String.valueOf(AppBundle.getBundle("ALREADY_MEMBERNO"));
						long alreadyMemberNoNumber = 0;
						try {
							alreadyMemberNoNumber = Long.parseLong(alreadyMemberNo);
						} catch (Exception e) {

						}
						callback.onIdpIDMap(hspError, alreadyMemberNoNumber);
						// The bundle entry is removed only after the callback returns, so the
						// callback can still read it.
						AppBundle.removeBundle("ALREADY_MEMBERNO");
					} else {
						callback.onIdpIDMap(hspError, 0);
					}
				}
			}
		};

		synchronized (mBeforeMappingToAccountListenerSet) {
			Set<HSPBeforeMappingToAccountListener> copyBeforeMappingToAccountListenerSet = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
			copyBeforeMappingToAccountListenerSet.addAll(mBeforeMappingToAccountListenerSet);
			for (HSPBeforeMappingToAccountListener l : copyBeforeMappingToAccountListenerSet) {
				try {
					l.onBeforeMappingToAccount();
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
		// The overwrite flag goes to HSPLoginService as the string "Y" or "N", never as a boolean.
		String overwriteYN = "N";
		if (overwrite) {
			overwriteYN = "Y";
		}
		HSPLoginService.mappingToAccount(mappingType, overwriteYN, resHandler);
	}

	/**
	 * 게스트 회원 번호 변경을 요청한다.
	 */
	public synchronized void requestChangeGuestMemberNo(final HSPRequestChangeGuestMemberNoCB callback) {
		Log.i(TAG, "requestChangeGuestMemberNo()");
		// Uses the same unsupported-domain pattern as reset: a SERVICEDOMAIN 4109 result on the UI
		// thread, and no request sent.
		if (!HSPServiceDomain.HSPServiceDomainPermission.supportChangeGuestMemberNo()) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						String serviceDomain = HSPServiceDomain.getServiceDomain();
						String logMsg = "Unsupported service domain : " + serviceDomain;
						callback.onChangeGuestMemberNo(HSPResult.getResult("SERVICEDOMAIN", 4109, logMsg));
					}
				});
			}
			return;
		}

		// No listeners and no local cleanup; the result is passed straight through to a non-null
		// callback.
		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				Log.d(TAG, "requestChangeGuestMemberNo HSPResHandler.onReceive() called");
				if (callback != null) {
					callback.onChangeGuestMemberNo(hspError);
				}
			}
		};

		HSPLoginService.changeGuestMemberNo(resHandler);
	}

	/**
	 * request server UTC time.
	 * 
	 * @param callback
	 *            date typed result
	 */
	public void requestServerUTC(final HSPRequestServerUTCCB callback) {
		// When callback is null the request is still sent, and the response is ignored.
		Log.i(TAG, "requestServerUTC");

		HSPResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				if (callback != null) {
					// A transport-level failure is passed on with a null date. A transport success
					// can still fail at the message level, which is checked next.
					if (hspError.isSuccess()) {
						AnsGetServerGMTTime ansMsg = new AnsGetServerGMTTime();
						MashupMessageUtil.load(ansMsg, resData);
						// A header status of 0 means the decoded time string is turned into a
						// Date. Any other status becomes a MASHUP result with that status and a
						// null date.
						if (ansMsg.header.status == 0) {
							callback.onServerUTCReceive(CalendarUtil.convertString14ToDate(ansMsg.serverGMTTime),
									hspError);
						} else {
							callback.onServerUTCReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onServerUTCReceive(null, hspError);
					}
				}
			}
		};

		// The header must be filled by makeHeader before request is called.
		ReqGetServerGMTTime reqMsg = new ReqGetServerGMTTime();
		MashupMessageUtil.makeHeader(reqMsg.header);
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	//
	// before/after login listener
	//
	private final Set<HSPBeforeLoginListener> mBeforeLoginListenerSet = new LinkedHashSet<HSPBeforeLoginListener>();
	/**
	 * One LinkedHashSet per listener kind. Insertion order is the order listeners are notified,
	 * adding the same listener twice has no effect, and each set is its own lock.
	 */
	private final Set<HSPAfterLoginListener> mAfterLoginListenerSet = new LinkedHashSet<HSPAfterLoginListener>();
	private final Set<HSPBeforeLogoutListener> mBeforeLogoutListenerSet = new LinkedHashSet<HSPBeforeLogoutListener>();
	private final Set<HSPAfterLogoutListener> mAfterLogoutListenerSet = new LinkedHashSet<HSPAfterLogoutListener>();
	private final Set<HSPBeforeResetAccountListener> mBeforeResetAccountListenerSet = new LinkedHashSet<HSPBeforeResetAccountListener>();
	private final Set<HSPAfterResetAccountListener> mAfterResetAccountListenerSet = new LinkedHashSet<HSPAfterResetAccountListener>();
	private final Set<HSPBeforeWithdrawAccountListener> mBeforeWithdrawAccountListenerSet = new LinkedHashSet<HSPBeforeWithdrawAccountListener>();
	private final Set<HSPAfterWithdrawAccountListener> mAfterWithdrawAccountListenerSet = new LinkedHashSet<HSPAfterWithdrawAccountListener>();
	private final Set<HSPBeforeMappingToAccountListener> mBeforeMappingToAccountListenerSet = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
	private final Set<HSPAfterMappingToAccountListener> mAfterMappingToAccountListenerSet = new LinkedHashSet<HSPAfterMappingToAccountListener>();

	/**
	 * add before login listener<br/>
	 * 
	 * @param listener
	 *            HSPBeforeLoginListener
	 */
	public void addBeforeLoginListener(HSPBeforeLoginListener listener) {
		// A null listener is only logged. Otherwise it is added under the set's monitor, so it
		// cannot race with a notification loop copying the set.
		Log.i(TAG, "addBeforeLoginListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeLoginListenerSet) {
				mBeforeLoginListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove before login listener
	 * 
	 * @param listener
	 *            HSPBeforeLoginListener
	 */
	public void removeBeforeLoginListener(HSPBeforeLoginListener listener) {
		// Removing a listener that was never added does nothing. A notification loop already
		// running still calls it from its snapshot.
		Log.i(TAG, "removeBeforeLoginListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeLoginListenerSet) {
				mBeforeLoginListenerSet.remove(listener);
			}
		}
	}

	/**
	 * add after login listener<br/>
	 * 
	 * @param listener
	 *            HSPAfterLoginListener
	 */
	public void addAfterLoginListener(HSPAfterLoginListener listener) {
		// After-login listeners are notified only on a successful login response, after the
		// caller's HSPLoginCB.
		Log.i(TAG, "addAfterLoginListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterLoginListenerSet) {
				mAfterLoginListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove after login listener
	 * 
	 * @param listener
	 *            HSPAfterLoginListener
	 */
	public void removeAfterLoginListener(HSPAfterLoginListener listener) {
		Log.i(TAG, "removeAfterLoginListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterLoginListenerSet) {
				mAfterLoginListenerSet.remove(listener);
			}
		}
	}

	/**
	 * add before logout listener
	 * 
	 * @param listener
	 *            HSPBeforeLogoutListener
	 */
	public void addBeforeLogoutListener(HSPBeforeLogoutListener listener) {
		// Notified on the caller's thread inside logout, before the logout request is sent.
		Log.i(TAG, "addBeforeLogoutListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeLogoutListenerSet) {
				mBeforeLogoutListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove before logout listener
	 * 
	 * @param listener
	 *            HSPBeforeLogoutListener
	 */
	public void removeBeforeLogoutListener(HSPBeforeLogoutListener listener) {
		Log.i(TAG, "removeBeforeLogoutListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeLogoutListenerSet) {
				mBeforeLogoutListenerSet.remove(listener);
			}
		}
	}

	/**
	 * add after logout listener<br/>
	 * 
	 * @param listener
	 *            HSPAfterLogoutListener
	 */
	public void addAfterLogoutListener(HSPAfterLogoutListener listener) {
		// Notified only when logout succeeds, after the cache and preferences have been cleared.
		Log.i(TAG, "addAfterLogoutListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterLogoutListenerSet) {
				mAfterLogoutListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove after logout listener<br/>
	 * 
	 * @param listener
	 *            HSPAfterLogoutListener
	 */
	public void removeAfterLogoutListener(HSPAfterLogoutListener listener) {
		Log.i(TAG, "removeAfterLogoutListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterLogoutListenerSet) {
				mAfterLogoutListenerSet.remove(listener);
			}
		}
	}

	/**
	 * add before reset account listener
	 * 
	 * @param listener
	 *            HSPBeforeResetAccountListener
	 */
	public void addBeforeResetAccountListener(HSPBeforeResetAccountListener listener) {
		// Notified only when resetAccount passes its service-domain check.
		Log.i(TAG, "addBeforeResetAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeResetAccountListenerSet) {
				mBeforeResetAccountListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove before reset account listener
	 * 
	 * @param listener
	 *            HSPBeforeResetAccountListener
	 */
	public void removeBeforeResetAccountListener(HSPBeforeResetAccountListener listener) {
		Log.i(TAG, "removeBeforeResetAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeResetAccountListenerSet) {
				mBeforeResetAccountListenerSet.remove(listener);
			}
		}
	}

	/**
	 * add after reset account listener<br/>
	 * 
	 * @param listener
	 *            HSPAfterResetAccountListener
	 */
	public void addAfterResetAccountListener(HSPAfterResetAccountListener listener) {
		// Notified only on a successful reset, after local data is cleared and before push
		// unsubscribe.
		Log.i(TAG, "addAfterResetAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterResetAccountListenerSet) {
				mAfterResetAccountListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove after reset account listener<br/>
	 * 
	 * @param listener
	 *            HSPAfterResetAccountListener
	 */
	public void removeAfterResetAccountListener(HSPAfterResetAccountListener listener) {
		Log.i(TAG, "removeAfterResetAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterResetAccountListenerSet) {
				mAfterResetAccountListenerSet.remove(listener);
			}
		}
	}

	/**
	 * add before withdraw account listener
	 * 
	 * @param listener
	 *            HSPBeforeWithdrawAccountListener
	 */
	public void addBeforeWithdrawAccountListener(HSPBeforeWithdrawAccountListener listener) {
		// Notified on every withdrawAccount call, since that method has no domain check.
		Log.i(TAG, "addBeforeWithdrawAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeWithdrawAccountListenerSet) {
				mBeforeWithdrawAccountListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove before withdraw account listener
	 * 
	 * @param listener
	 *            HSPBeforeWithdrawAccountListener
	 */
	public void removeBeforeWithdrawAccountListener(HSPBeforeWithdrawAccountListener listener) {
		Log.i(TAG, "removeBeforeWithdrawAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeWithdrawAccountListenerSet) {
				mBeforeWithdrawAccountListenerSet.remove(listener);
			}
		}
	}

	/**
	 * add after withdraw account listener<br/>
	 * 
	 * @param listener
	 *            HSPAfterWithdrawAccountListener
	 */
	public void addAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener listener) {
		// Notified only on a successful withdraw, after local data is cleared.
		Log.i(TAG, "addAfterWithdrawAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterWithdrawAccountListenerSet) {
				mAfterWithdrawAccountListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove after withdraw account listener<br/>
	 * 
	 * @param listener
	 *            HSPAfterWithdrawAccountListener
	 */
	public void removeAfterWithdrawAccountListener(HSPAfterWithdrawAccountListener listener) {
		Log.i(TAG, "removeAfterWithdrawAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterWithdrawAccountListenerSet) {
				mAfterWithdrawAccountListenerSet.remove(listener);
			}
		}
	}

	/**
	 * add before mapping to account listener
	 * 
	 * @param listener
	 *            HSPBeforeMappingToAccountListener
	 */
	public void addBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener listener) {
		// This set serves both requestMappingToAccount overloads that send a request; both notify
		// it after the cache is truncated.
		Log.i(TAG, "addBeforeMappingToAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeMappingToAccountListenerSet) {
				mBeforeMappingToAccountListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove before mapping to account listener
	 * 
	 * @param listener
	 *            HSPBeforeMappingToAccountListener
	 */
	public void removeBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener listener) {
		Log.i(TAG, "removeBeforeMappingToAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mBeforeMappingToAccountListenerSet) {
				mBeforeMappingToAccountListenerSet.remove(listener);
			}
		}
	}

	/**
	 * add after mapping to account listener<br/>
	 * 
	 * @param listener
	 *            HSPAfterMappingToAccountListener
	 */
	public void addAfterMappingToAccountListener(HSPAfterMappingToAccountListener listener) {
		// Notified on a successful mapping from either overload, before the member sync notice and
		// the profile-change notification.
		Log.i(TAG, "addAfterMappingToAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterMappingToAccountListenerSet) {
				mAfterMappingToAccountListenerSet.add(listener);
			}
		}
	}

	/**
	 * remove after mapping to account listener<br/>
	 * 
	 * @param listener
	 *            HSPAfterMappingToAccountListener
	 */
	public void removeAfterMappingToAccountListener(HSPAfterMappingToAccountListener listener) {
		Log.i(TAG, "removeAfterMappingToAccountListener()");
		if (listener == null) {
			Log.w(TAG, "listener is null");
		} else {
			synchronized (mAfterMappingToAccountListenerSet) {
				mAfterMappingToAccountListenerSet.remove(listener);
			}
		}
	}

	/**
	 * Login kinds, each paired with a one-byte code; the codes run from 0x01 for UNKNOWN through
	 * 0x09.
	 */
	public enum HSPLoginType {
		/**
		 * 알 수 없는 로그인 종류
		 */
		HSP_LOGIN_TYPE_UNKNOWN((byte) 0x01),
		/**
		 * 게스트 회원
		 */
		HSP_LOGIN_TYPE_GUEST((byte) 0x02),
		/**
		 * HSP 계정
		 */
		HSP_LOGIN_TYPE_GSQAURE((byte) 0x03),
		/**
		 * 페이스북 계정
		 */
		HSP_LOGIN_TYPE_FACEBOOK((byte) 0x04),
		/**
		 * 카카오 계정
		 */
		HSP_LOGIN_TYPE_KAKAO((byte) 0x05),
		/**
		 * Creating Account
		 */
		HSP_LOGIN_TYPE_CREATING_ACCOUNT((byte) 0x06),
		/**
		 * TOAST 계정
		 */
		HSP_LOGIN_TYPE_TOAST((byte) 0x07),
		/**
		 * PAYCO
		 */
		HSP_LOGIN_TYPE_PAYCO((byte) 0x08),
		/**
		 * Google 계정
		 */
		HSP_LOGIN_TYPE_GOOGLE((byte) 0x09);

		private byte value;

		/**
		 * Package-private, so the byte code is visible only inside this package.
		 */
		byte getValue() {
			return this.value;
		}

		private HSPLoginType(byte value) {
			this.value = value;
		}
	}

	/**
	 * The result depends on the service domain. Each branch turns the member ID type string into
	 * an HSPLoginType, and UNKNOWN is the fallback.
	 */
	public HSPLoginType loginType() {
		HSPLoginType loginType = HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
		if (HSPServiceDomain.isGlobalGameSG()) {
			String loginIDType = HSPSilosService.getMemberIDType();

			// The string "own" maps to HSP_LOGIN_TYPE_GSQAURE. Anything StringUtil.isEmpty accepts
			// maps to GUEST, and any other string maps to UNKNOWN.
			if ("own".equals(loginIDType)) {
				loginType = HSPLoginType.HSP_LOGIN_TYPE_GSQAURE;
			} else if ("facebook".equals(loginIDType)) {
				loginType = HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;
			} else if (StringUtil.isEmpty(loginIDType)) {
				loginType = HSPLoginType.HSP_LOGIN_TYPE_GUEST;
			} else {
				// 알 수 없는 계정 종류
				loginType = HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
			}
		} else if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
			// 페이스북 로그인을 사용하는 중국 계정이면
			loginType = HSPSilosService.getLoginType();
		} else if (HSPServiceDomain.isToastGame()) {
			// In this branch only the exact empty string maps to GUEST. "".equalsIgnoreCase(null)
			// is false, so a null type gives UNKNOWN here.
			String loginIDType = HSPSilosService.getMemberIDType();
			if ("facebook".equals(loginIDType)) {
				loginType = HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;
			} else if ("neid".equals(loginIDType)) {
				loginType = HSPLoginType.HSP_LOGIN_TYPE_PAYCO;
			} else if ("google".equals(loginIDType)) {
				loginType = HSPLoginType.HSP_LOGIN_TYPE_GOOGLE;
			} else if ("".equalsIgnoreCase(loginIDType)) {
				loginType = HSPLoginType.HSP_LOGIN_TYPE_GUEST;
			} else {
				loginType = HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
			}
		} else {
			// A domain that matches no branch is logged, and the method returns the initial
			// UNKNOWN.
			Log.e(TAG, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain());
		}

		return loginType;
	}

	/**
	 * returns OAuth Access token.
	 * 
	 * @return String OAuth Access token
	 */
	public String getOAuthAccessToken() {
		return HSPSilosService.getOAuthAccessToken();
	}

	/**
	 * Sends the current member number to the server. The server status is handed to the given
	 * handler only when the transport result code is 0; otherwise nothing is delegated.
	 */
	private void sendNotifySyncMemberInfo(final HSPResHandler handler) {
		Log.d(TAG, "sendNotifySyncMemberInfo()");

		// A plain HSPResHandler, not the HSPUiResHandler used elsewhere, because the result goes
		// through HandlerDelegator instead of to a callback.
		HSPResHandler resHandler = new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspError, byte[] resData) {
				if (hspError.getCode() == 0) {
					AnsNotifySyncMemberInfo ansMsg = new AnsNotifySyncMemberInfo();
					MashupMessageUtil.load(ansMsg, resData);

					/**
					 * 응답 결과
					 */
					final HSPResult result = HSPResult.getResult("MASHUP", ansMsg.header.status);
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			}
		};

		ReqNotifySyncMemberInfo reqMsg = new ReqNotifySyncMemberInfo();
		MashupMessageUtil.makeHeader(reqMsg.header);
		// Reads the member number when the request is built, so a mapping that changed the member
		// is reflected here.
		reqMsg.memberNo = getMemberNo();
		MashupMessageUtil.request(reqMsg, resHandler);
	}

	@Override
	public String toString() {
		// Reads state, ticket and member number through the getters, so the output reflects live
		// login state at the moment of the call.
		StringBuffer sb = new StringBuffer();
		sb.append("HSPCore [");
		sb.append("HSPVersion=");
		sb.append(HSPUtil.getHSPVersion());
		sb.append(", State=");
		sb.append(this.getState());
		sb.append(", Ticket=");
		sb.append(this.getTicket());
		sb.append(", MemberNo=");
		sb.append(this.getMemberNo());
		sb.append(", GameNo=");
		sb.append(this.mGameNo);
		sb.append(", GameID=");
		sb.append(this.mGameID);
		sb.append(", GameVersion=");
		sb.append(this.mGameVersion);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * 게임에서 사용할 Application Context를 반환한다.
	 * 
	 * @return the Context
	 */
	Context getAppContext() {
		// Package-private accessor for the application context captured at construction.
		return mAppContext;
	}

	/**
	 * 게임에서 사용할 Activity를 반환한다.
	 * 
	 * @return the Activity
	 */
	public Activity getGameActivity() {
		// Returns the context passed to createInstance, cast to Activity when the instance was
		// built.
		return mGameActivity;
	}

	/**
	 * HSP로그인 
	 * 
	 */
	public interface HSPBeforeLoginListener {
		/**
		 * Called from beforeLogin on the thread that called login. An exception is logged and does
		 * not stop the login.
		 */
		void onBeforeLogin();
	}

	/**
	 * HSP 로그인 
	 * 
	 */
	public interface HSPAfterLoginListener {
		/**
		 * Called only after a successful login response, once the login callback has returned.
		 */
		void onAfterLogin();
	}
	/**
	 * HSP 로그아웃
	 * 
	 */
	public interface HSPBeforeLogoutListener {
		/**
		 * Called inside logout before the request is sent; exceptions are logged and swallowed.
		 */
		void onBeforeLogout();
	}

	/**
	 * HSP 로그아웃
	 * 
	 */
	public interface HSPAfterLogoutListener {
		/**
		 * Called only on successful logout, after the cache and preferences are cleared and before
		 * push unsubscribe.
		 */
		void onAfterLogout();
	}
	/**
	 * HSP 리셋 계정
	 * 
	 */
	public interface HSPBeforeResetAccountListener {
		/**
		 * Called only when reset passes its service-domain check, just before the request.
		 */
		void onBeforeResetAccount();
	}

	/**
	 * HSP 리셋 계정
	 * 
	 */
	public interface HSPAfterResetAccountListener {
		/**
		 * Called only after a successful reset, once local data has been cleared.
		 */
		void onAfterResetAccount();
	}

	/**
	 * HSP 계정탈퇴 
	 * 
	 */
	public interface HSPBeforeWithdrawAccountListener {
		/**
		 * Called on every withdrawAccount call before the request is sent.
		 */
		void onBeforeWithdrawAccount();
	}

	/**
	 * HSP 계정탈퇴 
	 * 
	 */
	public interface HSPAfterWithdrawAccountListener {
		/**
		 * Called only after a successful withdraw, once local data has been cleared.
		 */
		void onAfterWithdrawAccount();
	}

	/**
	 * HSP 유일 계정 생성 
	 * 
	 */
	public interface HSPBeforeMappingToAccountListener {
		/**
		 * Called by both request-sending mapping overloads after the cache truncation and before
		 * the request.
		 */
		void onBeforeMappingToAccount();
	}

	/**
	 * HSP 유일 계정 생성 
	 * 
	 */
	public interface HSPAfterMappingToAccountListener {
		/**
		 * Called on a successful mapping, before the member sync notice is sent.
		 */
		void onAfterMappingToAccount();
	}

	/**
	 * HSP 세션 서스펜드
	 * 
	 */
	public interface HSPSuspendCB {
		/**
		 * Receives the suspend result unchanged from HSPLoginService.
		 */
		void onSuspend(HSPResult hspError);
	}

	/**
	 * HSP로그아웃
	 * 
	 */
	public interface HSPLogoutCB {
		/**
		 * Receives the logout result on success and on failure.
		 */
		void onLogout(HSPResult hspError);
	}

	/**
	 * HSP로그인 프로필 
	 *  
	 */
	public interface HSPSetLoginProfileCB {
		/**
		 * Stored by setLoginProfileHandler; nothing in this class calls it.
		 */
		void onChange(HSPLoginProfile hspLoginProfile);
	}

	/**
	 * HSP로그인
	 * 
	 */
	public interface HSPLoginCB {
		/**
		 * isGameContentPlayable comes from LncInfoManager.isPlayable(). On the welcome-login
		 * shortcut this callback is called at once with a success result.
		 */
		void onLogin(HSPResult hspError, boolean isGameContentPlayable);
	}

	/**
	 * HSP계정 리셋
	 * 
	 */
	public interface HSPResetAccountCB {
		/**
		 * Also receives a SERVICEDOMAIN 4109 result when reset is not supported.
		 */
		void onAccountReset(HSPResult hspError);
	}

	/**
	 * HSP계정 탈퇴
	 * 
	 */
	public interface HSPWithdrawAccountCB {
		/**
		 * Receives the withdraw result on success and on failure.
		 */
		void onAccountWithdraw(HSPResult hspError);
	}

	public interface HSPRequestMappingToAccountCB {
		/**
		 * Used by the mapping overloads that report no member number; an unsupported domain yields
		 * SERVICEDOMAIN 4109.
		 */
		void onIdpIDMap(HSPResult hspError);
	}

	public interface HSPReMappingAndMemberNoCB {
		/**
		 * memberNo is 0 unless the result code is 1310829 or 1310828 and a parseable number is
		 * stored in AppBundle under "ALREADY_MEMBERNO".
		 */
		void onIdpIDMap(HSPResult hspError, long memberNo);
	}

	/**
	 * HSP 요청 회원
	 * 
	 */
	public interface HSPRequestChangeGuestMemberNoCB {
		/**
		 * Receives the guest member number change result unchanged, or SERVICEDOMAIN 4109 when
		 * unsupported.
		 */
		void onChangeGuestMemberNo(HSPResult hspError);
	}

	/**
	 * HSP의 Request : 서버 UTC Date
	 * 
	 */
	public interface HSPRequestServerUTCCB {
		/**
		 * date is null whenever the transport fails or the header status is not 0.
		 */
		void onServerUTCReceive(Date date, HSPResult hspError);
	}

}

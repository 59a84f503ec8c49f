/*
 * Front for login, mapping, sign-out, suspend and member queries. Most asynchronous calls wrap an
 * HSPSilosService call in a Request, run it on HSPThreadPoolManager and hand the HSPResult to the
 * handler through HandlerDelegator with a null context. The login overloads hand their work to
 * LoginExecutor instead. Successful logout, reset and withdraw stop the heartbeat, return the
 * internal state to INITIALIZED and clear the welcome-login flag. Suspend uses a one-shot daemon
 * Timer; a new request or cancelSuspend replaces the pending one, whose handler then gets code
 * 0x4009.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 로그인 서비스 창구. 요청을 작업 스레드에서 LoginExecutor / HSPSilosService 로 넘기고 결과를 핸들러에 전달한다.
 */
public final class HSPLoginService {
	private static final String TAG = "HSPLoginService";

	/**
	 * Cleared by afterSignOut after each successful logout, reset or withdraw.
	 */
	private static boolean sWelcomeLogin = false;

	/**
	 * Read when the timer fires, not when the suspend is requested, so disabling after a request
	 * still stops it.
	 */
	private static boolean sSuspendEnabled = true;
	/**
	 * The pending suspend timer and its handler; both are read and replaced under the class lock,
	 * and a null timer means nothing is pending.
	 */
	private static Timer sSuspendTimer;
	private static HSPResHandler sSuspendHandler;

	private HSPLoginService() {
	}

	private interface Request {
		HSPResult execute();
	}

	/**
	 * Any exception from the request becomes a failure result with a fixed LOGINSERVICE code, so
	 * the handler is still answered; HandlerDelegator drops a null handler.
	 */
	private static void execute(final Request request, final HSPResHandler handler) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result;
				try {
					result = request.execute();
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
					result = HSPResult.getResult("LOGINSERVICE", 61441, e.toString());
				}
				HandlerDelegator.delegateEventHolder(handler, null, result);
			}
		});
	}

	//
	// login
	//
	public static void login(Activity activity, boolean manualLogin, HSPResHandler handler) {
		// These overloads skip execute(), so failures reach the handler only in the way
		// LoginExecutor reports them.
		HSPThreadPoolManager.execute(new LoginExecutor(activity, manualLogin, handler));
	}

	public static void login(Activity activity, String oAuthProvider, HSPResHandler handler) {
		HSPThreadPoolManager.execute(new LoginExecutor(activity, oAuthProvider, handler));
	}

	public static void login(Activity activity, String oAuthProvider, OAuthData oAuthData, HSPResHandler handler) {
		HSPThreadPoolManager.execute(new LoginExecutor(activity, oAuthProvider, oAuthData, handler));
	}

	public static void loginByOAuth(final String oAuthProvider, final OAuthData oAuthData, HSPResHandler handler) {
		execute(new Request() {
			public HSPResult execute() {
				return HSPSilosService.loginByOAuth(oAuthProvider, oAuthData);
			}
		}, handler);
	}

	/**
	 * These three run synchronously on the caller's thread and block until HSPSilosService
	 * returns.
	 */
	public static HSPResult deviceLogin() {
		return HSPSilosService.deviceLogin();
	}

	public static HSPResult guestLogin() {
		return HSPSilosService.guestLogin();
	}

	public static HSPResult releaseDevice() {
		return HSPSilosService.releaseDevice();
	}

	//
	// mapping
	//
	public static void mapByOAuth(final String oAuthProvider, final OAuthData oAuthData, final String overwriteYN,
			HSPResHandler handler) {
		execute(new Request() {
			public HSPResult execute() {
				return HSPSilosService.mapByOAuth(oAuthProvider, oAuthData, overwriteYN);
			}
		}, handler);
	}

	public static void mappingToAccount(final HSPMappingType mappingType, HSPResHandler handler) {
		execute(new Request() {
			public HSPResult execute() {
				return HSPSilosService.mappingToAccount(mappingType);
			}
		}, handler);
	}

	public static void mappingToAccount(final HSPMappingType mappingType, final String overwriteYN, HSPResHandler handler) {
		execute(new Request() {
			public HSPResult execute() {
				return HSPSilosService.mappingToAccount(mappingType, overwriteYN);
			}
		}, handler);
	}

	public static void changeGuestMemberNo(HSPResHandler handler) {
		execute(new Request() {
			public HSPResult execute() {
				return HSPSilosService.changeGuestMemberNo();
			}
		}, handler);
	}

	//
	// logout, reset, withdraw: 성공하면 하트비트를 멈추고 로그인 전 상태로 돌아간다.
	//
	public static void logout(HSPResHandler handler) {
		execute(new Request() {
			public HSPResult execute() {
				return afterSignOut(HSPSilosService.logout());
			}
		}, handler);
	}

	public static void resetAccount(HSPResHandler handler) {
		execute(new Request() {
			public HSPResult execute() {
				return afterSignOut(HSPSilosService.resetDevice());
			}
		}, handler);
	}

	public static void withdrawAccount(HSPResHandler handler) {
		execute(new Request() {
			public HSPResult execute() {
				return afterSignOut(HSPSilosService.withdrawAccount());
			}
		}, handler);
	}

	private static HSPResult afterSignOut(HSPResult result) {
		// Only a successful result changes state; a failure is passed through untouched.
		if (result.isSuccess()) {
			HSPMashupService.stopHeartBeatTask();
			HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
			setWelcomeLogin(false);
		}
		return result;
	}

	//
	// suspend: 요청 후 SuspendDelayTime(초)이 지나면 서버에 오프라인을 알린다.
	// 로그인 중이거나 결제 중(disableSuspend)이면 하지 않고, 그 전에 로그인/로그아웃하면 취소된다.
	//
	public static synchronized void requestSuspend(HSPResHandler handler) {
		// Replacing a pending suspend first answers its handler with code 0x4009.
		cancelSuspend();
		sSuspendHandler = handler;
		// Each request gets its own daemon timer, so a pending suspend does not keep the process
		// alive. For example, a delay of 10 s schedules the task 10000 ms ahead.
		final Timer timer = new Timer(true);
		sSuspendTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				suspend(timer);
			}
		}, HSPCore.getInstance().getConfiguration().getSuspendDelayTime() * 1000);
	}

	private static void suspend(Timer timer) {
		HSPResHandler handler;
		boolean enabled;
		synchronized (HSPLoginService.class) {
			// Cancelling ends this timer's thread. The identity check drops a run whose request
			// was replaced or cancelled in the meantime, without calling any handler.
			timer.cancel();
			if (sSuspendTimer != timer) {
				return;	// canceled
			}
			sSuspendTimer = null;
			handler = sSuspendHandler;
			enabled = sSuspendEnabled;
			sSuspendHandler = null;
		}
		HSPResult result;
		// When suspend is disabled, the handler gets the same 0x4009 result as a cancel.
		if (!enabled) {
			Log.d(TAG, "suspend is disabled");
			result = HSPResult.getResult("LOGINSERVICE", 0x00004009);
		} else {
			// The network call happens outside the lock, so requestSuspend and cancelSuspend are
			// not blocked by it.
			result = HSPMashupService.suspend();
			// The state moves to offline only from MASHUP_ONLINE.
			if (result.isSuccess() && HSPInternalState.isOnline()) {
				HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_MASHUP_OFFLINE);
			}
		}
		HandlerDelegator.delegateEventHolder(handler, null, result);
	}

	public static void cancelSuspend() {
		HSPResHandler handler;
		synchronized (HSPLoginService.class) {
			// With nothing pending, no handler is called.
			if (sSuspendTimer == null) {
				return;
			}
			sSuspendTimer.cancel();
			sSuspendTimer = null;
			handler = sSuspendHandler;
			sSuspendHandler = null;
		}
		Log.d(TAG, "suspend canceled");
		// The handler is answered outside the lock.
		HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 0x00004009));
	}

	public static synchronized void enableSuspend() {
		sSuspendEnabled = true;
	}

	public static synchronized void disableSuspend() {
		sSuspendEnabled = false;
	}

	//
	// welcome login: 인증 화면에서 이미 로그인한 경우 다음 HSPCore.login 은 바로 성공한다.
	//
	public static synchronized void setWelcomeLogin(boolean welcomeLogin) {
		sWelcomeLogin = welcomeLogin;
	}

	public static synchronized boolean isWelcomeLogin() {
		return sWelcomeLogin;
	}

	//
	// member
	//
	public static long getMemberNo() {
		return HSPSilosService.getMemberNo();
	}

	public static int getMemberAge() {
		return HSPSilosService.getMemberAge();
	}

	public static String getMemberIDPUserID() {
		return HSPSilosService.getMemberIDPUserID();
	}

	public static String getMemberNickname() {
		return HSPSilosService.getMemberNickname();
	}

	public static String getSessionAuthData() {
		return HSPSilosService.getSessionAuthData();
	}

	public static String getOAuthAccessToken() {
		return HSPSilosService.getOAuthAccessToken();
	}
}

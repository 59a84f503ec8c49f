/*
 * Runs the login start-up as a queue of Command objects chosen from the current HSPInternalState.
 * The possible steps are a launching step (launching notice, launching state, Litmus check), a
 * resume step that refreshes an existing session, and a full login step. run() executes the queue
 * in order and stops at the first command that returns a non-null HSPResult, since a null return
 * means that step succeeded. Commands share state through the outer fields; mServiceUnavailable,
 * set by the launching step, decides whether a failure moves the global state to UNAVAILABLE or
 * INVALID. Each run ends by passing the result to mHandler through HandlerDelegator.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.litmus.LitmusService;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hspls.HandleResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * HSP 로그인 실행자. 
 * 로그인 초기화 Process는 다음과 같이 진행 됨. 
 * 1. LNC Server에 접속하여 HSP 가동 상태를 확인 
 * 2. Litmus를 동작 
 * 3. Mashup Client를 초기화 한다. 
 * 4. 로그인 처리 
 */
public final class LoginExecutor implements Runnable{
	private static final String TAG = "LoginExecutor";
	
	/**
	 * Receives the single final result that run() builds from the command results.
	 */
	private final HSPResHandler mHandler;
	private final Activity mActivity;
	private final boolean mManualLogin;
	/**
	 * Set to true by GetLncInfoCommand when launching info can't be fetched, login isn't allowed,
	 * or Litmus reports a detection; run() reads it to pick the failure state.
	 */
	private boolean mServiceUnavailable;
	
	/**
	 * OAuth 관련
	 */
	private OAuthData mAuthData;
	private String mOAuthProvider;
	
	/**
	 * Work queue that run() consumes from the front; a command can append to it while it runs, as
	 * CheckLoginStatusCommand does.
	 */
	private final List<Command> mCommandList = new ArrayList<Command>();
	/**
	 * LNC정보만 확인한다.
	 */
	private Boolean mOnlyForLnc = false;
	
	/**
	 * Only constructor that sets mOnlyForLnc; when it is true, run() queues just the launching
	 * step. mServiceUnavailable keeps its default false here.
	 */
	public LoginExecutor(Activity activity, HSPResHandler handler, Boolean onlyForLnc){
		this.mActivity = activity;
		this.mManualLogin = false;
		this.mHandler = handler;
		this.mOnlyForLnc = onlyForLnc;
	}
	
	/**
	 * OAuth login with prepared auth data; LoginCommand picks the three-argument service login
	 * when both provider and data are non-null.
	 */
	public LoginExecutor(Activity activity, String provider, OAuthData authData, HSPResHandler handler) {
		this.mActivity = activity;
		this.mManualLogin = false;
		this.mHandler = handler;
		this.mServiceUnavailable = false;
		this.mOAuthProvider = provider;
		this.mAuthData = authData;
	}

	/**
	 * Provider-only OAuth login; the null auth data makes LoginCommand call the two-argument
	 * service login.
	 */
	public LoginExecutor(Activity activity, String provider, HSPResHandler handler) {
		this.mActivity = activity;
		this.mManualLogin = false;
		this.mHandler = handler;
		this.mServiceUnavailable = false;
		this.mOAuthProvider = provider;
		this.mAuthData = null;
	}

	/**
	 * Non-OAuth login; this is the only constructor that can set mManualLogin to true, and the
	 * value is passed through to the service login.
	 */
	public LoginExecutor(Activity activity, boolean manualLogin, HSPResHandler handler){
		this.mActivity = activity;
		this.mManualLogin = manualLogin;
		this.mHandler = handler;
		this.mServiceUnavailable = false;
		this.mOAuthProvider = null;
		this.mAuthData = null;
	}
		
	@Override
	public void run(){
		HSPInternalState state = HSPInternalState.getCurrentState();
		Log.d(TAG, "LoginExecutor: state = " + state + " manual login: " + mManualLogin);
		// Example: state MASHUP_OFFLINE queues [GetLncInfoCommand, ResumeCommand], while
		// LNC_ONLINE, which the launching step sets when it passes, queues only LoginCommand.
		if(mOnlyForLnc){
			mCommandList.add(new GetLncInfoCommand());
		}else if( state == HSPInternalState.HSP_STATE_LNC_ONLINE){
			mCommandList.add(new LoginCommand());
		}else{
			mCommandList.add(new GetLncInfoCommand());
			if(state == HSPInternalState.HSP_STATE_MASHUP_OFFLINE){
				mCommandList.add(new ResumeCommand());
			}else if(state == HSPInternalState.HSP_STATE_MASHUP_ONLINE){
				mCommandList.add(new ResumeCommand());
			}else {
				mCommandList.add(new LoginCommand());
			}
		}

		HSPResult result = null;
		boolean litmusInitFailCheck = false;
		while(!mCommandList.isEmpty()){
			// A non-null result from the previous command ends the loop, so later commands never
			// run.
			if(result != null) break;			
			try {
				Command commend = mCommandList.remove(0);
				result = commend.execute();
				// Litmus 초기화 실패(24577)는 다음 명령을 계속 진행한다.
				if(result != null && result.getDetailCode() == 24577){
					litmusInitFailCheck = true;
					result = null;
				}
			}catch (Throwable t) {
				Log.e(TAG, t.toString(), t);
				// When the throwable has no message, its stack frames are joined into one string
				// so the result still carries some detail.
				String errMsg = t.getLocalizedMessage();
				if(errMsg == null){
					errMsg = "";
					StackTraceElement[] stackElems = t.getStackTrace(); 
					for(StackTraceElement stackElem : stackElems){
						errMsg += stackElem.toString();
					}
				}
				result = HSPResult.getResult("LOGINSERVICE", 61441, errMsg);
			}
		}
		
		// Example: Litmus initialization fails (24577) and the login step then succeeds, so result
		// is null here and the caller gets code 4107 with detail 24577 instead of plain success.
		// If a later step fails, that failure is reported and the 24577 is dropped.
		if(litmusInitFailCheck && result == null){	// Litmus 초기화 실패는 상세 코드로 전달한다.
			result = HSPResult.getResult("LOGINSERVICE", 4107, 24577);
		}else if( result == null){
			result = HSPResult.getSuccessResult("LOGINSERVICE");
		}else if( !result.isSuccess()){
			// Only a failed result changes the state here; on success, the commands have already
			// set it.
			if( mServiceUnavailable){
				// 서비스가 종료되었을때는 STATE_UNAVAILABLE 로 변경되게 한다.
				HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_UNAVAILABLE );
			}else{
				HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
			}
		}
		HandlerDelegator.delegateEventHolder(mHandler, null, result);
	}
	
	private interface Command{
		HSPResult execute();
	}
	
	private class GetLncInfoCommand implements Command{
		
		@Override
		public HSPResult execute(){
			Log.d(TAG,"GetLncInfoCommand");
			ProfilingManager.startTimeMeasure("Get LNC in Login");	
			// A false return means launching info couldn't be fetched; this is treated as the game
			// service being unreachable and reported as code 4097.
			boolean result = HSPLaunchingService.getLaunchingInfoMap(false);
			ProfilingManager.endTimeMeasure("Get LNC in Login");
			HSPResult hspResult = null;
			if( !result){ //Launching Server에서 정보를 받아오는데 실패하면 게임 서비스 연결이 안되는 것으로 간주한다.
				Log.e(TAG,"Get Launching Server Info failed");
				mServiceUnavailable = true;
				hspResult = HSPResult.getResult("LOGINSERVICE", 4097);
			}else{
				//1. ----------- 런칭 노티 공지 처리 -----------				
				HSPLaunchingService.showLaunchingNotice(mActivity);
				//2. ----------- 런칭 상태 체크의 결과 처리  -----------
				boolean isLoginable = HSPLaunchingService.checkLanuchingState(mActivity);
				if( !isLoginable){
					Log.e(TAG,"Launching Server is not Loginable");
					mServiceUnavailable = true;
					HSPServiceProperties.HSPLaunchingState lncState = HSPCore.getInstance().getServiceProperties().getLaunchingState();
					// 점검 중이면 공지사항 여부를 상세 코드로 같이 넘겨준다.
					if( lncState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION ||
							lncState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION ||
							lncState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION){
										
						// The inspection value is read and removed right away, so it applies to
						// this login attempt only. A value of "false" adds detail 8205, "true"
						// adds 8206, and a missing or other value adds no detail code.
						SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences("inspection.pref", Activity.MODE_PRIVATE);
						String launchingStateDetailCode = pref.getString("inspection.pref", null);
						pref.edit().remove("inspection.pref" ).commit();
						
						if( "false".equals(launchingStateDetailCode)){
							hspResult = HSPResult.getResult("LOGINSERVICE", lncState.getResultCode(), 8205);
						}else if( "true".equals(launchingStateDetailCode)){
							hspResult = HSPResult.getResult("LOGINSERVICE", lncState.getResultCode(), 8206);
						}else
							hspResult = HSPResult.getResult("LOGINSERVICE", lncState.getResultCode());
								
					}else
						hspResult = HSPResult.getResult("LOGINSERVICE", lncState.getResultCode());
				}else{
					//3. ----------- litmus 결과 처리 -----------
					ProfilingManager.startTimeMeasure("Litmus in Login");
					hspResult = LitmusService.detect(mActivity);	
					ProfilingManager.endTimeMeasure("Litmus in Login");
					int resultCode = hspResult.getDetailCode();
					// Any failure except 24577 counts as a detection and marks the service
					// unavailable; 24577 is passed through so that run() can record it.
					if( !hspResult.isSuccess()	&& 
							resultCode != 24577)	// Litmus 초기화 실패(24577)일 때는 성공한 것처럼 처리
					{
						Log.e(TAG,"Litmus detected...");
						mServiceUnavailable = true;
					}else{
						// Passing Litmus sets LNC_ONLINE even on 24577; returning null tells run()
						// to go on to the next command.
						HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_LNC_ONLINE);
						if( resultCode != 24577 )
							hspResult = null;
					}
				}
			}// end if( result == false)
			return hspResult;
		}		
	}// GetLncInfoCommand
	
	private class CheckLoginStatusCommand implements Command{
		@Override
		public HSPResult execute(){
			Log.d(TAG,"CheckLoginStatusCommand");
			HandleResponse res = HSPSilosService.checkLoggedIn();
			// A null response, or any result code other than 0 or -2130702317, appends a
			// LoginCommand to the queue; otherwise the state becomes MASHUP_ONLINE.
			if( res == null || (res.getResultCode() != 0) && (res.getResultCode() != -2130702317)){
				mCommandList.add(new LoginCommand());
			}else
				HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
			return HSPResult.getResult("LOGINSERVICE", res.getResultCode(), res.getResultString());
		}		
	}// CheckLoginStatusCommand
	
	private class ResumeCommand implements Command{
		@Override
		public HSPResult execute(){
			Log.d(TAG,"ResumeCommand");			
			// Refreshes an existing session. On success the heartbeat restarts and null is
			// returned so run() can finish with success; otherwise the failed result ends the
			// loop.
			HSPResult result = HSPSilosService.updateLoginStatus();
			Log.d(TAG,"HSPSilosService.updateLoginStatus : " + result);
			if( result.isSuccess()){		
				HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
				HSPMashupService.startHeartBeatTask();
				result = null;
			}
			return result;
		}
	}// ResumeCommand
	
	private class LoginCommand implements Command{
		@Override
		public HSPResult execute(){
			Log.d(TAG,"LoginNeoCommand");
			ProfilingManager.startTimeMeasure("LoginNeoCommand");
			// Stability index reports are skipped for line games. The finally block reports
			// failure whenever loginResult is null or failed, which includes a failed Mashup init
			// and an exception.
			if(!HSPServiceDomain.isLineGame()) {
				HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO, "HSP_STAIND_LOGIN_START",String.valueOf(0));
			}	
			HSPResult loginResult = null;
			HSPResult result;
			try{
				HSPSilosService.initialize();
				HSPResult mashupInitResult = HSPMashupService.initialize(mActivity.getApplicationContext());
				Log.d(TAG,"Mashup Init : " + mashupInitResult);
				if( mashupInitResult.isSuccess()){
					// Overload choice: provider and data lead to OAuth login with data, provider
					// alone to provider login, and no provider to the toast login using
					// mManualLogin. Auth data without a provider falls into the last case.
					if( mOAuthProvider != null &&  mAuthData != null){	// OAuth 로그인
						loginResult = HSPSilosService.login(mActivity, mOAuthProvider, mAuthData);
					}else if( mOAuthProvider != null &&  mAuthData == null){
						loginResult = HSPSilosService.login(mActivity, mOAuthProvider);
					}else	// 기존 toast 로그인
						loginResult = HSPSilosService.login(mActivity, mManualLogin);
					
					// On success the state becomes MASHUP_ONLINE, the heartbeat starts, and the
					// welcome toast shows if configured; returning null tells run() the queue may
					// go on.
					if( loginResult.isSuccess() ){
						HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
						HSPMashupService.startHeartBeatTask();
						if( HSPCore.getInstance().getConfiguration().isShowUiWelcomeMessage() )
							BridgeToast.showToast(mActivity);
						result = null;
					}else{
						// These codes open the punishment notice or the withdrawn-account recovery
						// alert before the failed result is returned.
						if(loginResult.getCode() == -2130706321 || loginResult.getCode() == 1310831) {	// 회원 제재 알림 화면 발생
							HSPSilosService.showPunishAlert(mActivity);								
						}else if(loginResult.getCode() == -2130706320 || loginResult.getCode() == 1310832) {	// 탈퇴회원 복구 알림 화면 발생
							HSPSilosService.showLoginAlert(mActivity, loginResult);
						}
						result = loginResult;
					}// end if
				}else{
					result = mashupInitResult;
				}
			}catch (Exception e) {
				Log.e(TAG,e.toString(), e);
				// Exceptions from initialization or login become code 61446 with the exception's
				// localized message, which may be null.
				result =HSPResult.getResult("LOGINSERVICE", 61446, e.getLocalizedMessage());
			}finally{
				if(!HSPServiceDomain.isLineGame()) {
					if(loginResult != null && loginResult.isSuccess()) {
						HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO, "HSP_STAIND_LOGIN_COMPLETE", String.valueOf(0));
					}else {
						HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "HSP_STAIND_LOGIN_FAILED", String.valueOf(16385));
					}
				}
				ProfilingManager.endTimeMeasure("LoginNeoCommand");
			}// end try
			return result;
		}	
	}// LoginCommand	
}

/*
 * Bridges the HSP SDK's account operations to native code: terms agreement, login, logout,
 * withdrawal, account remapping and nickname reporting. Each entry method starts an asynchronous
 * SDK call, and its callback reports the outcome through private native methods. Terms, login,
 * remapping and nickname flows usually end with nativeSetHSPProcessEnd or nativeSetHSPProcessFail
 * as the completion signal. The _doingLogin flag is shared: AutoLogin sets it and will not start a
 * second login while it is set. LoginSuccess, LoginFail, AutoLogin's failure branch and both
 * remapping result handlers clear it.
 */
package com.gallevex.HSP;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.milevo.SKPANSAM.Debug;
import com.milevo.SKPANSAM.MainActivity;

/**
 * SDK callbacks call back into this instance, so the native methods declared at the end must be
 * resolvable before any entry point is used, or Java throws UnsatisfiedLinkError.
 */
public class SupportHSPAccount {
    private HSPController _hspController;
	/**
	 * Only AutoLogin reads this flag, so guest, Google and Facebook logins can start while an
	 * automatic login is pending.
	 */
	private boolean _doingLogin = false;
	
    public SupportHSPAccount(HSPController hspController) {
        _hspController = hspController;
    }
	
	/**
	 * Shared success path for every login route. Member number and ticket are read from the SDK
	 * singleton after it has reported success. The profile load runs asynchronously and only logs,
	 * so its result never changes what is sent to native code.
	 */
	public void LoginSuccess(){
		final long memberNum = HSPCore.getInstance().getMemberNo();
		final String authTicket = HSPCore.getInstance().getTicket();
		_doingLogin = false;
		Debug.Log("HSPAccount LoginSuccess sno : " + memberNum + "version : " +  HSPCore.getInstance().getGameVersion());
		        
        HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
            @Override
            public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
				if(result.isSuccess()) {
					Debug.Log("HSPAccount MyProfileLoad Success nickName : " + profile.getNickname());
				} else {
					Debug.Log("HSPAccount MyProfileLoad Fail " + result);
				}
            }
        });
		
		// Only Google, Facebook and guest types are forwarded. For any other login type no type
		// call is made, but the callback and end signal below still run.
		if(HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE) {
			nativeSetLoginTypeGoogle();
		} else if(HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK) {
			nativeSetLoginTypeFacebook();
		} else if(HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST) {
			nativeSetLoginTypeGuest();
		}
		
		// The type is set before this call, and the end signal comes after it, so native code has
		// sno and ticket before it is told the step finished.
		nativeHSPLoginCallback(memberNum, authTicket);
		nativeSetHSPProcessEnd();
		
	}
	
	/**
	 * No member data is sent on failure; the flag is cleared so AutoLogin can run again.
	 */
	public void LoginFail(){
		_doingLogin = false;
		nativeSetHSPProcessFail();
	}
	
	/**
	 * Logout and withdrawal results pass straight to their own native callbacks and, unlike login,
	 * send no end or fail process signal.
	 */
	public void LogoutSuccess() {
		nativeHSPLogoutSuccess();
	}
	
	public void LogoutFail() {
		nativeHSPLogoutFail();
	}
	
	public void WithDrawSuccess() {
		nativeHSPWithDrawSuccess();
	}
	
	public void WithDrawFail() {
		nativeHSPWithDrawFail();
	}
	
	/**
	 * Shows the terms dialog only when the SDK is not online. When already online it only logs,
	 * and no native call is made.
	 */
	public void TermInit() {
		if (HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE) {
			Debug.Log("HSPAccount Aleady Login");		
		} else {
			HSPUtil.alertViewWithToastTerms(MainActivity.actInstance, new HSPUtil.HSPAlertViewWithToastTermsCB() {
				@Override
				public void onCheckResult(Boolean result) {
					Debug.Log("Result : " + result);
					// Agreement records the terms flag and then ends the step; refusal records
					// false and reports the step as failed.
					if(result){
						nativeSetTerms(true);
						nativeSetHSPProcessEnd();
					} else { // 이용약관 미동의 시 (동의안함 클릭한 경우)
						nativeSetTerms(false);
						nativeSetHSPProcessFail();
						Debug.Log("you should alert to user for agreement of terms !!");
					}
				}
			});
		}
	}
	
	/**
	 * Startup entry: when already online the step ends at once without resending sno or ticket;
	 * otherwise AutoLogin tries to restore a session.
	 */
	public void InitLogin(){
		if (HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE) {
			Debug.Log("HSPAccount Aleady Login");
			nativeSetHSPProcessEnd();
		}
		else {
            AutoLogin();
		}	
	}
	
    /**
     * Explicit provider logins pass the SDK's game activity, while AutoLogin passes
     * MainActivity.actInstance. Results are routed to LoginSuccess or LoginFail, and this method
     * neither reads nor sets _doingLogin.
     */
    public void GuestLogin() {
		Debug.Log("HSPAccount GuestLogin");
			
		HSPCore hspCore = HSPCore.getInstance();
			
		// With a null singleton only a log line is written, so native code receives neither end
		// nor fail from this call.
		if(null != hspCore) {
			HSPCore.getInstance().login(HSPCore.getInstance().getGameActivity(), HSPOAuthProvider.GUEST, new HSPCore.HSPLoginCB() {
				@Override
				public void onLogin(HSPResult result, boolean isPlayable) {
					Debug.Log("@@@@@@ pansamHSPCore HSPCore.login callback => " + result);
					
					if(result.isSuccess()) {
						Debug.Log("Login Success(Guest)");
						LoginSuccess();
					}
					else {
						Debug.Log("HSPAccount HSP Login Failed - error = " + result);
						Debug.Log("HSPAccount Detail Error code = " + result.getCode() + ", domain = " + result.getDomain() + ", detail = " + result.getDetail());
						Debug.Log("Login Failed: " + result);
						LoginFail();
					}
					
					Debug.Log("HSPAccount END - HSPLoginCB");
				}
			});
		}
		else {
			Debug.Log("HSPAccount HSPCore.getInstance() is NULL");
		}
	}
	
	/**
	 * A call made while _doingLogin is set falls to the else branch and only logs. The false
	 * argument is passed to the SDK's login unchanged.
	 */
	public void AutoLogin() {
		HSPCore hspCore = HSPCore.getInstance();
		
        if(null != hspCore && !_doingLogin) {
			_doingLogin = true;
            HSPCore.getInstance().login(MainActivity.actInstance, false, new HSPCore.HSPLoginCB() {
                @Override
                public void onLogin(HSPResult result, boolean isPlayable) {
					Debug.Log("HSPAccount HSPCore.getInstance().getState() :  " + HSPCore.getInstance().getState()+ "resultCode : "+result.getCode() + " loginType : "+HSPCore.getInstance().loginType());
					
                    // LoginSuccess clears _doingLogin on this path.
                    if (result.isSuccess()) {
						Debug.Log("HSPAccount HSPCore.login success" +result);
                        LoginSuccess();
					} else {
						// Cleared before the launching state is inspected so that a later
						// AutoLogin can retry.
						_doingLogin = false;
						HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
						HSPServiceProperties.HSPLaunchingState state = properties.getLaunchingState();
						
						// The launching state is only logged; every case falls through to the same
						// login-type check below.
						switch(state) {
							case HSP_LAUNCHINGSTATE_OK:
								Debug.Log("HSPLaunchingState : OK");
							break;
							case HSP_LAUNCHINGSTATE_GAME_INFO_FAIL:
								Debug.Log("HSPLaunchingState : 등록되지 않은 게임입니다.");
							break;
							case HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL:
								Debug.Log("HSPLaunchingState : 필수 업그레이드해야 하는 최신 버전의 게임이 발견되었습니다.");
							break;
							case HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST:
								Debug.Log("HSPLaunchingState : 권장 업그레이드해야 하는 최신 버전의 게임이 발견되었습니다.");
							break;
							case HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION:
								Debug.Log("HSPLaunchingState : 한게임 점검 중입니다.");
							break;
							case HSP_LAUNCHINGSTATE_GAME_INSPECTION:
								Debug.Log("HSPLaunchingState : 게임 점검 중입니다.");
							break;
							case HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION:
								Debug.Log("HSPLaunchingState : 플랫폼 점검 중입니다.");
							break;
							case HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL:
								Debug.Log("HSPLaunchingState : 리소스 업데이트에 실패했습니다.");
							break;
							case HSP_LAUNCHINGSTATE_BLOCKED_DEVICE:
								Debug.Log("HSPLaunchingState : 차단된 기기입니다.");
							break;
							case HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE:
								Debug.Log("HSPLaunchingState : 사용할 수 없는 기기입니다.");
							break;
							case HSP_LAUNCHINGSTATE_SERVICE_CLOSED:
								Debug.Log("HSPLaunchingState : 서비스가 종료되었습니다.");
							break;
							case HSP_LAUNCHINGSTATE_INTERNAL_ERROR:
								Debug.Log("HSPLaunchingState : 내부 오류 입니다.");
							break;
							default:
								Debug.Log("HSPLaunchingState : 서버와의 연결에 실패했습니다.");
							break;
						}

						// Failure reaches native code only when the SDK reports no known login
						// type. With a known type the failure sends no native signal.
						if(HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN) {
							nativeSetHSPProcessFail();
						}
					}
				}
            });
        } else {
            Debug.Log("HSPAccount HSPCore.getInstance() is NULL");
		}
	}

    /**
     * Same flow as GuestLogin with the Facebook provider; it does not touch _doingLogin.
     */
    public void FacebookLogin() {
        HSPCore hspCore = HSPCore.getInstance();
        if(null != hspCore) {
            HSPCore.getInstance().login(HSPCore.getInstance().getGameActivity(), HSPOAuthProvider.FACEBOOK, new HSPCore.HSPLoginCB() {
                @Override
                public void onLogin(HSPResult result, boolean isPlayable) {
                    Debug.Log("@@@@@@ HSPCore.login callback => " + result);
                    if(result.isSuccess()) {
                        Debug.Log("Login Success(FACEBOOK)");
                        LoginSuccess();
                    }
                    else {
                        Debug.Log("HSP Login Failed - error = " + result);
                        Debug.Log("Detail Error code = " + result.getCode() + ", domain = " + result.getDomain() + ", detail = " + result.getDetail());
                        Debug.Log("Login Failed(FACEBOOK): " + result);
						LoginFail();
					}
					Debug.Log("END - HSPLoginCB");
				}
			});
		}
		else {
			Debug.Log("HSPCore.getInstance() is NULL");
		}
	}
	
    /**
     * Same flow as GuestLogin with the Google provider, additionally logging SDK state and login
     * type in the callback.
     */
    public void GoogleLogin() {
		Debug.Log("HSPAccount GoogleLogin");
		
		HSPCore hspCore = HSPCore.getInstance();
		
		if(null != hspCore) {
			HSPCore.getInstance().login(HSPCore.getInstance().getGameActivity(), HSPOAuthProvider.GOOGLE, new HSPCore.HSPLoginCB() {
				@Override
				public void onLogin(HSPResult result, boolean isPlayable) {
					Debug.Log("HSPAccount HSPCore.getInstance().getState() :  " + HSPCore.getInstance().getState()+ "resultCode : "+result.getCode() + " loginType : "+HSPCore.getInstance().loginType());
					
					if(result.isSuccess()) {
						Debug.Log("Login Success(GOOGLE)");
						LoginSuccess();	
					}
					else {
						Debug.Log("HSPAccount HSP Login Failed - error = " + result);
						Debug.Log("HSPAccount Detail Error code = " + result.getCode() + ", domain = " + result.getDomain() + ", detail = " + result.getDetail());
						Debug.Log("Login Failed: " + result);
						LoginFail();
					}
					Debug.Log("HSPAccount END - HSPLoginCB");
				}
			});
		}
		else {
			Debug.Log("HSPAccount HSPCore.getInstance() is NULL");
		}
	}
	
    /**
     * Package-private; the SDK result goes to LogoutSuccess or LogoutFail.
     */
    void Logout() {		
		HSPCore.getInstance().logout(new HSPCore.HSPLogoutCB() {
			
			@Override
			public void onLogout(HSPResult result) {
				if(result.isSuccess()) {
					LogoutSuccess();
				} else {
					LogoutFail();
				}
			}
		});
	}
	
	/**
	 * Package-private; the SDK result goes to WithDrawSuccess or WithDrawFail.
	 */
	void WithDraw() {
		HSPCore.getInstance().withdrawAccount(new HSPCore.HSPWithdrawAccountCB() {
			@Override
			public void onAccountWithdraw(HSPResult result) {
				if(result.isSuccess()) {
					WithDrawSuccess();
				} else {
					WithDrawFail();
				}
			}
		});
	}
	/**
	 * Asks the SDK to map the current account to Google, passing overWrite through unchanged. The
	 * callback's prevMemberNo reaches native code only in the existing-member case.
	 */
	void RemappingGoogle(boolean overWrite) {
		final boolean isOverWriteMapping = overWrite;
		HSPCore hspCore = HSPCore.getInstance();
		Debug.Log("HSPAccount : RemappingGoogle " + isOverWriteMapping);
		if(null != hspCore) {
			HSPCore.getInstance().requestMappingToAccount(HSPMappingType.GOOGLE, isOverWriteMapping, new HSPCore.HSPReMappingAndMemberNoCB() {
				@Override
				public void onIdpIDMap(HSPResult result, long prevMemberNo) {
					Debug.Log("HSPAccount HSPCore.login callback => " + result);
					
					if(result.isSuccess()) {
						RemappingSuccess(HSPMappingType.GOOGLE);
						Debug.Log("Remapping Success(GOOGLE)");
					}
					else {
						Debug.Log("HSPAccount HSP Remapping Failed - error = " + result);
						// For the code marked as an existing member, the general fail signal is
						// sent first, then prevMemberNo through nativeSetPrevSNO, so native code
						// receives fail before the previous sno.
						if(result.getCode() == 1310829) {	// Already Member Exist
							Debug.Log("HSPAccount previous member number : " + prevMemberNo);
							RemappingFail(HSPMappingType.GOOGLE, true);
							nativeSetPrevSNO(prevMemberNo);
						}
						else {
							// Any other failure code uses the remapping-specific fail signal
							// instead.
							RemappingFail(HSPMappingType.GOOGLE, false);
						}
						Debug.Log("HSPAccount Detail Error code = " + result.getCode() + ", domain = " + result.getDomain() + ", detail = " + result.getDetail());
						Debug.Log("Remapping Failed: " + result);
					}
						
					Debug.Log("HSPAccount END - HSPRequestMappingToAccountCB ");
				}
			});
		}
		else
		{
			Debug.Log("HSPAccount HSPCore.getInstance() is NULL");
			// A null singleton is reported as an ordinary remapping failure, whereas the login
			// methods send nothing in that case.
			RemappingFail(HSPMappingType.GOOGLE, false);
		}
	}
	
	/**
	 * Mirror of RemappingGoogle with the Facebook mapping type; both share the same result
	 * handlers.
	 */
	void RemappingFacebook(boolean overWrite) {
		final boolean isOverWriteMapping = overWrite;
		HSPCore hspCore = HSPCore.getInstance();
		Debug.Log("HSPAccount : RemappingFacebook " + isOverWriteMapping);
		if(null != hspCore) {
			HSPCore.getInstance().requestMappingToAccount(HSPMappingType.FACEBOOK, isOverWriteMapping, new HSPCore.HSPReMappingAndMemberNoCB() {
				@Override
				public void onIdpIDMap(HSPResult result, long prevMemberNo) {
					Debug.Log("HSPAccount HSPCore.login callback => " + result);
					
					if(result.isSuccess()) {
                        RemappingSuccess(HSPMappingType.FACEBOOK);
						Debug.Log("Remapping Success(FACEBOOK)");
					}
					else {
						Debug.Log("HSPAccount HSP Remapping Failed - error = " + result);
						if(result.getCode() == 1310829) {	// Already Member Exist
							Debug.Log("HSPAccount previous member number : " + prevMemberNo);
							RemappingFail(HSPMappingType.FACEBOOK, true);
							nativeSetPrevSNO(prevMemberNo);
						}
						else {
							RemappingFail(HSPMappingType.FACEBOOK, false);
						}
						Debug.Log("HSPAccount Detail Error code = " + result.getCode() + ", domain = " + result.getDomain() + ", detail = " + result.getDetail());
						Debug.Log("Remapping Failed: " + result);
					}
					Debug.Log("HSPAccount END - HSPRequestMappingToAccountCB ");
				}
			});
		}
		else
		{
			Debug.Log("HSPAccount HSPCore.getInstance() is NULL");
			RemappingFail(HSPMappingType.FACEBOOK, false);
		}
	}
	
	/**
	 * Sets the native login type to match the new mapping and then ends the step. For a type other
	 * than Google or Facebook only the end signal is sent.
	 */
	void RemappingSuccess(HSPMappingType type) {
		Debug.Log("HSPAccount Remapping Success " + type);
		_doingLogin = false;

		if(type == HSPMappingType.GOOGLE) {
			nativeSetLoginTypeGoogle();
		}
		else if(type == HSPMappingType.FACEBOOK) {
			nativeSetLoginTypeFacebook();
		}
		nativeSetHSPProcessEnd();
	}
	
	/**
	 * isAleadyExist chooses the signal. For example, a Google remap rejected with 1310829 arrives
	 * with true and sends nativeSetHSPProcessFail; any other failure sends
	 * nativeSetHSPRemappingFail.
	 */
	void RemappingFail(HSPMappingType type, boolean isAleadyExist) {
		Debug.Log("HSPAccount Remapping Fail " + type);
		_doingLogin = false;
		if(isAleadyExist) {
			nativeSetHSPProcessFail();
		} else {
			nativeSetHSPRemappingFail();
		}
	}
	
	/**
	 * Two chained async calls: the profile must load before reportNickname can be called on it. A
	 * failure at either step sends process fail, and only a successful report ends the step.
	 * nickName is copied into a final local so the nested callbacks can read it.
	 */
	void ReportNickname(String nickName) {
		Debug.Log("HSPAccount : ReportNickname " + nickName);
		final String tempNickName = nickName;
		HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() { 
            @Override 
            public void onMyProfileLoad(final HSPMyProfile myProfile, HSPResult result) 
            { 
				if(result.isSuccess()) {
					Debug.Log("HSPAccount MyProfileLoad Success " + result);
					myProfile.reportNickname(tempNickName, new HSPMyProfile.HSPReportNicknameCB() { 
								@Override 
								public void onReport(HSPResult result) 
								{ 
									if(result.isSuccess())
									{
										Debug.Log("HSPAccount SetNickName" + tempNickName + "Success " + result);
										nativeSetHSPProcessEnd();
									}
									else
									{
										Debug.Log("HSPAccount SetNickName" + tempNickName + "Fail " + result);
										nativeSetHSPProcessFail();
									}
								}
					});
				} else {
					Debug.Log("HSPAccount MyProfileLoad Fail " + result);
					nativeSetHSPProcessFail();
				}
				
            } 
		});
	}


    /**
     * Outcome callbacks for login, logout and withdrawal; sno is the member number read in
     * LoginSuccess.
     */
    private native void nativeHSPLoginCallback(long sno, String authTicket);
    private native void nativeHSPLogoutSuccess();
    private native void nativeHSPLogoutFail();
    private native void nativeHSPWithDrawSuccess();
    private native void nativeHSPWithDrawFail();

    /**
     * Completion signals used by the terms, login, remapping and nickname flows. Remapping
     * failures other than an existing member use nativeSetHSPRemappingFail instead.
     */
    private native void nativeSetHSPProcessEnd();
    private native void nativeSetHSPProcessFail();
    private native void nativeSetLoginTypeGoogle();
    private native void nativeSetLoginTypeFacebook();
    private native void nativeSetLoginTypeGuest();
    private native void nativeSetTerms(boolean agree);
	private native void nativeSetHSPRemappingFail();
	private native void nativeSetPrevSNO(long prevSNO);
}

/*
 * Runs a Facebook SDK sign-in and turns the resulting access token into a login or an account
 * mapping on the service's own servers. facebookSdkLogin opens a Facebook session and builds a
 * tokenLogin URL from the token and LncInfoManager's "facebook" entry. It then either hands that
 * URL to a login or mapping view, or passes it to loginByOAuthWithTokenUrl. That method fetches
 * the URL on a pool thread and cuts out the first JSON object. It then sends a REDIRECT reply to
 * the callback, or builds OAuthData for loginByOAuth, whose responses, like fetch and parse
 * failures, end in handleResult. The stored callback mOAuthLoginCB and the GG result type are
 * static, process-wide state.
 */
package com.cynebex.hsp.auth.login;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginUtil {
	
	private static final String TAG = "LoginUtil";
	
	/**
	 * Chooses what loginByOAuth and the view selection do with the token: LOGIN logs in, MAPPING
	 * maps without overwrite ("N") and OVERWRITE_MAPPING maps with overwrite ("Y").
	 */
	public enum LoginType {
        LOGIN(1),
        MAPPING(2),
        OVERWRITE_MAPPING(3);

        private final int mValue;

        LoginType(int defaultValue) {
            mValue = defaultValue;
        }

        public int getValue() {
            return mValue;
        }
        
        /**
         * Only 1 and 2 are matched exactly; any other number, such as 0 or 7, yields
         * OVERWRITE_MAPPING.
         */
        public static LoginType getLoginTypeByNum(int type) {
        	return type == 1 ? LOGIN : (type ==2 ? MAPPING : OVERWRITE_MAPPING);
        }
    }
	
	/**
	 * Only stored and read through setGGLoginResultType and getLoginResultType; INIT is the
	 * starting value.
	 */
	public enum GGLoginResultType {
		INIT(1),
		NOT_GOOGLE_SIGN(2),
		NOT_HSP_LOGIN(3);
		
		private final int mValue;
		
		GGLoginResultType(int defaultValue) {
				mValue = defaultValue;
		}
		
		public int getValue() {
			return mValue;
		}
	}
	
	/**
	 * Assigned in loginByOAuthWithTokenUrl once the response contains a '{', and never reset here,
	 * so handleResult notifies whichever callback was stored last.
	 */
	private static OAuthLoginCallback mOAuthLoginCB = null;
	private static GGLoginResultType ggloginResultType = GGLoginResultType.INIT;

	/**
	 * Shared failure result (code 0x4001) used when the token reply is missing, unparsable or
	 * reports an error.
	 */
	public static final HSPResult mResultObj = HSPResult.getResult("LOGINSERVICE", 0x4001, "wrong OAuthToken");

	/**
	 * Key under which the numeric LoginType value is passed to the webview login view.
	 */
	public static final String LOGIN_TYPE_PARAM = "LoginType";

	/**
     * 페이스북 OAuth 인증 절차를 처리하기 위해 페이스북 SDK를 동작시킨다.
     * 페이스북 OAuth 인증 절차가 정상적으로 진행되면 asynchronous 하게 로그인 절차가 진행된다.
     */
	public static   void facebookSdkLogin(final LoginType loginType) {
        // facebook consumer key, consumer secret, channel id
    	final LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("facebook");
    	// The id becomes the Facebook application id and snsClientId, the secret becomes
    	// snsClientSecret and the client id becomes the clientId parameter of the tokenLogin URL.
    	final String fbConsumerKey = lncIdpInfo.getId();
    	final String fbConsumerSecret = lncIdpInfo.getSecret();
    	final String fbClientId = lncIdpInfo.getClientId();

        // 앱 서명 key hash 를 로그로 남긴다.
		try {
			// Only logs a Base64 SHA-1 digest of each signing certificate; the two checked
			// exceptions are logged and the login continues regardless.
			PackageInfo info = ResourceUtil.getContext().getPackageManager().getPackageInfo(
											ResourceUtil.getActivity().getPackageName(), 
											PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(TAG, "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.toString());
		}
		
		// 이전 session 이 있을 경우 session 을 close 한다.  
		if (Session.getActiveSession() != null)
		{
			// An existing session is cleared and closed so that openActiveSession starts a new one
			// under the application id set below.
			Log.d(TAG, "Session.getActiveSession():" + Session.getActiveSession().toString());
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.getActiveSession().close();
		}
		

		// Must be set before openActiveSession so the SDK opens the session for this application
		// id.
		Settings.setApplicationId(fbConsumerKey);
		
		//페이스북 SDK 를 기동하여 페이스북 OAuth 인증 절차를 수행한다.   
		//BASIC_INFO - public_profile, user_friends
		//EMAIL - email
		Session.openActiveSession(ResourceUtil.getActivity(), 
								  true,
                                  Arrays.asList("email", "user_friends", "public_profile"),
    							  new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Runs on every session state change: only an opened session proceeds, a non-null
				// exception ends the attempt, and any other state does nothing.
				Log.d(TAG, "SessionState::" + state.toString());
				if (session.isOpened()) {
					DialogManager.showProgressDialog(false);
					Log.d(TAG, "@@@@ facebook consumerkey:" + fbConsumerKey + " channelId:" + fbClientId);
					 
					// Saves the Facebook token in preferences before it is exchanged.
					PreferenceUtil.savePreference("silos.login.facebook.accesstoken", session.getAccessToken());
					
					//OAuth 인증 후 얻어진 access token 을 HSP OAuth 회원로그인 URL 호출을 위한 파라메터로 조합한다. 
					String postData = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
					// Example: with base B, client id C, key K, secret S and token T, this gives B
					// +
					// "tokenLogin.nhn?snsCd=facebook&clientId=C&snsClientId=K&snsClientSecret=S&snsToken="
					// + URL-encoded T; only the token is encoded.
					postData += 	"tokenLogin.nhn?snsCd=facebook&clientId=" + fbClientId + 
									"&snsClientId=" + fbConsumerKey +
	                                 "&snsClientSecret=" + fbConsumerSecret +
	                                 "&snsToken=" + StringUtil.getUrlEncodedString(session.getAccessToken());
					
					// 회원 가입시 동의 여부
					if ("KR".equalsIgnoreCase(LocaleUtil.getCountry().toUpperCase()) && HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
						// agreeYn=Y is sent only when the country is KR and the configuration is
						// toast-type; every other case sends agreeYn=N and asks for a JSON reply.
						postData += "&agreeYn=Y";
					} else {
						postData += "&agreeYn=N&returnType=JSON";
					}
					
					HSPUiUri facebookLoginUri = null;

            		//토스트와 공용으로 쓰일 로그인 경우 로그인 view를 toast-login 모듈로 이동한다. 
	            	if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
	            		
		            	// MAPPING and OVERWRITE_MAPPING both open "auth.mapping" and differ only
		            	// in mappingOverwriteYN.
		            	if (loginType.getValue() == LoginType.LOGIN.getValue())
		            		facebookLoginUri = HSPUiFactory.getUiUri("auth.login");
		            	else if (loginType.getValue() == LoginType.MAPPING.getValue()) {
		            		facebookLoginUri = HSPUiFactory.getUiUri("auth.mapping");
		            		facebookLoginUri.setParameter("mappingOverwriteYN","N");
		            	}
		            	else { 
		            		facebookLoginUri = HSPUiFactory.getUiUri("auth.mapping");
		            		facebookLoginUri.setParameter("mappingOverwriteYN","Y");
		            	}
		            	// In this branch the view is given the whole tokenLogin URL and makes the
		            	// request itself, so loginByOAuthWithTokenUrl is not called.
		            	facebookLoginUri.setParameter("weburl", postData);
						facebookLoginUri.setParameter("oAuthProviderName", "facebook");
                        facebookLoginUri.setParameter("_closecurrentview", "true");
		            	
                        DialogManager.closeAllProgressDialog();
						HSPUiLauncher.getInstance().launch(facebookLoginUri);
					} else {
						
						// Used by loginByOAuthWithTokenUrl: onClick receives the parsed JSON for a
						// REDIRECT reply, or null when the reply reports an error.
						OAuthLoginCallback oAuthLoginCallback = new OAuthLoginCallback()  {

							@Override
							public void onClick(JSONObject retObj) {
								Log.d(TAG, "there is error in getOAuthToken");
								
								// 에러인 경우 페이스북 session 을 정리하고 에러 결과를 설정한다. 
								if (retObj == null) {
									// For a null reply, the Facebook session is cleared, every
									// view is closed and the shared failure result is reported.
									if (Session.getActiveSession() != null)
									{
										Log.d(TAG, "Session.getActiveSession():" + Session.getActiveSession().toString());
										Session.getActiveSession().closeAndClearTokenInformation();
										Session.getActiveSession().close();
									}
									HSPUiLauncher.getInstance().closeAllView();
									HSPSilosService.setLoginResult(mResultObj);
								} else { // webview 가 동작 가능한 경우는 받아온 Json 데이터의 REDIRECT URL 에 로그인절차를 타고, 기존 Login View 는 닫는다. 
									try {
										HSPUiLauncher.getInstance().closeAllView();
		                                // A missing redirectURL throws JSONException, which is
		                                // handled below by closing views and reporting the failure
		                                // result.
		                                final HSPUiUri facebookLoginUri = HSPUiFactory.getUiUri("auth.login.webview");
						            	facebookLoginUri.setParameter("weburl", retObj.getString("redirectURL"));
	                                    facebookLoginUri.setParameter(LOGIN_TYPE_PARAM, String.valueOf(loginType.getValue()));
	                					facebookLoginUri.setParameter("oAuthProviderName", "facebook");
                                        facebookLoginUri.setParameter("_closecurrentview", "true");
	                                    facebookLoginUri.setParameter("_topbarShow", "true");
	                                    
                                        DialogManager.closeAllProgressDialog();
    	                            	HSPUiLauncher.getInstance().launch(facebookLoginUri);
    	                            	
	            						//로그인 View 가 닫히면 사용자 취소로 로그인 결과를 설정한다.
	            						ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
	            							
	            							@Override
	            							public void onCloseView(HSPUiUri uri) {
	            								// The listener is global, so close events for other
	            								// views are ignored; a null uri is treated as this
	            								// view closing. On a match it removes itself, so the
	            								// cancel result (16389) is set only once.
	            								if (uri != null && uri != facebookLoginUri)	// 다른 view 의 close 이벤트는 무시 
	            									return;
	            								
	            								Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
	            								ViewEventManager.removeCloseViewEventListener(this);
	            								HSPSilosService.setLoginResult(HSPResult.getResult("LOGINSERVICE", 16389, "cancel by User"));
	            							}
	            							
	            						});
	            						
									} catch (JSONException e) {
										// webview 동작에 문제가 있는 상황이면 뒷처리를 한 후 에러 핸들링 처리한다. 
										HSPUiLauncher.getInstance().closeAllView();
										HSPSilosService.setLoginResult(mResultObj);
									}
								}
							}

							@Override
							public void onOAuthLoginListener() {
								Log.d(TAG, "onOAuthLoginListener");
							}
							
						};

                        // Progress dialogs are closed here, but loginByOAuthWithTokenUrl shows its
                        // own right away.
                        DialogManager.closeAllProgressDialog();
						loginByOAuthWithTokenUrl(postData, loginType, oAuthLoginCallback);
					}
				} else if (exception != null) {
					Log.e(TAG, exception.toString());
					// Exceptions whose message starts with "Log in attempt" are only logged, with
					// no alert and no view closed.
					if (exception.getMessage() != null && exception.getMessage().startsWith("Log in attempt")) {
						// do nothing
					} else {						
						//페이스북 인증에 실패한 경우 현재 view 를 닫는다.  
						if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isOneBuildType()) {
							// One-build configurations close the current view silently; other
							// configurations show a failure alert and close the view when OK is
							// pressed.
							HSPUiLauncher.getInstance().closeCurrentView();
						} else {
		                    DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.auth.facebook.login.fail.alert.title"),
		                    		ResourceUtil.getString("hsp.auth.facebook.login.fail.alert"),
		                    		new DialogInterface.OnClickListener() { // 확인 버튼 클릭 시 현재 view 를 닫는다
								public void onClick(DialogInterface dialog, int which) {
									HSPUiLauncher.getInstance().closeCurrentView();
								}
							});
		                }
					}
				}
            }
		});
		
    }
	
	/**
     * 페이스북 SDK를 이용하여 얻은 Token URL 호출해서 Web view 사용하거나 유저정보를 받아와 로그인처리를 한다.
     * @param tokenUrl 페이스북 access token 을 HSP api URL 호출 위한 파라메터로 조합한 결과.
     */
	public static void loginByOAuthWithTokenUrl(final String tokenUrl, final LoginType loginTp, final OAuthLoginCallback oAuthLoginCallback) {
		Log.d(TAG, "loginByOAuthWithTokenUrl");

		// The progress dialog is shown on the calling thread before the network work is queued.
		DialogManager.showProgressDialog(false);
		
		// The request and all later steps, including loginByOAuth and handleResult on failure, run
		// on a pool thread rather than the caller's thread.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() { 
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// add header
				params.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
				
		    	// The Accept-Encoding value travels in the params list that queryRESTUrlWithGET
		    	// receives for the GET.
		    	HttpUtil.HttpResult httpResult = HttpUtil.queryRESTUrlWithGET(tokenUrl, params, HttpUtil.ResponseType.STRING);
				// A null result or any status other than 200 is reported as result 4098.
				if (httpResult == null || httpResult.getStatusCode() != 200) {
					// on error;
					handleResult(HSPResult.getResult("LOGINSERVICE", 4098, "cannot access tokenLogin"));
				} else {
					//Web Handler 에서 전달받은 데이터를 파싱하여, 기존 로그인 절차의 request OAuth 를 구성한다.  
					String response = (String) httpResult.getContent();
					String jsonStr = "";
					int tokenIndex = response.indexOf("{");
					if (tokenIndex < 0) {
						Log.d(TAG, "there is no OAuth Token");
						DialogManager.closeAllProgressDialog();
						handleResult(mResultObj);

					} else {
						// Takes the text from the first '{' through the first '}'. For example,
						// 'x({"errorType":"success","access_token":"a"})' yields
						// '{"errorType":"success","access_token":"a"}'.
						jsonStr = (String)response.subSequence(response.indexOf("{"), response.indexOf("}") + 1);
						// Stored before parsing so that the error paths below and handleResult can
						// reach this callback.
						mOAuthLoginCB = oAuthLoginCallback;
						Log.d(TAG, "getOAuthToken : " + jsonStr);
						try {
							JSONObject jsonObj = new JSONObject(jsonStr);
							
							final String errorType = jsonObj.getString("errorType");
							// errorType is compared case-insensitively; a REDIRECT reply is passed
							// to the callback's onClick.
							if (errorType.equalsIgnoreCase("REDIRECT")) {
								mOAuthLoginCB.onClick(jsonObj);
							} else if (!errorType.equalsIgnoreCase("success")) {	// it's internal error
								DialogManager.closeAllProgressDialog();
								if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isOneBuildType()) {
									mOAuthLoginCB.onClick(null);
								} else {
									HSPResultUtil.showErrorAlertDialog(mResultObj, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mOAuthLoginCB.onClick(null);
										}
									});									
								}
								return;
							}
							
							final String accessToken = jsonObj.getString("access_token");
							final String accessTokenSecret = jsonObj.getString("access_token_secret");
							final String expiresIn = jsonObj.getString("expires_in");
							// An empty or non-numeric expires_in leaves 0, so "3600" gives 3600
							// and "abc" gives 0.
							long parsedExpireIn = 0;
							if (!TextUtils.isEmpty(expiresIn)) {
								try {
									parsedExpireIn = Long.parseLong(expiresIn);
								} catch (Exception e) {
									Log.d(TAG, "expiresIn : " + expiresIn + "::" +e.toString());
								}
							}
							Log.d(TAG, "LoginResult OAuthToken received, expiresIn : " + expiresIn);
							
							// The channel id comes from LncInfoManager's "toast" entry, not the
							// Facebook one.
							final LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("toast");
					    	final String channelId = lncIdpInfo.getId();
					    	
							final OAuthData oData = OAuthData.createGlobalGameGSquareOAuthData(
									channelId, null, accessToken, accessTokenSecret, parsedExpireIn, null);
							// Called on the pool thread; its handlers send the server's response
							// to handleResult.
							loginByOAuth(oData, loginTp);
							
						} catch (JSONException e) {
							e.printStackTrace();
							DialogManager.closeAllProgressDialog();
							handleResult(mResultObj);
						}
					}
				}
			}
		});
	}
	
	/**
     * HSP 회원로그인 요청한다. 이 때 입력파라미터는 페이스북 SDK 를 이용해 OAuth 인증처리한 결과(페이스북 access token)를 기반으로 없는 유저정보나 로그인 플래그값을 조합해 놓은 객체 
     */
    public static void loginByOAuth(final OAuthData oauth, final LoginType loginTp) {
    	// Every branch calls the same service with the "toast" provider name and sends the
    	// response to handleResult; the branches differ only in login versus mapping and in the
    	// overwrite flag "N" or "Y".
    	if (loginTp.getValue() == LoginType.LOGIN.getValue()) {
			HSPLoginService.loginByOAuth("toast",
					oauth,
					new HSPResHandler() {
		    			@Override
		    			public void onReceive(Object context, final HSPResult result, byte[] data) {
		    				Log.d(TAG, "loginByOAuth result : " + result);
		    				handleResult(result);
		    			}
			});
    	} else if (loginTp.getValue() == LoginType.MAPPING.getValue()) {
			HSPLoginService.mapByOAuth("toast",
					oauth, "N",
					new HSPResHandler() {
		    			@Override
		    			public void onReceive(Object context, final HSPResult result, byte[] data) {
		    				Log.d(TAG, "mapByOAuth result : " + result);
		    				handleResult(result);
		    			}
			});
    	} else {
			HSPLoginService.mapByOAuth("toast",
					oauth, "Y",
					new HSPResHandler() {
		    			@Override
		    			public void onReceive(Object context, final HSPResult result, byte[] data) {
		    				Log.d(TAG, "mapByOAuth result : " + result);
		    				handleResult(result);
		    			}
			});
    	}
    }

	/**
	 * 회원로그인에서 여러 단계로 처리되는 결과들을 처리하기 위한 모듈
	 * @param result
	 */
	public static void handleResult(HSPResult result) {
		// Ends a login attempt in a fixed order: it notifies the stored callback and clears the
		// login-processing flag whatever the outcome, then closes progress dialogs before acting
		// on success or failure.
		Log.d(TAG, "handleResult : ");
		
		//call back method
		if(mOAuthLoginCB!=null)
			mOAuthLoginCB.onOAuthLoginListener();
		
		// 로그인 process 가 종료된 것으로 process 중 설정값 초기화. 
		LoginService.getLoginService().setIsLoginProcessing(false);
    	
    	DialogManager.closeAllProgressDialog();
    	// On success the welcome-login flag is set and all views are closed.
    	if (result.isSuccess()) {
			HSPLoginService.setWelcomeLogin(true);
			
			//로그인 성공 후에 자식 뷰들을 모두 닫는다. 
			HSPUiLauncher.getInstance().closeAllView();
    	} else {	// login not success
    		// Failures in one-build configurations, and those with either of the two codes below,
    		// close all views without an alert; any other failure shows an error alert and closes
    		// the views when OK is pressed.
    		if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isOneBuildType()) {
    			HSPUiLauncher.getInstance().closeAllView();
    		} else if (result.getCode() == -2130706321 || result.getCode() == 1310831) {
    			HSPUiLauncher.getInstance().closeAllView();
    		} else {
        	      HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                              HSPUiLauncher.getInstance().closeAllView();
                          }
        	      });
    		}
        }
	}


	//ONEBuild login result
    public static GGLoginResultType getLoginResultType() {
    	// Returns INIT until setGGLoginResultType stores another value.
    	return ggloginResultType;
    }
	public static void setGGLoginResultType(GGLoginResultType result) {
		Log.d(TAG, "setLoginResultType : " + result);
		ggloginResultType = result;
	}
	
	/**
	 * onClick receives the token reply's JSON for REDIRECT, or null on error; handleResult calls
	 * onOAuthLoginListener when a login attempt ends.
	 */
	public interface OAuthLoginCallback {
		public void onClick(JSONObject retObj);
		public void onOAuthLoginListener();
	}
	
}

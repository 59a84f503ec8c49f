/*
 * Gathers static helpers for game code: device integrity checks, device and carrier details, image
 * download and picking, agreement and age dialogs, and an address-book query. Each integrity check
 * runs its test on HSPThreadPoolManager and hands the outcome back through UiThreadUtil. Many
 * calls first check HSPCore.isInitialized() and return a fallback value when it is false. The UI
 * flows launch screens through HSPUiLauncher and learn the outcome when the screen closes, by
 * reading what it left in AppBundle or in SharedPreferences. Results reach nested callback
 * interfaces, and the enums declared here carry the outcomes of the agreement and age flows.
 */
package com.ixrorio.hsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.login.LoginExecutor;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.litmus.LitmusService;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.ixrorio.hsp.util.contact.Contact;
import com.ixrorio.hsp.util.contact.ContactProvider;
import com.ixrorio.hsp.util.contact.ContactsWrapper;
import com.ixrorio.hsp.util.contact.ContactsWrapperImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 유틸을 관리하는 클래스
 */
public final class HSPUtil 
{
	/**
	 * Log tag used by every Log call in this class.
	 */
	private static final String TAG = "HSPUtil";
	
	/**
	 * Close listener registered by jogaWebView while its agreement screen is open. It is non-null
	 * from registration until that screen's onClose clears it. A second jogaWebView call in that
	 * window launches the page again but registers no new listener, so only the first caller's
	 * callback gets a result.
	 */
	private static HSPUiLauncher.HSPUiEventListener jogaListener;
	
	/**
	 * HSPUtil 클래스의 인스턴스를 생성한다.  
	 */
	private HSPUtil()
	{
		
	}
	
	/**
	 * HSPHackingToolType
	 * 해킹도구 검사시 해당 상수를 사용
	 */
	public class HSPHackingToolType
	{
		/**
		 * The values are single-bit flags that can be OR-ed together to request several checks at
		 * once, e.g. ROOTING | ADB gives 0x0021; NONE requests no check.
		 */
		public static final int NONE = 0x0000;

		// original type 
		public static final int ROOTING = 0x0001;
		public static final int CHEATING = 0x0002;
		public static final int MOBIZEN = 0x0004;
		public static final int BLUESTACKS = 0x0008;
		public static final int AVD = 0x0010;
		public static final int ADB = 0x0020;
		// for other
		public static final int INTEGRITY= 0x0040;
		
		/**
		 * Sets all sixteen low bits, so it covers every flag above as well as bits that no
		 * constant uses.
		 */
		public static final int ALL = 0xFFFF;
	}
	
	/**
	 * HSP SDK 버전 정보를 획득한다.
	 * 
	 * @return HSP SDK 버전 정보 
	 */
	public static String getHSPVersion() 
	{
		Log.i(TAG, "getHSPVersion()");
		
		// Before HSPCore is initialized the caller gets null rather than a version string.
		if(HSPCore.isInitialized() == false) {
			Log.e(TAG, "HSP is not initialized");
			return null;
		}
		
		return HSPVersion.getHSPVersion();
	}
	
	/**
	 * 루팅 여부를 확인한다.
	 * 
	 * @param callback 루팅 체크 콜백 함수
	 */
	public static void checkCrackedDevice(final HSPCheckCrackedDeviceCB callback)
	{
		Log.i(TAG, "checkCrackedDevice()");
		
		// The rooting check runs on the pool so it does not block the caller. Both branches
		// deliver the callback through UiThreadUtil.runOnUiThread, so it always runs on the UI
		// thread. With a null callback the check still runs and its result is dropped.
		if ( HSPCore.isInitialized() ) {
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run()
				{
					final boolean isCracked = LitmusService.checkRooting();
					
					if (callback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								callback.onCrackedDeviceCheck(isCracked, HSPResult.getSuccessResult("ETC"));
							}
						});
					}
				}
			});
		} else {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						// When HSP is not initialized no check runs; the callback gets false with
						// result code 4101.
						callback.onCrackedDeviceCheck(false, HSPResult.getResult("ETC", 4101));
					}
				});
			}
		}
	}
	
	/**
	 * 치팅 여부를 확인한다.
	 * 
	 * @param callback 치팅 체크 콜백 함수
	 */
	public static void checkCheating(final HSPCheckCheatingCB callback)
	{
		Log.i(TAG, "checkCheated()");
		
		// Same flow as checkCrackedDevice: the cheating test runs on the pool and the answer is
		// posted to the UI thread, or false with code 4101 when HSP is not initialized.
		if ( HSPCore.isInitialized() ) {
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run()
				{
					final boolean isCheated = LitmusService.checkCheating();
					
					if (callback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								callback.onCheatingCheck(isCheated, HSPResult.getSuccessResult("ETC"));
							}
						});
					}
				}
			});
		} else {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						callback.onCheatingCheck(false, HSPResult.getResult("ETC", 4101));
					}
				});
			}
		}
	}
	
	/**
	 * 입력한 해킹도구 타입에 대해서 실행한다. (중복도 가능함)
	 * 
	 * @param hackingToolTypes 해킹도구 타입
	 * @param callback 해킹 도구 체크 콜백 함수
	 */
	public static void checkHackingTool(final int hackingToolTypes, final HSPCheckHackingToolCB callback)
	{
		Log.i(TAG, "checkHackingTool: " + hackingToolTypes);

		if ( HSPCore.isInitialized() ) {
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run()
				{
					// The requested flag mask goes straight to LitmusService.
					final int detectedHackingTool = LitmusService.checkHackingTool(hackingToolTypes);
					
					if (callback != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								// A result of zero or more is passed on as the detected-tool flags
								// with a success result. A negative result is reported as 0 with
								// code 4101, the same code the uninitialized branch uses, so
								// callers cannot tell the two apart by code.
								if (detectedHackingTool >= 0) {
									callback.onHackingToolCheck(detectedHackingTool, HSPResult.getSuccessResult("ETC"));
								}
								else {
									callback.onHackingToolCheck(0, HSPResult.getResult("ETC", 4101));
								}
							}
						});
					}
				}
			});
		} else {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						callback.onHackingToolCheck(0, HSPResult.getResult("ETC", 4101));
					}
				});
			}
		}
	}
	
	/**
	 * 사용자 단말의 고유 식별자 정보를 반환한다.
	 * 
	 * @return 사용자 단말의 고유 식별자 정보
	 */
	public static String getUniqueDeviceID()
	{
		Log.i(TAG, "getUniqueDeviceID()");
		if(HSPCore.isInitialized() == false) {
			Log.e(TAG, "HSP is not initialized");
			return null;
		} 
		
		// Returns null before initialization; otherwise DeviceInfoUtil derives the identifier from
		// the application context held by ResourceUtil.
		return DeviceInfoUtil.getUdid(ResourceUtil.getContext());
	}
	
	/**
	 * URL의 이미지를 다운로드한다.
	 * 
	 * @param url 다운로드할 이미지 URL
	 * @param callback 이미지 다운로드 콜백 함수
	 */
	public static void downloadImage(String url, final HSPDownloadImageCB callback)
	{
		Log.i(TAG, "downloadImage(url=" + url + ")");
		// There is no initialization check here. On success the received message is cast to Bitmap
		// and passed on. On failure the callback gets a null bitmap and the handler's error code,
		// relabelled under ICONSERVICE. With a null callback the download still runs and its
		// result is discarded.
		HSPHttpResHandler iconHandler = new HSPUiHttpResHandler()
		{
			@Override
			public void onReceive(Object aContext, HSPResult aResponse, int aHttpCode, Object aRecMessage) 
			{
				if (callback != null) {
					if (aResponse.isSuccess() == true) { 
						Bitmap aImgURLTemp = (Bitmap) aRecMessage;
						callback.onImageDownload(aImgURLTemp, HSPResult.getSuccessResult("ICONSERVICE"));	
					}
					else {
						callback.onImageDownload(null, HSPResult.getResult("ICONSERVICE", aResponse.getCode()));
					}
				}
			}			
		};	
		
		HSPImageService.downloadImage(url, iconHandler);
	}
	
	/**
	 * 사용자 단말에서 설정된 국가 코드
	 * 
	 * @return 국가 코드 (HSP가 초기화되지 않았을 경우 "ZZ")
	 */
	public static String getCountryCode()
	{
		// "ZZ" stands in for the country until HSP is initialized.
		return HSPCore.isInitialized() ? LocaleUtil.getCountry() : "ZZ";
	}
	
	/**
	 * 사용자 단말에서 설정된 이동통신사 코드
	 * 
	 * @return 이동통신사 코드 (설정된 값이 없으면 빈 문자열)
	 */
	public static String getCarrierCode()
	{
		String carrierCode = "";
		
		if ( HSPCore.isInitialized() ) {
			TelephonyManager telManager = (TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// getSimOperator gives the SIM's MCC and MNC digits as one string. The method returns
			// an empty string both before initialization and when the system returns null.
			carrierCode = telManager.getSimOperator();
			
			if ( null == carrierCode ) {
				carrierCode = "";
			}
			
		}

		return carrierCode;
	}
	
	/**
	 * 사용자 단말에서 설정된 이동 통신사 이름
	 * 
	 * @return 이동 통신사 이름 (설정된 값이 없으면 빈 문자열)
	 */
	public static String getCarrierName()
	{
		String carrierName = "";
		
		if ( HSPCore.isInitialized() ) {
			TelephonyManager telManager = (TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Same pattern as getCarrierCode, using the SIM operator's display name.
			carrierName = telManager.getSimOperatorName();
			
			if ( null == carrierName ) {
				carrierName = "";
			}
			
		}
		
		return carrierName;
	}
	
	/**
	 * 이미지 선택 화면을 통해서 이미지를 선택한다.
	 * 
	 * @param callback 이미지 다운로드 콜백 함수
	 */
	public static void getSelectedImageFromGallery(final HSPDownloadImageCB callback)
	{
		// Opens the profile photo-pick screen with its navigation bar hidden.
		HSPUiUri uriPhoto = HSPUiFactory.getUiUri("profile.myprofile.photopick");
		uriPhoto.setParameter("_gnbShow", "false");
		
		// The "_util_call" entry in the shared AppBundle stays set for the whole pick, and onClose
		// clears it.
		AppBundle.setBundle("_util_call" , true);
		
		// The listener is registered before launch so it is in place before the screen can close,
		// and it removes itself on the first onClose.
		HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() 
		{
			@Override
			public void onShow() 
			{
			}
			
			@Override
			public void onRotate(int orientation) 
			{
			}
			
			@Override
			public void onUserInteraction() 
			{
			}
			
			@Override
			public void onHide() 
			{
			}
			
			@Override
			public void onClose() 
			{				
				HSPUiLauncher.getInstance().removeUiEventListener(this);	
				AppBundle.setBundle("_util_call", null);
				
				// If the picker left a bitmap under "_crop_image", it is passed on with success,
				// then the entry is cleared so a later pick cannot see a stale image. Otherwise
				// the callback gets null with result code 1. The callback is used without a null
				// check, so it must be non-null.
				if(AppBundle.getBundle("_crop_image") != null) {
					callback.onImageDownload((Bitmap) AppBundle.getBundle("_crop_image"), HSPResult.getSuccessResult("PHOTOSERVICE"));
					AppBundle.setBundle("_crop_image", null);
				} else {
					callback.onImageDownload((Bitmap) AppBundle.getBundle("_crop_image"), HSPResult.getResult("PHOTOSERVICE", 1, null));
				}
			}
		});
		HSPUiLauncher.getInstance().launch(uriPhoto);
	}
	
	/**
	 * 조가 약관 동의 여부를 확인하고, 동의하지 않았으면 약관 동의 화면을 띄운다.
	 * 
	 * @param callback 조가 웹뷰 콜백 함수
	 */
	public static void jogaWebView(final HSPJogaWebViewCB callback)
	{
		// The agreement flag "auth.agreement" is read from preferences named after the game
		// activity's package. If it is already true, the callback fires synchronously on the
		// calling thread, and no login runs and no screen opens.
		SharedPreferences sharedPref = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity());
		boolean agreementYes = sharedPref.getBoolean("auth.agreement", false);

		if(agreementYes) {
			callback.onResult(HSPJogaResult.HSP_JOGA_ALREADY_AGREED);
			return;
		}

		// Otherwise a LoginExecutor runs on the pool. Its handler launches the "auth.welcome"
		// screen with the agreement page URL, top bar shown and its close button hidden, whatever
		// aResponse holds.
		HSPThreadPoolManager.execute(new LoginExecutor(
				HSPCore.getInstance().getGameActivity(),
				new HSPResHandler() {
					@Override
					public void onReceive(Object aContext, HSPResult aResponse, byte[] aRecMessage) {
						HSPUiUri url = HSPUiFactory.getUiUri("auth.welcome");
						url.setParameter("weburl", AuthPageUrlUtil.getAgreementPageUrl());
						url.setParameter("_topbarShow", "true");
						url.setParameter("_topbarCloseShow", "false");

						HSPUiLauncher.getInstance().launch(url);
						
						// A listener is registered only when none is pending, so repeated calls do
						// not stack listeners.
						if (jogaListener == null) {
	        			jogaListener = new HSPUiLauncher.HSPUiEventListener() {
		    	        	@Override
		    				public void onShow() {
		        			}

		    	        	@Override
		    				public void onRotate(int aOrientation) {
		        			}

		    	        	@Override
		    	        	public void onUserInteraction() {
		        			}

	        				@Override
	        				public void onClose() {
	        					// The listener removes itself and clears the static field so a
	        					// later call can register again. The outcome comes only from the
	        					// stored "auth.agreement" flag at close time: true gives
	        					// HSP_JOGA_AGREE, and false or missing gives HSP_JOGA_CANCELED.
	        					HSPUiLauncher.getInstance().removeUiEventListener(this);
	        					jogaListener = null;
	        					Activity activity = HSPCore.getInstance().getGameActivity();
	        					SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(activity);
	        					boolean agree = pref.getBoolean("auth.agreement", false);
	        					if(agree == true) {        						
	    							callback.onResult(HSPJogaResult.HSP_JOGA_AGREE);
	        					} else {
	        						callback.onResult(HSPJogaResult.HSP_JOGA_CANCELED);
	        					}
	        				}

	    	        		@Override
	    	        		public void onHide() {	    	        			 
	    	        		}
		        		};
		             HSPUiLauncher.getInstance().addUiEventListener(jogaListener);
					}
	        	}
			},
			true
		));

	}
	
	public static void alertViewWithToastTerms(final Activity activity, final HSPAlertViewWithToastTermsCB callback)
	{
		Log.i(TAG, "alertViewWithToastTerms()");
		
		// Outside the KR locale no dialog appears and true is reported synchronously.
		if (!"KR".equalsIgnoreCase(LocaleUtil.getCountry().toUpperCase())) {
			callback.onCheckResult(true);
		} else {
			HSPServiceProperties serviceProperties = HSPCore.getInstance().getServiceProperties();
			// For KR, the outcome waits on loading the service properties. A failed load reports
			// false.
			serviceProperties.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {

				@Override
				public void onServicePropertiesLoad(HSPResult res) {
					if(res.isSuccess()) {
						// When isToastGame() is false the terms are not shown and true is
						// reported.
						if(HSPServiceDomain.isToastGame() == false) {
							Log.d(TAG, "it is for only ToastGame");
							callback.onCheckResult(true);
						}
						else {
							UiThreadUtil.runOnUiThread(new Runnable()
							{
								@Override
								public void run() 
								{
									AlertDialog.Builder builderTmp;

									// API 11 and later use the device-default dark dialog theme;
									// earlier versions use the plain builder.
									if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
										builderTmp = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
									} else {
										builderTmp = new AlertDialog.Builder(activity);
									}

									// One builder is reused for both dialogs and for re-showing
									// after a terms view. The cancel listener set on it therefore
									// covers every dialog built from it, and any cancel reports
									// false.
									final AlertDialog.Builder builder = builderTmp;

									builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											callback.onCheckResult(false);
										}
									});

									// First dialog: game terms. Its agree button moves on to the
									// personal-info dialog, and its show button opens the
									// game-terms view.
									DialogManager.showAlertDialogWithTwoButtonWithBuilder(
											builder,
											null,
											ResourceUtil.getString("hsp.toastnew.auth.welcome.agreement.agree.gameterms"),
											ResourceUtil.getString("hsp.toastnew.auth.welcome.agreement.agree"),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Log.d(TAG, "showAlertDialogOfMultiChoiceWithActivity()");

													// Second dialog: personal-info consent. Agreeing
													// closes the dialog and reports true, which is the
													// only path to true once the KR dialogs are shown.
													DialogManager.showAlertDialogWithTwoButtonWithBuilder(
															builder,
															null,
															ResourceUtil.getString("hsp.toastnew.auth.welcome.agreement.agree.personalinfo"),
															ResourceUtil.getString("hsp.toastnew.auth.welcome.agreement.agree"),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	Log.d(TAG, "showAlertDialogOfMultiChoiceWithActivity()");

																	DialogManager.closeAlertDialog();

																	callback.onCheckResult(true);

																}
															},
															ResourceUtil.getString("hsp.toastnew.auth.welcome.agreement.show"),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,
																					int which) {
																	// Opens the personal-info collection terms view
																	// without navigation bar or history, closing the
																	// current view.
																	final HSPUiUri historyUri = HSPUiFactory.getUiUri("supports.terms.personal.collection");
																	historyUri.setParameter("_gnbShow", "false");
																	historyUri.setParameter("_history", "false");
																	historyUri.setParameter("_closecurrentview", "true");
																	HSPUiLauncher.getInstance().launch(historyUri);

																	// Fires when the closed view is null or is this
																	// exact HSPUiUri instance, compared by reference. It
																	// removes itself so it runs once, then shows the
																	// dialog from the shared builder again so the user
																	// returns to the agreement step.
																	ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
																		@Override
																		public void onCloseView(HSPUiUri uiuri) {
																			if ( (uiuri == null) || (uiuri == historyUri) ) {
																				Log.d(TAG, "CloseViewEvent.onCloseView: " + uiuri);
																				ViewEventManager.removeCloseViewEventListener(this);
																				
																				DialogManager.dialogShow(builder);
																			}
																		}
																	});
																}
															}
													);
												}
											},
											ResourceUtil.getString("hsp.toastnew.auth.welcome.agreement.show"),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Same flow as the personal-info show button, but
													// for the game-terms view.
													final HSPUiUri historyUri = HSPUiFactory.getUiUri("supports.terms.ixrorio");
													historyUri.setParameter("_gnbShow", "false");
													historyUri.setParameter("_history", "false");
													historyUri.setParameter("_closecurrentview", "true");
													HSPUiLauncher.getInstance().launch(historyUri);

													ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
														@Override
														public void onCloseView(HSPUiUri uiuri) {
															if ( (uiuri == null) || (uiuri == historyUri) ) {
																Log.d(TAG, "CloseViewEvent.onCloseView: " + uiuri);
																ViewEventManager.removeCloseViewEventListener(this);

																DialogManager.dialogShow(builder);
															}
														}
													});
												}
											}
									);

								}
							});
						}
					}
					else {
						Log.d(TAG, "there is error to connect lnc");
						callback.onCheckResult(false);
					}
				}
			});
		}
	}
	
	
	/**
	 * Receives true when the terms were agreed or not required, and false on cancel or a failed
	 * properties load.
	 */
	public interface HSPAlertViewWithToastTermsCB {
		public void onCheckResult(Boolean toastAgreed);
	}
	
	
	/**
	 * Same four constants and numeric values as HSPAgeRequirement, kept private to this class.
	 */
	private enum CheckAdultResult
	{
		HSP_KID_NOT_PERMITTED_BY_PARENTS(0),
		HSP_KID_PERMITTED_BY_PARENTS(1),
		HSP_ADULT(2),
		HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);
		
		private int value;
		private CheckAdultResult(int val)
		{
			this.value = val;
		}
		
		public int getVal() 
		{
			return value;
		}
	}
	
	/**
	 * 성인인증 결과를 제공함.
	 */
	public enum HSPAgeRequirement
	{
		/**
		 * Kid age
		 */
		HSP_KID_NOT_PERMITTED_BY_PARENTS(0),
		/**
		 * Kid age
		 */
		HSP_KID_PERMITTED_BY_PARENTS(1),
		/**
		 * Adult age
		 */
		HSP_ADULT(2),
		/**
		 * Already authenticated
		 */
		HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);
		
		/**
		 * Numeric code 0 to 3 returned by getVal, in declaration order.
		 */
		private int value;
		private HSPAgeRequirement(int val)
		{
			this.value = val;
		}
		
		public int getVal() 
		{
			return value;
		}
	}
	
	
	/**
	 * Outcomes of jogaWebView: HSP_JOGA_AGREE (0) when the screen closes with the flag set,
	 * HSP_JOGA_CANCELED (1) when it closes without it, and HSP_JOGA_ALREADY_AGREED (2) when the
	 * flag was set before the call.
	 */
	public enum HSPJogaResult
	{
		/**
		 * Result code for agreement
		 */
		HSP_JOGA_AGREE(0),
		/**
		 * Result code for cancelation
		 */
		HSP_JOGA_CANCELED(1),
		/**
		 * Result code for already agreed
		 */
		HSP_JOGA_ALREADY_AGREED(2);
		
		private int value;
		private HSPJogaResult(int val)
		{
			this.value = val;
		}
		
		public int getVal() 
		{
			return value;
		}
	}
	
	/**
	 * 성인인증 확인
	 * 
	 * @param activity 
	 * @param callback 성인인증 확인 콜백 함수
	 */
	public static void alertViewWithAgeRequirement(final Activity activity, final HSPAlertViewWithAgeRequirementCB callback) 
	{
		Log.i(TAG, "alertViewWithAgeRequirement()");

		// When HSPServiceDomain.isIxrorio() is false, HSP_KID_NOT_PERMITTED_BY_PARENTS is reported
		// at once and no dialog is shown.
		if(!HSPServiceDomain.isIxrorio()) {
			callback.onCheckResult(HSPAgeRequirement.HSP_KID_NOT_PERMITTED_BY_PARENTS);
			return;
		}
		// The adult flag lives in preferences keyed by game number. Once it is true, later calls
		// return HSP_ALREADY_AUTHENTICATED_AS_ADULT without any dialog.
		final SharedPreferences pref = PreferenceUtil.getPreferencesWithGameNo(); 
		final SharedPreferences.Editor editor = pref.edit();
		boolean alreadyAdult = pref.getBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false);


		if(alreadyAdult) {
			callback.onCheckResult(HSPAgeRequirement.HSP_ALREADY_AUTHENTICATED_AS_ADULT);
		} else {
			// The listener paired with the "hsp.auth.check.adult.ok" label stores false and opens
			// a second dialog about parental permission. That dialog's two buttons report
			// HSP_KID_PERMITTED_BY_PARENTS or HSP_KID_NOT_PERMITTED_BY_PARENTS, and neither writes
			// the flag.
			DialogManager.showAlertDialogWithOkCancelButtonWithActivity(activity,
				ResourceUtil.getString("hsp.auth.check.adult"), ResourceUtil.getString("hsp.auth.check.adult.ok"), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(editor != null) {
							editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false);
							editor.commit();
						}

						DialogManager.showAlertDialogWithOkCancelButtonWithActivity(activity,
							ResourceUtil.getString("hsp.auth.check.adult.permit"), ResourceUtil.getString("hsp.auth.check.adult.ok"), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									callback.onCheckResult(HSPAgeRequirement.HSP_KID_PERMITTED_BY_PARENTS);
								}
							},
							ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									callback.onCheckResult(HSPAgeRequirement.HSP_KID_NOT_PERMITTED_BY_PARENTS);
								}
							});

						// The first dialog is dismissed only after the second one has been
						// requested.
						dialog.dismiss();
					}
				},
				ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The listener paired with the "hsp.auth.check.adult.no" label reports
						// HSP_ADULT, then stores true. The callback therefore runs before the
						// commit.
						callback.onCheckResult(HSPAgeRequirement.HSP_ADULT);

						if(editor != null) {
							editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", true);
							editor.commit();
						}
					}
				});
		}
	}
	
	
	/**
	 * detectedHackingTool holds HSPHackingToolType flags, or 0 when the check failed or HSP is not
	 * initialized.
	 */
	public static interface HSPCheckHackingToolCB
	{
		public void onHackingToolCheck(int detectedHackingTool, HSPResult res);
	}
	
	public static interface HSPCheckCheatingCB
	{
		public void onCheatingCheck(boolean isCheated, HSPResult res);
	}
	
	public static interface HSPCheckCrackedDeviceCB
	{
		public void onCrackedDeviceCheck(boolean isCracked, HSPResult res);
	}
	
	public static interface HSPDownloadImageCB
	{
		public void onImageDownload(Bitmap bmpImage, HSPResult res);
	}
	
	public static interface HSPJogaWebViewCB
	{
		public void onResult(HSPJogaResult jogaResult);
	}
	
	public static interface HSPAlertViewWithAgeRequirementCB
	{
		public void onCheckResult(HSPAgeRequirement result);
	} 
	
	public static interface HSPAddressBookInfoCB 
	{
		public void onReceive(List<AddressBookPersonalInfo> list, HSPResult res);
	}
	
	public static void queryAddressBookInfos(final HSPAddressBookInfoCB callback)
	{
		Log.i(TAG, "queryAddressBookInfos()");
		
		// A new ContactsWrapperImpl is installed on every call before contacts are loaded.
		ContactsWrapper.setImpl(new ContactsWrapperImpl());
		
		ContactProvider.loadAllContacts(new ContactProvider.LoadContactsCB() {
			@Override
			public void onLoadContacts(List<Contact> objContacts, HSPResult res) {
				// On success each Contact is copied, in order, into an AddressBookPersonalInfo
				// holding only its name and phone number, so no contacts gives an empty list. On
				// failure the callback gets a null list with the load result.
				if(res.isSuccess()==true){
					List<AddressBookPersonalInfo> listOfContents = new ArrayList<AddressBookPersonalInfo>();
					for (Contact contact : objContacts) {
						AddressBookPersonalInfo resultObj = new AddressBookPersonalInfo();
						resultObj.setName(contact.getName());
						resultObj.setPhoneNo(contact.getPhoneNum());
						listOfContents.add(resultObj);
						// Each built entry, with its name and number, is written to the info log.
						Log.i(TAG, "resultObj : "+resultObj);
					}
					callback.onReceive(listOfContents, res);
				}
				else{
					callback.onReceive(null, res);
				}
			}
		});
		
	}
}

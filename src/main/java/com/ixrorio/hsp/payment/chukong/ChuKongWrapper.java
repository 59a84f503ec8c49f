/*
 * Bridges the app's payment flow to a native library for mobile-carrier SMS billing and other
 * payment channels in China. loadPlugins must run first: on the UI thread it picks the carrier
 * type from configuration, builds the dialog theme and starts the native plugins. purchase then
 * decides a pay mode from that carrier type and the SIM's IMSI, and either shows a toast or opens
 * a themed dialog whose buttons hand the chosen mode to the native layer. The static onResult
 * receives the native outcome and turns it into client status records, purchase callbacks or
 * redemption callbacks through the shared singleton.
 */
package com.ixrorio.hsp.payment.chukong;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.chukong.command.ChuKongAddItemCommand;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentCustomUiTheme;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AndroidManifestUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.SecurityUtil;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Lazily created singleton; the instance fields hold state that purchase, the dialogs and the
 * static onResult all read, so every caller must go through getInstance.
 */
public class ChuKongWrapper {

	private static final String TAG = "ChuKongWrapper";

	static {
		// Runs once when the class is initialised, before any native method here can be called; if
		// the library cannot be loaded, class initialisation fails with an UnsatisfiedLinkError.
		System.loadLibrary("game");
	}

	/**
	 * Set in loadPlugins and used as the context for dialogs and toasts, including those raised
	 * from the static onResult through sInstance.
	 */
	private Activity mActivity = null;
	/**
	 * Held between redeemWithCode and the redeem-success branch of onResult, which sends it to the
	 * server; both redeem branches reset it to null.
	 */
	private String mRedemptionKey = null;
	/**
	 * Called at most once per redeem result and then cleared, so a result with no pending
	 * redeemWithCode call skips the callback.
	 */
	private HSPPayment.HSPRedeemCB mRedeemCallback = null;
	/**
	 * Built inside the UI-thread task of loadPlugins; showPurchaseDialog dereferences it, so a
	 * dialog opened before that task has run has no theme to apply.
	 */
	private PaymentCustomUiTheme mTheme = null;
	/**
	 * Chosen once in loadPlugins from configuration; it drives the branch taken in purchase, the
	 * logo in payBySMS and whether the SMS dialog offers the more-options button.
	 */
	private ChinaTelecomType mTelecomType = null;
	/**
	 * Written only by payBySMS and never cleared, so a name set on an earlier purchase stays for
	 * later ones.
	 */
	private String mTelecomImageName = null;

	/**
	 * Private so the only instance is the one getInstance creates.
	 */
	private ChuKongWrapper() {
	}

	/**
	 * 결제버튼을 눌렀을 경우, 통신사 설정과 SIM 카드 정보에 따라 결제 수단 선택 다이얼로그를 보여준다.
	 * @param params 상품 정보
	 */
	public void purchase(final Map<String, Object> params) {
		Log.d(TAG, "params!!!!!!!!!!!!!!!!!!" + params.toString());

        // The pay mode is computed first because payBySMS also sets mTelecomImageName, which the
        // SMS dialog reads. Example: carrier type CHINA_UNICOM with an IMSI present gives mode 3,
        // which matches CHINA_UNICOM.value, so the last branch opens the SMS dialog with mode 3;
        // with no IMSI the mode is 0 and the unicom error toast is shown instead.
        int paymode = payBySMS();
        // The mobile carrier type ignores the computed mode and always opens the SMS dialog with
        // mode 1.
        if (mTelecomType == ChinaTelecomType.CHINA_MOBILE) {
            showPurchaseDialog(ChuKongPayMode.CHINA_MOBILE.value, params);
        } else if (paymode != ChuKongPayMode.CHINA_TELECOM.value
                && mTelecomType == ChinaTelecomType.CHINA_TELECOM) {
            // The toast is posted to the UI thread because purchase may be called from any thread;
            // resetting the payment state afterwards lets another purchase start.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, ResourceUtil.getString("chukong.payment.dialog.purchase.chinatelecom.error.message"),
                            Toast.LENGTH_LONG).show();
                    PaymentStateManager.resetState();
                }
            });
        } else if (paymode != ChuKongPayMode.CHINA_UNICOM.value
                && mTelecomType == ChinaTelecomType.CHINA_UNICOM) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, ResourceUtil.getString("chukong.payment.dialog.purchase.chinaunicom.error.message"),
                            Toast.LENGTH_LONG).show();
                    PaymentStateManager.resetState();
                }
            });
        } else {
            // 그 외의 경우 판단된 결제 수단으로 다이얼로그 표시
            showPurchaseDialog(paymode, params);
        }
	}

	/**
	 * Forwards the chosen mode and the product fields to native code. Every listed key is cast to
	 * String, so a missing key passes null and a non-String value throws ClassCastException.
	 */
	public void paybyMode(int paymodeID, final Map<String, Object> params) {
		// 선택된 결제 수단으로 결제 요청
		nativePaybyMode(paymodeID
				, (String) params.get("productName")
				, (String) params.get("productPrice")
				, (String) params.get("productDesc")
				, (String) params.get("CMGCSmskey")
				, (String) params.get("CMGCRepeated")
				, (String) params.get("TelecomSmsKey")
				, (String) params.get("UnicomSmsKey")
				, (String) params.get("productPBID")
				, (String) params.get("productPBCoin")
		);
	}
	
	/**
	 * The order of these parameters must match the native implementation, since values are passed
	 * by position.
	 */
	static native void nativePaybyMode(int paymodeID,
									   String productName,
									   String productPrice,
									   String productDesc,
									   String CMGCSmskey,
									   String CMGCRepeated,
									   String TelecomSmsKey,
									   String UnicomSmsKey,
									   String productPBID,
									   String productPBCoin);


    /**
     * SMS 결제 수단 판단
     */
    private int payBySMS() {
        // A null IMSI means no SIM data is available, which leaves the mode at NONE (0);
        // showPurchaseDialog treats 0 as the payment-gateway chooser.
        String imsiNumber = NetworkUtil.getIMSI();
        int payMode = ChuKongPayMode.NONE.value;

        // IMSI 정보가 있으면 联通 SMS 결제 사용
        if (imsiNumber != null) {
            // Any readable IMSI selects the unicom SMS mode, whatever the configured carrier type.
            payMode = ChuKongPayMode.CHINA_UNICOM.value;
            mTelecomImageName = "logo_02";
        }

        // CHINA_MOBILE 지정 시 로고 이미지만 변경
        if (mTelecomType == ChinaTelecomType.CHINA_MOBILE) {
            // Checked after the IMSI test so the mobile logo overrides the unicom one; the
            // returned mode is not changed here.
            mTelecomImageName = "logo_01";
        }
        return payMode;
    }

    /**
     * 지불 수단 선택 다이얼로그 생성
     * @param paymode	mode
     * @param params 	파라메터
     */
    private void showPurchaseDialog(final int paymode, final Map<String, Object> params) {
        // All view work is posted to the UI thread, since both purchase and the more-options
        // button reach this method.
        UiThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                // Declared final so every button listener below can dismiss the same dialog before
                // acting.
                final Dialog dialog = new Dialog(mActivity);

                View view;
                // pg결제
                if (paymode == 0) {
                    // Mode 0 builds the gateway chooser with four buttons, each mapped to one PG_*
                    // value of ChuKongPayMode.
                    Log.d(TAG, "Not supported sim card");

                    view = ResourceUtil.getLayout("chukong_paymode_select_dialog");

                    TextView titleView = (TextView) view.findViewWithTag("title");
                    TextView noticeView = (TextView) view.findViewWithTag("notice");
                    TextView prepareButton = (TextView) view.findViewWithTag("prepare");
                    TextView prepareEtcButton = (TextView) view.findViewWithTag("prepare_etc");
                    TextView creditButton = (TextView) view.findViewWithTag("credit");
                    TextView alipayButton = (TextView) view.findViewWithTag("alipay");
                    TextView lineView = (TextView) view.findViewWithTag("line");
                    TextView closeView = (TextView) view.findViewWithTag("close");

                    // Each key names an entry in the theme file loaded by loadPlugins; the
                    // multi-view calls apply one entry to every listed view.
                    mTheme.setBackgroundImage(CHUKONG_DIALOG_BACKGROUND_IMAGE, view);
                    mTheme.setBackgroundImage(CHUKONG_DIALOG_TITLE_BOX_IMAGE, titleView);
                    mTheme.setBackgroundImage(CHUKONG_DIALOG_ITEM_BUTTON_IMAGE, prepareButton, prepareEtcButton, creditButton, alipayButton);
                    mTheme.setBackgroundImage(CHUKONG_DIALOG_CLOSE_BUTTON_IMAGE, closeView);

                    mTheme.setTextColor(CHUKONG_DIALOG_TITLE_TEXT_COLOR, titleView);
                    mTheme.setTextColor(CHUKONG_DIALOG_NOTICE_TEXT_COLOR, noticeView);
                    mTheme.setTextColor(CHUKONG_DIALOG_ITEM_BUTTON_TEXT_COLOR, prepareButton, prepareEtcButton, creditButton, alipayButton);
                    mTheme.setTextColor(CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_COLOR, closeView);

                    mTheme.setShadowTextColor(CHUKONG_DIALOG_ITEM_BUTTON_TEXT_SHADOW_COLOR, -1f, prepareButton, prepareEtcButton, creditButton, alipayButton);
                    mTheme.setShadowTextColor(CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_SHADOW_COLOR, 1f, closeView);

                    mTheme.setBackgroundColor(CHUKONG_DIALOG_LINE_COLOR, lineView);

                    // The notice string is formatted with the product price first and the product
                    // name second.
                    noticeView.setText(ResourceUtil.getString("chukong.payment.dialog.purchase.notice", (String)params.get("productPrice"), (String)params.get("productName")));

                    // 선결제 버튼 클릭
                    prepareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the native call; dismiss does not
                            // fire the cancel listener, so choosing a method does not report a
                            // cancellation.
                            dialog.dismiss();

                            paybyMode(ChuKongPayMode.PG_PREPARE.value, params);
                        }
                    });

                    // 선결제-기타 버튼 클릭
                    prepareEtcButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            paybyMode(ChuKongPayMode.PG_PREPARE_ETC.value, params);
                        }
                    });

                    // 신용카드 버튼 클릭
                    creditButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            paybyMode(ChuKongPayMode.PG_CREDIT.value, params);
                        }
                    });

                    // 알리페이 버튼 클릭
                    alipayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            paybyMode(ChuKongPayMode.PG_ALIPAY.value, params);
                        }
                    });
                }
                // sms_paymode
                else {
                    // Any non-zero mode builds the single SMS dialog, and its SMS button passes
                    // that same mode to paybyMode.
                    view = ResourceUtil.getLayout("chukong_sms_select_dialog");

                    TextView titleView = (TextView) view.findViewWithTag("title");
                    TextView priceView = (TextView) view.findViewWithTag("price");
                    TextView productView = (TextView) view.findViewWithTag("product");
                    TextView smsButton = (TextView) view.findViewWithTag("sms");
                    TextView moreButton = (TextView) view.findViewWithTag("more");
                    TextView purchaseInfoView = (TextView) view.findViewWithTag("purchase_info");
                    TextView lineView = (TextView) view.findViewWithTag("line");
                    TextView closeView = (TextView) view.findViewWithTag("close");

                    // 가격
                    priceView.setText(ResourceUtil.getString("chukong.payment.dialog.price", (String)params.get("productPrice")));

                    // 상품명
                    productView.setText(ResourceUtil.getString("chukong.payment.dialog.product", (String)params.get("productName")));

                    // 결제 안내 텍스트
                    purchaseInfoView.setText(ResourceUtil.getString("chukong.payment.dialog.purchase.info", (String)params.get("productPrice")));

                    // 통신사 로고 이미지 설정
                    if (mTelecomImageName != null) {
                        // Only looked up when payBySMS set a name, so the layout's default image
                        // stays when no IMSI was read and the carrier type is not mobile.
                        ImageView telecomLogo = (ImageView) view.findViewWithTag("telecom_logo");
                        telecomLogo.setImageDrawable(ResourceUtil.getDrawable(mTelecomImageName));
                        Log.d(TAG, "telecom_logo image name : " + mTelecomImageName);
                    }

                    mTheme.setBackgroundImage(CHUKONG_DIALOG_BACKGROUND_IMAGE, view);
                    mTheme.setBackgroundImage(CHUKONG_DIALOG_TITLE_BOX_IMAGE, titleView);
                    mTheme.setBackgroundImage(CHUKONG_DIALOG_ITEM_BUTTON_IMAGE, smsButton, moreButton);
                    mTheme.setBackgroundImage(CHUKONG_DIALOG_CLOSE_BUTTON_IMAGE, closeView);

                    mTheme.setTextColor(CHUKONG_DIALOG_TITLE_TEXT_COLOR, titleView);
                    mTheme.setTextColor(CHUKONG_DIALOG_PURCHASE_TEXT_COLOR, priceView, productView, purchaseInfoView);
                    mTheme.setTextColor(CHUKONG_DIALOG_ITEM_BUTTON_TEXT_COLOR, smsButton, moreButton);
                    mTheme.setTextColor(CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_COLOR, closeView);

                    mTheme.setShadowTextColor(CHUKONG_DIALOG_ITEM_BUTTON_TEXT_SHADOW_COLOR, -1f, smsButton, moreButton);
                    mTheme.setShadowTextColor(CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_SHADOW_COLOR, 1f, closeView);

                    mTheme.setBackgroundColor(CHUKONG_DIALOG_LINE_COLOR, lineView);

                    // sms 버튼
                    smsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            paybyMode(paymode, params);
                        }
                    });

                    // CHUKONG인 경우 [더보기] 버튼 사용
                    if (mTelecomType == ChinaTelecomType.CHUKONG) {
                        // Only the CHUKONG carrier type can fall back from SMS to the gateway
                        // chooser.
                        moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing first keeps one dialog on screen, and the new dialog
                                // is built in a fresh UI-thread task.
                                dialog.dismiss();

                                // mode 0은 PG사 결제 수단 선택 다이얼로그
                                showPurchaseDialog(0, params);
                            }
                        });
                    } else {
                        // 그 외에는 [더보기] 버튼 숨김
                        moreButton.setVisibility(View.GONE);
                    }
                }

                // 닫기 버튼
                view.findViewWithTag("close").setOnClickListener(new View.OnClickListener() {
                    // The close button is wired for both layouts through its tag, so both need a
                    // view tagged close.
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Closing explicitly reports a cancel through onDialogClose when no
                        // purchase result has been recorded yet.
                        onDialogClose();
                    }
                });

                // 닫기 버튼 외 다른곳을 선택 했을 경우
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back press or an outside touch cancels the dialog; the cancel is handled
                        // the same way as the close button.
                        dialog.dismiss();

                        onDialogClose();
                    }
                });

                // Android requires window features to be requested before content is set, so this
                // call must stay ahead of setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view);
                // A transparent window background lets the themed background image define the
                // visible dialog shape.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
    }


    /**
     * Must run before purchase, which depends on mActivity, mTheme and mTelecomType. Only
     * mActivity is set at once; the rest is set later on the UI thread.
     */
    public void loadPlugins(final Activity activity) {

		// HSP_PAYMENT_CHINA_TELECOM 설정값이 chinaMobile, chinaTelecom, chinaUnicom가 아닌 경우
        // chukong로 처리한다
		Log.d(TAG, "initPlugins !!!");

		mActivity = activity;

		UiThreadUtil.runOnUiThread(new Runnable() {

			@Override
			public void run() {

                // Created before the configuration checks, so the theme exists even if native
                // initialisation is later skipped.
                mTheme = new PaymentCustomUiTheme(mActivity, "ChuKongDialogUITheme.xml");

                String chinaTelecomName = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_CHINA_TELECOM");
				// An empty or missing configuration value falls back to the CHUKONG carrier type,
				// which also needs the two extra keys checked below.
				if (TextUtils.isEmpty(chinaTelecomName)) {
					chinaTelecomName = "chuKong";
				}
                // Stored before any early return, so the carrier name is cached even when the
                // native plugins are not started.
                CacheManager.setChinaTelecomName(chinaTelecomName);
                Log.d(TAG, "Payment ChuKong. set telecom name : " + chinaTelecomName);

				Log.d(TAG, "ChinaTelecomName::" + chinaTelecomName);
                // Matching ignores case, so chinamobile and CHINAMOBILE both select CHINA_MOBILE;
                // any other text selects CHUKONG.
                if ("chinaMobile".equalsIgnoreCase(chinaTelecomName)) {
                    mTelecomType = ChinaTelecomType.CHINA_MOBILE;
                } else if ("chinaTelecom".equalsIgnoreCase(chinaTelecomName)) {
                    mTelecomType = ChinaTelecomType.CHINA_TELECOM;
                } else if ("chinaUnicom".equalsIgnoreCase(chinaTelecomName)) {
                    mTelecomType = ChinaTelecomType.CHINA_UNICOM;
                } else {
                    //"chukong" or default
                    mTelecomType = ChinaTelecomType.CHUKONG;
                }

				String gameName = AppUtil.getDefaultAppName(ResourceUtil.getContext());
				// The path id is parsed as an integer and padded to six digits, so 42 becomes
				// 000042; a non-numeric value makes parseInt throw.
				DecimalFormat df = new DecimalFormat("000000");
				String punchBoxPathId = df.format(Integer.parseInt(AndroidManifestUtil.getMetaData("punchBoxPathId")));
				String flurryAppKey = AndroidManifestUtil.getMetaData("flurryAppKey");
				String appArkAppId = AndroidManifestUtil.getMetaData("appArkAppKey");
				String punchBoxAppKey = "";
				String punchBoxSecretKey = "";

				Log.d(TAG, "initPlugins " + "gameName:" + gameName + ", punchBoxPathId:" + punchBoxPathId + ", flurryAppKey:" + flurryAppKey + ", appArkAppId:" + appArkAppId);
				// Each missing value logs and returns, which skips nativeInitPlugins while the
				// carrier type and theme set above remain in place.
				if (TextUtils.isEmpty(gameName)) {
					Log.d(TAG, "gameName is empty!!");
					return;
				} else if (TextUtils.isEmpty(punchBoxPathId)) {
					Log.d(TAG, "punchBoxPathId is empty!!");
					return;
				} else if (TextUtils.isEmpty(flurryAppKey)) {
					Log.d(TAG, "flurryAppKey is empty!!");
					return;
				} else if (TextUtils.isEmpty(appArkAppId)) {
					Log.d(TAG, "appArkAppId is empty!!");
					return;
				}

				// The two extra manifest keys are read and required only for the CHUKONG carrier
				// type; for the others they stay empty strings.
				if (ChinaTelecomType.CHUKONG == mTelecomType) {
					punchBoxAppKey = AndroidManifestUtil.getMetaData("punchBoxAppKey");
					punchBoxSecretKey = AndroidManifestUtil.getMetaData("punchBoxSecretKey");
					
					if (TextUtils.isEmpty(punchBoxAppKey)) {
						Log.d(TAG, "punchBoxAppKey is empty!!");
						return;
					} else if (TextUtils.isEmpty(punchBoxSecretKey)) {
						Log.d(TAG, "punchBoxSecretKey is empty!!");
						return;
					}

					Log.d(TAG, "punchBoxAppKey:" + punchBoxAppKey + ", punchBoxSecretKey:****");
                }
				// Debug is false only when the configured debug level equals NONE ignoring case; a
				// null level gives true. The carrier type is passed as its ordinal.
				nativeInitPlugins("NONE".equalsIgnoreCase(HSPCore.getInstance().getConfiguration().getDebugLevel()) ? false : true,
								gameName,
								punchBoxPathId,
								flurryAppKey,
								appArkAppId,
								punchBoxAppKey,
								punchBoxSecretKey,
								mTelecomType.ordinal());
			}
		});
	}

	/**
	 * The last argument is a ChinaTelecomType ordinal, so the enum order is part of this
	 * interface.
	 */
	private static native void nativeInitPlugins(boolean isDebug,
												 String gameName,
												 String punchBoxPathId,
												 String flurryAppKey,
												 String appArkAppId,
												 String punchBoxAppKey,
												 String punchBoxSecretKey,
												 int chinaTelecomType
	);


	/**
	 * Only the native side is released; the Java fields keep their values.
	 */
	public void unLoadPlugins() {
		nativeUnLoadPlugins();
	}

	private static native void nativeUnLoadPlugins();

	/**
	 * Key and callback are stored before the native call so onResult can find them when the result
	 * arrives; a second call before then replaces both.
	 */
	public void redeemWithCode(String redemptionKey, HSPPayment.HSPRedeemCB redeemCB) {
		mRedeemCallback = redeemCB;
		mRedemptionKey = redemptionKey;
		nativeRedeemWithCode(redemptionKey);
	}
	
	private static native void nativeRedeemWithCode(String redemptionKey);

	/**
	 * type is a ResultType ordinal and ret is a status or code whose meaning depends on that type.
	 * The method reads instance state through sInstance, so getInstance must already have created
	 * it.
	 */
	public static void onResult(int type, int ret, String title, String msg) {
		Log.d(TAG, "onResult type:" + type + ", ret:" + ret + ", title:" + title + ", msg:" + msg);
		// Payment results are matched to the payment currently tracked by PaymentStateManager,
		// whose header supplies the product id and status.
		if(type == ResultType.PAYMENT.ordinal()){
			Log.d(TAG, "PAYMENT");
			final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			
			final ClientStatusData data = new ClientStatusData(paymentHeader);

			// ret 0 is success, 1 an error, 2 a user cancel, 3 a bad server response; any other
			// value is treated as an unknown error.
			if(ret == 0){
				// 구매성공
				try{
					data.setDetailMessage("ChuKong purchase success.");
					// The purchase is marked finished locally before the log is sent and the item
					// grant starts.
					PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data,
							ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);

					// 결제서버로 CL410 로그를 전송
					HSPThreadPoolManager.execute(new Runnable() {
						@Override
						public void run() {
							// Runs on the thread pool so the network write does not block the
							// caller.
							ServerRequestManager.writeLog(data);
						}
					});
					
					// The progress dialog stays up while ChuKongAddItemCommand runs on the thread
					// pool.
					PaymentUtil.showProgressDialog(ResourceUtil.getActivity(),
							ResourceUtil.getString("hsp.payment.msg.processing"));
					HSPThreadPoolManager.execute(new ChuKongAddItemCommand(ResourceUtil.getActivity()));
				}catch(Exception e){
					// If starting the item grant throws, an MD5 built from the member number, a
					// fixed string and the transaction id is attached to the status data before
					// the failure callback runs.
					String requestStoreAddInfo = SecurityUtil.makeMD5(paymentHeader.getMemberNo() + "MSIShgJS" + paymentHeader.getTxId());
					data.setData(requestStoreAddInfo);
					data.setDetailMessage("Cannot start addItem");
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
							ClientStatus.CL500_ADD_ITEM,
							ClientStatusCode.LIBRARY_EXCEPTION,
							528387,
							data.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
				}
			}else if(ret == 1){
				// The error message from native code is kept in the detail message so it reaches
				// the callback.
				data.setDetailMessage("ChuKong Error code : " + ret + ", msg : " + msg);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
						ClientStatus.CL400_PREPAY_PURCHASE, 
						ClientStatusCode.RESPONSE_FAIL,
						528387,
						data.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
			}else if(ret == 2){
				// The cancel is reported with the header's current status rather than a fixed
				// stage.
				data.setDetailMessage("User cancel action");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
						ClientStatus.getClientStatus(paymentHeader.getStatus()), 
						ClientStatusCode.USER_CANCELED,
						524296,
						data.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
				// Recording CANCEL stops onDialogClose from reporting the same cancel a second
				// time.
				PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
			}else if(ret == 3){
				// This is the only payment branch that also finishes the current activity.
				data.setDetailMessage("Server has responded incorrectly. msg : " + msg);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
						ClientStatus.CL400_PREPAY_PURCHASE, 
						ClientStatusCode.NO_RESPONSE,
						528384,
						data.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
				PaymentUtil.finishActivity(ResourceUtil.getActivity());
			}else{
				// Unknown codes are reported like ret 1, with the code kept in the detail message.
				data.setDetailMessage("ChuKong Unknown Error code : " + ret + ", msg : " + msg);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
						ClientStatus.CL400_PREPAY_PURCHASE, 
						ClientStatusCode.RESPONSE_FAIL,
						528387,
						data.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
			}				
		} else if( type == ResultType.REDEEM_SUCCESS.ordinal() ) {
			Log.d(TAG, "REDEEM_SUCCESS");

			// The redemption request runs on the thread pool, and its result is then posted to the
			// UI thread for the toast and callback.
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					// The server request pairs the key stored by redeemWithCode with ret sent as a
					// string.
					final HSPPaymentResult result = ServerRequestManager.requestRedemption(sInstance.mRedemptionKey, String.valueOf(ret));					
					UiThreadUtil.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// A server result code of 0 counts as success; any other code is
							// passed to the callback with the server message.
							if( result.getCode() == 0 ) {
								Toast.makeText(sInstance.mActivity, "兑换成功", Toast.LENGTH_SHORT).show();
								if( sInstance.mRedeemCallback != null ) {
									sInstance.mRedeemCallback.onRedeem(HSPResult.getSuccessResult("PAYMENTSERVICE"));
								}
							} else {
								Toast.makeText(sInstance.mActivity, "兑换失败" + result.getMessage(), Toast.LENGTH_SHORT).show();
								if( sInstance.mRedeemCallback != null ) {
									sInstance.mRedeemCallback.onRedeem(HSPResult.getResult("PAYMENTSERVICE", result.getCode(), result.getMessage()));
								}
							}
							
							// Clearing both fields ends this redemption, so a late or repeated
							// result finds no callback to call.
							sInstance.mRedemptionKey = null;
							sInstance.mRedeemCallback = null;
						}
					});
				}
			});
		} else if( type == ResultType.REDEEM_FAIL.ordinal()) {
			// Failure reported by native code skips the server request; ret and msg go straight
			// into the callback result.
			Log.d(TAG, "REDEEM_FAIL");
			
			UiThreadUtil.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(sInstance.mActivity, "兑换失败", Toast.LENGTH_SHORT).show();
					if( sInstance.mRedeemCallback != null ) {
						sInstance.mRedeemCallback.onRedeem(HSPResult.getResult("ETC", ret, msg));
					}
					
					sInstance.mRedemptionKey = null;
					sInstance.mRedeemCallback = null;
				}
			});
		} else {
			// FEEDBACK (ordinal 1) has no branch and ends up here too.
			Log.d(TAG, "Type is Wrong!!! :: " + type );
		}
	}
	
	/**
	 * The order of these constants must match the type values sent to onResult, since it compares
	 * against ordinals: PAYMENT 0, FEEDBACK 1, REDEEM_SUCCESS 2, REDEEM_FAIL 3.
	 */
	private enum ResultType {
		PAYMENT,
		FEEDBACK,
		REDEEM_SUCCESS,
		REDEEM_FAIL,
	}

	/**
	 * Called when a payment dialog is closed or cancelled.
	 */
	public void onDialogClose() {
		Log.d(TAG, "onDialogClose chukong");

        // Read before the try block so the cancel report in finally uses the header that was
        // current when the dialog closed.
        final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();

        // A failure while closing the progress dialog is only logged, and the finally block still
        // runs.
        try{
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
		}  catch(Exception e){
			Log.e(TAG, "onDestroy Fail.", e);
		} finally {
			// 결제 성공 상태가 되지 않았을 경우
			// 결제를 취소중으로 변경하여 결제가 취소 되었을 경우 처리
			if(PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE){
				// A cancel is reported only while the result is still NONE, so calling this again,
				// or after a success or cancel was recorded, sends nothing.
				final ClientStatusData data = new ClientStatusData(paymentHeader);
				data.setDetailMessage("User Canceled");

				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
						ClientStatus.getClientStatus(paymentHeader.getStatus()),
						ClientStatusCode.USER_CANCELED,
						524296,
						data.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
                // Marking CANCEL here makes the check above fail on any later close.
                PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
			}
		}
	}

    // 최초 실행 여부
	public static boolean isFirstBegin() {
		// The value comes straight from AppUtil.isNewInstall and is logged before being returned.
		boolean bIsFirstBegin = AppUtil.isNewInstall();
		Log.d(TAG, "Is first begin : " + bIsFirstBegin);
		return bIsFirstBegin;
	}

	/**
	 * An empty array is used only as a lock object for getInstance.
	 */
	private static final Object sInstanceLock[] = {};
	private static ChuKongWrapper sInstance = null;
		
	/**
	 * Creation is guarded by the lock, so concurrent first calls still produce a single instance.
	 */
	public static ChuKongWrapper getInstance(){
		synchronized(sInstanceLock){
			if(sInstance == null){
				sInstance = new ChuKongWrapper();				
			}
			return sInstance;
		}
	}

	/**
	 * 각 다이얼로그 리소스 이름값
	 */
	// 각 다이얼로그별 공통 배경 이미지, 타이틀 배경 이미지
	private static final String CHUKONG_DIALOG_BACKGROUND_IMAGE = "CHUKONG_DIALOG_BACKGROUND_IMAGE";
	/**
	 * Each constant is a key passed to mTheme, which resolves it from the theme file loaded in
	 * loadPlugins.
	 */
	private static final String CHUKONG_DIALOG_TITLE_BOX_IMAGE = "CHUKONG_DIALOG_TITLE_BOX_IMAGE";
	private static final String CHUKONG_DIALOG_TITLE_TEXT_COLOR = "CHUKONG_DIALOG_TITLE_TEXT_COLOR";
	private static final String CHUKONG_DIALOG_NOTICE_TEXT_COLOR = "CHUKONG_DIALOG_NOTICE_TEXT_COLOR";
	private static final String CHUKONG_DIALOG_PURCHASE_TEXT_COLOR = "CHUKONG_DIALOG_PURCHASE_TEXT_COLOR";
	private static final String CHUKONG_DIALOG_LINE_COLOR = "CHUKONG_DIALOG_LINE_COLOR";

	// 각 다이얼로그별 버튼 이미지, 버튼 글씨 색상, 그림자 색상
    private static final String CHUKONG_DIALOG_ITEM_BUTTON_IMAGE = "CHUKONG_DIALOG_ITEM_BUTTON_IMAGE";
    /**
     * Item-button keys are shared by the gateway chooser's four buttons and the SMS dialog's two
     * buttons.
     */
    private static final String CHUKONG_DIALOG_ITEM_BUTTON_TEXT_COLOR = "CHUKONG_DIALOG_ITEM_BUTTON_TEXT_COLOR";
    private static final String CHUKONG_DIALOG_ITEM_BUTTON_TEXT_SHADOW_COLOR = "CHUKONG_DIALOG_ITEM_BUTTON_TEXT_SHADOW_COLOR";

	// 공용
    private static final String CHUKONG_DIALOG_CLOSE_BUTTON_IMAGE = "CHUKONG_DIALOG_CLOSE_BUTTON_IMAGE";
    private static final String CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_COLOR = "CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_COLOR";
    private static final String CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_SHADOW_COLOR = "CHUKONG_DIALOG_CLOSE_BUTTON_TEXT_SHADOW_COLOR";

	// 중국 결제 수단 (SMS 3종, PG 4종)
	private enum ChuKongPayMode {
		/**
		 * The int values, not the ordinals, are sent to native code; 0 also makes
		 * showPurchaseDialog open the gateway chooser.
		 */
		NONE				(0),	// 기본값
		CHINA_MOBILE		(1),	// 移动 SMS
		CHINA_TELECOM		(2),	// 电信 SMS
		CHINA_UNICOM		(3),	// 联通 SMS
		PG_ALIPAY			(4),	// 支付宝
		PG_PREPARE			(5),	// 储值卡
		PG_PREPARE_ETC		(6),	// 储值卡 其他
		PG_CREDIT			(7);	// 信用卡
		
		private final int value;
		private ChuKongPayMode(int value) { this.value = value; }
	}

	// 결제 통신사 종류
	private enum ChinaTelecomType {
		/**
		 * Ordinals are sent to nativeInitPlugins, so CHUKONG is 0 and CHINA_UNICOM is 3;
		 * reordering changes the native value.
		 */
		CHUKONG,				// 触控
		CHINA_MOBILE,			// 移动
		CHINA_TELECOM,			// 电信
		CHINA_UNICOM			// 联通
	}
}

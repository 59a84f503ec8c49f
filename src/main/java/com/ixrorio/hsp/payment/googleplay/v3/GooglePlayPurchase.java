/*
 * Drives Google Play in-app billing (v3) as a lazily built singleton store action. Building the
 * instance registers the purchase view route and starts asynchronous IabHelper setup; a failed
 * setup clears the helper, and getIabHelper rebuilds it on demand. A purchase shows a progress
 * dialog on the UI thread and hands the work to a prepare command on the thread pool. After Google
 * Play returns a purchase, getPaymentHeader rebuilds the payment header from the Base64 JSON
 * developer payload, and googlePlayAddItem sends it with getData and getReceipt to the payment
 * server. getSkuDetailsAsync queries the inventory and reports the found product details through a
 * callback.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.app.Activity;
import android.util.Base64;

import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayPrepareCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class name          : GooglePlayPurchase
 * description         : 인앱발행 조작 클래스
 */
public class GooglePlayPurchase implements StoreAction {
    // Debug tag, for logging
    private static final String TAG = "GooglePlayPurchase";

    private static GooglePlayPurchase instance = null;

    /* The helper object */
    private static IabHelper mIabHelper = null;

    /**
     * Google Play 결제를 진행함.
     */
    @Override
    public boolean purchase(final Activity activity) {
        // Reports false only for a null activity; otherwise it returns true at once, before the
        // prepare command has run, so the real outcome arrives through the purchase callback.
        boolean isResult = true;
        if (activity == null) {
            Log.e(TAG, "param : activity is null!!");
            isResult = false;
            return isResult;
        }
        // Runs on the UI thread because it opens a progress dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read before the command is queued so the catch block can still build a failure
                // report from the current header.
                PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
                try {
                    Runnable command = new GooglePlayPrepareCommand(activity);
                    // The prepare command runs off the UI thread, on the shared pool.
                    HSPThreadPoolManager.execute(command);

                } catch (Exception e) {
                    ClientStatusData data = new ClientStatusData(paymentHeader);
                    data.setDetailMessage("Fail to start GooglePlayPrepareCommand");

                    // Failure to queue the command is reported as the prepare stage failing with a
                    // library exception, carrying the detail text and a localized message.
                    PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            }
        });
        return isResult;
    }

    /*
    * GooglePlayPurchase 생성자
    */
    private GooglePlayPurchase() {
        // Runs only once per instance, from getInstance, so the route registration and billing
        // setup happen once until releaseInstance.
        Log.d(TAG, "GooglePlayPurchase initialize!!!!!");
        /* Reserve view paths */
        HSPUiFactory.registerUiUri("payment.google.purchase", "com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView", "_topbarShow=false&_gnbShow=false");

        googlePlayInitialize();
    }

    private void googlePlayInitialize() {
        mIabHelper = new IabHelper(ResourceUtil.getContext());

        /* Start the in-app billing setup; the helper is dropped again if setup fails */
        Log.d(TAG, "Starting setup.");
        // Setup finishes asynchronously, so mIabHelper is already assigned and can be handed out
        // before its result is known.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if(result.isSuccess()) {
                    Log.d(TAG, "Setup successful");
                } else {
                    // Clearing the helper makes the next getIabHelper call build a new one and
                    // retry setup.
                    mIabHelper = null;
                    Log.e(TAG, "Problem setting up Google Play in-app billing: " + result);
                }
            }
        });
    }

    /*
     * IabHelper 반환
     */
    public IabHelper getIabHelper() {
        // Lazy retry after a failed setup or after releaseInstance.
        if(mIabHelper == null) {
            Log.d(TAG, "mIabHelper is null");
            googlePlayInitialize();
        }
        // The returned helper's setup can still be in progress.
        return mIabHelper;
    }

    /**
     * 결제 서버에 아이템 지급을 요청함.
     *@param purchase : 구매 응답
     *@param payloadHeader : paymentHeader
     *@return 아이템 지급 요청 결과
     */
    public HSPPaymentResult googlePlayAddItem(Purchase purchase, PaymentHeader payloadHeader) {
        // The request joins the header, the store-specific extra data and the signed receipt.
        HSPPaymentResult result = ServerRequestManager.requestAddItem(payloadHeader, getData(), getReceipt(purchase));
        return result;
    }

    public String getReceipt(Purchase purchase) {
        // Pairs the purchase's original JSON with its signature, exactly as received.
        Map<String, Object> reqStoreAddInfoMap = new HashMap<String, Object>(3);
        reqStoreAddInfoMap.put("signedData", purchase.getOriginalJson());
        reqStoreAddInfoMap.put("signature", purchase.getSignature());

        String receiptInfo = PaymentUtil.makeJSONString(reqStoreAddInfoMap);
        Log.d(TAG, "requestReceiptInfo : " + receiptInfo);
        return receiptInfo;
    }

    public String getData() {

        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Always sent; the user keys below are added only for the two matching service setups,
        // otherwise the map holds just this entry.
        paramMap.put("inAppBillingVersion", "3");

        //for kakao
        if(HSPServiceDomain.isKakaoGame()) {
            // Kakao games send the user id as service_user_id, while band logins in the other game
            // domain send it as user_key.
            paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
        }
        //for band game
        else if(HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) {
            paramMap.put("user_key", LoginService.getLoginService().getUserId());
        }

        String storeAddInfo = PaymentUtil.makeJSONString(paramMap);
        Log.d(TAG, "requestStoreAddInfo : " + storeAddInfo);

        return storeAddInfo;
    }

    public PaymentHeader getPaymentHeader(Purchase purchase) {
        // The payload is Base64 (NO_WRAP) of a JSON object; this decode sits outside the try, so a
        // null payload or bad Base64 throws to the caller instead of yielding null.
        Map<String, Object> developerPayloadMap = SimpleJsonParser.json2Map(new String(Base64.decode(purchase.getDeveloperPayload().getBytes(), Base64.NO_WRAP)));

        PaymentHeader payloadHeader = new PaymentHeader();
        // Each field is cast to Long or String; a value of another type throws ClassCastException
        // and a missing gno throws NullPointerException on intValue, and both are caught below.
        try {
            payloadHeader.setCode(ClientStatusCode.SUCCESS.getValue());
            payloadHeader.setCurrentTime(System.currentTimeMillis());
            payloadHeader.setEventNo(1);
            payloadHeader.setGameNo(((Long) developerPayloadMap.get("gno")).intValue());
            payloadHeader.setMemberNo((Long) developerPayloadMap.get("memberNo"));
            payloadHeader.setReceiverMemberNo((Long) developerPayloadMap.get("rcv"));
            payloadHeader.setProductId(purchase.getSku());
            payloadHeader.setRequestTime((Long) developerPayloadMap.get("rt"));
            payloadHeader.setRequester((String) developerPayloadMap.get("rqr"));
            // Status is fixed to the prepay-purchase stage and the store to Google, while event
            // number and current time are filled locally rather than from the payload.
            payloadHeader.setStatus(ClientStatus.CL400_PREPAY_PURCHASE.getValue());
            payloadHeader.setStoreId(StoreId.GOOGLE_CHECKOUT.getValue());
            payloadHeader.setTxId((Long) developerPayloadMap.get("orderSeq"));
            payloadHeader.setClientTxNo((Long) developerPayloadMap.get("transactionId"));
            payloadHeader.setApiType(ClientApiType.PURCHASE);
            Log.d(TAG, "payloadHeader : " + payloadHeader.toString());

        } catch (Exception e) {
            Log.e(TAG, "getPayloadHeader parsing exception", e);

            // Callers get null on any parse failure and must check for it.
            payloadHeader = null;
        }
        return payloadHeader;
    }

    @SuppressWarnings("unused")
    private boolean verifyDeveloperPayload(Purchase purchase) {
        // The payload is only logged; every payload is accepted
        String payload = purchase.getDeveloperPayload();
        Log.d(TAG, "verifyDeveloperPayload payload : " + payload);
        return true;
    }

    /*
     * GooglePlayPurchase 인스턴스 반환
     */
    public static synchronized GooglePlayPurchase getInstance() {
        // Synchronized so concurrent first calls build one instance; the first call also starts
        // billing setup.
        if(instance == null) {
            instance = new GooglePlayPurchase();
        }
        return instance;
    }

    /*
     * GooglePlayPurchase 인스턴스 해제
     * IabHelper 해제
     */
    public static void releaseInstance() {
        // Disposes the helper and clears both statics, so the next getInstance builds a fresh
        // instance and restarts setup.
        Log.d(TAG, "Destroying helper.");
        if(mIabHelper != null) {
            mIabHelper.dispose();
        }
        mIabHelper = null;
        instance = null;
    }

    @Override
    public boolean closePaymentService() {
        // Nothing to close here; always reports success.
        return true;
    }

    /**
     * Receives null when the query fails or cannot start, otherwise a list that may be empty.
     */
    public interface GoogleProductInfoCB {
        public void onProductInfos(List<SkuDetails> productInfos);
    }

    public void getSkuDetailsAsync(final List<String> productIds, final GoogleProductInfoCB googleProductInfoCB) {
        Log.d(TAG, "getSkuDetailsAsync : " + productIds);
        // A null or empty id list returns without ever calling the callback.
        if(productIds == null || productIds.isEmpty()) {
            Log.d(TAG, "parameter is null.");
            return;
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The true flag asks for product details along with purchases, limited to the
                    // given ids.
                    getIabHelper().queryInventoryAsync(true, productIds, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            Log.d(TAG, "Query inventory finished.");

                            if(result.isFailure()) {
                                Log.d(TAG, "onQueryInventoryFinished failed.");
                                googleProductInfoCB.onProductInfos(null);
                                return;
                            } else {
                                List<SkuDetails> skuDetailResultList = new ArrayList<SkuDetails>();
                                Log.d(TAG, "onQueryInventoryFinished success.");
                                // Walks the requested ids so results keep request order; ids
                                // unknown to the store are skipped, e.g. requesting [a, b] when
                                // only b exists gives [b].
                                for(String skuDetail : productIds) {
                                    SkuDetails prod  = inventory.getSkuDetails(skuDetail);
                                    if(prod != null) {
                                        skuDetailResultList.add(prod);
                                    }
                                }
                                googleProductInfoCB.onProductInfos(skuDetailResultList);
                                return;
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception while starting the query, such as from obtaining the helper,
                    // is reported as a null result.
                    Log.d(TAG, "getSkuDetailsAsync Exception" + e);
                    googleProductInfoCB.onProductInfos(null);
                }
            }
        });
    }
}

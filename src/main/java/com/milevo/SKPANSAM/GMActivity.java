package com.milevo.SKPANSAM;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gallevex.library.GoogleMarketInAppBilling.util.Security;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;

/**
 * The game's own Google Play purchase (in-app billing v3), MainActivity's base class. A purchase whose signed data
 * passes the engine's check (Security.verifyPurchase) is handed to PurchaseSuccessCallback with its request code
 * (startID) and purchase token (notificationID); the engine confirms it with ConfirmPurchase, which consumes it.
 * Any other outcome ends in PurchaseFailCallback.
 */
public class GMActivity extends Activity
{
	static final int RC_REQUEST = 10001;
	// the game's Google Play licence key (base64)
	private static final String BASE64_PUBLIC_KEY = "YOUR_PUBLIC_KEY";

	private IabHelper mHelper = null;

	// 결제 초기화
	protected void InitPurchase()
	{
		mHelper = new IabHelper(this);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Debug.Log("GMActivity : setup " + result);
			}
		});
	}

	// 인앱 결제
	public void BuyProduct(String productID, String transactionID)
	{
		mHelper.launchPurchaseFlow(this, productID, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				Debug.Log("GMActivity : purchase " + result);
				if(result.isFailure() || !Security.verifyPurchase(BASE64_PUBLIC_KEY, purchase.getOriginalJson(), purchase.getSignature())) {
					PurchaseFailCallback();
					return;
				}
				PurchaseSuccessCallback(purchase.getSku(), purchase.getOrderId(), purchase.getOriginalJson(), RC_REQUEST, purchase.getToken());
			}
		}, transactionID);
	}

	// 지급이 끝난 구매를 소비한다
	public void ConfirmPurchase(int startID, final String notificationID)
	{
		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				if(result.isFailure()) {
					Debug.Log("GMActivity : inventory " + result);
					return;
				}
				for(Purchase purchase : inv.getAllPurchases()) {
					if(purchase.getToken().equals(notificationID)) {
						mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
							public void onConsumeFinished(Purchase purchase, IabResult result) {
								Debug.Log("GMActivity : consume " + purchase.getSku() + " " + result);
							}
						});
					}
				}
			}
		});
	}

	// 마켓 상품 페이지 표시
	protected void ShowMarketProductView(int marketType, String address)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void PurchaseSuccessCallback(String productID, String orderID, String purchaseInformation, int startID, String notificationID)
	{
	}

	protected void PurchaseFailCallback()
	{
	}
}

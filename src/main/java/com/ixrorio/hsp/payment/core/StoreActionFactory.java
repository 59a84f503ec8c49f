/*
 * Maps a store id string to that store's singleton StoreAction by case-insensitive comparison
 * against each StoreId value in turn, and the first match wins. The result is null for an
 * unrecognized id, for OZ_STORE, or when getInstance throws. PaymentService's constructor is the
 * shown caller, and it keeps the result as its store action.
 */
package com.ixrorio.hsp.payment.core;

import com.ixrorio.hsp.payment.chukong.ChuKongPurchase;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.gree.GreePurchase;
import com.ixrorio.hsp.payment.jiuhao.JiuhaoPurchase;
import com.ixrorio.hsp.payment.mycard.MycardPurchase;
import com.ixrorio.hsp.payment.naver.NaverPurchase;
import com.ixrorio.hsp.payment.olleh.OllehPurchase;
import com.ixrorio.hsp.payment.qihoo.QihooPurchase;
import com.ixrorio.hsp.payment.teststore.TestStorePurchase;
import com.ixrorio.hsp.payment.toaststore.ToastStorePurchase;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.util.Log;

public class StoreActionFactory {


	private static final String TAG = "StoreActionFactory";

	/**
	 * Constructor
	 */
	public StoreActionFactory()
	{
	}

	/**
	 * Obtains StoreAction.
	 * @param storeId
	 * @return
	 */
	public static StoreAction getStoreAction(String storeId)
	{
		// Stays null unless a branch below assigns it; callers must handle null as "no store".
		StoreAction storeAction = null;
		try
		{
			// The comparison ignores case, unlike the equals checks in PaymentService.initialize,
			// so the factory accepts the id in any case.
			if (storeId.equalsIgnoreCase(StoreId.GOOGLE_CHECKOUT.getValue()))
			{
				storeAction = GooglePlayPurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.T_STORE.getValue()))
			{
				storeAction = TStorePurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.NAVER_APPS.getValue()))
			{
				storeAction = NaverPurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.OLLEH_MARKET.getValue()))
			{
				storeAction = OllehPurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.OZ_STORE.getValue()))
			{
				// not supported
			}
			else if (storeId.equalsIgnoreCase(StoreId.TOAST_STORE.getValue()))
			{
				storeAction = ToastStorePurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.CHU_KONG.getValue()))
			{
				storeAction = ChuKongPurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.GREE.getValue()))
			{
				storeAction = GreePurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.QIHOO.getValue()))
			{
				storeAction = QihooPurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.JIUHAO.getValue()))
			{
				storeAction = JiuhaoPurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.MYCARD.getValue()))
			{
				storeAction = MycardPurchase.getInstance();
			}
			else if (storeId.equalsIgnoreCase(StoreId.TEST_STORE.getValue()))
			{
				storeAction = TestStorePurchase.getInstance();
			}
		}
		catch (Exception e)
		{
			// This also catches the NullPointerException from equalsIgnoreCase when storeId is
			// null, so a null id logs this error and returns null instead of throwing.
			Log.e(TAG, "Cannot get the Store Action class.", e);
		}

		return storeAction;
	}
}

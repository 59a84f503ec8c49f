/*
 * Singleton StoreAction for the Gree store. Its purchase method switches to the activity's UI
 * thread, shows a processing dialog and hands a GreePrepareCommand to the HSP thread pool. If
 * creating or submitting that command throws, it reports a LIBRARY_EXCEPTION purchase callback
 * instead.
 */
package com.ixrorio.hsp.payment.gree;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.gree.command.GreePrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class GreePurchase implements StoreAction {
	
	private static GreePurchase instance = null;

	/**
	 * Private Constructor
	 */
	private GreePurchase() { }

	
	/**
	 * Synchronized so that concurrent first calls create only one instance. releaseInstance clears
	 * it without synchronization, and the next call then builds a new one.
	 */
	public static synchronized GreePurchase getInstance() {
		if ( instance == null ) {
			instance = new GreePurchase();
		}

		return instance;
	}
	
	public static void releaseInstance() {
		instance = null;
	}
	
	@Override
	public boolean purchase(final Activity activity) {
		
		// Only a null activity returns false. Otherwise true is returned at once, before the
		// queued work runs, so the result says nothing about the purchase outcome.
		if ( activity == null ) {
			return false;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PaymentHeader mPaymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				PaymentUtil.showProgressDialog(activity , ResourceUtil.getString("hsp.payment.msg.processing") );
				try {
					Runnable prepareCommand = new GreePrepareCommand(activity);
					HSPThreadPoolManager.execute(prepareCommand);
				} catch (Exception e) {
					ClientStatusData mClientStatus = new ClientStatusData(mPaymentHeader);
					
					mClientStatus.setDetailMessage("Fail to start Gree View.");
					
					PaymentUtil.runPurchaseCallback(
							mClientStatus,
							mPaymentHeader.getProductId(),
							ClientStatus.CL200_PREPARE_PURCHASE,
							ClientStatusCode.LIBRARY_EXCEPTION,
							528387,
							mClientStatus.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							e
						);
				}
			}
		});
		return true;
	}

	@Override
	public boolean closePaymentService() {
		return true;
	}
}

/*
 * Starts a Naver store purchase through a process-wide singleton. purchase posts work to the
 * activity's UI thread, which shows a processing dialog and hands NaverPrepareCommand to the
 * shared thread pool. A failure to create or submit that command is reported as a CL200
 * LIBRARY_EXCEPTION with error 528387.
 */
package com.ixrorio.hsp.payment.naver;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.naver.command.NaverPrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class NaverPurchase implements StoreAction {
    private static final String TAG = "NaverPurchase";
    
    private static NaverPurchase instance = null;
    
    private NaverPurchase() {}

    public static synchronized NaverPurchase getInstance() {
    	if (instance == null) {
    		instance = new NaverPurchase();
    	}
    	return instance;
	}
    
    /**
     * Drops the cached instance; the next getInstance call builds a new one.
     */
    public static void releaseInstance() {
    	instance = null;
    }

	@Override
	public boolean closePaymentService() {
		return true;
	}

	@Override
	public boolean purchase(final Activity activity) {
		
		if (activity == null) {
			return false;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        		PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
				try {
					Runnable command = new NaverPrepareCommand(activity);
	        		HSPThreadPoolManager.execute(command);
				} catch (Exception e) {
					ClientStatusData data = new ClientStatusData(header);
	        		data.setDetailMessage("Fail to start Naver View.");
					PaymentUtil.runPurchaseCallback(
							data, 
							header.getProductId(), 
							ClientStatus.CL200_PREPARE_PURCHASE, 
							ClientStatusCode.LIBRARY_EXCEPTION, 
							528387,
							data.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							e);
				}
			}
		});
        
		return true;
	}
}

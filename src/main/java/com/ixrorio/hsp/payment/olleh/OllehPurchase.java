/*
 * Starts a new Olleh store purchase by handing the prepare step to a background thread. purchase
 * returns at once after posting work to the UI thread; that work shows a progress dialog and
 * submits an OllehPrepareCommand to HSPThreadPoolManager. Its true result therefore means the flow
 * was started, not that it succeeded. One shared instance is kept through getInstance and cleared
 * by releaseInstance.
 */
package com.ixrorio.hsp.payment.olleh;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.olleh.command.OllehPrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Olleh의 새로운 결제를 시작한다. 
 * */
public class OllehPurchase implements StoreAction{
	/** 싱글톤 패턴을 위한 변수 선언 */
	private static OllehPurchase instance = null;
	
	@Override
	public boolean purchase(final Activity activity) {
		// Without an activity nothing can be shown or started, so false is returned and no
		// callback fires.
		if (activity == null){
			return false;
		}
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				
				PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
				// Only a failure to create or submit the command is caught here; it is reported as
				// a CL200 LIBRARY_EXCEPTION with code 528387.
				try {		
					Runnable command = new OllehPrepareCommand(activity);
					HSPThreadPoolManager.execute(command);
				} catch (Exception e) {
					ClientStatusData data = new ClientStatusData(paymentHeader);
					data.setHeader(paymentHeader);
					data.setDetailMessage("Fail to start Olleh View.");
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
				} 
			}
		});
		

		return true;
	}
	
	private OllehPurchase() {
	}

	public synchronized static OllehPurchase getInstance() {
		if(instance == null) {
            instance = new OllehPurchase();
        }
		return instance;
	}

	public static void releaseInstance() {
		instance = null;
	}

	@Override
	public boolean closePaymentService() {
		return true;
	}
}

package com.ixrorio.hsp.payment.mycard;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.command.MycardChoisePayCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * 마이카드 결제 시작
 * 
 * 결제를 시작하고, input UI를 생성한다.
 */
public class MycardPurchase implements StoreAction {
	private static MycardPurchase instance = null;
	
	public synchronized static MycardPurchase getInstance() {
		if (instance == null) {
			instance = new MycardPurchase();
		}
		return instance;
	}
	
	/**
	 * release singletone instance
	 */
	public static void releaseInstance() {
    	instance = null;
	}
	
    private MycardPurchase() {}
    
	/**
	 * 결제 시작
	 * @param activity UI 생성을 위한 activity.
	 * @return 성공 / 실패
	 *          true : acitivity is not null. input UI를 위해 백그라운드로 넘긴다.
	 *          false : activity is null. 결제를 진행시킬 수 없다.
	 */
	@Override
    public boolean purchase(Activity activity) {
    	boolean isValid = false;
    	
        if(activity != null) {
        	isValid = true;
        	
        	activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
            		PaymentHeader payHeader = PaymentStateManager.getCurrentPaymentHeader();

    				PaymentUtil.showProgressDialog(activity,
    						ResourceUtil.getString("hsp.payment.msg.processing"));

            		try {
            			// 결제 수단 선택 UI를 위해 다음 패킷을 보낸다.
						Runnable cmd = new MycardChoisePayCommand(activity);
						HSPThreadPoolManager.execute(cmd);
            		} catch (Exception e) {
            			ClientStatusData status = new ClientStatusData(payHeader);
            			status.setDetailMessage("Fail to start MycardChoisePayCommand");
						
						PaymentUtil.runPurchaseCallback(
            				status,
            				payHeader.getProductId(),
            				ClientStatus.CL200_PREPARE_PURCHASE,
            				ClientStatusCode.LIBRARY_EXCEPTION,
            				528387,
            				status.getDetailMessage(),
            				ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
            		}
    			}
			});
        }
    	
    	return isValid;
    }
	
	/**
	 * MycardPurchase implements StoreAction's abstract method
	 */
	@Override
	public boolean closePaymentService() {
		return true;
	}

}

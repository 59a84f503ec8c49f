/*
 * Starts a purchase for the StoreAction interface. On the UI thread it shows a progress dialog and
 * hands a JiuhaoPrepareCommand to the shared thread pool, so purchase returns as soon as that work
 * is posted rather than when the purchase ends. The posted task reads the current payment header
 * from PaymentStateManager, so that header must be set before purchase is called. The class is a
 * lazily created singleton.
 */
package com.ixrorio.hsp.payment.jiuhao;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.jiuhao.command.JiuhaoPrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class JiuhaoPurchase implements StoreAction {
    private static JiuhaoPurchase instance = null;

    /* (non-Javadoc)
     * @see com.ixrorio.hsp.payment.core.StoreAction#purchase(android.app.Activity)
     */
    @Override
    public boolean purchase(final Activity activity) {
        // A null activity returns false before anything is posted, so no dialog or command is
        // started.
        if ( activity == null ) {
            return false;
        }

        // 구매가 시작되면 progressDialog를 표시한다.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read before the try so the catch can report a scheduling failure against the
                // same header.
                PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));

                // 상품 구매를 위한 준비를 요청한다.
                try {
                    Runnable command = new JiuhaoPrepareCommand(activity);
                    HSPThreadPoolManager.execute(command);
                } catch (Exception e) {
                    // UnknownError로 준비 실패
                    ClientStatusData data = new ClientStatusData(paymentHeader);
                    data.setDetailMessage("Fail to start JiuhaoPrepareCommand");
                    // If scheduling throws, the purchase callback reports a library exception at
                    // the prepare stage and passes along the caught exception.
                    PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            }
        });

        // true means only that the UI task was posted; the outcome reaches the caller through the
        // purchase callback.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ixrorio.hsp.payment.core.StoreAction#closePaymentService()
     */
    @Override
    public boolean closePaymentService() {
        // Nothing is held open, so this always reports true.
        return true;
    }


    private JiuhaoPurchase() {
    }

    /**
     * Synchronized so that concurrent first calls create one instance. releaseInstance only drops
     * the reference, so the next getInstance builds a new one.
     */
    public static synchronized JiuhaoPurchase getInstance() {
        if (instance == null) {
            instance = new JiuhaoPurchase();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }
}

/*
 * Qihoo store action whose purchase shows a progress dialog on the UI thread and hands a
 * QihooPrepareCommand to the shared thread pool. The object is a lazily created singleton;
 * releaseInstance drops it so that the next getInstance builds a fresh one. If submitting the
 * command throws, the failure is reported through the purchase callback as a library exception
 * under the prepare status.
 */
package com.ixrorio.hsp.payment.qihoo;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.qihoo.command.QihooPrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class QihooPurchase implements StoreAction
{
    private static QihooPurchase instance = null;
    
    @Override
    public boolean purchase(final Activity activity)
    {
        // A null activity returns false and nothing is started. Otherwise true comes back as soon
        // as the runnable is queued, before the prepare step has run.
        if(activity == null)
        {
            return false;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The header is read when the runnable runs on the UI thread, not when purchase is
                // called.
                PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
                try
                {
                    //Qihoo Prepare
                    Runnable qihooPrepareCommand = new QihooPrepareCommand(activity);
                    // The server round trip runs on the pool, so the UI thread only shows the
                    // dialog and submits the work.
                    HSPThreadPoolManager.execute(qihooPrepareCommand);
                }
                catch (Exception e)
                {
                    ClientStatusData cliStatData = new ClientStatusData(paymentHeader);
                    
                    cliStatData.setDetailMessage("Fail to start qihooPrepareCommand");

                    PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(), 
                            ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, 
                            cliStatData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            }
        });
        
        return true;
    }
    
    private QihooPurchase()
    {
    };
    
    /**
     * Creates the instance on the first call, or on the first call after releaseInstance.
     */
    public synchronized static QihooPurchase getInstance()
    {
        if (instance == null)
        {
            instance = new QihooPurchase();
        }
        return instance;
    }
    
    public static void releaseInstance()
    {
        instance = null;
    }
    
    @Override
    public boolean closePaymentService()
    {
        // There is nothing to close, so this returns true.
        return true;
    }
}

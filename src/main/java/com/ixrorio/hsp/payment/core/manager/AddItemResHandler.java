/*
 * Fills a shared payment result from an add-item server reply, then wakes one thread waiting on
 * ServerRequestManager.lock. On success it decodes the payload and copies the reply's status and
 * payment fields. On failure it takes status, transaction id and product id from the request's
 * header and picks a localized error message. All writes and the notify happen while holding that
 * lock.
 */
package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentAddItemByMashup;

/**
 * This AddItem Response Handler<br/>
 *
 */
final class AddItemResHandler implements HSPUiResHandler {

    /**
     * Result object shared with the waiting caller, which reads it after being woken.
     */
    final HSPPaymentResult paymentResult;
    /**
     * Supplies fallback status, transaction id and product id when the request fails.
     */
    final PaymentHeader paymentHeader;

    /**
     * Creates the handler
     *
     * @param paymentResult - HSPPaymentResult
     * @param paymentHeader - PaymentHeader
     */
    AddItemResHandler(HSPPaymentResult paymentResult, PaymentHeader paymentHeader) {
        this.paymentResult = paymentResult;
        this.paymentHeader = paymentHeader;
    }

    @Override
    public void onReceive(Object sender, HSPResult result, byte[] payload) {
        // Holding the lock keeps the waiter from reading the result while it is half written.
        synchronized (ServerRequestManager.lock) {
            if (result.isSuccess()) {
                AnsPaymentAddItemByMashup mpAns = new AnsPaymentAddItemByMashup();
                // Decodes the raw payload bytes into the reply's header and payment fields.
                MashupMessageUtil.load(mpAns, payload);
                this.paymentResult.setCode(mpAns.header.status);
                this.paymentResult.setPaymentStatus(mpAns.paymentResult.paymentStatus);
                this.paymentResult.setTxId(mpAns.paymentResult.txId);
                this.paymentResult.setProductId(mpAns.paymentResult.productId);
                this.paymentResult.setMessage(mpAns.paymentResult.message);
                this.paymentResult.setJsonInfos(mpAns.paymentResult.jsonInfos);
                this.paymentResult.setReturnUrl(mpAns.paymentResult.returnUrl);
            } else {
                this.paymentResult.setCode(result.getCode());
                this.paymentResult.setPaymentStatus(this.paymentHeader.getStatus());
                this.paymentResult.setTxId(this.paymentHeader.getTxId());
                this.paymentResult.setProductId(this.paymentHeader.getProductId());
                // Code 4098 selects the network-timeout message; any other failure code gets the
                // generic exception message.
                if (result.getCode() == 4098) {
                    this.paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.network.timeout"));
                } else {
                    this.paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.exception"));
                }
            }
            Log.d("ServerRequestManager", "requestAddItem HSPPaymentResult: " + this.paymentResult);
            // notify must run while the lock is held, or Java throws IllegalMonitorStateException;
            // it wakes at most one waiter.
            ServerRequestManager.lock.notify();
        }
    }
}

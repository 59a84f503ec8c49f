/*
 * Runs a simulated store purchase of the current payment's product by showing a confirmation
 * dialog on the UI thread and recording client status steps along the way. When the dialog opens,
 * CL300 is recorded. Confirming records CL400 and then CL410 with a success detail, sends the
 * status log on a background thread, then shows a processing indicator and runs
 * TestStoreAddItemCommand on the thread pool. A failure during those status steps, or cancelling,
 * is reported through the purchase callback instead. Every handler shares one header and one
 * ClientStatusData, both created when purchase is called.
 */
package com.ixrorio.hsp.payment.teststore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.teststore.command.TestStoreAddItemCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class TestStore {

	public static void purchase(final Activity activity) {

		final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		// One record shared by every status update, the background log write and both callbacks,
		// so each handler overwrites its detail message before using it.
		final ClientStatusData data = new ClientStatusData(paymentHeader);

		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
						.setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase"))
						.setMessage("This is a test purchase. This purchase is not related on real payment." +
								"\nDo you want to buy this product?")
						.setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"), new DialogInterface.OnClickListener() {
									// Status order on confirm is CL400, then CL410, both SUCCESS,
									// following the CL300 recorded when the dialog opened.
									public void onClick(DialogInterface dialog, int whichButton) {
										try {
											PaymentUtil.updateClientStatus(activity.getApplicationContext(), data,
													ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.SUCCESS);

                                            // The detail is set before the CL410 update, so that
                                            // update and the log write below both see it.
                                            data.setDetailMessage("TestStore purchase success.");
                                            PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data,
                                                    ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);


                                            // The server log write runs on the pool so the click
                                            // handler does not wait on it.
                                            HSPThreadPoolManager.execute(new Runnable() {
												@Override
												public void run() {
													ServerRequestManager.writeLog(data);
												}
											});

										} catch (Exception e) {

                                            // Any exception from the status updates or from
                                            // scheduling the log becomes a LIBRARY_EXCEPTION
                                            // callback at CL400, and the return skips the item
                                            // command below.
                                            data.setDetailMessage("TestStore error");
                                            PaymentUtil.runPurchaseCallback(data,
                                                    paymentHeader.getProductId(),
                                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                                    ClientStatusCode.LIBRARY_EXCEPTION,
                                                    528387,
                                                    data.getDetailMessage(),
                                                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                                                    e);
                                            return;

                                        }

										// Dismiss and show progress happen only after the status
										// steps succeed, so the indicator covers the add-item
										// work.
										dialog.dismiss();

										PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));

										try {
											// The item is added off the UI thread.
											Runnable command = new TestStoreAddItemCommand();
											HSPThreadPoolManager.execute(command);
										} catch (Exception e) {

										}
									}
								})
						.setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// Cancelling records no further status; it only reports
										// USER_CANCELED at CL400 through the callback, with no
										// exception.
										dialog.dismiss();

                                        data.setDetailMessage("user canceled");
                                        PaymentUtil.runPurchaseCallback(data,
                                                paymentHeader.getProductId(),
                                                ClientStatus.CL400_PREPAY_PURCHASE,
                                                ClientStatusCode.USER_CANCELED,
                                                524296,
                                                data.getDetailMessage(),
                                                ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
                                                null);
                                    }
								}).setCancelable(false);
				// Clears any progress indicator still showing from the preparation step before the
				// dialog appears.
				PaymentUtil.stopProgressDialog(activity);
				// Because the dialog is not cancelable, only the two buttons can close it, so
				// every run ends in one of the handlers above.
				dialog.show();
                PaymentUtil.updateClientStatus(activity.getApplicationContext(),
                        data, ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);

            }
		});
	}

}

/*
 * Collects a card ID and password on a landscape screen, then runs a two-step server sequence on
 * the shared thread pool: a prepare command carrying the credentials as JSON, and, only when
 * prepare returns code 0, an add-item command. The close button and the back key both call
 * cancelPayment, which reports a user-canceled purchase on a worker thread, clears the current
 * payment header and finishes the screen. bCompletedPayment is the shared state between the
 * add-item callback and onDestroy: while it is false, destroying the activity also runs
 * cancelPayment.
 */
package com.ixrorio.hsp.payment.mycard.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.command.MycardAddItemCommand;
import com.ixrorio.hsp.payment.mycard.command.MycardPrepareCommand;
import com.ixrorio.hsp.payment.mycard.command.MycardRequestResultCB;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

public class MycardTopupActivity extends Activity {
	private static final String LOGPREF = "[MyCard] ";
	/**
	 * Set to true only inside the add-item callback; onDestroy reads it to decide whether to
	 * report a cancel.
	 */
	private boolean bCompletedPayment = false;
	private static final String TAG = "MycardTopupActivity";
	/**
	 * The activity itself, kept so the anonymous listeners and server callbacks can use it as a
	 * context and finish it.
	 */
	private Activity mActivity;
	private static final int ANDROID_BUILD_GINGERBREAD = 9;
	/**
	 * Raw orientation value passed to setRequestedOrientation; the API-level guard in onCreate
	 * applies it only on Gingerbread (API 9) and later.
	 */
	private static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	private EditText editTextMyCardID;        //MYCARD ID Input View
	private EditText editTextMyCardPWD;        //MYCARD PWD Input View

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		mActivity = this;

		// Views are looked up by tag rather than by id, so each tag string below must match the
		// layout loaded here.
		final View view = ResourceUtil.getLayout("hsp_payment_mycard_topup");


		editTextMyCardID = (EditText)view.findViewWithTag("hsp.payment.mycard.topup.inputid");
		editTextMyCardID.setTextColor(Color.parseColor("#000000"));
		// Input is capped at 16 characters and upper-cased as it is typed, so "ab12" is entered as
		// "AB12".
		editTextMyCardID.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new InputFilter.AllCaps()});

		editTextMyCardPWD = (EditText)view.findViewWithTag("hsp.payment.mycard.topup.inputpwd");
		editTextMyCardPWD.setTextColor(Color.parseColor("#000000"));
		editTextMyCardPWD.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		// setFilters replaces the whole filter array, so this call supersedes the previous line
		// and both limits apply to the password.
		editTextMyCardPWD.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new InputFilter.AllCaps()});

		ImageButton btnClose = (ImageButton)view.findViewWithTag("hsp.payment.mycard.layout.close");
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG, LOGPREF + "Payment was canceled by user.");
				cancelPayment();
			}
		});

		ImageButton btnSubmit = (ImageButton)view.findViewWithTag("hsp.payment.mycard.layout.submit");
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG, LOGPREF + "Submit button is pressed..");

				// Same tagged view as editTextMyCardID, read again at click time.
				EditText editMycardId = (EditText)view.findViewWithTag("hsp.payment.mycard.topup.inputid");
				// Only empty input is rejected here, with a toast and no server call;
				// whitespace-only input passes.
				if( editMycardId.getText().toString().length() <= 0 ) {
					Log.d(TAG, LOGPREF + "ID is null");
					Toast.makeText(mActivity, "MYCARD ID is a required field." ,Toast.LENGTH_SHORT).show();
					return;
				}

				EditText editMycardPwd = (EditText)view.findViewWithTag("hsp.payment.mycard.topup.inputpwd");
				if( editMycardPwd.getText().toString().length() <= 0 ) {
					Log.d(TAG, LOGPREF + "PWD is null");
					Toast.makeText(mActivity, "MYCARD Password is a required field." ,Toast.LENGTH_SHORT).show();
					return;
				}

				Log.d(TAG, LOGPREF + "1) Check the input value.. OK");

				PaymentStateManager.getCurrentPaymentHeader();

				// Every later branch of the prepare/add-item chain stops this dialog before
				// finishing the activity.
				PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));

				try {
					Log.d(TAG, LOGPREF + "2) Call prepare to server.");

					// JSONObject.quote wraps each value in quotes and escapes it, so ID "AB12" and
					// password "XY34" give {"cardId":"AB12", "cardPwd":"XY34"}, and a quote typed
					// in a field cannot break the object.
					String mycardData = "{\"cardId\":"+JSONObject.quote(editMycardId.getText().toString())+", \"cardPwd\":"+JSONObject.quote(editMycardPwd.getText().toString())+"}";
					// The command runs on a pool thread and answers through the callback; the
					// catch below covers only failures while building or submitting it, not errors
					// inside it.
					HSPThreadPoolManager.execute(new MycardPrepareCommand( mActivity, mycardData , new MycardRequestResultCB() {
						public void onResult(HSPPaymentResult result) {
							// A null result or any nonzero code counts as a failed prepare.
							if(result != null && result.getCode() == 0) {
								Log.d(TAG, LOGPREF + "2-1) Success to prepare from server");

								Log.d(TAG, LOGPREF + "3) Call addItem to server.");
								PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
								// MycardAddItemCommand calls this callback on success, on failure
								// and with null on exception, so the flag is set on every path;
								// that keeps onDestroy from adding a cancel report to the purchase
								// callback the command has already run.
								Runnable command = new MycardAddItemCommand(mActivity, new MycardRequestResultCB() {
									public void onResult(HSPPaymentResult result) {
										bCompletedPayment = true;
										Log.d(TAG, LOGPREF + "3) Complete to call addItem from server.");

										PaymentUtil.stopProgressDialog(mActivity);
										mActivity.finish();
									}
								});

								HSPThreadPoolManager.execute(command);
							}
							else {
								// No purchase callback is sent here; the flag is still false, so
								// the onDestroy that follows finish runs cancelPayment.
								Log.d(TAG, LOGPREF + "2-2) Fail to prepare from server");
								PaymentUtil.stopProgressDialog(mActivity);
								mActivity.finish();
							}
						}
					}));
				} catch(Exception e) {
					Log.e(TAG, LOGPREF + "2-3) Prepare exception. " + e);
					PaymentUtil.stopProgressDialog(mActivity);
					mActivity.finish();
				}
			}
		});

		// Content is attached only after every listener is wired.
		setContentView(view);
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, LOGPREF + "Payment was canceled by onBackPressed.");
		cancelPayment();
	}

	/**
	 * Purchase cancel
	 */
	public void cancelPayment() {
		try {
			// The header is read inside the runnable, so the report uses whatever header is
			// current when the pool runs it, which may be after finish has already been requested.
			HSPThreadPoolManager.execute(new Runnable() {
				public void run() {
					PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();

					ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
					clientStatusData.setDetailMessage("Payment is canceled.");

					PaymentUtil.runPurchaseCallback(
							clientStatusData,
							paymentHeader.getProductId(),
							ClientStatus.getClientStatus(paymentHeader.getStatus()),
							ClientStatusCode.USER_CANCELED,
							524296,
							clientStatusData.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
							null);

					// Records the cancel and clears the header so later readers no longer see an
					// active payment.
					PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
					PaymentStateManager.setCurrentPaymentHeader(null);
				}
			});

			mActivity.finish();
		} catch (Exception e) {
			Log.e(TAG, "cancelPayment Exception", e);
		}
	}

	@Override
	protected void onPause() {
		// Exceptions from the framework call are logged and swallowed so the lifecycle continues.
		try{
			Log.d(TAG, "onPause");

			super.onPause();
		} catch(Exception e) {
			Log.e(TAG, "onPause Exception", e);
		}
	}

	@Override
	protected void onResume() {
		try{
			Log.d(TAG, "onResume");
			super.onResume();

		} catch(Exception e) {
			Log.e(TAG, "onResume Exception", e);
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();

		// Any exit before the add-item callback runs, including a failed prepare, is reported as a
		// cancel.
		if (!bCompletedPayment) {
			cancelPayment();
		}
	}

}

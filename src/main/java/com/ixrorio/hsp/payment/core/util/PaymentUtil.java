/*
 * Tracks the client side of in-app payments: it keeps one shared progress dialog, turns a
 * PaymentHeader into request and payload maps, writes each status change of a purchase to the
 * local database and the cache, and keeps retry-target rows in step with the status reached. A
 * status change goes through runPurchaseCallback, then updateClientStatus, then a database command
 * run on the HSP thread pool. The caller waits up to five seconds on a private lock until that
 * command notifies it. The check methods run before a purchase; on failure they report through
 * runPurchaseCallback and return false. The static progressDialog is shared by every caller of the
 * dialog methods.
 */
package com.ixrorio.hsp.payment.core.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.CallbackObject;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

public class PaymentUtil {
	private static final String TAG = "PaymentUtil";

	/**
	 * One dialog shared by every caller. It is created and dismissed only inside runnables posted
	 * to the UI thread.
	 */
	private static ProgressDialog progressDialog;

	public static ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * Replaces the shared dialog without dismissing the one held before.
	 */
	public static void setProgressDialog(ProgressDialog mProgressDialog) {
		progressDialog = mProgressDialog;
	}

	/**
	 * show ProgressDialog
	 */
	public static void showProgressDialog(final Activity activity, final String message) {
		// A null activity skips both showing and the UI-thread post.
		if (activity == null)
			return;

		// ProgressDialog.show must run on the UI thread, so the work is posted and this method
		// returns before the dialog appears.
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// While a dialog is already showing no new one is created, so the message of a
					// second call is not shown.
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = ProgressDialog.show(activity, null, message, true);
					}

				} catch (Exception e) {
					Log.e(TAG, "ProgressDialog Showing Error ", e);
				}
			}
		});
	}

	public static void stopProgressDialog(final Activity activity) {
		if (activity == null)
			return;

		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A dismissed dialog stays referenced, so a later showProgressDialog sees
					// isShowing() false and replaces it.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						Log.d(TAG, "ProgressDialog Stopped");
					}
				} catch (Exception e) {
					Log.e(TAG, "ProgressDialog Stopping Error ", e);
				}
			}
		});
	}

	/**
	 * Every value is converted to a String for use as request parameters. productId, status,
	 * requester and op go through the single-argument URLEncoder.encode, which uses the platform
	 * default encoding. storeId and countryCode are put in as they are.
	 */
	public static Map<String, String> makeHeaderParams(PaymentHeader header) {
		Map<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("eventNo", String.valueOf(header.getEventNo()));
		paramMap.put("txId", String.valueOf(header.getTxId()));
		paramMap.put("requestTime", String.valueOf(header.getRequestTime()));
		paramMap.put("currentTime", String.valueOf(header.getCurrentTime()));

		long memberNo = header.getMemberNo();
		int gameNo = header.getGameNo();

		// A member or game number of zero or below means the header was not filled. For example, a
		// header with memberNo 0 gets the number of the logged-in member from HSPCore.
		if (memberNo <= 0)
			memberNo = HSPCore.getInstance().getMemberNo();

		if (gameNo <= 0)
			gameNo = HSPCore.getInstance().getGameNo();

		paramMap.put("memberNo", String.valueOf(memberNo));
		paramMap.put("receiver", String.valueOf(header.getReceiverMemberNo()));
		paramMap.put("gameNo", String.valueOf(gameNo));
		paramMap.put("productId", URLEncoder.encode(header.getProductId()));
		paramMap.put("storeId", header.getStoreId());
		paramMap.put("status", URLEncoder.encode(header.getStatus()));
		paramMap.put("code", String.valueOf(header.getCode()));
		paramMap.put("requester", URLEncoder.encode(HSPUtil.getUniqueDeviceID()));
		paramMap.put("op", URLEncoder.encode(header.getPhoneOperator()));
		paramMap.put("countryCode", LocaleUtil.getCountry());

		return paramMap;
	}

	/**
	 * Unlike makeHeaderParams, the values keep their own types and memberNo and gameNo are taken
	 * from the header with no fallback to HSPCore. The keys are the short names expected inside
	 * the payload.
	 */
	public static Map<String, Object> makeDeveloperPayloadMapForGoogle(PaymentHeader header) {
		Map<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("orderSeq", header.getTxId());
		paramMap.put("rt", header.getRequestTime());
		paramMap.put("memberNo", header.getMemberNo());
		paramMap.put("rcv", header.getReceiverMemberNo());
		paramMap.put("gno", header.getGameNo());
		paramMap.put("rqr", header.getRequester());
		paramMap.put("transactionId", header.getClientTxNo());

		return paramMap;
	}

	/**
	 * Insert current client status into DB
	 */
	public static boolean insertClientStatus(final Context context, final ClientStatusData clientStatusData) {
		// Returns true unless scheduling or waiting throws. A wait that ends after 5000 ms without
		// a notify still returns true. The cache is written before the database, so it holds the
		// data even when the insert has not finished.
		boolean isInsert = true;

		if (clientStatusData.getHeader().getTxId() <= 0) {
			Log.d(TAG, "before getting txId status: " + clientStatusData.getHeader().getStatus());
		}

		addCacheData(clientStatusData);

		try {
			final Object lock = new Object();
			final Runnable command = getClientStateDBInsertionCommand(context, clientStatusData, lock);

			// The worker also synchronizes on this lock, so it cannot start or notify until wait()
			// below has released the monitor. Because of that order a notify cannot be lost before
			// the caller waits.
			synchronized (lock) {
				HSPThreadPoolManager.execute(command);
				// Blocks the calling thread for at most 5000 ms. The worker notifies only when the
				// context is non-null and the insert returned normally.
				lock.wait(5000);
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to execute the command.", e);
			isInsert = false;
		}

		return isInsert;
	}

	/**
	 * Update current client status into DB
	 */
	public static boolean updateClientStatus(final Context context, final ClientStatusData clientStatusData,
	                                         ClientStatus clientStatus, ClientStatusCode clientStatusCode) {
		// Stamps the current time, status and code onto the header, publishes the header as the
		// current payment, and caches it. It then records the purchase result and writes to the
		// database the same way insertClientStatus does, waiting up to 5000 ms. Returns true
		// unless scheduling or waiting throws.
		boolean isUpdated = true;

		if (clientStatusData.getHeader().getTxId() <= 0) {
			Log.d(TAG, "before getting txId status: " + clientStatusData.getHeader().getStatus());
		}

		clientStatusData.getHeader().setCurrentTime(System.currentTimeMillis());
		clientStatusData.getHeader().setStatus(clientStatus.getValue());
		clientStatusData.getHeader().setCode(clientStatusCode.getValue());
		PaymentStateManager.setCurrentPaymentHeader(clientStatusData.getHeader());
		addCacheData(clientStatusData);

		Log.d(TAG, "updateClientStatus " + clientStatusData.toString());

		// Only the add-item step with SUCCESS marks the purchase as successful.
		if (clientStatus == ClientStatus.CL500_ADD_ITEM &&
		    clientStatusCode == ClientStatusCode.SUCCESS) {
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.SUCCESS);
		}

		// Any code other than SUCCESS or USER_CANCELED marks a failure. A cancel, or a success at
		// an earlier step such as CL300, leaves the recorded result unchanged.
		if (clientStatusCode != ClientStatusCode.SUCCESS &&
		    clientStatusCode != ClientStatusCode.USER_CANCELED) {
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
		}

		try {
			final Object lock = new Object();
			final Runnable command = getClientStateDBCommand(context, clientStatusData, lock);

			synchronized (lock) {
				HSPThreadPoolManager.execute(command);
				lock.wait(5000);
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to execute the command.", e);
			isUpdated = false;
		}

		return isUpdated;
	}

	/**
	 * Manage current client status in background
	 *
	 * @param context
	 * @param clientStatusData
	 * @return Runnable
	 */
	private static Runnable getClientStateDBCommand(final Context context, final ClientStatusData clientStatusData,
	                                                final Object lock) {
		// Runs on a pool thread. It either updates the stored row or inserts a new one, then
		// applies per-store rules that add or delete the retry-target row for the same txId.
		final Runnable command = new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (context == null) {
						Log.e(TAG, "Context is null");
					} else {
						// Looks for a row stored under this transaction's txId.
						ClientStatusData oldClientStatusData = PaymentDBManager.selectClientStatus(context,
						                                                                           clientStatusData.getHeader().getTxId());

						if (oldClientStatusData == null) {
							// If none exists, the row stored with txId 0 is the one written before
							// the server assigned a txId. When its clientTxNo matches, that row is
							// updated by clientTxNo rather than inserting a second row for the
							// same purchase.
							oldClientStatusData = PaymentDBManager.selectClientStatus(context, 0);

							if (oldClientStatusData != null &&
							    (oldClientStatusData.getHeader().getClientTxNo() == clientStatusData.getHeader().getClientTxNo())) {
								clientStatusData.setDetailMessage(clientStatusData.getDetailMessage());
								clientStatusData.setData(clientStatusData.getData());
								clientStatusData.setReceipt(clientStatusData.getReceipt());
								PaymentDBManager.updateClientStatusByClientTxNo(context, clientStatusData);
								Log.d(TAG, "ClientStatus updated. " + clientStatusData.toString());
							} else {
								PaymentDBManager.insertClientStatus(context, clientStatusData);
								Log.d(TAG, "ClientStatus inserted. " + clientStatusData.toString());
							}
						} else {
							// A row for this txId already exists, so it is overwritten with the
							// new status.
							PaymentDBManager.updateClientStatus(context, clientStatusData);
							Log.d(TAG, "ClientStatus updated. " + clientStatusData.toString());
						}

						try {
							// The header is cloned because retryTarget changes the status of the
							// header it receives to RTRY. The caller's header and the status and
							// code read below stay as they were.
							PaymentHeader currentHeader = clientStatusData.getHeader().clone();
							Log.d(TAG, "clientStatusData " + clientStatusData.toString());

							String status = currentHeader.getStatus();
							String storeId = currentHeader.getStoreId();
							int code = currentHeader.getCode();

							// Rules for every store: a successful prepay, a failed add-item, or a
							// successful finish-purchase leave the purchase needing later work, so
							// a retry target is stored. The rules below are checked one after
							// another, so more than one may act on a single update.
							if ((status.equals(ClientStatus.CL400_PREPAY_PURCHASE.getValue()) &&
							     code == ClientStatusCode.SUCCESS.getValue()) ||
							    (status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) &&
							     code != ClientStatusCode.SUCCESS.getValue()) ||
							    (status.equals(ClientStatus.CL410_FINISH_PURCHASE.getValue()) &&
							     code == ClientStatusCode.SUCCESS.getValue())) {
								retryTarget(context, currentHeader, clientStatusData);
							}

							// For these two stores a user cancel at any step, or a successful
							// prepare, also stores a retry target.
							if ((StoreId.JIUHAO.getValue().equals(storeId) ||
							     StoreId.QIHOO.getValue().equals(storeId)) &&
							    (code == ClientStatusCode.USER_CANCELED.getValue() ||
							     (status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) &&
							      code == ClientStatusCode.SUCCESS.getValue()))) {
								retryTarget(context, currentHeader, clientStatusData);
							}

							// T_STORE stores a retry target after a successful prepare. A cancel
							// at prepare or request deletes it again.
							if (StoreId.T_STORE.getValue().equals(storeId)) {
								if (status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) &&
								    code == ClientStatusCode.SUCCESS.getValue()) {
									retryTarget(context, currentHeader, clientStatusData);
								} else if ((status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) &&
								            code == ClientStatusCode.USER_CANCELED.getValue()) ||
								           (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) &&
								            code == ClientStatusCode.USER_CANCELED.getValue())) {
									PaymentDBManager.deleteRetryTarget(context,
									                                   currentHeader.getTxId(),
									                                   ClientStatus.RTRY_RETRY_TARGET.getValue());
								}
							}

							// NAVER_APPS and TOAST_STORE use the same rule, triggered by a
							// successful request step instead of prepare.
							if (StoreId.NAVER_APPS.getValue().equals(storeId)) {
								if (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) &&
								    code == ClientStatusCode.SUCCESS.getValue()) {
									retryTarget(context, currentHeader, clientStatusData);
								} else if ((status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) &&
								            code == ClientStatusCode.USER_CANCELED.getValue()) ||
								           (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) &&
								            code == ClientStatusCode.USER_CANCELED.getValue())) {
									PaymentDBManager.deleteRetryTarget(context,
									                                   currentHeader.getTxId(),
									                                   ClientStatus.RTRY_RETRY_TARGET.getValue());
								}
							}

							if (StoreId.TOAST_STORE.getValue().equals(storeId)) {
								if (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) &&
								    code == ClientStatusCode.SUCCESS.getValue()) {
									retryTarget(context, currentHeader, clientStatusData);
								} else if ((status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) &&
								            code == ClientStatusCode.USER_CANCELED.getValue()) ||
								           (status.equals(ClientStatus.CL300_REQUEST_PURCHASE.getValue()) &&
								            code == ClientStatusCode.USER_CANCELED.getValue())) {
									PaymentDBManager.deleteRetryTarget(context,
									                                   currentHeader.getTxId(),
									                                   ClientStatus.RTRY_RETRY_TARGET.getValue());
								}
							}

							// MYCARD decides at add-item from the retry flag that
							// runPurchaseCallback sets from the result code. A cancel at prepare
							// removes the target.
							if (StoreId.MYCARD.getValue().equals(storeId)) {
								if (status.equals(ClientStatus.CL500_ADD_ITEM.getValue())) {
									if (clientStatusData.isTargetRtry()) {
										Log.d(TAG, "retryTarget");
										retryTarget(context, currentHeader, clientStatusData);
									} else {
										Log.d(TAG, "deleteRetryTarget");
										PaymentDBManager.deleteRetryTarget(context,
										                                   currentHeader.getTxId(),
										                                   ClientStatus.RTRY_RETRY_TARGET.getValue());
									}
								} else if (status.equals(ClientStatus.CL200_PREPARE_PURCHASE.getValue()) &&
								           code == ClientStatusCode.USER_CANCELED.getValue()) {
									Log.d(TAG, "deleteRetryTarget");
									PaymentDBManager.deleteRetryTarget(context,
									                                   currentHeader.getTxId(),
									                                   ClientStatus.RTRY_RETRY_TARGET.getValue());
								}
							}

							// For Google, a failed consume drops the retry target instead of
							// keeping it.
							if (StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId)) {
								if (status.equals(ClientStatus.CL420_FINISH_CONSUME.getValue()) &&
								    code != ClientStatusCode.SUCCESS.getValue()) {
									PaymentDBManager.deleteRetryTarget(context,
									                                   currentHeader.getTxId(),
									                                   ClientStatus.RTRY_RETRY_TARGET.getValue());
								}
							}

							// A successful add-item completes the purchase, so its retry target is
							// removed whatever the store.
							if (status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) &&
							    code == ClientStatusCode.SUCCESS.getValue()) {
								PaymentDBManager.deleteRetryTarget(context,
								                                   currentHeader.getTxId(),
								                                   ClientStatus.RTRY_RETRY_TARGET.getValue());
							}

							// This runs after the inserts above. For add-item with the retry flag
							// cleared, a retry row inserted earlier in this same run for the txId
							// is deleted again.
							if (status.equals(ClientStatus.CL500_ADD_ITEM.getValue()) &&
							    !clientStatusData.isTargetRtry()) {
								PaymentDBManager.deleteRetryTarget(context,
								                                   currentHeader.getTxId(),
								                                   ClientStatus.RTRY_RETRY_TARGET.getValue());
							}
						} catch (CloneNotSupportedException e) {
						} finally {
							// Wakes the waiting caller. It is reached only when the context is
							// non-null; with a null context the caller waits out its full 5000 ms.
							lock.notify();
						}

					}
				}
			}
		};
		return command;
	}

	/**
	 * Stores a copy of the status data, under RTRY status, in the retry table. The detail message,
	 * data, receipt and reserved field are carried over.
	 */
	private static void retryTarget(Context context, PaymentHeader currentHeader, ClientStatusData clientStatusData) {
		Log.d(TAG, "getClientStateDBCommand : Insert RTRY State. storeId : " + currentHeader.getStoreId());
		// This changes the header passed in, so callers pass a clone.
		currentHeader.setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
		ClientStatusData rtryClientStatusData = new ClientStatusData(currentHeader,
		                                                             clientStatusData.getDetailMessage(),
		                                                             clientStatusData.getData(),
		                                                             clientStatusData.getReceipt(),
		                                                             0);
		rtryClientStatusData.setReserved(clientStatusData.getReserved());

		PaymentDBManager.insertRetryTarget(context, rtryClientStatusData);
	}

	/**
	 * Returns the runnable used by insertClientStatus. It has the same lock handshake as
	 * getClientStateDBCommand but never looks up an existing row.
	 */
	private static Runnable getClientStateDBInsertionCommand(final Context context,
	                                                         final ClientStatusData clientStatusData,
	                                                         final Object lock) {
		final Runnable command = new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (context == null) {
						Log.e(TAG, "Context is null");
					} else {
						// RTRY entries go only to the retry table. Every other status is a plain
						// insert into the status table.
						if (clientStatusData.getHeader().getStatus().equals(ClientStatus.RTRY_RETRY_TARGET.getValue())) {
							Log.d(TAG, "getClientStateDBInsertionCommand : Insert RTRY State. storeId");
							PaymentDBManager.insertRetryTarget(context, clientStatusData);
						} else {
							PaymentDBManager.insertClientStatus(context, clientStatusData);
						}
						Log.d(TAG, "ClientStatus inserted. " + clientStatusData.getHeader().toString());
						// Not inside a finally, so if either insert throws, the caller is not
						// notified and waits out its 5000 ms.
						lock.notify();
					}
				}
			}
		};
		return command;
	}

	/**
	 * Captures the full printed trace, including causes, as one string, for example for logging or
	 * a detail message.
	 */
	public static String getStackTrace(Throwable aThrowable) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		aThrowable.printStackTrace(printWriter);
		return result.toString();
	}

	/**
	 * Retry targets are kept out of CacheManager, so they are read only from SQLite.
	 */
	private static void addCacheData(ClientStatusData clientStatusData) {
		if (clientStatusData.getHeader().getStatus().equals(ClientStatus.RTRY_RETRY_TARGET.getValue())) {
			Log.d(TAG, "Retry targets don't use cache. Only use SQLite");
		} else {
			CacheManager.addClientStatusData(clientStatusData);
		}
	}

	/**
	 * Single exit point of a purchase step. It reports a stability metric, stores the new status
	 * for PURCHASE calls, and hands the result to the registered callback. The call blocks for up
	 * to five seconds while the status is written.
	 */
	public static void runPurchaseCallback(ClientStatusData clientStatusData, Object response,
	                                       ClientStatus clientStatus, ClientStatusCode clientStatusCode,
	                                       int code, String paymentMessage, String displayMessage, Throwable e) {
		// The metric is skipped for line games and when there is no header. It counts as a
		// completed purchase only for add-item with SUCCESS; every other call counts as failed,
		// with the code attached.
		if (!HSPServiceDomain.isLineGame() && clientStatusData.getHeader() != null) {
			Log.d(TAG, "data.getHeader().getStatus() = " + clientStatusData.getHeader().getStatus());
			Log.d(TAG, "ClientStatus.CL500_ADD_ITEM = " + ClientStatus.CL500_ADD_ITEM.getValue());
			if (clientStatusData.getHeader().getStatus().equals(ClientStatus.CL500_ADD_ITEM.getValue()) && clientStatusCode.equals(ClientStatusCode.SUCCESS)) {
				HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO, "HSP_STAIND_PURCHASE_COMPLETE", String.valueOf(code));
			} else {
				HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "HSP_STAIND_PURCHASE_FAILED", String.valueOf(code));
			}
		}
		// With no header there is nothing to store or call back, so only the payment state is
		// reset.
		if (clientStatusData.getHeader() == null) {
			Log.e(TAG, "PaymentHeader is null");
			PaymentStateManager.resetState();
		} else {
			// The status is stored only for PURCHASE calls; other API types go straight to the
			// callback.
			if (clientStatusData.getHeader().getApiType() == ClientApiType.PURCHASE) {
				// An empty or null detail message is filled from paymentMessage, so the stored row
				// always carries some text when one is given.
				if (clientStatusData.getDetailMessage() == null || clientStatusData.getDetailMessage().length() == 0) {
					clientStatusData.setDetailMessage(paymentMessage);
				}

				// codes from 716800 upward mark the purchase for a later retry
				if (code >= 716800) {
					clientStatusData.setTargetRtry(true);
				} else {
					clientStatusData.setTargetRtry(false);
				}

				// updateClientStatus reads the retry flag set above when the database command
				// decides on MYCARD retry targets.
				PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, clientStatus,
				                               clientStatusCode);
			}

			CallbackObject callbackObj = new CallbackObject(clientStatusData.getHeader(), response, code,
			                                                paymentMessage, displayMessage, e);

			// When processCallback returns false, the state is reset and the dialog is dismissed
			// here, because no callback will do it.
			if (!CallbackManager.processCallback(callbackObj)) {
				PaymentStateManager.resetState();
				PaymentUtil.stopProgressDialog(ResourceUtil.getActivity());
			}
		}
	}

	/**
	 * Runs, in order, the network check, the initialization check and, when isCheckLogin is set
	 * and the store is T_STORE, the configuration and library checks. The first failure reports
	 * through runPurchaseCallback and returns false. Any exception, including a failed clone, also
	 * gives false.
	 */
	public static boolean checkStatusAvailable(PaymentHeader header, Object response, boolean isCheckLogin) {
		boolean isAvailable = true;

		try {
			// The header is cloned so that the status written by the failure callback does not
			// change the caller's header.
			ClientStatusData clientStatusData = new ClientStatusData(header.clone());

			if (!NetworkUtil.isNetworkConnected()) {
				clientStatusData.setDetailMessage("Network unavailable.");
				PaymentUtil.runPurchaseCallback(clientStatusData, response, ClientStatus.CL100_START_PURCHASE,
				                                ClientStatusCode.RESPONSE_FAIL, 528384,
				                                clientStatusData.getDetailMessage(),
				                                ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
				return false;
			}

			if (!PaymentService.isInitialized()) {
				clientStatusData.setDetailMessage("PaymentService has not been initialized");
				PaymentUtil.runPurchaseCallback(clientStatusData, response, ClientStatus.CL100_START_PURCHASE,
				                                ClientStatusCode.RESPONSE_FAIL, 528387,
				                                clientStatusData.getDetailMessage(),
				                                ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);
				return false;
			}

			// For other stores, or with isCheckLogin false, passing the first two checks returns
			// true.
			if (isCheckLogin && CacheManager.getStoreId()
			               .equals(StoreId.T_STORE.getValue())) {
				PaymentConfiguration paymentConfiguration = CacheManager.getPaymentConfiguration();

				if (paymentConfiguration == null) {
					clientStatusData.setDetailMessage("PaymentConfiguration is null");
					PaymentUtil.runPurchaseCallback(clientStatusData, response,
					                                ClientStatus.CL100_START_PURCHASE,
					                                ClientStatusCode.RESPONSE_FAIL,
					                                528384,
					                                clientStatusData.getDetailMessage(),
					                                ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);
					return false;
				}

				// For T_STORE the result is whatever the library check returns.
				isAvailable = checkTStoreDeployVersion(header, response, paymentConfiguration);
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to check Status Available.", e);
			isAvailable = false;
		}
		return isAvailable;
	}

	/**
	 * check release version of T-Store
	 * @param header
	 * @param response
	 * @param paymentConfiguration
	 */
	private static boolean checkTStoreDeployVersion(PaymentHeader header, Object response,
	                                             PaymentConfiguration paymentConfiguration) {
		// Fails when the T-Store library mode does not match the launching zone. A real zone needs
		// the release library, and a test zone needs the test library.
		boolean checkSuccess = true;
		boolean isReleaseTstoreLibrary = true;
		String configTStoreIsReal = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL");
		// Only the value "false", in any case, selects the test library. A missing or other value
		// counts as release.
		if ("false".equalsIgnoreCase(configTStoreIsReal)) {
			isReleaseTstoreLibrary = false;
		}
		boolean isRealLaunchingZone = HSPCore.getInstance().getConfiguration().isRealLaunchingZone();

		// Uses the caller's header itself, not a clone, so the failure callback writes its status
		// onto that header.
		ClientStatusData tStoreErrorClientStatus = new ClientStatusData(header);
		// Example: a test zone with the flag absent gives isReleaseTstoreLibrary true, so this
		// branch reports LIBRARY_EXCEPTION with code 528387 and returns false.
		if (!isRealLaunchingZone && isReleaseTstoreLibrary) {
			tStoreErrorClientStatus.setDetailMessage(
					"This T-Store library is for the released service!!\nChange the HSPConfiguration.xml <HSP_PAYMENT_TSTORE_IS_REAL> is false !!");
			PaymentUtil.runPurchaseCallback(tStoreErrorClientStatus, response,
			                                ClientStatus.CL100_START_PURCHASE,
			                                ClientStatusCode.LIBRARY_EXCEPTION,
			                                528387,
			                                tStoreErrorClientStatus.getDetailMessage(),
			                                tStoreErrorClientStatus.getDetailMessage(), null);
			checkSuccess = false;
		} else if (isRealLaunchingZone && !isReleaseTstoreLibrary) {
			tStoreErrorClientStatus.setDetailMessage(
					"This T-Store library is for the TEST!!\nnChange the HSPConfiguration.xml <HSP_PAYMENT_TSTORE_IS_REAL> is true or delete !!");
			PaymentUtil.runPurchaseCallback(tStoreErrorClientStatus, response,
			                                ClientStatus.CL100_START_PURCHASE,
			                                ClientStatusCode.LIBRARY_EXCEPTION,
			                                528387,
			                                tStoreErrorClientStatus.getDetailMessage(),
			                                tStoreErrorClientStatus.getDetailMessage(), null);
			checkSuccess = false;
		}
		return checkSuccess;
	}

	/**
	 * Any state other than online fails with a callback and false. showAlert is not read. An
	 * exception gives false without a callback.
	 */
	public static boolean checkLoginSession(PaymentHeader header, Object response, boolean showAlert) {
		boolean isLogin = true;

		try {
			ClientStatusData clientStatusData = new ClientStatusData(header.clone());

			if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
				clientStatusData.setDetailMessage("Login Error");

				Log.d(TAG, "HSP State : " + HSPCore.getInstance().getState().name());
				PaymentUtil.runPurchaseCallback(clientStatusData, response, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
				                                528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);

				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to check Login Session.", e);
			isLogin = false;
		}

		return isLogin;
	}

	/**
	 * Dismissing the dialog posts another runnable, which runs after this one, so finish() is
	 * called before the dialog is closed.
	 */
	public static void finishActivity(final Activity activity) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PaymentUtil.stopProgressDialog(activity);
				activity.finish();
			}
		});
	}

	/**
	 * Opens the billing page in the web view when an HSP cookie exists for the member; otherwise
	 * opens the login form. The requested url is cached in both cases.
	 */
	public static void showWebView(String url) {
		// Cached before the cookie check, so the billing url is still available when the login
		// page is shown first.
		CacheManager.setBillingPageUrl(url);
		HSPUiUri uri_WebView = HSPUiFactory.getUiUri("webview");

		String memberId = HSPCore.getInstance().getMemberID();
		Map<String, String> params = new HashMap<String, String>();

		String hspCookie = CacheManager.getHspCookie(memberId);
		String weburl;

		// A null or empty cookie means no session for this member.
		if ((hspCookie == null) || (hspCookie.length() == 0)) {
			Log.d("PaymentUtil", "hspCookie not exists. call the login page");
			weburl = HSPCore.getInstance().getServiceProperties().getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LOGIN) + "/hsp/authIdentity.nhn";
			params.put("m", "loginform");
			// The member ID is sent Base64-encoded with NO_WRAP, so the value has no line breaks
			// inside the query string. getBytes uses the platform default charset.
			params.put("id", new String(Base64.encode(memberId.getBytes(), Base64.NO_WRAP)));
		} else {
			// With a cookie the given url is used as it is and the cookie travels as a parameter.
			weburl = url;
			Log.d("PaymentUtil", "hspCookie exists. call the billing page");
			params.put("hspCookie", hspCookie);
		}

		final String requestURLString = StringUtil.makeRequestURLString(weburl, params);
		uri_WebView.setParameter("weburl", requestURLString);
		HSPUiLauncher.getInstance().launch(uri_WebView);
	}

	/**
	 * Returns "" for a null map or when building fails. Values are put as they are, so nested
	 * objects are serialized by json-simple; key order in the output is not kept.
	 */
	public static String makeJSONString(Map<String, Object> params) {
		String result = "";

		if (params == null) {
			result = "";
		} else {
			Set<String> keySet = params.keySet();
			JSONObject jsonObj = new JSONObject();

			try {
				Iterator<String> it = keySet.iterator();

				while (it.hasNext()) {
					String key = it.next();

					jsonObj.put(key, params.get(key));
				}

				result = jsonObj.toString();
			} catch (Exception e) {
				Log.e(TAG, "Fail to make JSON String.", e);
			}
		}

		return result;
	}

	/**
	 * Reads a string meta-data value of the application.
	 */
	public static String getMetadataApplicationId(Context ctx, String key) {
		// Returns null when the application has no meta-data, the key is absent or the package is
		// not found.
		String ret = null;

		try {
			ApplicationInfo ai = ctx.getPackageManager()
			                        .getApplicationInfo(ctx.getPackageName(),
			                                            PackageManager.GET_META_DATA);

			// metaData is null when the manifest declares no meta-data for the application.
			if (ai.metaData != null) {
				ret = ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "NameNotFoundException.", e);
		}

		return ret;
	}

	/**
	 * Reads meta-data of the activity's own manifest entry rather than the application's. Returns
	 * null when there is none or the component is not found.
	 */
	public static String getMetaDataActivityId(Activity activity, String key) {
		try {
			ActivityInfo ai = activity.getPackageManager()
			                          .getActivityInfo(activity.getComponentName(),
			                                           PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;

			if (null != metaData) {
				// Uses a cast rather than getString, so a stored value that is not a String throws
				// ClassCastException.
				return (String) metaData.get(key);
			} else {
				Log.d(TAG, "metaData is null. Unable to get meta data for " + key);
			}
		} catch (PackageManager.NameNotFoundException ignored) {
			ignored.printStackTrace();
		}

		return null;
	}
}

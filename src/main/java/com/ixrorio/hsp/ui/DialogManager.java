/*
 * Shows and closes progress and alert dialogs from any thread by posting the show or dismiss work
 * onto the UI thread through UiThreadUtil, with one static lock guarding all shared dialog state.
 * A single progress dialog is reference-counted: each show raises progressDialogCount and restarts
 * a timeout timer, each closeProgressDialog lowers it, and the last close, the timer or
 * closeAllProgressDialog dismisses the dialog and resets the count. Most alert helpers close any
 * open dialog, configure an AlertDialog.Builder on the caller's thread, then post builder.show()
 * and keep the result in mAlertDialog so a later close can dismiss it. Several show paths do
 * nothing while the HSPUiLauncher activity is finishing.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.webkit.JsResult;

import com.ixrorio.hsp.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public final class DialogManager {
	private static final String TAG = "DialogManager";
	/**
	 * Default timeout used when showProgressDialog gets timeOut 0: 10 * 1000 ms, so the progress
	 * dialog is force-closed 10 seconds after the latest counted show.
	 */
	private static final long PROGRESS_TIMER_DELAY_TIME = 10 * 1000;	// 10 sec

	/**
	 * One monitor for every static field here. It is taken on caller threads, inside posted UI
	 * runnables and on the timer thread. Java monitors are reentrant, so nested calls such as
	 * showAlertDialogWithOkButton -> closeDialog -> closeAllProgressDialog do not deadlock.
	 */
	private static final Object lock = new Object[0];

	/**
	 * Substituted for any null button listener, so a button with no caller listener still
	 * dismisses its dialog.
	 */
	private static final DialogInterface.OnClickListener dummyListener = new DummyListener();
	/**
	 * Last alert stored by a show helper; closeAlertDialog dismisses and clears it. Dialogs shown
	 * through dialogShow are never stored here.
	 */
	private static AlertDialog mAlertDialog;
	/**
	 * The one progress dialog shared by all outstanding show calls; a later show reuses it while
	 * it is still showing.
	 */
	private static ProgressDialog mProgressDialog;

	/**
	 * Pending timeout for the progress dialog; replaced on each counted show made while no alert
	 * is showing, and cancelled by closeAllProgressDialog.
	 */
	private static Timer progressTimer = null;
	/**
	 * Outstanding showProgressDialog calls. Example: two shows then one closeProgressDialog leaves
	 * 1 and the dialog stays up; the second close dismisses it and sets 0.
	 */
	private static int progressDialogCount = 0;

	private DialogManager() {
	}

	//====================================================
	// Timer task
	//
	private static class ProgressTimerTask extends TimerTask {

		@Override
		public void run() {

			// Runs on the Timer's own thread. Clearing progressTimer first makes
			// closeAllProgressDialog skip cancelling the timer that is running this task.
			synchronized (lock) {
				Log.d(TAG, "ProgressTimerTask.run(): " + progressDialogCount);
				progressTimer = null;
				closeAllProgressDialog();
			}
		}
	}

	//====================================================
	// Dialog close
	//
	public static void closeDialog() {
		// The progress close runs at once on the calling thread, but the alert close is only
		// posted, so the alert may still be showing when this returns.
		Log.v(TAG, "closeDialog() ");

		closeAllProgressDialog();
		closeAlertDialog();
	}

	public static void closeProgressDialog() {

		// Posted to the UI thread, so the count changes after this method returns, in order with
		// posted shows.
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
	    	public void run() {
				synchronized (lock) {
					{
						Log.v(TAG, "closeProgressDialog() START: " + progressDialogCount);

						// Close dialog
						if (progressDialogCount > 1) {
							progressDialogCount--;
						} else {
							closeAllProgressDialog();
						}

						Log.v(TAG, "closeProgressDialog() END: " + progressDialogCount);
					}
				}
	    	}
		});
	}

	/**
	 * Dismisses the progress dialog regardless of the count and runs directly on the caller's
	 * thread rather than posting.
	 */
	public static void closeAllProgressDialog() {

		synchronized (lock) {
			Log.v(TAG, "closeAllProgressDialog() START: " + progressDialogCount);


			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				Log.v(TAG, "closeAllProgressDialog() : close progress dialog");
				// Errors from dismiss are swallowed so the state below is still reset.
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {}
			}

			// Clearing the reference and count makes the next show build a fresh dialog and start
			// counting from 1.
			mProgressDialog = null;
			progressDialogCount = 0;

			// Cancelling here stops an old timeout from later closing a dialog opened by a newer
			// show.
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}

			Log.v(TAG, "closeAllProgressDialog() END: " + progressDialogCount);
		}

	}

	public static void closeAlertDialog() {

		// Posted, so mAlertDialog is read and cleared on the UI thread after any earlier posted
		// show has assigned it.
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				synchronized (lock) {
					Log.v(TAG, "closeAlertDialog() START");

					if (mAlertDialog != null && mAlertDialog.isShowing()) {
						Log.v(TAG, "closeAlertDialog() : close alser dialog");
						try {
							mAlertDialog.dismiss();
						} catch (Exception e) {}
					}
					// Cleared even when the dialog was not showing, so repeated closes are no-ops.
					mAlertDialog = null;

					Log.v(TAG, "closeAlertDialog() END");
				}

			}
		});
	}

	//====================================================
	// ProgressDialog
	//
	public static void showProgressDialog() {
		// No title, a message from the "hsp.common.progress.message" resource, cancelable, default
		// timeout.
		showProgressDialog(null, ResourceUtil.getString("hsp.common.progress.message"), true);
	}

	public static void showProgressDialog(boolean cancelable) {
		showProgressDialog(null, ResourceUtil.getString("hsp.common.progress.message"), cancelable);
	}

	public static void showProgressDialog(String title, String message) {
		showProgressDialog(title, message, true);
	}

	public static void showProgressDialog(String title, String message, boolean cancelable) {
		// A timeOut of 0 selects PROGRESS_TIMER_DELAY_TIME.
		showProgressDialog(title, message, cancelable, 0);
	}

	public static void showProgressDialog(String title, String message, boolean cancelable, long timeOut) {

		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {

	    		synchronized (lock) {

					Log.v(TAG, "showProgressDialog() START: " + progressDialogCount);

					if (HSPUiLauncher.getInstance().isFinishing()) {
						Log.v(TAG, "HSP Activity is finishing");
					} else {
						// Counted even when an alert blocks the dialog or no activity exists, so
						// each show still needs a matching close.
						progressDialogCount++;

						// Check alert dialog showing state
						boolean isAlertDialogShowing = false;

						if (mAlertDialog != null) {
							isAlertDialogShowing = mAlertDialog.isShowing();
						}

						// While an alert is showing, no timer is started and no progress dialog is
						// shown; only the count rises.
						if (!isAlertDialogShowing) {
							// Each counted show restarts the timeout from now. Example: default
							// shows at t=0s and t=4s cancel the first timer, so the dialog closes
							// at t=14s.
							if (progressTimer != null) {
								progressTimer.cancel();
							}

							progressTimer = new Timer();
							if (timeOut == 0) {
								progressTimer.schedule(new ProgressTimerTask(), PROGRESS_TIMER_DELAY_TIME);
							} else {
								progressTimer.schedule(new ProgressTimerTask(), timeOut);
							}

							// Check progress dialog showing state
							boolean isProgressDialogShowing = false;

							// When the dialog is already up, this call's title, message and
							// cancelable flag are ignored.
							if (mProgressDialog != null) {
								isProgressDialogShowing = mProgressDialog.isShowing();
							}

							// Show dialog
							if (!isProgressDialogShowing) {

								Activity activity = ResourceUtil.getActivity();
								// With no activity the timer still runs, and the timeout later
								// resets the count.
								if (activity != null) {
									mProgressDialog = new ProgressDialog(activity);

									if (title != null) {
										mProgressDialog.setTitle(title);
									}
									if (message != null) {
										mProgressDialog.setMessage(message);
									}
									mProgressDialog.setCancelable(cancelable);

									// If show throws, mProgressDialog stays assigned but not
									// showing, so the next show creates another one.
									try {
										mProgressDialog.show();
									} catch (Exception e) {}
								}
							}
						}

						Log.v(TAG, "showProgressDialog() END: " + progressDialogCount);
					}
				}
			}
		});
	}

	//====================================================
	// AlertDialog
	//
	public static void showAlertDialog(final Builder builder) {

		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {

	    		synchronized (lock) {

					Log.v(TAG, "showAlertDialog()");

					// Unlike the other alert helpers, this one does not close existing dialogs
					// first; it only replaces mAlertDialog.
					if (HSPUiLauncher.getInstance().isFinishing()) {
						Log.v(TAG, "HSP Activity is finishing");
					} else {
						try {
							mAlertDialog = builder.show();
						} catch (Exception e) {}
						Log.v(TAG, "showAlertDialog() END");
					}
				}
			}

		});
	}

	public static void showAlertDialogWithOkButton(String message, OnClickListener listener, JsResult result) {
		// Passing a JsResult makes any dismissal of this alert cancel it.
		showAlertDialogWithOkButton(null, message, null, listener, result);
	}

	public static void showAlertDialogWithOkButton(String message, final OnClickListener listener) {
		showAlertDialogWithOkButton(null, message, null, listener, null);
	}

	public static void showAlertDialogWithOkButton(String title, String message, final OnClickListener listener) {
		showAlertDialogWithOkButton(title, message, null, listener, null);
	}

	public static void showAlertDialogWithOkButton(String title, String message, String buttonName, final OnClickListener listener) {
		showAlertDialogWithOkButton(title, message, buttonName, listener, null);
	}

	/**
	 * The builder is configured under the lock on the caller's thread; only show runs on the UI
	 * thread.
	 */
	public static void showAlertDialogWithOkButton(String title, String message, String buttonName, final OnClickListener listener, final JsResult result) {
		synchronized (lock) {
			Log.v(TAG, "showAlertDialogWithOkButton()");

			if (HSPUiLauncher.getInstance().isFinishing()) {
				Log.v(TAG, "HSP Activity is finishing");
			} else {
				// closeDialog is called before the show is posted, so the old alert's close is
				// requested first and mAlertDialog ends up holding the new dialog.
				closeDialog();

				Activity activity = ResourceUtil.getActivity();
				if (activity != null) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					if (title != null) {
						builder.setTitle(title);
					}
					builder.setMessage(message);

					OnClickListener tmp_listener = listener;
					if (tmp_listener == null) {
						tmp_listener = dummyListener;
					}

					// A null button name falls back to the "hsp.common.alert.positive.button"
					// resource string.
					if (buttonName == null) {
						buttonName = ResourceUtil.getString("hsp.common.alert.positive.button");
					}

					builder.setPositiveButton(buttonName, tmp_listener);

					// Not cancelable, so the back key cannot close it; only the button or a close
					// call can.
					builder.setCancelable(false);

					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (lock) {
								try {
									mAlertDialog = builder.show();
									// The dismiss listener fires on every dismissal, whether by
									// the button or by closeAlertDialog, and each one cancels the
									// JsResult.
									if (result != null) {
										mAlertDialog.setOnDismissListener(new OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												result.cancel();
											}
										});
									}
								} catch (Exception e) {}
							}
						}
					});
				}
			}
		}
	}

	public static void showAlertDialogWithOkCancelButton(String message,
			final OnClickListener okListener, final OnClickListener cancelListener, final JsResult result) {
		showAlertDialogWithOkCancelButton(null, message, null, okListener, null, cancelListener, null, result);
	}
	public static void showAlertDialogWithOkCancelButton(String message, final OnClickListener okListener, final OnClickListener cancelListener) {
		showAlertDialogWithOkCancelButton(null, message, null, okListener, null, cancelListener, null, null);
	}

	public static void showAlertDialogWithOkCancelButton(String title, String message,
			final OnClickListener okListener, final OnClickListener cancelListener) {
		showAlertDialogWithOkCancelButton(title, message, null, okListener, null, cancelListener, null, null);
	}

	public static void showAlertDialogWithOkCancelButton(String message,
			final String okButtonName, final OnClickListener okListener, final String cancelButtonName, final OnClickListener cancelListener) {
		showAlertDialogWithOkCancelButton(null, message, okButtonName, okListener, cancelButtonName, cancelListener, null, null);
	}

	/**
	 * Null names and listeners fall back to resource labels and dummyListener. Cancel behaviour
	 * depends on cancelButtonName and backKeyListener.
	 */
	public static void showAlertDialogWithOkCancelButton(String title, String message,
			final String okButtonName, final OnClickListener okListener,
			final String cancelButtonName, final OnClickListener cancelListener, final OnCancelListener backKeyListener, final JsResult result) {
		synchronized (lock) {
			Log.v(TAG, "showAlertDialogWithOkCancelButton()");

			if (HSPUiLauncher.getInstance().isFinishing()) {
				Log.v(TAG, "HSP Activity is finishing");
			} else {
				closeDialog();

				Activity activity = ResourceUtil.getActivity();
				if (activity != null) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					// Cancelable only when no cancel button name was given. Example: a null name
					// gets the "hsp.common.alert.negative.button" label, and back also cancels.
					if (cancelButtonName == null) {
						builder.setCancelable(true);
					} else {
						builder.setCancelable(false);
					}

					if (title != null) {
						builder.setTitle(title);
					}
					builder.setMessage(message);

					OnClickListener tmp_okListener = okListener;
					if (tmp_okListener == null) {
						tmp_okListener = dummyListener;
					}
					OnClickListener tmp_cancelListener = cancelListener;
					if (tmp_cancelListener == null) {
						tmp_cancelListener = dummyListener;
					}

					String tmp_okButtonName = okButtonName;
					if (tmp_okButtonName == null) {
						tmp_okButtonName = ResourceUtil.getString("hsp.common.alert.positive.button");
					}
					String tmp_cancelButtonName = cancelButtonName;
					if (tmp_cancelButtonName == null) {
						tmp_cancelButtonName = ResourceUtil.getString("hsp.common.alert.negative.button");
					}

					builder.setPositiveButton(tmp_okButtonName, tmp_okListener);
					builder.setNegativeButton(tmp_cancelButtonName, tmp_cancelListener);

					// A caller's backKeyListener replaces the default. The default closes all
					// dialogs when there is no JsResult, and otherwise cancels the JsResult.
					if (backKeyListener != null)
					{
						builder.setOnCancelListener(backKeyListener);
					} else {
						builder.setOnCancelListener(new OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								if (result == null) {
									closeDialog();
								} else {
									result.cancel();
								}
							}
						});
					}

					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (lock) {
								try {
									mAlertDialog = builder.show();
									// As in the OK-only variant, any dismissal cancels the
									// JsResult.
									if (result != null) {
										mAlertDialog.setOnDismissListener(new OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												result.cancel();
											}
										});
									}
								} catch (Exception e) {}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * No title, always cancelable, and no cancel listener unless backKeyListener is given, so back
	 * just dismisses.
	 */
	public static void showAlertDialogWithOkCancelButton(
			String message,
			String okButtonName, final OnClickListener okListener,
			String cancelButtonName, final OnClickListener cancelListener, final OnCancelListener backKeyListener) {

		synchronized (lock) {
			Log.d(TAG, "showAlertDialogWithOkCancelButton()");

			if (HSPUiLauncher.getInstance().isFinishing()) {
				Log.d(TAG, "HSP Activity is finishing");
			} else {
				closeDialog();

				Activity activity = ResourceUtil.getActivity();
				if (activity != null) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					builder.setCancelable(true);
					builder.setMessage(message);

					OnClickListener tmp_okListener = okListener;
					if (tmp_okListener == null) {
						tmp_okListener = dummyListener;
					}
					OnClickListener tmp_cancelListener = cancelListener;
					if (tmp_cancelListener == null) {
						tmp_cancelListener = dummyListener;
					}

					if (okButtonName == null) {
						okButtonName = ResourceUtil.getString("hsp.common.alert.positive.button");
					}
					if (cancelButtonName == null) {
						cancelButtonName = ResourceUtil.getString("hsp.common.alert.negative.button");
					}

					builder.setPositiveButton(okButtonName, tmp_okListener);
					builder.setNegativeButton(cancelButtonName, tmp_cancelListener);

					if (backKeyListener != null)
					{
						Log.d(TAG, "setOnCancelListener backKeyListener.");
						builder.setOnCancelListener(backKeyListener);
					}

					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (lock) {
								try {
									mAlertDialog = builder.show();
								} catch (Exception e) {}
							}
						}
					});
				}
			}
		}
	}

	public static void showAlertDialogWithOkCancelButtonWithActivity(Activity activity, String message,
			final String okButtonName, final OnClickListener okListener,
			final String cancelButtonName, final OnClickListener cancelListener) {
		// Forwards with a null title.
		showAlertDialogWithOkCancelButtonWithActivity(activity, null,
				message, okButtonName, okListener, cancelButtonName, cancelListener);
	}


	/**
	 * Builds on the caller's activity and skips the finishing check that the HSPUiLauncher-based
	 * helpers make.
	 */
	public static void showAlertDialogWithOkCancelButtonWithActivity(Activity activity, String title, String message,
			final String okButtonName, final OnClickListener okListener,
			final String cancelButtonName, final OnClickListener cancelListener) {

		synchronized (lock) {
			Log.v(TAG, "showAlertDialogWithOkCancelButtonWithActivity()");

			closeDialog();

			if (activity != null) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				if (cancelButtonName == null) {
					builder.setCancelable(true);
				} else {
					builder.setCancelable(false);
				}

				if (title != null) {
					builder.setTitle(title);
				}
				builder.setMessage(message);

				OnClickListener tmp_okListener = okListener;
				if (tmp_okListener == null) {
					tmp_okListener = dummyListener;
				}
				OnClickListener tmp_cancelListener = cancelListener;
				if (tmp_cancelListener == null) {
					tmp_cancelListener = dummyListener;
				}

				String tmp_okButtonName = okButtonName;
				if (tmp_okButtonName == null) {
					tmp_okButtonName = ResourceUtil.getString("hsp.common.alert.positive.button");
				}
				String tmp_cancelButtonName = cancelButtonName;
				if (tmp_cancelButtonName == null) {
					tmp_cancelButtonName = ResourceUtil.getString("hsp.common.alert.negative.button");
				}

				builder.setPositiveButton(tmp_okButtonName, tmp_okListener);
				builder.setNegativeButton(tmp_cancelButtonName, tmp_cancelListener);

				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							try {
								mAlertDialog = builder.show();
							} catch (Exception e) {}
						}
					}
				});
			}
		}
	}

	/**
	 * Configures the caller's builder, keeping any settings it already has, and shows it with
	 * outside touches disabled. Button labels are passed through unchanged, with no resource
	 * defaults.
	 */
	public static AlertDialog.Builder showAlertDialogWithTwoButtonWithBuilder(final AlertDialog.Builder builder,
			final String title, final String message, final String btnNm1, final OnClickListener listener1, String buttonName2,
			final OnClickListener listener2) {
		synchronized (lock) {
			Log.v(TAG, "showDialogOfMultiChoiceWithActivity()");
			closeDialog();
			if (title != null) {
				builder.setTitle(title);
			}

			builder.setMessage(message);

			OnClickListener tmp_listener = listener1;
			if (tmp_listener == null) {
				tmp_listener = dummyListener;
			}

			OnClickListener tmp_cancelListener = listener2;
			if (tmp_cancelListener == null) {
				tmp_cancelListener = dummyListener;
			}

			builder.setPositiveButton(btnNm1, tmp_listener);
			builder.setNegativeButton(buttonName2, tmp_cancelListener);

			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						try {
							mAlertDialog = builder.show();
							mAlertDialog.setCanceledOnTouchOutside(false);
						} catch (Exception e) {}
					}
				}
			});

			// Returned before the posted show has run, so the dialog may not be visible yet.
			return builder;
		}
	}



	/**
	 * Shows without closing other dialogs and without storing the result, so closeDialog and
	 * closeAlertDialog cannot dismiss this dialog.
	 */
	public static void dialogShow(final AlertDialog.Builder builder) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					try {
						builder.show().setCanceledOnTouchOutside(false);
					} catch (Exception e) {}
				}
			}
		});
	}

	/**
	 * Returns null without showing anything when activity, items or listener is null. closeDialog
	 * has already run by then. The activity is only null-checked; the caller's builder decides
	 * where the dialog appears.
	 */
	public static AlertDialog.Builder showAlertDialogOfMultiChoiceWithActivity(Activity activity, final AlertDialog.Builder builder, final String title,
			final CharSequence[] items, final OnClickListener listener) {

		synchronized (lock) {
			Log.v(TAG, "showDialogOfMultiChoiceWithActivity()");

			closeDialog();

			if (activity != null) {

				if (title != null) {
					builder.setTitle(title);
				}

				// Checked after the title is set, so a rejected call can still leave a title on
				// the caller's builder.
				if (items == null || listener == null) {
					Log.v(TAG, "you should allocate choiceItems and listener");
					return null;
				}

				builder.setItems(items, listener);

				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							try {
								mAlertDialog = builder.show();
								mAlertDialog.setCanceledOnTouchOutside(false);
							} catch (Exception e) {}
						}
					}
				});

				return builder;
			}
			return null;
		}
	}

	/**
	 * Default button action: dismisses the dialog and swallows errors. It does not clear
	 * mAlertDialog, but closeAlertDialog still clears it.
	 */
	private static class DummyListener implements OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			synchronized (lock) {
				try {
					dialog.dismiss();
				} catch (Exception e) {}
			}
		}
	}
}

/*
 * Hosts the UI of the HSPUiLauncher singleton inside an Android Activity and forwards lifecycle,
 * back-button, user-interaction, configuration and activity-result events to it. Each entry point
 * synchronizes on the static lock, which the login callback and the requestDestroy worker also
 * use, so launcher access and mState changes run one at a time. onCreate either requests
 * destruction when the launcher has no current view, or records whether this is a first run and
 * whether the core was online. onResume uses those two flags to decide whether to log in again
 * before resuming the launcher. mUiLauncher becomes null on destroy or on a destruction request,
 * and the forwarding callbacks check it first, while save and restore call
 * HSPUiLauncher.getInstance() directly.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

public final class HSPUiActivity extends Activity {

    /**
     * Static monitor shared by every instance of this activity, by the login callback and by the
     * requestDestroy worker; it is also handed to MutexLock.createLock.
     */
    private static final Object lock = new Object[0];

    /**
     * Lifecycle phase, changed under lock; isShow treats CREATED and RESUMED as visible, and
     * onActivityResult uses it to deliver a result now, defer it or drop it.
     */
    private enum ActivityState {
        INIT, CREATED, RESUMED, PAUSED, REQUEST_DESTROY, DESTROYED,
    }

    private static class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
        /**
         * Captured when the static sUncaughtExceptionHandler is built at class initialization,
         * before onCreate installs that handler as the default, so this refers to the previous
         * default handler and not to itself.
         */
        private final Thread.UncaughtExceptionHandler mDefaultHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e(TAG, "uncaughtException", ex);
            // With no earlier default handler the exception is only logged.
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    private static final String TAG = "HSPUiActivity";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String BUNDLE_KEY_FIRST_EXECUTE = "FirstExecute";
    private static final String BUNDLE_KEY_ONLINE = "Online";
    private static final Thread.UncaughtExceptionHandler sUncaughtExceptionHandler =
            new UncaughtExceptionHandlerImpl();

    private HSPUiLauncher mUiLauncher;
    /**
     * True until the first onResume of an online session clears it; later online resumes then
     * trigger a fresh login.
     */
    private boolean mIsFirstExecute;
    /**
     * Whether HSPCore was online when the activity was first created, carried across recreation
     * through the saved bundle.
     */
    private boolean mIsOnline;
    private ActivityState mState = ActivityState.INIT;
    private boolean mBackButtonEnabled = true;
    /**
     * Lock of the login started in onResume, or null when none is pending; requestDestroy locks it
     * before finishing.
     */
    private MutexLock mLoginLock;
    /**
     * Last orientation passed to the launcher; it starts at 0, so the first configuration change
     * with a real orientation is always forwarded.
     */
    private int mOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        synchronized (lock) {
            mUiLauncher = HSPUiLauncher.getInstance();
            // With no current view there is nothing to show, so the activity closes itself without
            // calling onCreateActivity, and mUiLauncher is left null for every later callback.
            if (mUiLauncher.getCurrentView() == null) {
                Log.w(TAG, "Activity Process restart");
                requestDestroy();
            } else {
                Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler);
                if (AndroidVersionUtil.isHoneyCombAndAbove()) {
                    getWindow().setFlags(0x1000000, 0x1000000);
                }
                // Values in a restored bundle win; a missing key falls back to the fresh-start
                // defaults of first execute and the online state read from HSPCore.
                if (savedInstanceState != null) {
                    if (savedInstanceState.containsKey(BUNDLE_KEY_FIRST_EXECUTE)) {
                        mIsFirstExecute = savedInstanceState.getBoolean(BUNDLE_KEY_FIRST_EXECUTE);
                    } else {
                        mIsFirstExecute = true;
                    }
                    if (savedInstanceState.containsKey(BUNDLE_KEY_ONLINE)) {
                        mIsOnline = savedInstanceState.getBoolean(BUNDLE_KEY_ONLINE);
                    } else {
                        mIsOnline =
                                (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) ? false
                                        : true;
                    }
                } else {
                    mIsFirstExecute = true;
                    mIsOnline =
                            (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) ? false
                                    : true;
                }
                // The launcher is told only after both flags are set, and CREATED makes isShow
                // report the activity as visible.
                mUiLauncher.onCreateActivity(this);
                mState = ActivityState.CREATED;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        synchronized (lock) {
            if (mUiLauncher != null) {
                // Offline sessions, or any resume while HSPInternalState reports a lock, resume
                // the launcher directly without logging in.
                if (mIsOnline == false || HSPInternalState.isLock()) {
                    mUiLauncher.onResumeActivity();
                    mState = ActivityState.RESUMED;
                } else {
                    // The first resume after creation only consumes the flag before resuming the
                    // launcher.
                    if (mIsFirstExecute) {
                        mIsFirstExecute = false;
                        mUiLauncher.onResumeActivity();
                    } else { // returning to an online session: log in again before resuming
                        if (mUiLauncher != null) {
                            // A progress dialog covers the wait, and the new MutexLock is stored
                            // in mLoginLock so requestDestroy can find a login that is still
                            // pending.
                            DialogManager.showProgressDialog(false);
                            final MutexLock loginLock = MutexLock.createLock(lock);
                            mLoginLock = loginLock;
                            HSPCore.getInstance().login(HSPUiActivity.this, false,
                                    new HSPCore.HSPLoginCB() {
                                        @Override
                                        public void onLogin(HSPResult resultObj, boolean isPlayable) {
                                            Log.d(TAG, "HSPLoginCB: " + resultObj);

                                            // The progress dialog is closed whatever the login
                                            // result.
                                            DialogManager.closeProgressDialog();

                                            synchronized (HSPUiActivity.lock) {
                                                loginLock.unlock();
                                                // The field is cleared only if it still holds this
                                                // login's lock, so a lock stored by a later onResume
                                                // is kept.
                                                if (mLoginLock == loginLock) {
                                                    mLoginLock = null;
                                                }
                                                // onDestroy or requestDestroy may have nulled the
                                                // launcher while the login ran; the result is then
                                                // dropped.
                                                if (mUiLauncher != null) {
                                                    if (resultObj.isSuccess()) {
                                                        mUiLauncher.onResumeActivity();
                                                        mState = ActivityState.RESUMED;
                                                    } else {
                                                        // On failure an error alert is shown, and the
                                                        // launcher resumes only when the user clicks it,
                                                        // checking again under the lock that the launcher
                                                        // still exists.
                                                        HSPResultUtil
                                                                .showErrorAlertDialog(resultObj,
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                                synchronized (HSPUiActivity.lock) {
                                                                                    if (mUiLauncher != null) {
                                                                                        mUiLauncher
                                                                                                .onResumeActivity();
                                                                                        mState = ActivityState.RESUMED;
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        synchronized (lock) {
            if (mUiLauncher != null) {
                mUiLauncher.onPauseActivity();
            }

            Log.d(TAG, "onPause() autoSuspend: "
                    + HSPCore.getInstance().getConfiguration().isUseAutoSuspend());
            // Auto-suspend runs only when the activity leaves the foreground without finishing,
            // the core is online and the configuration enables it; no callback is passed.
            if (isFinishing() == false
                    && HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE
                    && HSPCore.getInstance().getConfiguration().isUseAutoSuspend()) {
                HSPCore.getInstance().suspend(null);
            }
            mState = ActivityState.PAUSED;

            // The keyboard is hidden on every pause, even when no launcher is attached.
            DeviceController.hideKeyboard();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        // The flags go into the bundle so onCreate can restore them after recreation; the launcher
        // then adds its own state to the same bundle.
        outState.putBoolean(BUNDLE_KEY_FIRST_EXECUTE, mIsFirstExecute);
        outState.putBoolean(BUNDLE_KEY_ONLINE, mIsOnline);
        synchronized (lock) {
            HSPUiLauncher.getInstance().onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        synchronized (lock) {
            HSPUiLauncher.getInstance().onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (lock) {
            Log.d(TAG, "onDestroy()");
            // The launcher is released once and the reference nulled, so later callbacks on this
            // instance stop forwarding.
            if (mUiLauncher != null) {
                mUiLauncher.onDestroyActivity();
                mUiLauncher = null;
            }
            mState = ActivityState.DESTROYED;
        }
        System.gc();
    }

    @Override
    public void onBackPressed() {
        synchronized (lock) {
            Log.d(TAG, "onBackPressed()");
            // Back presses are ignored while disableBackButton is in effect or when no launcher is
            // attached.
            if (mUiLauncher != null && mBackButtonEnabled) {
                mUiLauncher.onBackButtonPressed();
            }
        }
    }

    @Override
    public void onUserInteraction() {
        synchronized (lock) {
            if (mUiLauncher != null) {
                mUiLauncher.onUserInteraction();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        synchronized (lock) {
            Log.d(TAG, "onConfigurationChanged()");
            if (mUiLauncher != null) {
                // Only a real orientation change is forwarded; for example, with mOrientation 1
                // and a new orientation of 2, updateOrientation(2) runs and 2 is stored, and a
                // later change that still reports 2 does nothing.
                if (mOrientation != newConfig.orientation) {
                    mUiLauncher.updateOrientation(newConfig.orientation);
                    mOrientation = newConfig.orientation;
                }
            }
        }
    }

    /**
     * PAUSED, INIT, REQUEST_DESTROY and DESTROYED all count as not shown.
     */
    boolean isShow() {
        synchronized (lock) {
            return mState == ActivityState.CREATED || mState == ActivityState.RESUMED;
        }
    }

    /**
     * The launcher reference is nulled at once so every callback stops forwarding, while finishing
     * runs on a pool thread; onCreate calls this when there is nothing to show.
     */
    void requestDestroy() {
        synchronized (lock) {
            mUiLauncher = null;
            mState = ActivityState.REQUEST_DESTROY;
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // A login still pending from onResume has its lock taken before finish(),
                        // and listeners then get a close event with a null argument.
                        if (mLoginLock != null) {
                            mLoginLock.lock();
                        }
                        finish();
                        ViewEventManager.notifyCloseViewEvent(null);
                    }
                }
            });
        }
    }

    void enableBackButton() {
        synchronized (lock) {
            mBackButtonEnabled = true;
        }
    }

    void disableBackButton() {
        synchronized (lock) {
            mBackButtonEnabled = false;
        }
    }

    void lockOrientation(int orientation) {
        synchronized (lock) {
            // Only 1 and 2 are mapped, to portrait and landscape; any other value leaves the
            // requested orientation unchanged.
            if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    void unlockOrientation() {
        synchronized (lock) {
            // Unspecified hands the orientation choice back to the system.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        synchronized (lock) {
            Log.d(TAG, "onActivityResult: " + requestCode + ", " + resultCode + ", " + data + ", "
                    + mState);
            // A resumed activity hands the result straight to the main view container.
            if (mState == ActivityState.RESUMED) {
                if (mUiLauncher != null) {
                    mUiLauncher.getMainViewContainer().notifyActivityResult(requestCode, resultCode,
                            data);
                }
            } else if (mState == ActivityState.CREATED || mState == ActivityState.PAUSED) {
                // In CREATED or PAUSED the result is deferred through a one-shot listener; in
                // INIT, REQUEST_DESTROY or DESTROYED it is only logged.
                if (mUiLauncher != null) {
                    mUiLauncher.addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
                        @Override
                        public void onShow() {
                            // The launcher may be gone by the time onShow fires; otherwise the
                            // result is delivered and the listener removes itself so it fires only
                            // once.
                            if (mUiLauncher != null) {
                                mUiLauncher.getMainViewContainer().notifyActivityResult(
                                        requestCode, resultCode, data);
                                mUiLauncher.removeUiEventListener(this);
                            }
                        }

                        @Override
                        public void onHide() {
                        }

                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onUserInteraction() {
                        }

                        @Override
                        public void onRotate(int orientation) {
                        }
                    });
                }
            }
        }
    }
}

package com.ixrorio.hsp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 뷰 컨테이너. <br>
 */
public abstract class ContentViewContainer extends BaseViewContainer {

    private static final String TAG = "ContentViewContainer";

    private final Map<String, String> mResult = new HashMap<String, String>();

    private final HSPUiUri mUiUri;

    private final HSPUiUri mPreviousView;

    private final String mReturnViewAction;

    /**
     * 생성자.
     * @param uri 콘텐츠 컨테이너를 열기 위한 {@link HSPUiUri}
     */
    protected ContentViewContainer(HSPUiUri uri) {
        mUiUri = uri;
        mPreviousView = ViewHistoryManager.getPreviousView();
        mReturnViewAction = mUiUri.getParameter("returnView");
        mUiUri.setParameter("returnView", null);
        // topbar 색은 설정파일의 값으로 셋팅함.
        setTopBarColor(HSPConfiguration.getInstance(ResourceUtil.getContext()).getTopbarColor());
    }

    @Override
    protected final void setView(View view) {

        synchronized (lock) {
            Log.v(TAG, "setView()");
            if (mState == ViewState.CLOSED) {
                // 이미 닫힌 뷰.
                return;
            }

            view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            if (getView() != null) {
                // 2개 이상 View 가 추가된 경우 mainViewContainer 에 view를 replace 해야 한다.
                super.setView(view);

                HSPUiLauncher.getInstance().getMainViewContainer().updateContentView();
            } else {
                super.setView(view);
            }
        }
    }

    /**
     * 이뷰를 열기 위한 UI Uri.
     * @return {@link HSPUiUri}
     */
    protected final HSPUiUri getUiUri() {
        return mUiUri;
    }

    /**
     * 이 뷰의 처리결과를 추가한다. <br>
     * key, value 쌍으로 결과값을 추가할 수 있다. <br>
     * @param key 결과값을 추가할 key
     * @param result 결과값
     */
    protected final void addResult(String key, String result) {

        synchronized (lock) {
            Log.v(TAG, "addResult()");
            if (isClosed()) {
                // 닫힌 뷰에는 결과를 추가할 수 없다.
                return;
            }
            mResult.put(key, result);
        }
    }

    /**
     * 뷰가 닫힌 후 res 로 포함될 처리 결과. <br>
     * key 값은 {@link #addResult(String, String)}
     * 에서 설정한다.
     * @return key, value 쌍의 Map
     */
    final Map<String, String> getResult() {

        synchronized (lock) {
            return mResult;
        }
    }

    /**
     * 이 뷰를 닫는다. <br>
     * 서브 클래스는 {@link #onClose()} 를 본다.
     */
    protected final void closeView() {

        synchronized (lock) {
            Log.v(TAG, "closeView()");
            if (isRunning()) {
                setState(ViewState.REQUEST_CLOSE);
                HSPUiLauncher.getInstance().closeCurrentView();
            }
        }
    }

    /**
     * 모든 뷰를 닫는다. <br>
     * 서브 클래스는 {@link #onClose()} 를 본다. <br>
     */
    protected final void closeAllView() {

        synchronized (lock) {
            Log.v(TAG, "closeAllView()");
            if (isClosed()) {
                // 이미 닫힌 뷰.
                return;
            }
            setState(ViewState.REQUEST_CLOSE);
            HSPUiLauncher.getInstance().closeAllView();
        }
    }

    /**
     * {@link ViewState#NOT_INIT} 상태를 {@link ViewState#INIT} 로 변경한다. <br>
     */
    final void handleInitView() {

        synchronized (lock) {
            Log.v(TAG, "handleInitView()");
            if (mState == ViewState.NOT_INIT) {
                setState(ViewState.INIT);
            }
        }
    }

    /**
     * 뷰의 상태를 {@link ViewState#CREATED} 로 설정한다. <br>
     */
    final void handleCreateView() {

        synchronized (lock) {
            Log.v(TAG, "handleCreateView()");
            if (mState == ViewState.CREATED || isClosed()) {
                return;
            }

            setState(ViewState.CREATED);
            onCreate();
        }
    }

    /**
     * 뷰의 상태를 {@link ViewState#RESUMED} 로 설정한다. <br>
     */
    final void handleResumeView() {

        synchronized (lock) {
            Log.v(TAG, "handleResumeView()");
            if (mState == ViewState.RESUMED || isClosed()) {
                return;
            }

            setState(ViewState.RESUMED);
            onResume();
        }
    }

    /**
     * 뷰의 상태를 {@link ViewState#PAUSED} 로 설정한다. <br>
     */
    final void handlePauseView() {

        synchronized (lock) {
            Log.v(TAG, "handlePauseView()");
            if (mState == ViewState.PAUSED || isClosed()) {
                return;
            }

            setState(ViewState.PAUSED);
            onPause();
        }
    }

    /**
     * View 상태를 {@link ViewState#CLOSED} 로 변경한다. <br>
     */
    final void handleCloseView() {

        synchronized (lock) {
            Log.v(TAG, "handleCloseView()");
            if (mState != ViewState.CLOSED) {
                handlePauseView();

                onClose();
                setState(ViewState.CLOSED);

                HSPLoginService.enableSuspend();

                // View에 사용된 bitmap 메모리 해제.
                ViewRecycleUtil.recursiveRecycle(mView);

                System.gc();
            }
        }
    }

    /**
     * 뒤로가기 버튼을 눌렀을때. <br>
     */
    protected void onBackButtonPressed() {

        synchronized (lock) {
            Log.v(TAG, "onBackButtonPressed()");
            if (ViewHistoryManager.isFirstView() && !HSPServiceDomain.isNeGame()) {
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeView();
                    }
                };
                DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.backtogame"),
                        okListener, null);
                return;
            }
            closeView();
        }
    }

    /**
     * Topbar 를 눌렀을때. <br>
     * 이뷰의 ScrollView 또는 ListView 를 위로 이동한다. <br>
     */
    protected void onTopBarPressed() {

        synchronized (lock) {
            Log.v(TAG, "onTopBarPressed()");
            if (mView instanceof ScrollView) {
                Log.v(TAG, "onTopBarPressed() 1");
                ScrollView view = (ScrollView)mView;
                view.scrollTo(0, 0);
                return;

            } else if (mView instanceof ListView) {
                Log.v(TAG, "onTopBarPressed() 2");
                ListView view = (ListView)mView;
                view.setSelection(1);
                return;

            } else if (mView instanceof ViewGroup) {
                Log.v(TAG, "onTopBarPressed() 3");
                ViewGroup view = (ViewGroup)mView;
                int child_count = view.getChildCount();
                for (int i = 0; i < child_count; i++) {
                    View child_view = view.getChildAt(i);
                    if (child_view instanceof ScrollView) {
                        Log.v(TAG, "onTopBarPressed() 4");
                        ScrollView scroll_view = (ScrollView)child_view;
                        scroll_view.scrollTo(0, 0);
                        break;

                    } else if (child_view instanceof ListView) {
                        Log.v(TAG, "onTopBarPressed() 5");
                        ListView list_view = (ListView)child_view;
                        list_view.setSelection(1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * GNB 숨김처리. <br>
     */
    protected final void hideGnb() {

        synchronized (lock) {
            Log.v(TAG, "hideGnb()");
            if (isClosed()) {
                return;
            }

            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().hideGnb();
            }

            mUiUri.setParameter("_gnbShow", String.valueOf(false));
        }
    }

    /**
     * GNB 표시. <br>
     */
    protected final void showGnb() {

        synchronized (lock) {
            Log.v(TAG, "showGnb()");
            if (isClosed()) {
                return;
            }

            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().showGnb();
            }

            mUiUri.setParameter("_gnbShow", String.valueOf(true));
        }
    }

    /**
     * GNB 표시 여부. <br>
     */
    protected final boolean isShowGnb() {

        synchronized (lock) {
            Log.v(TAG, "isShowGnb()");
            return isClosed() ? false : HSPUiLauncher.getInstance().getMainViewContainer().isShowGnb();
        }
    }

    /**
     * TopBar 숨김처리. <br>
     */
    protected final void hideTopBar() {

        synchronized (lock) {
            Log.v(TAG, "hideTopBar()");
            if (isClosed()) {
                return;
            }

            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().hideTopBar();
            }

            mUiUri.setParameter("_topbarShow", String.valueOf(false));
        }
    }

    /**
     * TopBar 표시. <br>
     */
    protected final void showTopBar() {

        synchronized (lock) {
            Log.v(TAG, "showTopBar()");
            if (isClosed()) {
                return;
            }

            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().showTopBar();
            }

            mUiUri.setParameter("_topbarShow", String.valueOf(true));
        }
    }

    /**
     * TopBar 표시 여부. <br>
     */
    protected final boolean isShowTopBar() {

        synchronized (lock) {
            Log.v(TAG, "isShowTopBar()");
            return isClosed() ? false : HSPUiLauncher.getInstance().getMainViewContainer().isShowTopBar();
        }
    }

    /**
     * TopBar Title 설정.<br>
     * @param title 제목
     */
    protected final void setTitle(String title) {

        synchronized (lock) {
            Log.v(TAG, "setTitle()");
            if (isClosed()) {
                return;
            }

            // Resume 상태가 아니면, 자신이 Title 을 설정하면 안된다.
            if (mState == ViewState.RESUMED) {
                HSPUiLauncher.getInstance().getMainViewContainer().setTitle(title);
            }
        }
    }

    /**
     * TopBar Title 반환. <br>
     * @return 제목
     */
    protected final String getTitle() {

        synchronized (lock) {
            Log.v(TAG, "getTitle()");
            return isClosed() ? "" : HSPUiLauncher.getInstance().getMainViewContainer().getTitle();
        }
    }

    /**
     * TopBar Button View.<br>
     * @param view 표시할 View
     */
    protected final void setTopBarButtonView(View view) {

        synchronized (lock) {
            Log.v(TAG, "setTopBarButtonView()");
            if (isClosed()) {
                return;
            }

            HSPUiLauncher.getInstance().getMainViewContainer().setTopBarButtonView(view);
        }
    }

    /**
     * TopBar Color. <br>
     * @param topbarColor 표시할 color
     */
    protected final void setTopBarColor(String topbarColor) {

        synchronized (lock) {
            Log.v(TAG, "setTopBarButtonView()");
            if (isClosed()) {
                return;
            }

            HSPUiLauncher.getInstance().getMainViewContainer().setTopbarColor(topbarColor);
        }
    }

    /**
     * 이전의 뷰. <br>
     */
    protected final HSPUiUri getPreviousView() {
        return mPreviousView;
    }

    /**
     * 이 뷰를 열 때 지정된 returnView 값. <br>
     */
    protected final String getReturnViewAction() {
        return mReturnViewAction;
    }

    /**
     * 외부 Activity 를 결과를 받기 위해 시작한다. <br>
     */
    protected final void startActivityForResult(Intent intent, int requestCode) {

        synchronized (lock) {
            Log.v(TAG, "startActivityForResult() " + intent);
            if (isClosed()) {
                return;
            }

            HSPUiLauncher.getInstance().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * {@link #startActivityForResult} 의 callback 을 받기 위해서 사용된다. <br>
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }
}

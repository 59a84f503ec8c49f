/*
 * Builds the activity's main screen from a top bar, an optional GNB and one swappable content
 * view, each created by reflection from a class name held in a HSPUiUri. Two layout trees,
 * landscape and portrait, are inflated at construction. getCurrentMainViewContainer picks one of
 * them by device orientation, and onRotate moves every child into the other tree. Lifecycle calls
 * go to content, top bar and GNB in that order, under the lock shared with HSPUiLauncher.
 * showContentView swaps the content and applies its URI parameters, while visibility changes are
 * posted through UiThreadUtil and set on both trees so they stay in step.
 */
package com.ixrorio.hsp.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

final class MainViewContainer extends BaseViewContainer {

	/**
	 * Holds one inflated main layout plus the top bar, GNB and content slots found inside it by
	 * tag, so each layout must carry all three tags.
	 */
	private class ViewContainer {
		private ViewGroup mMainView;

		private ViewGroup mTopBarView;

		/**
		 * 메뉴(GNB)
		 */
		private ViewGroup mGnbView;

		/**
		 * 컨텐츠
		 */
		private ViewGroup mContentView;

		ViewContainer(String layoutName) {
			mMainView = (ViewGroup) ResourceUtil.getLayout(layoutName);
			if (mMainView == null) {
				// A missing layout aborts construction of MainViewContainer, since both trees are
				// built in its constructor.
				throw new IllegalArgumentException("layout: " + layoutName);
			}
			mTopBarView = (ViewGroup) mMainView
					.findViewWithTag("hsp.main.topbar");
			mGnbView = (ViewGroup) mMainView.findViewWithTag("hsp.main.gnb");
			mContentView = (ViewGroup) mMainView
					.findViewWithTag("hsp.main.content");
		}
	}

	private static final String TAG = "MainViewContainer";

	/**
	 * The same monitor object HSPUiLauncher hands out, so these methods exclude any other code
	 * that synchronizes on it.
	 */
	private static final Object lock = HSPUiLauncher.getLock();

	private final HSPUiActivity mActivity;

	/**
	 * Both trees stay alive for the container's lifetime so a rotation only re-parents the
	 * existing child views instead of re-creating them.
	 */
	private final ViewContainer mLandscapeViewContainer;

	private final ViewContainer mPortraitViewContainer;

	private final TopBarViewContainer mTopBarViewContainer;

	private final GnbViewContainer mGnbViewContainer;

	/**
	 * Null until the first successful showContentView, and set back to null by onClose.
	 */
	private ContentViewContainer mContentViewContainer;

	MainViewContainer(HSPUiActivity activity) {
		Log.d(TAG, "MainViewContainer()");

		mActivity = activity;

		mLandscapeViewContainer = new ViewContainer("hsp_main_land");
		mPortraitViewContainer = new ViewContainer("hsp_main_port");

		HSPUiUri topBarUri = HSPUiFactory.getUiUri("topbar");
		mTopBarViewContainer = createTopBarView(topBarUri);
		// The top bar goes only into the tree for the current orientation; onRotate moves it when
		// the orientation changes.
		getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer
				.getView());

		HSPUiUri gnbUri = HSPUiFactory.getUiUri("gnb");
		HSPUiUri contentViewUri = HSPUiLauncher.getInstance().getCurrentView();
		// A GNB is built only when a "gnb" URI is defined, a current view exists and its _gnbShow
		// is not "false" in any case. For example, _gnbShow=FALSE takes the else branch, and
		// mGnbViewContainer then stays null, so showGnb can never reveal the slot later.
		if (gnbUri != null && contentViewUri != null
				&& (!"false".equalsIgnoreCase(contentViewUri.getParameter("_gnbShow")))) {
			Log.d(TAG, "GNB View is defined: " + gnbUri);
			mGnbViewContainer = createGnbView(gnbUri);
			getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer
					.getView());
		}
		else {
			Log.d(TAG, "GNB View is not defined");
			mGnbViewContainer = null;
			hideGnb();
		}
	}


	ViewGroup getMainView() {
		synchronized (lock) {
			return getCurrentMainViewContainer().mMainView;
		}
	}

	ContentViewContainer getContentView() {
		synchronized (lock) {
			return mContentViewContainer;
		}
	}

	@Override
	protected void onCreate() {
		// Only the top bar and GNB are created here; the content container gets handleCreateView
		// from showContentView instead.
		synchronized (lock) {
			HSPUiUri uri = ViewHistoryManager.getCurrentView();
			Log.d(TAG, "onCreate() : " + uri);
			mTopBarViewContainer.onCreate();
			if (mGnbViewContainer != null) {
				mGnbViewContainer.onCreate();
			}
		}
	}

	@Override
	protected void onResume() {
		synchronized (lock) {
			HSPUiUri uri = ViewHistoryManager.getCurrentView();
			Log.d(TAG, "onResume() : " + uri);
			if (mContentViewContainer != null) {
				mContentViewContainer.handleResumeView();
			}
			mTopBarViewContainer.onResume();
			if (mGnbViewContainer != null) {
				mGnbViewContainer.onResume();
			}
			// Installs the tree for the current orientation as the activity's content once the
			// children have resumed.
			mActivity.setContentView(getMainView());
		}
	}

	@Override
	protected void onRotate(int orientation) {
		synchronized (lock) {
			Log.d(TAG, "onRotate() : " + orientation);
			// A view can have only one parent, so every slot in both trees is emptied before the
			// children are added again, otherwise addView would throw.
			clearAllView();
			if (mContentViewContainer != null) {
				getCurrentMainViewContainer().mContentView
						.addView(mContentViewContainer.getView());
			}
			getCurrentMainViewContainer().mTopBarView.addView(mTopBarViewContainer.getView());
			if (mGnbViewContainer != null) {
				getCurrentMainViewContainer().mGnbView.addView(mGnbViewContainer.getView());
			}
			mActivity.setContentView(getMainView());

			// Children hear about the rotation only after the new tree has been installed on the
			// activity.
			if (mContentViewContainer != null) {
				mContentViewContainer.onRotate(orientation);
			}
			mTopBarViewContainer.onRotate(orientation);
			if (mGnbViewContainer != null) {
				mGnbViewContainer.onRotate(orientation);
			}
		}
	}

	@Override
	protected void onPause() {
		synchronized (lock) {
			Log.d(TAG, "onPause()");
			if (mContentViewContainer != null) {
				mContentViewContainer.handlePauseView();
			}
			mTopBarViewContainer.onPause();
			if (mGnbViewContainer != null) {
				mGnbViewContainer.onPause();
			}
		}
	}

	@Override
	protected void onClose() {
		synchronized (lock) {
			Log.d(TAG, "onDestroy()");
			// Resets the top bar, closes any dialog and hides the keyboard before the content is
			// closed.
			resetEnvironment();
			if (mContentViewContainer != null) {
				mContentViewContainer.handleCloseView();
				mContentViewContainer = null;
			}
			mTopBarViewContainer.onClose();
			if (mGnbViewContainer != null) {
				mGnbViewContainer.onClose();
			}
			clearAllView();
			System.gc();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		synchronized (lock) {
			Log.d(TAG, "onRestoreInstanceState()");
			if (mContentViewContainer != null) {
				mContentViewContainer.onRestoreInstanceState(savedInstanceState);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		synchronized (lock) {
			Log.d(TAG, "onSaveInstanceState()");
			if (mContentViewContainer != null) {
				mContentViewContainer.onSaveInstanceState(outState);
			}
		}
	}

	private void resetEnvironment() {
		Log.v(TAG, "resetEnvironment()");
		mTopBarViewContainer.resetView();
		DialogManager.closeDialog();
		DeviceController.hideKeyboard();
	}

	/**
	 * Any value other than "false", in any case and including an absent parameter, shows the part
	 * or enables the feature. _orientation locks only for "landscape" or "portrait", so
	 * _orientation=Portrait locks portrait and a missing value unlocks rotation.
	 */
	private void handleViewParameter(HSPUiUri uri) {
		Log.v(TAG, "handleViewParameter()");

		if ("false".equalsIgnoreCase(uri.getParameter("_topbarShow"))) {
			hideTopBar();
		}
		else {
			showTopBar();
		}
		if ("false".equalsIgnoreCase(uri.getParameter("_topbarCloseShow"))) {
			mTopBarViewContainer.onOffCloseBtn(false);
		} 
		else {
			mTopBarViewContainer.onOffCloseBtn(true);
		}

		if ("false".equalsIgnoreCase(uri.getParameter("_gnbShow"))) {
			hideGnb();
		}
		else {
			showGnb();
		}

		String orientation = uri.getParameter("_orientation");
		if ("landscape".equalsIgnoreCase(orientation)) {
			DeviceController.lockOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}
		else if ("portrait".equalsIgnoreCase(orientation)) {
			DeviceController.lockOrientation(Configuration.ORIENTATION_PORTRAIT);
		}
		else {
			DeviceController.unlockOrientation();
		}
		if ("false".equalsIgnoreCase(uri.getParameter("_backbutton"))) {
			DeviceController.disableBackButton();
		}
		else {
			DeviceController.enableBackButton();
		}
	}

	/**
	 * Returns true once the new content is shown. The order is: close the old content, remove the
	 * old views, attach the new one, apply URI parameters, call handleCreateView, then onResume,
	 * which resumes the content and reinstalls the tree. If creation fails, the old content stays,
	 * ViewHistoryManager.pop() is called and false is returned, although resetEnvironment has
	 * already run.
	 */
	boolean showContentView(HSPUiUri uri) {
		synchronized (lock) {
			Log.v(TAG, "showContentView(): " + uri);
			resetEnvironment();

			ContentViewContainer contentViewContainer = createContentView(uri);
			if (contentViewContainer != null) {
				if (mContentViewContainer != null) {
					mContentViewContainer.handleCloseView();
					mContentViewContainer = null;
				}
				clearContentView();
				mContentViewContainer = contentViewContainer;
				getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());

				handleViewParameter(uri);

				contentViewContainer.handleCreateView();

				onResume();

				return true;
			}
			else {
				ViewHistoryManager.pop();
				return false;
			}
		}
	}
	
	/**
	 * Adds the current content view to the current tree's content slot on the UI thread without
	 * clearing that slot first.
	 */
	void updateContentView() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "updateContentView()");		
										
					if (mContentViewContainer != null) {
						getCurrentMainViewContainer().mContentView.addView(mContentViewContainer.getView());
					}					
				}
			}
		});
	}

	/**
	 * Reading only the current tree is enough because hideGnb and showGnb always set both trees
	 * the same way.
	 */
	boolean isShowGnb() {
		synchronized (lock) {
			return getCurrentMainViewContainer().mGnbView.getVisibility() == View.VISIBLE;
		}
	}

	void hideGnb() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "hideGnb()");
					mLandscapeViewContainer.mGnbView.setVisibility(View.GONE);
					mPortraitViewContainer.mGnbView.setVisibility(View.GONE);
				}
			}
		});
	}

	void showGnb() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "showGnb()");
					// The slot is shown only if a GNB was created in the constructor, so a
					// GNB-less screen stays hidden.
					if (mGnbViewContainer != null) {
						mLandscapeViewContainer.mGnbView.setVisibility(View.VISIBLE);
						mPortraitViewContainer.mGnbView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	boolean isShowTopBar() {
		synchronized (lock) {
			return getCurrentMainViewContainer().mTopBarView.getVisibility() == View.VISIBLE;
		}
	}

	void hideTopBar() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "hideTopBar()");
					mLandscapeViewContainer.mTopBarView.setVisibility(View.GONE);
					mPortraitViewContainer.mTopBarView.setVisibility(View.GONE);
				}
			}
		});
	}

	void showTopBar() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "showTopBar()");
					mLandscapeViewContainer.mTopBarView
							.setVisibility(View.VISIBLE);
					mPortraitViewContainer.mTopBarView
							.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	String getTitle() {
		synchronized (lock) {
			return mTopBarViewContainer.getTitle();
		}
	}

	void setTitle(final String title) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "setTitle() : " + title);
					mTopBarViewContainer.setTitle(title);
				}
			}
		});
	}

	void setTopBarButtonView(final View TopBarButtonView) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "setTopBarButtonView() : " );					
					mTopBarViewContainer.setTopBarButtonView(TopBarButtonView);
				}
			}
		});
	}
	
	void setTopbarColor(final String color) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (lock) {
					Log.v(TAG, "topbarColor() : " + color);					
					mTopBarViewContainer.setTopbarColor(color);
				}
			}
		});
	}

	/**
	 * The result is dropped when no content view is active.
	 */
	void notifyActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.d(TAG, "notifyActivityResult: " + requestCode + ", " + resultCode + ", " + data);

		synchronized (lock) {
			ContentViewContainer contentViewContainer = getContentView();
			if (contentViewContainer != null) {
				contentViewContainer.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void clearContentView() {
		Log.v(TAG, "clearContentView()");
		mLandscapeViewContainer.mContentView.removeAllViews();
		mPortraitViewContainer.mContentView.removeAllViews();
	}

	private void clearAllView() {
		Log.v(TAG, "clearAllView()");
		mLandscapeViewContainer.mTopBarView.removeAllViews();
		mLandscapeViewContainer.mGnbView.removeAllViews();
		mLandscapeViewContainer.mContentView.removeAllViews();
		mPortraitViewContainer.mTopBarView.removeAllViews();
		mPortraitViewContainer.mGnbView.removeAllViews();
		mPortraitViewContainer.mContentView.removeAllViews();
	}

	/**
	 * The class named by the URI needs a no-argument constructor. Any failure is logged and
	 * rethrown as a RuntimeException, which aborts construction of MainViewContainer.
	 */
	private TopBarViewContainer createTopBarView(HSPUiUri topBarUri) {
		try {
			@SuppressWarnings("unchecked")
			Class<TopBarViewContainer> clazz = (Class<TopBarViewContainer>) Class
					.forName(topBarUri.getClassName());
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			return (TopBarViewContainer) constructor.newInstance();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			throw new RuntimeException("Invaild TopBar Class: "
					+ HSPUiFactory.getUiUri("topbar").getClassName(), e);
		}
	}

	/**
	 * Same contract as createTopBarView, but only reached when a GNB URI is defined.
	 */
	private GnbViewContainer createGnbView(HSPUiUri gnbUri) {
		try {
			@SuppressWarnings("unchecked")
			Class<GnbViewContainer> clazz = (Class<GnbViewContainer>) Class.forName(gnbUri.getClassName());
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			return (GnbViewContainer) constructor.newInstance();
		}
		catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			throw new RuntimeException("Invaild Gnb Class: "
					+ HSPUiFactory.getUiUri("gnb").getClassName(), e);
		}
	}

	/**
	 * The class named by the URI needs a constructor taking a HSPUiUri. Failures are logged and
	 * null is returned, which showContentView treats as a failed navigation. For
	 * InvocationTargetException, the logged exception is the one thrown by the view's own
	 * constructor.
	 */
	private ContentViewContainer createContentView(HSPUiUri uri) {
		/** 지정된 뷰를 생성해 리턴한다 */
		ContentViewContainer contentView = null;
		try {
			@SuppressWarnings("unchecked")
			Class<ContentViewContainer> clazz = (Class<ContentViewContainer>) Class.forName(uri.getClassName());
			Constructor<?> constructor = clazz.getDeclaredConstructor(HSPUiUri.class);
			contentView = (ContentViewContainer) constructor.newInstance(uri);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "Exception occurred in Content View", e.getCause());
		} catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		}
		return contentView;
	}

	/**
	 * Every orientation other than landscape, including undefined, maps to the portrait tree.
	 */
	private ViewContainer getCurrentMainViewContainer() {
		int orientation = DeviceController.getOrientation();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return mLandscapeViewContainer;
		}
		else {
			return mPortraitViewContainer;
		}
	}

}

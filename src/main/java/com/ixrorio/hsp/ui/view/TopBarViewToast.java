/*
 * Builds and drives the top bar shown above views in the toast variant. The constructor inflates
 * the bar layout, sends title taps to topBarPressed, inflates a separate close button and hands
 * the bar to the container through setView. onResume reads the current view's URI to choose a
 * title, and resetView puts the close button into the button slot. setTopbarColor tints both the
 * bar and the close button, and onClose passes the bar's view tree to
 * ViewRecycleUtil.recursiveRecycle.
 */
package com.ixrorio.hsp.ui.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.TopBarViewContainer;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

/**
 * TopbarView
 * 
 */
public class TopBarViewToast extends TopBarViewContainer {

	private final static String TAG = "TopbarView";
	
	private final ViewGroup mTopbarView;
	private final TextView mTopbarTextView;
	private final View mTopbarCloseButton;
	private final ViewGroup mTopbarButton;
	
	public TopBarViewToast() {
		Log.v(TAG, "TopbarView()");
		
		mTopbarView =  (ViewGroup) ResourceUtil.getLayout("hsp_toast_topbar");

		mTopbarTextView = (TextView) mTopbarView.findViewWithTag("hsp.topbar.title");
		mTopbarTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				topBarPressed();
			}
		});
		
		mTopbarButton = (ViewGroup) mTopbarView.findViewWithTag("hsp.toast.topbar.button");
		// The close button is inflated on its own rather than found in the bar, so it shows in the
		// bar only after resetView or setTopBarButtonView adds it to the button slot.
		mTopbarCloseButton = ResourceUtil.getLayout("hsp_toast_topbar_closebutton");
		mTopbarCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
                if ( uri != null ) {
	                String strCloseCurrentView = uri.getParameter("_closecurrentview");
	                // The "topbarClose" flag is set before either close call, and a tap does
	                // nothing when there is no current view.
	                AppBundle.setBundle("topbarClose", true);
	                // Only a "_closecurrentview" value of "true", in any letter case, closes just
	                // the current view; a missing or other value closes all views.
	                if ("true".equalsIgnoreCase(strCloseCurrentView)) {
	                	HSPUiLauncher.getInstance().closeCurrentView();
	                } else {
	                	HSPUiLauncher.getInstance().closeAllView();
	                }
                }
			}
		});

		setView(mTopbarView);
	}
	
	@Override
	protected void onResume() {
    	HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
        if ( uri != null ) {
            // An explicit "_title" parameter wins. Otherwise the title comes from a string
            // resource keyed by the action: action "faq" looks up "hsp.toast.title.faq", or
            // "hsp.toast.new.title.faq" when the service domain is a toast game.
            String titleValue = uri.getParameter("_title");
            if (titleValue != null) {
            	setTitle(titleValue);
            } else if (uri.getAction() != null){
				String title;
				if (HSPServiceDomain.isToastGame()) {
					
					title = ResourceUtil.getString("hsp.toast.new.title." + uri.getAction());
				} else {
					title = ResourceUtil.getString("hsp.toast.title." + uri.getAction());
				}

				// An empty or missing resource string leaves the current title unchanged.
				if (TextUtils.isEmpty(title) == false) {
					setTitle(title);
				}
			}
        }
	}

	@Override
	protected void onClose() {
		ViewRecycleUtil.recursiveRecycle(mTopbarView);
	}
	
	@Override
	protected void resetView() {
		setTopBarButtonView(mTopbarCloseButton);
	}

	@Override
	protected void setTitle(String titleText) {
		Log.v(TAG, "Toast TopbarView() setTitle: " + titleText);
		mTopbarTextView.setText(titleText);
	}

	@Override
	protected String getTitle() { return mTopbarTextView.getText().toString(); }
	
	@Override
	protected void setTopBarButtonView(View topBarButtonView) {
    	// The slot holds one button at a time, so the previous child is removed first.
    	mTopbarButton.removeAllViews();
    	mTopbarButton.addView(topBarButtonView);
	}
	
	@Override
	protected void onOffCloseBtn(Boolean onOff) {
		if ( onOff ) mTopbarCloseButton.setVisibility(View.VISIBLE);
		else mTopbarCloseButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void setTopbarColor(String color) {
		Log.v(TAG, "setTopbarColor: " + color);

		// A hash is prefixed when missing, so "FF0000" becomes "#FF0000" before Color.parseColor.
		// A null color changes nothing, and an unparseable one makes parseColor throw
		// IllegalArgumentException.
		if(color != null && color.startsWith("#") == false) {
			color = "#" + color;
		}

		if(color != null) { 
			int colorValue = Color.parseColor(color);
			
			mTopbarView.findViewWithTag("hsp.topbar").setBackgroundColor(colorValue);
			mTopbarCloseButton.findViewWithTag("hsp.topbar.closebutton").setBackgroundColor(colorValue);
		}
	}
}

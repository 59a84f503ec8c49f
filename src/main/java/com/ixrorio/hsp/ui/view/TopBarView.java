/*
 * Builds the top bar for HSP screens from the "hsp_main_topbar" layout: a title plus a slot that
 * holds the close button or another button view. The title, and the close button's label and
 * visibility, follow the parameters of the view HSPUiLauncher reports as current. onResume picks
 * the title, and setTitle then sets the button's state from the same parameters. Pressing the
 * close button either opens an inquiry web view or closes views, depending on the label setTitle
 * last gave it.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.TopBarViewContainer;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.ViewRecycleUtil;

/**
 * TopbarView
 * 
 */
public class TopBarView extends TopBarViewContainer {

	private final static String TAG = "TopbarView";
	
	private final ViewGroup mTopbarView;
	private final TextView mTopbarTextView;
	private final View mTopbarCloseButton;
	private final TextView mBtnTextView;
	private final ViewGroup mTopbarButton;
	
	public TopBarView() {
		Log.v(TAG, "TopbarView()");
		
		mTopbarView = (ViewGroup) ResourceUtil.getLayout("hsp_main_topbar");

		mTopbarTextView = (TextView) mTopbarView.findViewWithTag("hsp.topbar.title");
		// Taps on the title are forwarded to topBarPressed from TopBarViewContainer.
		mTopbarTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				topBarPressed();
			}
		});
		
		mTopbarButton = (ViewGroup) mTopbarView.findViewWithTag("hsp.topbar.button");
		// Inflated on its own and not attached here; it appears only once resetView or
		// setTopBarButtonView puts it into the slot.
		mTopbarCloseButton = ResourceUtil.getLayout("hsp_main_topbar_closebutton");
		mBtnTextView = (TextView) mTopbarCloseButton.findViewWithTag("hsp.topbar.closebutton.title");
		mTopbarCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
				
                // requestPW / login 일경우 
                if (mBtnTextView.getText().toString().equals(ResourceUtil.getString("hsp.common.qa"))
                		&& HSPServiceDomain.isIxrorio()
                		&& HSPLocaleUtil.isJapan()
                		&& uri != null
                		&& "false".equalsIgnoreCase(uri.getParameter("_button_title"))
                		) {
                	                	
                	// Reached only when setTitle has relabelled the button as the inquiry button
                	// on a screen whose _button_title is "false"; the web view opens on top, and
                	// nothing is closed.
                	HSPUiUri uriWebview = HSPUiFactory.getUiUri("webview");
                	// Falls back to an empty string when no login type is stored, which leaves the
                	// oprovider parameter empty.
                	String oAuthProviderName = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", Context.MODE_PRIVATE).getString("logintype", "");
                	String authUrl = "https://support.example/hsp/inquiry.nhn"
                	            + "?gid=" + HSPCore.getInstance().getGameID()
                	            + "&pver=" + HSPUtil.getHSPVersion()
                	            + "&sno=" + HSPCore.getInstance().getMemberNo()
                	            + "&devicekey=" + ""
                	            + "&deviceidentifier=" + DeviceInfoUtil.getGameUUID()
                	            + "&gno=" + HSPCore.getInstance().getGameNo()
                	            + "&gver=" + HSPCore.getInstance().getGameVersion()
                	            + "&oprovider=" + oAuthProviderName;
                	Log.v(TAG, "authUrl:  " + authUrl);
                	                	
                	// On the web view, setTitle sees _close_button_title "false" while
                	// _button_title is not "false", so it hides the close button there.
                	uriWebview.setParameter("_close_button_title", "false");
                	uriWebview.setParameter("weburl", authUrl);
                	HSPUiLauncher.getInstance().launch(uriWebview);                	
                	
                } else if ( uri != null ) {
	                // Only "true", in any case, closes just the current view; any other value,
	                // null included, closes all views.
	                String strCloseCurrentView = uri.getParameter("_closecurrentview");
	                
	                // The flag is set before either close call, so it is already in AppBundle
	                // while the views are closing.
	                AppBundle.setBundle("topbarClose", true);
	                if ("true".equalsIgnoreCase(strCloseCurrentView)) {
	                	HSPUiLauncher.getInstance().closeCurrentView();
	                } else {
	                	HSPUiLauncher.getInstance().closeAllView();
	                }
                }
			}
		});
		
		if(HSPServiceDomain.isLineGame() == true) {
		    View bottomLine = mTopbarView.findViewWithTag("hsp.topbar.bottomline");
		    bottomLine.setBackgroundColor(ResourceUtil.getColor("hsp.topbar.bottomline.line"));
		}

		setView(mTopbarView);
	}
	
	@Override
	protected void onResume() {
    	HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
        if ( uri != null ) {
            String titleValue = uri.getParameter("_title");
            if (titleValue != null) {
            	setTitle(titleValue);
            } else if (uri.getAction() != null){
				// The resource key is built from the action: for example, action "login" looks up
				// "hsp.title.login". An empty result keeps the previous title.
				String title = ResourceUtil.getString("hsp.title." + uri.getAction());
				if (TextUtils.isEmpty(title) == false) {
					setTitle(title);
				}
			}
        }
	}
	
	@Override
	protected void onClose() {
		// Passes the whole bar tree to ViewRecycleUtil; the close button is part of that tree only
		// while it sits in the slot.
		ViewRecycleUtil.recursiveRecycle(mTopbarView);
	}
	
	@Override
	protected void resetView() {
		setTopBarButtonView(mTopbarCloseButton);
	}

	@Override
	protected void setTitle(String titleText) {
		Log.v(TAG, "TopbarView() setTitle: " + titleText);
		mTopbarTextView.setText(titleText);

		// Three cases. Only _button_title "false" gives an inquiry-or-hidden button. Only
		// _close_button_title "false" hides it. Anything else shows the regular close label.
		if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
			HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
			Log.v(TAG, "uri: " + uri);

			/**
			 * On the login screens the close button turns into an inquiry button;
			 * elsewhere it is hidden or shows the regular close title.
			 */
			if ("false".equalsIgnoreCase(uri.getParameter("_button_title")) && !"false".equalsIgnoreCase(uri.getParameter("_close_button_title"))) {
				// Only these two exact titles make it the inquiry button; any other title on such
				// a screen hides the button.
				if (titleText.equals("ログイン - ハンゲーム") || titleText.equals("簡単ID - ログイン")) {
					mTopbarCloseButton.setVisibility(View.VISIBLE);
					mBtnTextView.setText(ResourceUtil.getString("hsp.common.qa"));
				} else {
					mTopbarCloseButton.setVisibility(View.GONE);
				}
			} else if (!"false".equalsIgnoreCase(uri.getParameter("_button_title")) && "false".equalsIgnoreCase(uri.getParameter("_close_button_title"))) {
				mTopbarCloseButton.setVisibility(View.GONE);
			} else {
				mTopbarCloseButton.setVisibility(View.VISIBLE);
				mBtnTextView.setText(ResourceUtil.getString("hsp.common.close"));
			}
		} else {
			// Outside this domain and locale only the label is reset; visibility is left as it
			// was.
			mBtnTextView.setText(ResourceUtil.getString("hsp.common.close"));
		}
	}

	@Override
	protected String getTitle() { return mTopbarTextView.getText().toString(); }
	
	@Override
	protected void setTopBarButtonView(View topBarButtonView) {
    	// Clearing first keeps exactly one child in the slot. It also detaches the close button if
    	// it is re-added, since addView rejects a view that still has a parent.
    	mTopbarButton.removeAllViews();
    	mTopbarButton.addView(topBarButtonView);
	}
	
	@Override
	protected void onOffCloseBtn(Boolean onOff) {
		// Toggles the whole slot, so it hides whichever button view is currently in it.
		if ( onOff ) mTopbarButton.setVisibility(View.VISIBLE);
		else mTopbarButton.setVisibility(View.GONE);
	}
	// not use toastgame
	@Override
	protected void setTopbarColor(String color) {
		// Only logs the requested color; the bar's colors are left unchanged.
		Log.v(TAG, "setTopbarColor: " + color);
	}
}

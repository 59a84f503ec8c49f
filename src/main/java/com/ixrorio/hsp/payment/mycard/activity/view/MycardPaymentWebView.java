/*
 * WebViewClient that shows a progress dialog while each page loads, hands the page's result
 * element to a JavaScript object named mycard when loading ends, and keeps every navigated link
 * inside the same WebView.
 */
package com.ixrorio.hsp.payment.mycard.activity.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public final class MycardPaymentWebView extends WebViewClient {
	private static final String LOGPREF = "[MyCard] ";
	private static final String TAG = "MycardPaymentWebView";
	private Activity mActivity;
	
	public MycardPaymentWebView(Activity activity) {
		this.mActivity = activity;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		// 프로그래스 다이얼로그 표시
		PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
	}
	
	public void onPageFinished(WebView view, String url) {
		Log.d(TAG, LOGPREF + "onPageFinished url : " + url);
		
		// Relies on window.mycard existing in the page; if there is no element with id result, the
		// script fails inside the page and nothing reaches the Java side.
		view.loadUrl("javascript:window.mycard.getPaymentResult(document.getElementById('result').innerHTML);");

		super.onPageFinished(view, url);
		
		// 프로그래스다이얼로그 닫기
		PaymentUtil.stopProgressDialog(mActivity);
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps navigation in this view instead of
		// handing it to an external browser.
		view.loadUrl(url);
		return true;
	}
}

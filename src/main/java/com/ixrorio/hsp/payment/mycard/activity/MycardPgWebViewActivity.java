/*
 * Loads the gateway billing page in a WebView using the auth code from the launching intent, and
 * turns the page's outcome into a purchase result. The page reports back by calling
 * getPaymentResult on the object registered as "mycard". That method parses the JSON and passes
 * its three fields to onResult. onResult builds the result intent: "Y" fires the success status
 * update and callback and returns RESULT_OK at once, while any other value runs
 * MycardAddItemCommand on the thread pool and returns RESULT_OK from the command's callback. The
 * close button, the back key, and destruction before any result all go through cancelPayment,
 * which calls onResult with "N".
 */
package com.ixrorio.hsp.payment.mycard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.activity.view.MycardPaymentWebView;
import com.ixrorio.hsp.payment.mycard.command.MycardAddItemCommand;
import com.ixrorio.hsp.payment.mycard.command.MycardRequestResultCB;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 마이카드 PG 결제 UI 화면
 *
 */
public class MycardPgWebViewActivity extends Activity {
	private static final String TAG = "MycardPgWebViewActivity";
	private static final String LOGPREF = "[MyCard] ";
	private static final int ANDROID_BUILD_GINGERBREAD = 9;
	private static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6; 
	private static final String mycardPgUrlReal = "http://www.mycard520.com.tw/MyCardBilling/";
	private static final String mycardPgUrlAlpha = "http://test.mycard520.com.tw/MyCardBilling/";
	
	/**
	 * Set once onResult has taken either branch, so onDestroy does not route through cancelPayment
	 * again.
	 */
	private boolean bCompletedPayment = false;
	
	private Activity mActivity;
	private WebView mWebView;
	/**
	 * Result intent shared with the add-item callback, which sends it back later; each onResult
	 * call replaces it.
	 */
	private Intent intent;

    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
    		this.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	}
    	
		mActivity = this;
		
		Intent intent = getIntent();
		String authCode = intent.getStringExtra("authCode");
		
		View root = ResourceUtil.getLayout("hsp_payment_mycard_pg_webview"); // load layout
		
		ImageButton btnClose = (ImageButton) root.findViewWithTag("hsp.payment.mycard.layout.close");
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				cancelPayment();
				
			}
		});
		
		// A current header must already be stored in PaymentStateManager; it is read here only for
		// logging.
		PaymentHeader payHeader = PaymentStateManager.getCurrentPaymentHeader(); 
		
		long txId = payHeader.getTxId();
		String productId = payHeader.getProductId();
		
        Log.d(TAG, LOGPREF + "MycardPgWebViewActivity onCreate - txId:"+txId+", productId:"+productId+", authCode=" + authCode);
        
        mWebView = (WebView) root.findViewWithTag("hsp.payment.mycard.layout.pg.webview.webviewer");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // setSavePassword is called only on API 18 and lower.
        if (Build.VERSION.SDK_INT <= 18) {
            mWebView.getSettings().setSavePassword(false);
        }
            
        String url;
        HSPConfiguration configuration = HSPConfiguration.getInstance(this);
		// The launch zone setting picks the base URL; the auth code is appended as the AuthCode
		// query parameter.
		if(configuration.isRealLaunchingZone())
		{
			url = mycardPgUrlReal;
		}
		else
		{
			url = mycardPgUrlAlpha;
		}
		url = url.concat("?AuthCode=" + authCode);

        Log.d(TAG, LOGPREF + "loadUrl : " + url);

        mWebView.loadUrl(url);
        
        //Just log activity hierarchy.
		Activity activity = this;
		// Logs the class name of each activity in the getParent chain; the topmost activity, which
		// has no parent, is not logged, so a standalone activity logs nothing.
		while ( activity.getParent()!=null )
		{
			Log.i("[MyCard] ActivityTree", activity.getClass().getSimpleName());
			activity = activity.getParent();
		}

		mWebView.setWebViewClient(new MycardPaymentWebView(mActivity));
		// Exposes the @JavascriptInterface methods of GetJsonJavaScriptInterface to page script
		// under the name "mycard"; WebView calls them on one of its own background threads, not
		// the UI thread.
		mWebView.addJavascriptInterface(new GetJsonJavaScriptInterface(), "mycard");

        setContentView(root);
    }

	/**
	 * Fills the result bundle with the keys that MycardPgPaymentActivity.onActivityResult reads
	 * back.
	 */
	public void onResult(String PaymentSuccess, String MycardResultCode, String MycardResultMessage)
	{
		Log.d(TAG, LOGPREF + "paymentSuccess='" + PaymentSuccess + "', "
				+ "mycardResultCode='" + MycardResultCode + "', "
				+ "mycardResultCode='" + MycardResultMessage + "'");

        intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("PaymentSuccess", PaymentSuccess);
        bundle.putString("MycardResultCode", MycardResultCode);
        bundle.putString("MycardResultMessage", MycardResultMessage);
        
        intent.putExtras(bundle);
        
		try {
			// On success, the client status is moved to add-item success, the purchase callback
			// runs with code 0, and the activity returns RESULT_OK immediately.
			if(PaymentSuccess.equalsIgnoreCase("Y") == true)
			{
				final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();

				final ClientStatusData clientStatus = new ClientStatusData(header);
				clientStatus.setReceipt("");
				Log.d(TAG, LOGPREF + "Mycard purchase success");
				clientStatus.setDetailMessage("Mycard purchase success");

				PaymentUtil.updateClientStatus(ResourceUtil.getContext(), 
	            						clientStatus, 
	            						ClientStatus.CL500_ADD_ITEM, 
	            						ClientStatusCode.SUCCESS); 

				PaymentUtil.runPurchaseCallback(
						clientStatus,
						header.getProductId(),
						ClientStatus.CL500_ADD_ITEM,
						ClientStatusCode.SUCCESS,
						0,
						clientStatus.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.purchase.successed"),
						null);

				bCompletedPayment = true;

		        // RESULT_OK return
		        mActivity.setResult(Activity.RESULT_OK, intent);
		        mActivity.finish();
		
			} else {
		    	// Covers every value other than "Y", including the "N" sent by cancelPayment. The
		    	// command gets only the activity, and its callback ignores the result it receives
		    	// and always returns RESULT_OK.
		    	Log.d(TAG, LOGPREF + "3) Call addItem to server.");

				PaymentUtil.showProgressDialog(mActivity,
						ResourceUtil.getString("hsp.payment.msg.processing"));
				Runnable cmd = new MycardAddItemCommand(mActivity,
						new MycardRequestResultCB() {

						@Override
						public void onResult(HSPPaymentResult result) {
				    		Log.d(TAG, LOGPREF + "3) Complete to call addItem from server.");
				    		
							PaymentUtil.stopProgressDialog(mActivity);
							mActivity.setResult(Activity.RESULT_OK, intent);
							mActivity.finish();
						}
			    	});
				
				HSPThreadPoolManager.execute(cmd);
				
				// Set as soon as the command is scheduled, before the server call has finished.
				bCompletedPayment = true;
			}
		} catch(Exception e)
		{
			Log.e(TAG, LOGPREF + "onResult Exception", e);
		}
	}
	
    @Override
    public void onBackPressed() {
    	try {
    		cancelPayment();
    	} catch(Exception e) {
    		Log.e(TAG, "onBackPressed Exception", e);
    	}
    }
    
	public void cancelPayment() 
	{
		Log.d(TAG, "callled cancelPayment.");
		
		// A cancel goes through the same non-"Y" path in onResult, so it ends in the add-item
		// request rather than a cancel callback.
		MycardPgWebViewActivity activityObject = (MycardPgWebViewActivity) mActivity;
		activityObject.onResult("N", 
								"524296", 
								ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"));
	}
	
    @Override
    protected void onPause() {
    	try {
    		Log.d(TAG, "onPause");
    		super.onPause();
    	} catch(Exception e) {
    		Log.e(TAG, "onPause Exception", e);
    	}
    }
    
    @Override
    protected void onResume() {
    	try {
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
    	// Destroyed before any result was handled, the activity runs the same "N" path as a
    	// cancel.
    	if (!bCompletedPayment)
    	{
    	    cancelPayment();
    	}
    }
    
    
    public class GetJsonJavaScriptInterface {

        @JavascriptInterface
        public void getPaymentResult(String JsonValue) {
            try {
                JSONObject Json = new JSONObject(JsonValue);
                String paymentSuccess = Json.getString("PaymentSuccess");
                String mycardResultCode = Json.getString("MycardResultCode");
                String mycardResultMessage = Json.getString("MycardResultMessage");
                Log.d(TAG, LOGPREF + "GetJsonJavaScriptInterface : " + JsonValue);
                String resultMsg = "(" + mycardResultCode + "), " + mycardResultMessage;
                Log.d(TAG, LOGPREF + resultMsg);
                
                if(paymentSuccess.equalsIgnoreCase("Y") == true) {
                	
                	MycardPgWebViewActivity activityObject = (MycardPgWebViewActivity) mActivity;
                	activityObject.onResult(paymentSuccess, mycardResultCode, mycardResultMessage);
                	
                } else {

            		MycardPgWebViewActivity activityObject = (MycardPgWebViewActivity) mActivity;
                	activityObject.onResult(paymentSuccess, mycardResultCode, mycardResultMessage);
                	
                } 
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
}

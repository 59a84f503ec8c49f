/*
 * Shows a grid of payment-gateway logo buttons built from the "pgInfo" string in the launching
 * intent, and runs the prepare step of a purchase. onCreate loads a string array of "key|drawable"
 * pairs into pgLogoMap. It then splits pgInfo into "serviceId|name" entries and adds a button for
 * each entry whose name maps to a non-empty logo. A tap runs MycardPrepareCommand on the shared
 * thread pool; when that returns an auth code, MycardPgWebViewActivity is started for a result,
 * and onActivityResult closes this screen. The close button, the back key, and destruction before
 * any result all call cancelPayment, which reports a user cancel and clears the shared header in
 * PaymentStateManager.
 */
package com.ixrorio.hsp.payment.mycard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.command.MycardPrepareCommand;
import com.ixrorio.hsp.payment.mycard.command.MycardRequestResultCB;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 마이카드 PG 선택 UI 화면
 *
 */
public class MycardPgPaymentActivity extends Activity {
	private static final String TAG = "MycardPgPaymentActivity";
	private static final String LOGPREF = "[MyCard] ";
	private static final int ANDROID_BUILD_GINGERBREAD = 9;
	private static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6; 
	/**
	 * Request code for the web view launch; onActivityResult acts on a returned result only when
	 * it carries this code.
	 */
	static final int REQUEST_CODE = 1234;
	
	/**
	 * Set in onActivityResult before the request code is checked, so any returned result, even a
	 * cancel, stops onDestroy from reporting a cancel.
	 */
	private boolean bCompletedPayment = false;
	
	private Activity mActivity;
	private String[] arsPgLogo;
	/**
	 * Maps a gateway name from the server list to a drawable resource name; filled once in
	 * onCreate and read when each button is built.
	 */
	private Map<String, String> pgLogoMap;

    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
    		this.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	}
		mActivity = this;
		
		// A current header must already be stored in PaymentStateManager before this activity
		// starts; here only its txId and productId are read, for logging.
		PaymentHeader payHeader = PaymentStateManager.getCurrentPaymentHeader();
		long txId = payHeader.getTxId();
		String productId = payHeader.getProductId();

        pgLogoMap = new HashMap<String, String>();
        arsPgLogo = getResources().getStringArray(ResourceUtil.getResourceId("mycard_pglogo_array", "array"));
        for(String pglogo : arsPgLogo) {
        	// The pipe is escaped because split takes a regex; for example an item "A|logo_a" maps
        	// key A to drawable name logo_a.
        	String[] keyvalue = pglogo.split("\\|");
        	// Items with an empty key or an empty value are left out of the map.
        	if(!keyvalue[0].isEmpty() && !keyvalue[1].isEmpty()) {
        		Log.d(TAG, LOGPREF + "map '" + keyvalue[0] + "':'" + keyvalue[1] + "'");
        		pgLogoMap.put(keyvalue[0], keyvalue[1] );
        	}
        }
        
		View root = ResourceUtil.getLayout("hsp_payment_mycard_pglist"); // load layout
		// Container that button rows are appended to; it is cast to LinearLayout when rows are
		// added.
		View layout = root.findViewWithTag("hsp.payment.mycard.layout");
		ImageButton btnClose = (ImageButton) root.findViewWithTag("hsp.payment.mycard.layout.close");
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d(TAG, LOGPREF + "Payment was canceled by CloseButtonPressed.");
				cancelPayment();

			}
		});

        Log.d(TAG, LOGPREF + "MycardPgPaymentActivity onCreate - productId:"+productId+", txId:"+txId);

		// Stays null when parsing the extra or reading "pgInfo" throws JSONException; the null
		// branch below then builds no buttons and only the bare layout is shown.
		String PgInfoString = null;
        Intent intent = getIntent();
        String PgList = intent.getStringExtra("MycardInfoPgList");
        try
        {
        	JSONObject jsonObject = new JSONObject(PgList);
        	PgInfoString = jsonObject.getString("pgInfo");
        }
        catch(JSONException e){
        	Log.d(TAG, LOGPREF + "JSONException : " + e);
        }

        Log.d(TAG, LOGPREF + "pgInfoString : " + PgInfoString);

        if(PgInfoString != null){
    		
	        // For example "11|A&22|B" gives two entries; in each, the part before the pipe is sent
	        // to the server as the service id and the part after it selects the logo.
	        String [] MycardPgInfoArr = PgInfoString.split("&");
	        // Counts only the buttons actually added to a row, which is the count used for row
	        // breaks.
	        int i = 0;
	        LinearLayout linearLayout_row = new LinearLayout(mActivity);
	        LinearLayout.LayoutParams layout_row = new LinearLayout.LayoutParams(       
	        		LinearLayout.LayoutParams.FILL_PARENT,
	                LinearLayout.LayoutParams.FILL_PARENT);  
	        layout_row.setMargins(30, 30, 30, 0);       
	        
	        for(final String mycardPgInfo: MycardPgInfoArr) {
	        	final String [] keyValue = mycardPgInfo.split("\\|");
		        // A button is created for every entry, but one whose name has no logo is never
		        // added to a row, so it never appears.
		        final ImageButton btnSubmit = new ImageButton(mActivity);
		        // 버튼 클릭 이벤트 핸들러
		        btnSubmit.setOnClickListener(new View.OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		try {
		 
		        			// Started here; onActivityResult stops it when the web view returns
		        			// RESULT_OK.
		        			PaymentUtil.showProgressDialog(mActivity,
		        					ResourceUtil.getString("hsp.payment.msg.processing"));
			
							// myCardServiceId 서버로 넘김
			        		String mycardData = "{\"myCardServiceId\":\"" + keyValue[0].trim() + "\"}";
			        		
			        		Log.d(TAG, LOGPREF + "2) Call prepare to server.");
			        		Log.d(TAG, LOGPREF + "mycardData = '" + mycardData + "'");
			        		
			       			Runnable cmd = 
			       					new MycardPrepareCommand(mActivity, mycardData, new MycardRequestResultCB() 
			       					{
										@Override
										public void onResult(HSPPaymentResult result) 
										{                                       
											Log.d(TAG, LOGPREF + "Prepare result = " + result.toString());
					        	            // Result code 0 with a non-empty authCode opens the
					        	            // web view. Any other outcome finishes this activity,
					        	            // and because bCompletedPayment is still false,
					        	            // onDestroy then reports a cancel.
					        	            if(result != null && result.getCode() == 0)
											{
												String authCode = (String) result.getJsonInfos("authCode");
												Log.d(TAG, LOGPREF + "mycard  authCode = '" + authCode + "'");
												if(authCode!=null && !authCode.isEmpty())
												{
													Log.d(TAG, LOGPREF + "2-1) Success to prepare from server");
														
													Intent intent = new Intent(mActivity, MycardPgWebViewActivity.class);
													intent.putExtra("authCode", authCode);
													// Reuses the web view activity if it is already at
													// the top of the stack instead of stacking a second
													// copy.
													intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
													mActivity.startActivityForResult(intent, REQUEST_CODE);
												}
												else
												{
													Log.w(TAG, LOGPREF + "2-2) Failed to get authcode from server. ");
													mActivity.finish();
												}
											}
					        	            else
											{
												Log.w(TAG, LOGPREF + "2-2) Fail to prepare from server");
												mActivity.finish();
											}
										}
			       					});
			       			
			       			// The prepare request runs on the shared pool, off the UI thread.
			       			HSPThreadPoolManager.execute(cmd);
			        		
			        	}
			        	catch(Exception e){
			        		Log.d(TAG, LOGPREF + e);
			        		mActivity.finish();
			        	}
		 
		        	}
		        });
	 
		        String PgName_key;
		        
				Log.d(TAG, LOGPREF + "keyValue[0].trim() : " + keyValue[0].trim());
				Log.d(TAG, LOGPREF + "keyValue[1].trim() : " + keyValue[1].trim());
				
		        PgName_key = keyValue[1].trim();
		        		        
		        // get returns null for a name with no mapping, and null is not equal to "", so
		        // those names pass here and are filtered by the null check below.
		        if(!"".equals(pgLogoMap.get(PgName_key)))
		        {
		        	String logoImgName = (String)pgLogoMap.get(PgName_key);
		        	Log.d(TAG, LOGPREF + "logoImgName : " + logoImgName);
		        	if(logoImgName!=null && !logoImgName.isEmpty()) {
		        		try {
		        			Drawable pgLogoImg = ResourceUtil.getDrawable(logoImgName);		        			
		   	                // setBackground exists only from API 16; older devices use
		   	                // setBackgroundDrawable.
		   	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		   	                	btnSubmit.setBackground(pgLogoImg);
		   	                } else {
		   	                	btnSubmit.setBackgroundDrawable(pgLogoImg);
		   	                }
		   	                
		        			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
		       					LinearLayout.LayoutParams.WRAP_CONTENT,
		       					LinearLayout.LayoutParams.WRAP_CONTENT);

		       		        btnParams.leftMargin = 30;
		       		        btnParams.topMargin = 30; 

		       		        linearLayout_row.addView(btnSubmit, btnParams);

			       	        // The row is flushed after the button at index i when i > 0 and i % 3
			       	        // == 0. Tracing it: indices 0 to 3 form the first row, so that row
			       	        // holds four buttons, then 4 to 6 form the next row, so later rows
			       	        // hold three.
			       	        if( i > 0 && i%3 == 0){
			       	            ((LinearLayout) layout).addView(linearLayout_row);
			       	            linearLayout_row = new LinearLayout(mActivity); 
			       	        }

			       	        i++;
			       	        
		        		} catch(Exception e) {
		        			Log.d(TAG, LOGPREF + e);
		        		}
		        	}
		        }
	        }
	        
	        ((LinearLayout) layout).addView(linearLayout_row);    
        }
        else
        {
        	Log.d(TAG, LOGPREF + "PgInfo is empty.");
        }
        
        // The content view is set only after every button has been built into the loaded layout.
        setContentView(root);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, LOGPREF + "onActivityResult");
		try 
		{
			
			super.onActivityResult(requestCode, resultCode, data);
			
			bCompletedPayment = true;
			
			if (requestCode == REQUEST_CODE)
			{
				if(resultCode==RESULT_OK)
				{
					// Extras are the three strings that MycardPgWebViewActivity.onResult puts into
					// its result intent.
					Bundle bundle = data.getExtras();
					String PaymentSuccess = bundle.getString("PaymentSuccess");
					String MycardResultCode = bundle.getString("MycardResultCode");
					String MycardResultMessage = bundle.getString("MycardResultMessage");
				
					Log.d(TAG, LOGPREF + "paymentSuccess='" + PaymentSuccess + "', "
										+ "mycardResultCode='" + MycardResultCode + "', "
										+ "mycardResultCode='" + MycardResultMessage + "'");
				
					if(PaymentSuccess.equalsIgnoreCase("Y"))
					{
					}
					// RESULT_OK is handled the same way whether PaymentSuccess is "Y" or not: the
					// dialog is stopped and this screen finishes.
					PaymentUtil.stopProgressDialog(mActivity);
					mActivity.finish();
				}
			}
		} catch(Exception e) {
			Log.e(TAG, LOGPREF + "onActivityResult Exception", e);
		}
	}
	
    @Override
    public void onBackPressed() {
    	Log.d(TAG, LOGPREF + "Payment was canceled by onBackPressed.");
    	cancelPayment();
    }
    
	/**
	 * Schedules the cancel report on the thread pool and calls finish right away, without waiting
	 * for the report to run.
	 */
	public void cancelPayment()
	{
		try {
			HSPThreadPoolManager.execute(new Runnable() {

				@Override
				public void run() {
					// The header is read when the task runs, not when it is scheduled.
					PaymentHeader payHeader = PaymentStateManager.getCurrentPaymentHeader();
					
					ClientStatusData status = new ClientStatusData(payHeader);
					status.setDetailMessage("Payment is canceled.");

					PaymentUtil.runPurchaseCallback(
							status,
							payHeader.getProductId(),
							ClientStatus.getClientStatus(payHeader.getStatus()),
							ClientStatusCode.USER_CANCELED,
							524296,
							status.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
			
					// The purchase callback runs first; only after it does the task store CANCEL
					// and clear the shared header.
					PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
					PaymentStateManager.setCurrentPaymentHeader(null);
				}});
			
			mActivity.finish();
		} catch(Exception e) {
			Log.e(TAG, "cancelPayment Exception", e);
		}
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
    	// Destroyed before any result came back, for example after a failed prepare, the activity
    	// reports the purchase as canceled.
    	if (!bCompletedPayment)
    	{
    	    cancelPayment();
    	}
    }
    
}

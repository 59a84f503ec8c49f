/*
 * Runs the game's single Android screen, which loads the native "game" library and passes purchase
 * results and game identifiers between Java and native code. onCreate runs initGame only while
 * initGameComplete is false, then adds a full-screen layout for web views, creates the HSPCore
 * singleton if none exists, reads an ADXID deep-link parameter, starts GameAnalytics and keeps the
 * screen on. The web view methods post their work to the UI thread and share m_webView, so
 * displayWebView must run before updateURL or removeWebView. The back key opens an exit dialog,
 * and pause and resume drive analytics tracing and sound.
 */
package com.milevo.SKPANSAM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.AdX.tag.AdXConnect;
import com.ixrorio.hsp.HSPCore;
import com.gallevex.HSP.HSPController;
import com.gallevex.library.Sound;
import com.pridalio.android.analytics.GameAnalytics;

public class MainActivity extends GMActivity
{
	/**
	 * Set to this activity in onCreate and used as the WebView context; getJavaActivity returns
	 * null until then.
	 */
	static public Activity actInstance = null;
	static { System.loadLibrary("game");	}
	private Sound _sound = null;
	/**
	 * Value 6 is the platform's sensor-landscape orientation, which exists from API level 9, hence
	 * the SDK check in onCreate.
	 */
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 0x00000006;
	public static final int ANDROID_BUILD_GINGERBEAD = 9;
	private LinearLayout m_webLayout;
	/**
	 * Holds only the web view created most recently; each displayWebView call replaces the
	 * reference.
	 */
	private WebView m_webView;
	
	// google project id
	public static String PROJECT_ID = "YOUR_PROJECT_ID";
	
	// ADX Manager
	private ADXManager _adxManager;
	private NEAFlatManager _neaflatManager;
	
	private AppInfo		_appInfo;
	private HSPController _hspController;
	private DeviceInfo _deviceInfo;
    
    /**
     * Instance field, so every new activity instance starts with false and runs initGame again.
     */
    private boolean initGameComplete = false;
    
    
    /**
     * Activity start-up; the statements run in order, so analytics and HSPCore start after the
     * helper managers and the web layout exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBEAD)
        	setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        // 디버그 상태 설정
        debugLog = !((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // debugLog is true for a non-debuggable build, so logging is switched on only when the
        // debuggable flag is set.
        Debug.SetUseLog(!debugLog);
        
        //초기화가 끝났으면 더는 진행할 필요가 없다
        if(initGameComplete == false) {
        	// Must run before onPause and onResume, which call _sound without a null check.
        	initGame();
        }

        // webView 생성
		actInstance = this;
		m_webLayout = new LinearLayout(this);
		// Adds the layout above the existing content, filling the window in both directions, so
		// web views can sit over the game.
		actInstance.addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		// webView 생성 끝
		
		
		// pansamHSPCore Init
		if( HSPCore.getInstance() == null ) {
			// Creation is attempted only when no instance exists, and a failure is only logged, so
			// start-up continues; the version name may be null.
			if( !HSPCore.createInstance( this, this.nativeGetGameNO(), this.nativeGetGameID(), GetVersionName(this) ) ) {
				Debug.Log( "pansamHSPCore.createInstance is failed" );
			}else {
				Debug.Log( "pansamHSPCore.createInstance is success" );
				
			}
		}
  		
		// ADX Tracking
		Uri data = getIntent().getData();
		if( data != null )
		{
			// A launch URI ending in "?ADXID=abc" sends a DeepLinkLaunch event with "abc"; a
			// missing or empty parameter sends nothing.
			String adxIndex = data.getQueryParameter("ADXID");
			if( adxIndex != null && adxIndex.length() > 0 )
				AdXConnect.getAdXConnectEventInstance(getApplicationContext(), "DeepLinkLaunch", adxIndex, "");
		}
		
		
		// GA init
		String nAppID = "YOUR_APP_ID";
		String nCompanyID = "YOUR_COMPANY_ID";

		int initRet = GameAnalytics.initializeSdk(this, nAppID, nCompanyID, GetVersionName(this), true);
		// A nonzero result is only logged with its message, and start-up goes on.
		if(initRet != 0) //fail
		{
			Debug.Log("initialize error " + GameAnalytics.getResultMessage(initRet));
		}


		
        // 화면 켜짐 유지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
    }
    
    static public Object getJavaActivity()
    {
    	return actInstance;
    }
    
    /**
     * Sets the flag first, then creates sound, app info, HSP, device info, ADX and NEAFlat
     * helpers, and starts native purchase setup last.
     */
    private void initGame()
    {
    	initGameComplete = true;
    	
    	// 사운드 시작
        _sound = new Sound();
        _sound.Init(this);
        
        //AppInfo 시작
        _appInfo = new AppInfo();
		_appInfo.Init(this);
        
        //HSPController 시작
        _hspController = new HSPController();
        _hspController.Init();
        
        _deviceInfo = DeviceInfo.getInstance(this);
        
        //ADXManager 시작
        _adxManager = new ADXManager();
        _adxManager.Init(this);
        
        //NEAFlatManager 시작
        _neaflatManager = new NEAFlatManager();
        _neaflatManager.Init(this);
        // Receives the negated flag, so analytics debug mode is on only for debuggable builds.
        _neaflatManager.SetDebugMode(!debugLog);
        
        // 결제 Init
        nativePurchaseInit();
    }

    // 백키 처리
    public boolean dispatchKeyEvent(KeyEvent event) 
    {         
    	// Only the back key's down event opens the dialog, so a single press shows it once, not
    	// twice.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )                     
    	{                
    		Debug.Log("dispatchKeyEvent backkey");
    		//게임 종료창 부르기 
    		isDestroy();
    	}                 
    	//만약 사용자가 검색키를 누른 경우...      
    	else if (event.getKeyCode()==KeyEvent.KEYCODE_SEARCH)      
    	{           
    		Toast.makeText(this, "dispatchKeyEvent 검색키를 누르셨군요", Toast.LENGTH_SHORT).show(); 
    	}
    	// Every key, back included, still reaches the superclass after the handling above.
    	return super.dispatchKeyEvent(event); 
    }
    
    // Activity 중지
    @Override
    protected void onPause()
    {
    	// GA 종료
		GameAnalytics.traceDeactivation(this);
		
	    // Analytics deactivation is traced before super.onPause, and sound is paused after it.
	    super.onPause();
	    
    	_sound.Pause();
    }
    
    // Activity 다시 시작
    @Override
    protected void onResume()
    {
    	// GA 시작
		GameAnalytics.traceActivation(this);
	    super.onResume();
	    
    	_sound.Resume();
    	Debug.Log("resume");
    }
    
    /**
     * Builds the exit confirmation from string resources; the positive button carries the "no"
     * label and only dismisses, while the negative button carries "yes" and ends the process with
     * exit code 0.
     */
    public void isDestroy()
    {
		String title = getResources().getString(R.string.app_name);
		String message = getResources().getString(R.string.msg_exit);
		String noButton = getResources().getString(R.string.msg_no);
		String yesButton = getResources().getString(R.string.msg_yes);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setIcon(R.drawable.icon);
		// Back presses and outside touches cannot close the dialog, so the user must pick a
		// button.
		alert.setCancelable(false);
		alert.setPositiveButton(noButton, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
		alert.setNegativeButton(yesButton, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which)
            {
            	System.exit(0);
            }
        });
		alert.show();
	}
	
	// ADD WEB VIEW
	public void displayWebView(final int x, final int y, final int width, final int height)
	{
		// Posted to the UI thread because views may only be changed there, and native code may
		// call this from another thread.
		runOnUiThread(new Runnable() {
			public void run() {
				m_webView = new WebView (actInstance);  
				// The view is added first, so that getLayoutParams returns the
				// LinearLayout.LayoutParams that the casts below rely on.
				m_webLayout.addView(m_webView);
				((LinearLayout.LayoutParams)m_webView.getLayoutParams()).leftMargin = x;
				((LinearLayout.LayoutParams)m_webView.getLayoutParams()).topMargin = y;
				((LinearLayout.LayoutParams)m_webView.getLayoutParams()).width = width;
				((LinearLayout.LayoutParams)m_webView.getLayoutParams()).height = height;
				// Applying the changed parameters again makes the new margins and size take
				// effect.
				m_webView.setLayoutParams(m_webView.getLayoutParams());
				// Transparent background, no caching, and a wide viewport at initial scale 1 let
				// the page fit its own width.
				m_webView.setBackgroundColor(0x00000000);
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				m_webView.getSettings().setAppCacheEnabled(false);
				m_webView.getSettings().setUseWideViewPort(true);
				m_webView.setInitialScale(1);
				
				m_webView.setWebViewClient(new WebViewClient() {
		            @Override
		           public boolean shouldOverrideUrlLoading(WebView view, String url) {
		               // Returning false keeps link navigation inside this WebView instead of
		               // handing it to another app.
		               return false;
		           }
		        });
			}
		});
	}
	
	/**
	 * Scales a rectangle from a winWidth by winHeight design space to the display. On a 1280x720
	 * display with a 960x640 design, xRatio is 1.333 and yRatio is 1.125, so x 96 and width 480
	 * become 128 and 640, and y 64 becomes 72. The casts truncate, and a zero winWidth or
	 * winHeight makes its ratio infinite.
	 */
	public void displayWebView(final int x, final int y, final int width, final int height, final int winWidth, final int winHeight)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				m_webView = new WebView (actInstance);  
				m_webLayout.addView(m_webView);
	            
				float xRatio = (float)getWindowManager().getDefaultDisplay().getWidth() / (float)winWidth;
				float yRatio = (float)getWindowManager().getDefaultDisplay().getHeight() / (float)winHeight;
				
				System.out.println("showWebView Input => (x: " + x + ", y: " + y + ")/ (screenWidth: "  + getWindowManager().getDefaultDisplay().getWidth()
						+ ", screenHeight: " + getWindowManager().getDefaultDisplay().getHeight() + ")/ (winWidth " + winWidth 
						+ ", winHeight: " + winHeight + ")");
				
				System.out.println("showWebView Rect => (x: " + (x*xRatio) + ", y: " + (y*yRatio) + ")/ (width: "  + (width*xRatio)
						+ ", height: " + (height*yRatio) + ") ");
				 
				((LinearLayout.LayoutParams)m_webView.getLayoutParams()).leftMargin = (int)(x*xRatio);
				((LinearLayout.LayoutParams)m_webView.getLayoutParams()).topMargin = (int)(y*yRatio);
				((LinearLayout.LayoutParams)m_webView.getLayoutParams()).width = (int)(width*xRatio);
				((LinearLayout.LayoutParams)m_webView.getLayoutParams()).height = (int)(height*yRatio);
				m_webView.setLayoutParams(m_webView.getLayoutParams());
				
				m_webView.setBackgroundColor(0x00000000);
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				m_webView.getSettings().setAppCacheEnabled(false);
				m_webView.getSettings().setUseWideViewPort(true);
				m_webView.setInitialScale(1);
				m_webView.setWebViewClient(new WebViewClient() {
		            @Override
		           public boolean shouldOverrideUrlLoading(WebView view, String url) {
		               return false;
		           }
		        });
			}
		});
	}
	
	/**
	 * Needs a displayWebView runnable to have run first, since m_webView is null until then.
	 */
	public void updateURL(final String url)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				m_webView.loadUrl(url);
			}
		});
	}
	
	/**
	 * Removes and destroys the view but keeps the reference, so a later updateURL would reach the
	 * destroyed view.
	 */
	public void removeWebView()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				m_webLayout.removeView(m_webView);
				m_webView.destroy();
			}
		});
	}
	
	// google play service 결제 초기화
	public void InitGooglePurchase()
	{
		InitPurchase();
		Debug.Log("Main : InitGooglePurchase");
	}
	// 인앱 결제
	public void BuyProduct(String productID, String transactionID)
	{
		super.BuyProduct(productID, transactionID);
		Debug.Log("Main : BuyProduct");
	}
	
	public void ConfirmPurchase(int startID, String notificationID)
	{
		super.ConfirmPurchase(startID, notificationID);
		Debug.Log("Main : ConfirmPurchase");
	}
	
	// 마켓 상품 페이지 표시, bExit이면 프로세스 종료
	 protected void ShowMarketProductView(int marketType, String address, boolean bExit) {
		 	// Opens the page through the two-argument overload, then exits at once when bExit is
		 	// set.
		 	ShowMarketProductView(marketType, address);
		 	Debug.Log("Main : ShowMarketProductView address : " + address);
		 	if(bExit)
		 	{
		 		Debug.Log("Main : ShowMarketProductView : exit");
		 		System.exit(0);
		 	}
	 }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 결제 성공
	@Override
	protected void PurchaseSuccessCallback(String productID, String orderID, String purchaseInformation, int startID, String notificationID)
	{
		// Forwards every purchase field unchanged to native code; the failure callback forwards no
		// data.
		nativePurchaseCallbackSuccess(productID, orderID, purchaseInformation, startID, notificationID);
	}

	// 결제 실패
	@Override
	protected void PurchaseFailCallback()
	{
		nativePurchaseCallbackFailure();
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();

        // _hspController exists only once initGame has run during onCreate.
        _hspController.closePaymentService();
    }
	/**
	 * Starts as true and is overwritten from the debuggable flag in onCreate.
	 */
	private boolean debugLog = true;
	private final String TAG = "Main : ";
	
	/**
	 * Returns the package versionName, or null when the lookup throws, since the exception is
	 * swallowed.
	 */
	public String GetVersionName(Context context) {
		String version = null;
		try {
			//get package info
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e)
		{
		}
		return version;
	}

	public int GetGameNO() {
		return nativeGetGameNO();
	}

	public String GetGameID() {
		return nativeGetGameID();
	}

	/**
	 * Implemented in the "game" library that the static initializer loads, which must happen
	 * before any call.
	 */
	private native String nativeGetGameID();
	private native int nativeGetGameNO();
	private native int nativeGetMarketCode();
	private native void nativePurchaseInit();
	private native void nativePurchaseCallbackSuccess(String productID, String orderID, String purchaseInformation, int startID, String notificationID);
	private native void nativePurchaseCallbackFailure();
	private native boolean nativeIsServiceVersion();
}

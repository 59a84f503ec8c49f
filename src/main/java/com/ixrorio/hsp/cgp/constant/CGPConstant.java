/*
 * Holds fixed values shared by the CGP code: the app name and version, screen orientation codes,
 * separators for building URLs and query strings, the promotion web view class and UI action
 * names, a network timeout, redirect request names, banner badge colors and report states.
 */
package com.ixrorio.hsp.cgp.constant;

public class CGPConstant {
		 public static final String APP_NAME	 = "CGP";
		 public static final String CGP_VERSION = "2.0.1";
		 
		 public static final String DOMAIN	 = "Promotion";
		 /**
		  * Orientation codes are strings, not ints: portrait is "2" and landscape is "1".
		  */
		 public static final String PORTRAIT = "2";
		 public static final String LANDSCAPE = "1";
		 public static final String STRING_QUESTION_MARK = "?";
		 public static final String STRING_AMPERSAND = "&";
		 public static final String STRING_YES = "y";
		 public static final String STRING_NO = "n";
		 public static final String STRING_EQUALS = "=";
		 public static final String PROTOCOL_DELIMETER = "://";
        
		 public static final String PROMOTION_WEBVIEW_CLASS_NAME = "com.ixrorio.hsp.ui.view.cgp.PromotionWebView";
		 public static final String PROMOTION_WEBVIEW_UI_ACTION_NAME = "cgp.promotion";
		 
		 /**
		  * 88000 milliseconds is 88 seconds.
		  */
		 public static final int TIMEOUT_MILLISEC = 88000;
		 
		 //Redirection
		 public static final String HSP_UI_PROTOCOL         = "HSPUI://";
		 public static final String REDIRECTION_BUTTON_EXECUTE_REQUESTOR_URI 			= "cgp_promotion_execute";		 
		 public static final String REDIRECTION_BANNER_REQUESTOR_URI = "cgp_bnr";
		 public static final String REDIRECTION_BUTTON_REQUESTOR_URI = "cgp_promotion";
		 
		 /*
		  * CGP 배너의 뱃지 상태
		  */
		 public static final int BANNER_COLOR_ORANGE = 1;
		 public static final int BANNER_COLOR_GRAY = 2;
		 
		 /*
		  * 보고 상태
		  */
		 public static final int REPORT_BI_IMPRESSION = 1;
		 public static final int REPORT_BI_REWARD_CONDITION_OK = 2;
		 
		 
}

/*
 * Collects the names of parameters exchanged by the CGP code: server addresses, game and member
 * identity, promotion and reward fields, page and banner URLs, callback values and report fields.
 * Each constant is only a key string and the class holds no logic. Several key strings differ from
 * their constant names, so search by the string when tracing a parameter. Some keys are also close
 * variants of each other and must not be swapped.
 */
package com.ixrorio.hsp.cgp.constant;

public class ParamKey {
		 
		 //CGP URL
		 public static final String CGP_WAS_URL			  = "was";
		 /**
		  * The key is "serverUrl". The constant above it, with key "was", is a separate key.
		  */
		 public static final String CGP_SERVER_URL			 = "serverUrl";
		 
		 //startCGP
		 public static final String ACTIVITY = "activity"; 
		 public static final String GAME_ID				 = "gameId";			//HSP게임ID
		 /**
		  * Declared as Object, unlike most keys here, so a cast is needed wherever a String is
		  * required. BUBBLE_COMPLETE_TEXT has the same type.
		  */
		 public static final Object AD_HOST_GAME_VERSION = "adhostGameVersion";				//HSP 게임 버전 
		 public static final String GAME_NO 			 = "gameNo";				//CGP 게임 ID
		 /**
		  * The key string is "gameAndroidstoreUrl", with a lowercase "s" in "store".
		  */
		 public static final String ANDROID_STORE_URL    = "gameAndroidstoreUrl";	//Android 게임 Store URL
		 public static final String AD_HOST_GAME_NO   = "adhostGameNo";    // CGP에서 사용하는 게임 번호
		 public static final String BUBBLE_TEXT   	      = "bubbleText";
		 public static final Object BUBBLE_COMPLETE_TEXT   	    = "bubbleCompleteText";
		 public static final String	SCREEN_ORIENTATION			="screenOrientation";		// onGetImage 결과 값( 게임 화면방향과 배너의 URL이 맞는게 확인하기 위함)
		 public static final String INSTALLED_CHECK		="installedCheck";		// 설치 여부 확인값 (true or false)
		 public static final String	LAUNCH_APP				="launchApp"; 
		 public static final String	LAUNCH_STORE			="launchStore"; 
		 public static final String	CLOSE_WINDOW			="closeWindow"; 
		 /**
		  * "promotionId" differs from PROMO_ID, whose key is "promoId". They are two distinct
		  * keys.
		  */
		 public static final String	PROMOTION_ID			="promotionId"; 
		 public static final String	COMPLETE_PAGE_URL			="completePageUrl"; 
		 public static final String	PACKAGE_NAME			="packageName"; 
		 /**
		  * "promotionPageUrl" is a different key from PROMO_PAGE_URL's "promoPageUrl".
		  */
		 public static final String PROMOTION_PAGE_URL			="promotionPageUrl"; 
		 /**
		  * The portrait and landscape banner keys shorten to "bannerPortUrl" and "bannerLandUrl".
		  */
		 public static final String BANNER_PORTRAIT_URL = "bannerPortUrl";
		 public static final String BANNER_LANDSCAPE_URL = "bannerLandUrl";
		 public static final String BUTTON_URL = "buttonUrl";
		 
		 public static final String CUSTOM_KEY			="customKey"; 
		 public static final String CUSTOM_VALUE			="customValue"; 
		 
		 public static final String GAME_VERSION     = "gameVersion";
		 public static final String DEVICE_ID   	     = "deviceId";
		 public static final String MEMBER_NO 			 = "memberNo";
		 /**
		  * The constant is named for an auth ticket, but the key sent is just "ticket".
		  */
		 public static final String AUTH_TICKET			 = "ticket";
		 public static final String ID    				 = "id";
		 public static final String KEY	  			 = "key";
		 public static final String SEND_TITLE			 = "sendTitle";
		 /**
		  * The codes 0, 1 and 2 listed here are the same as CGPType.EventType's, so a value under
		  * this key can be turned into an EventType with EventType.valueOf.
		  */
		 public static final String EVENT_TYPE			 = "eventType";				// 0: Cross Game Promotion, 1: In-Game(WebView) , 2: In-Game (시스템 브라우저 호출)
		 
		 //getImage
		 public static final String RESULT    			 = "result";
		 public static final String TYPE_CODE    			 = "typeCode";
		 public static final String WEB_URL    			 = "webUrl";
		 /**
		  * Key string is "alreadyInstalled". BI_OPTION_TYPE below likewise maps to "optionType".
		  */
		 public static final String BI_ALREADY_INSTALLED_TYPE    			 = "alreadyInstalled";
		 public static final String DEVICE_INFO    			 = "deviceInfo";
		 public static final String BI_OPTION_TYPE    			 = "optionType";
		 
		 public static final String PROMOTION_STATUS    			 = "promotionStatus";
		 
		 //serverApi parameter key param
		 public static final String LAUNCH_PROMOTION   			 = "launchPromotion";
		 /**
		  * Key string is "promoCheck", not "promotionCheck".
		  */
		 public static final String PROMOTION_CHECK    			 = "promoCheck";
		 public static final String REWARD_CHECK    			 = "rewardCheck";

		 public static final String	NAME			="name"; 
		 
		 public static final String PROMO_PAGE_URL = "promoPageUrl";
		 /**
		  * This key and HSP_SCREEN_ORIENTATION start with an underscore ("_title",
		  * "_orientation"). "_orientation" is a different key from SCREEN_ORIENTATION's
		  * "screenOrientation".
		  */
		 public static final String CGP_TITLE = "_title"; 
		 
		 public static final String HSP_SCREEN_ORIENTATION = "_orientation" ; 


		 //Callback Default Parameter
		 public static final String HSPLP_PROTOCOL      = "HSPLP://";
		 
		 public static final String COUNTRY_CODE   	   = "countryCode";
		 public static final String LANGUAGE_CODE   	       = "languageCode";
		 
		 public static final String PROMO_ID 			 		= "promoId";
		 public static final String REWARD_CODE 		 	  	= "rewardCode";
		 public static final String REWARD_VALUE		 	  	= "rewardValue";
		 public static final String REWARD_INFO_BY_INSTALL  	= "rewardInfoByInstall";	//리워드 받기 전 실행메시지 중에 설치보상 리워드 값을 표시하는 변수
		 public static final String REWARD_INFO  			= "rewardInfo";		//리워드 받기 전 실행메시지 중에 리워드 값을 표시하는 변수
		 public static final String REWARD_BEFORE_PROMOTION  			= "rewardBeforePromotion";		//프로모션 이전 약관동의 페이지 처리관련
		 
		 public static final String PROMO_INFO 			 		= "promoInfo";
		 public static final String PROMO_GAME_NO 			= "promoGameNo";
		 public static final String REWARD_GAME_NO 			= "rewardGameNo";
}

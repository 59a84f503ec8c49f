package com.ixrorio.hsp.cgp.constant;

public class ServerApi {
		 public static final String CGP_GET_PROMOTION_PAGE   	 = "/getPromotionPage.nhn";
		 
		 public static final String CGP_GET_COMPLETE_PAGE       = "/getCompletePage.nhn";
		 public static final String CGP_GET_FREE_CHARGE_PAGE       = "/getFreeChargePage.nhn";
		 public static final String CGP_REPORT_BI   = "/CGPServer/ReportBI";  

		 //Button request
		 public static final String CGP_REQUEST_PROMOTION_START = "/CGPServer/ReqPromotionStart";
		 public static final String CGP_REQUEST_GET_CHECK_PROMOTION   	 = "/CGPServer/CheckPromotion";
		 
		 
		 //CGP에서 webView를 통해서 CrossMan Webs Server에 리워드 완료됨을 보내기 위한 url
		 public static final String CGP_REQUEST_SINGLE_GAME_REWARD_COMPLETED 	= "/CGPServer/ReqSingleGameRewardCompleted";	//CrossMan Server
}

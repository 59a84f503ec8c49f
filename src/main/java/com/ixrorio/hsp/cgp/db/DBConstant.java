package com.ixrorio.hsp.cgp.db;

public class DBConstant {
	//DB Connection
	public static final String DB_NAME = "cgp.db";
	public static final String DB_TABLE = "promotion_record";
	public static final int DB_VERSION = 7;
	
	//return 값
	public static final int INSERT_ERROR = -1;
	
	//promotion_record column
	public static final String COLUMN_PROMO_ID = "promo_id";
	public static final String COLUMN_MEMBER_NO = "member_no";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_REG_DATE = "reg_date";
	
	//status
	public static final int STATUS_BASIC_REWARD_COMPLETED = 1;	// 기본 리워드 완료
	public static final int STATUS_INSTALL_REWARD_COMPLETED = 2; // 설치 리워드 완료
	public static final int STATUS_ALL_REWARD_COMPLETED = 3; // 모든 리워드 완료
}

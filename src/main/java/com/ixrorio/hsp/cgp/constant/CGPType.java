/*
 * Groups the enums that give each CGP state, image kind, OS, event mode, shape, promotion kind and
 * CGP version a fixed integer code, read through getValue(). CGPStatus, ImageType, OSType and
 * PromotionType number their constants from 1. EventType, ShapeType and CGPVersion number theirs
 * from 0, so each code equals the constant's ordinal. EventType.valueOf depends on that match.
 */
package com.ixrorio.hsp.cgp.constant;

public class CGPType {
	
	/* ==========================================
	 * 프로모션/리워드 등의 상태 enum
	 * ==========================================*/
	public enum CGPStatus {
		PROMOTION_REQEUSTED  		(1),
		REWARD_SUCCESS  			(2),
		COMPLETE    				(3);
		
		private int value;
		
		private CGPStatus(int value) { this.value = value; }
		public int getValue() { return value; }
	}
	

	/* ==========================================
	 * 이미지 타입(배너, 엔딩 등) enum
	 * ==========================================*/
	public enum ImageType {
		BUTTON   	(1),
		BANNER   	(2),
		POPUP  		(3),
		ENDING		(4),
		FREECHARGE	(5);
		
		private int value;
		
		private ImageType(int value) { this.value = value; }
		public int getValue() { return value; }
	}
	
	
	/* ==========================================
	 * GAME OS 타입 enum
	 * ==========================================*/
	public enum OSType {
		I_OS  		 (1),
		ANDROID    	 (2);
		
		private int value;
		
		private OSType(int value) { this.value = value; }
		public int getValue() { return value; }
	}
	
	
	/* ==========================================
	 * 이벤트 진행 타입 enum
	 * ==========================================*/
	public enum EventType {
		CROSS_GAME_PROMOTION		(0),
		IN_GAME_EVENT_WEB_VIEW		(1),
		IN_GAME_EVENT_BROWSER		(2),
		;
		
		private int value;
		
		private EventType(final int value) { this.value = value; }
		public int getValue() { return value; }
		
		/**
		 * Overloads the built-in valueOf(String) and looks the code up by ordinal. It works only
		 * because EventType codes equal their ordinals. Example: 1 gives IN_GAME_EVENT_WEB_VIEW,
		 * while -1 or 5 fall outside 0..2 and give CROSS_GAME_PROMOTION.
		 */
		public static EventType valueOf(final int type) {
			EventType[] values = EventType.values();
			if (0 <= type && type < values.length) {
				return values[type];
			} else {
				return CROSS_GAME_PROMOTION;
			}
		}
	}
	
	
	/* ==========================================
	 * 그림의 모양을 나타내는 타입값을 담고 있다. 
	 *-----------------------------------
	 * NORMAL - 일자 모양의 기본, 프로모션과 리워드사용
	 * ENDING - 크기가 조금 큰 리워드 완료
	 * FREECHARGE - 완료시 작은 프리티켓 사용
	 * ==========================================*/
	public enum ShapeType {
		NORMAL    	 (0),
		ENDING    	 (1),
		FREECHARGE	 (2); 
		
		private ShapeType(int value) {
			this.value = value;
        }
		
		private int value;
		
		/**
		 * Changes the code stored on the constant itself, so every holder of that constant in the
		 * process sees the new value.
		 */
		public void setValue( int val) {
        	this.value = val;
        }
		
		/**
		 * Ignores the constant it is called on and indexes values() by ordinal, not by getValue().
		 * Once setValue has run, the two can differ. An argument outside 0..2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public ShapeType getShapeTypeByOrdinal( int val ) {
			 return values()[val];
		}
        public int getValue() { return value; }
	}
	
	/* ==========================================
	 * 프로모션에 따라서 action 값을 결정
	 * ==========================================*/
	public enum PromotionType {
		PROMOTION    	 	(1),
		REWARD  			(2),
		REWARD_INSTALL		(3); 
		
		private int value;
		
		private PromotionType(int value) { this.value = value; }

		public int getValue() { return value; }
	}
	
	/* ==========================================
	 * CGP 버전 타입 enum
	 * ==========================================*/
	public enum CGPVersion {
		INSTALL  		 (0),    	//리워드TO게임설치
	    CUSTOM    	 	 (1),		//리워드 TO 커스텀
	    ONEPLUSONE		 (2);		//1+1 프로모션
		
		private int value;
		
		private CGPVersion(int value) { this.value = value; }

		public int getValue() { return value; }
	}
}

/*
 * Sends game events to GameAnalytics for the native side. Init stores the context and runs native
 * controller setup, and the trace methods take every numeric argument as a string and parse it
 * before the call, so a value that cannot be parsed throws before anything is traced.
 */
package com.milevo.SKPANSAM;

import android.content.Context;

import com.pridalio.android.analytics.GameAnalytics;

public class NEAFlatManager {
	
	/**
	 * Static, so every instance shares it and the most recent Init wins.
	 */
	private static Context _context = null;
	
	// 초기화
	public void Init(Context context) {
		_context = context;
		// NEAFlat Controller Init
		Debug.Log("NEAFlatManager Init()");
		nativeNEAFlatControllerInit();
	}

	//디버그 모드 설정
	public void SetDebugMode(Boolean bUse){
		// MainActivity passes true only for debuggable builds.
		GameAnalytics.setDebugMode(bUse);
	}
	// 유저ID 설정
	public void SetLoggingUserID(String userID){
		Debug.Log("NEAFlatManager : SetLoggingUserID : " + userID);
		GameAnalytics.setUserId(userID, false);
	}
	// 구매트래킹
	public void SendTracePurchase(String itemCode, String payment, String unitCost, String currency, String level) {
		Debug.Log("NEAFlatManager : SendTracePurchase itemCode : " + itemCode 
				+ " payment : " + payment
				+ " unitCost : " + unitCost
				+ " currency : " + currency
				+ " level : " + level);
		
		// Payment and unit cost are parsed as floats and level as an int; "1.5" becomes 1.5f.
		GameAnalytics.tracePurchase(itemCode, Float.parseFloat(payment), Float.parseFloat(unitCost), currency, Integer.parseInt(level));

	}
	// 아이템획득
	public void SendTraceItemAcquisition(String usageCode, String type, String acquistionAmount, String level) {
		// Item acquisition is recorded through the money-acquisition call; an amount of "10"
		// becomes 10.
		GameAnalytics.traceMoneyAcquisition(usageCode, type, Integer.parseInt(acquistionAmount), Integer.parseInt(level));
	}
	// 아이템소비
	public void SendTraceItemConsumption(String usageCode, String type, String consumptionAmount, String level) {
		GameAnalytics.traceMoneyConsumption(usageCode, type, Integer.parseInt(consumptionAmount), Integer.parseInt(level));
	}
	// 레벨업트래킹
	public void SendTraceLevelUp(String level) {
		Debug.Log("NEAFlatManager : SendTraceLevelUp : " + level);
		GameAnalytics.traceLevelUp(Integer.parseInt(level));
	}
	// 친구수
	public void SendTraceFriendCount(String friendCount) {
		Debug.Log("NEAFlatManager : SendTraceFriendCount : " + friendCount);
		GameAnalytics.traceFriendCount(Integer.parseInt(friendCount));
	}
	// 시스템이벤트
	public void SendTraceEvent(String eventType, String eventCode, String param1, String param2 , String value, String level) {
		Debug.Log("NEAFlatManager::SendTraceEvent eventType : " + eventType
				 +" eventCode : " + eventCode
				 +" param1 : " + param1
				 +" param2 : " + param2
				 +" value : " + value
				 +" level : " + level);
		
		// Value and level must be whole numbers, because parseInt rejects "3.0".
		GameAnalytics.traceEvent(eventType, eventCode, param1, param2, Integer.parseInt(value), Integer.parseInt(level));
	}

	private native void nativeNEAFlatControllerInit();
}

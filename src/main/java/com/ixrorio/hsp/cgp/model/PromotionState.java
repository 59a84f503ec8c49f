package com.ixrorio.hsp.cgp.model;

/**
 * 프로모션/리워드의 현재 상태 (HSPCGP.checkPromotion 의 결과).
 */
public enum PromotionState {
	CGP_NONE						(0),	// 프로모션, 리워드 모두 없음
	CGP_PROMOTION_EXISTS			(1),	// 프로모션만 있음
	CGP_REWARD_REQUIRED				(2),	// 리워드만 있음
	CGP_PROMOTION_REWARD_EXISTS		(3);	// 프로모션과 리워드 모두 있음

	private int value;

	private PromotionState(int value) { this.value = value; }
	public int getValue() { return value; }
}

/*
 * Mutable result holder: an int result, 0 until set, and the list of PromotionEx from the server.
 */
package com.ixrorio.hsp.cgp.model;

import com.ixrorio.hsp.xdr.hsp13.response.PromotionEx;

import java.util.List;

/**
 * 프로모션 확인 요청(ReqGetPromotionList)의 결과: 결과 값과 서버가 준 프로모션 목록.
 */
public class PromotionCheckInfo {
	private int result;
	private List<PromotionEx> promoInfoList;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public List<PromotionEx> getPromoInfoList() {
		return promoInfoList;
	}

	public void setPromoInfoList(List<PromotionEx> promoInfoList) {
		this.promoInfoList = promoInfoList;
	}

	@Override
	public String toString() {
		// Prints the list size, or null when no list was set, instead of the list's contents.
		return "PromotionCheckInfo [result=" + result + ", promoInfoList=" + (promoInfoList == null ? null : promoInfoList.size()) + "]";
	}
}

package com.ixrorio.hsp.cgp.model;

/**
 * CGP 서버에 보낸 요청(시작, 완료, 삭제, BI, 사용자 정보)의 결과 값.
 */
public class PromotionResultInfo {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "PromotionResultInfo [result=" + result + "]";
	}
}

package com.ixrorio.hsp.cgp.db;

/**
 * promotion_record 테이블의 한 행: 프로모션 ID, 회원 번호, 리워드 상태 (DBConstant.STATUS_*), 등록 일시.
 */
public class CGPDBObject {
	private int promoId;
	private String memberNo;
	private int status;
	private String regDate;

	public CGPDBObject(int promoId, String memberNo, int status) {
		this(promoId, memberNo, status, null);
	}

	public CGPDBObject(int promoId, String memberNo, int status, String regDate) {
		this.promoId = promoId;
		this.memberNo = memberNo;
		this.status = status;
		this.regDate = regDate;
	}

	/** 조회된 데이터가 없을 때의 빈 행 */
	public CGPDBObject(int promoId, int status, String memberNo) {
		this(promoId, memberNo, status, null);
	}

	public int getPromoId() {
		return promoId;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public int getStatus() {
		return status;
	}
}

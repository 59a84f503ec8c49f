package com.ixrorio.hsp.itemdelivery.model;

/** The game log header of an item delivery: which delivery, the member and game, and how far it came. */
public class DeliveryLogHeader {
	private final long deliveryTxId;
	private final long memberNo;
	private final int gameNo;
	private String status;
	private int code;

	public DeliveryLogHeader(long deliveryTxId, long memberNo, int gameNo, String status, int code) {
		this.deliveryTxId = deliveryTxId;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.status = status;
		this.code = code;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "DeliveryLogHeader [deliveryTxId=" + deliveryTxId + ", memberNo=" + memberNo + ", gameNo=" + gameNo + ", status=" + status + ", code=" + code + "]";
	}
}

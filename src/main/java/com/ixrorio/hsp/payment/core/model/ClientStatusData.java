/*
 * A mutable status record built around a PaymentHeader, adding a detail message, a data string, a
 * receipt, a retry count, a request id, a reserved string and a boolean flag. Both constructors
 * require the header, but only the five-argument one fills detail, data, receipt and retry. The
 * request id, reserved string and flag keep their defaults (0, null, false) until their setters
 * are called.
 */
package com.ixrorio.hsp.payment.core.model;

public class ClientStatusData {
	private long requestId;
	private String reserved;
	/**
	 * Defaults to false and neither constructor sets it, so only setTargetRtry changes it.
	 */
	private boolean targetRtry = false;
	private PaymentHeader header;
	private String detailMessage;
	private String data;
	private String receipt;

	private int retry;

	/**
	 * Every other field keeps its default: requestId and retry 0, strings null, flag false.
	 */
	public ClientStatusData(PaymentHeader header) {
		this.header = header;
	}

	/**
	 * The logData argument is stored in the data field.
	 */
	public ClientStatusData(PaymentHeader header, String detail,
			String logData, String receipt, int retry) {
		this.header = header;
		this.detailMessage = detail;
		this.data = logData;
		this.receipt = receipt;
		this.retry = retry;
	}

	public boolean isTargetRtry() {
		return targetRtry;
	}

	public void setTargetRtry(boolean targetRtry) {
		this.targetRtry = targetRtry;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String detail) {
		this.detailMessage = detail;
	}

	public PaymentHeader getHeader() {
		return header;
	}

	public void setHeader(PaymentHeader header) {
		this.header = header;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public String getData() {
		return data;
	}

	public void setData(String logData) {
		this.data = logData;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
	
	@Override
	public String toString() {
		// Leaves out requestId and prints data under the label logData and detailMessage under
		// detail; the header appears through its own toString.
		return "ClientStatusData [header=" + header + ", detail="
				+ detailMessage + ", retry=" + retry + ", logData=" + data
				+ ", receipt=" + receipt + ", reserved=" + reserved
				+ ", targetRtry=" + targetRtry + "]";
	}

	
	

}

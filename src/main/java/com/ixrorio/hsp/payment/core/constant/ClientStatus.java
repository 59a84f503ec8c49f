package com.ixrorio.hsp.payment.core.constant;

/** The steps of a purchase the client reports (and keeps in its DB). */
public enum ClientStatus {
	CL100_START_PURCHASE("CL100"),
	CL200_PREPARE_PURCHASE("CL200"),
	CL300_REQUEST_PURCHASE("CL300"),
	CL400_PREPAY_PURCHASE("CL400"),
	CL410_FINISH_PURCHASE("CL410"),
	CL420_FINISH_CONSUME("CL420"),
	CL500_ADD_ITEM("CL500"),
	RTRY_RETRY_TARGET("RTRY");

	private final String value;

	private ClientStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** The status of a value, or CL100_START_PURCHASE for one it doesn't know. */
	public static ClientStatus getClientStatus(String value) {
		for (ClientStatus status : values()) {
			if (status.value.equals(value)) {
				return status;
			}
		}
		return CL100_START_PURCHASE;
	}
}

package com.ixrorio.hsp.payment.core.constant;

/** How a step of a purchase ended. */
public enum ClientStatusCode {
	SUCCESS(0),
	USER_CANCELED(1),
	RESPONSE_FAIL(2),
	NO_RESPONSE(3),
	LIBRARY_EXCEPTION(4),
	DISAGREEMENT(5),
	UNKNOWN(9);

	private final int value;

	private ClientStatusCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

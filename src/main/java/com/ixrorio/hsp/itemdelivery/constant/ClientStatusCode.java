package com.ixrorio.hsp.itemdelivery.constant;

/** How a step of an item delivery ended. */
public enum ClientStatusCode {
	SUCCESS(0),
	RESPONSE_FAIL(2),
	NO_RESPONSE(3);

	private final int value;

	private ClientStatusCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

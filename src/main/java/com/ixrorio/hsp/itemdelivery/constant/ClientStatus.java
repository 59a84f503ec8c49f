package com.ixrorio.hsp.itemdelivery.constant;

/** The steps of an item delivery kept in its game log header. */
public enum ClientStatus {
	DL100_REQUEST_ITEM_DELIVERY("DL100"),
	DL200_RESPONDED_REQUEST_ITEM_DELIVERY("DL200");

	private final String value;

	private ClientStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

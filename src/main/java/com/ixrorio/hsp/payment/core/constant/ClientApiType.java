package com.ixrorio.hsp.payment.core.constant;

/** The API a callback was registered for. */
public enum ClientApiType {
	PURCHASE
}

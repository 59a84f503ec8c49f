package com.ixrorio.hsp.payment.core.constant;

/** The stores; the value is the id HSP_PAYMENT_STORE_ID names and the payment server knows. */
public enum StoreId {
	GOOGLE_CHECKOUT("GG"),
	T_STORE("TS"),
	NAVER_APPS("NA"),
	OLLEH_MARKET("OL"),
	SAMSUNG_APPS("SA"),
	OZ_STORE("OZ"),
	TOAST_STORE("TT"),
	CHU_KONG("CK"),
	GREE("GR"),
	QIHOO("QH"),
	JIUHAO("JH"),
	MYCARD("MC"),
	TEST_STORE("TE");

	private final String value;

	private StoreId(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

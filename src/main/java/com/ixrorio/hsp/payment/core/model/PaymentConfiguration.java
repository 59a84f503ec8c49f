/*
 * Holds two store settings: whether the store is out of service and the notice text for that case.
 * The no-argument constructor keeps the defaults false and the empty string, so an unset
 * configuration reads as an in-service store with no notice.
 */
package com.ixrorio.hsp.payment.core.model;

public class PaymentConfiguration {
	private boolean isOutOfServiceStore = false; // 서비스 이용불가 매장인지 ( Default false )
	private String unavailableServiceInfo = ""; // 이용불가 매장에 대한 안내 내용

	public PaymentConfiguration() {
		// default constructor
	}

	/**
	 * Values are stored as given, so a null info string replaces the empty-string default.
	 */
	public PaymentConfiguration(boolean isOutOfServiceStore,
			String unavailableServiceInfo) {
		super();
		this.isOutOfServiceStore = isOutOfServiceStore;
		this.unavailableServiceInfo = unavailableServiceInfo;
	}

	public String getUnavailableServiceInfo() {
		return unavailableServiceInfo;
	}

	public void setUnavailableServiceInfo(String unavailableServiceInfo) {
		this.unavailableServiceInfo = unavailableServiceInfo;
	}

	public boolean isOutOfServiceStore() {
		return isOutOfServiceStore;
	}

	public void setOutOfServiceStore(boolean isOutOfServiceStore) {
		this.isOutOfServiceStore = isOutOfServiceStore;
	}

	@Override
	public String toString() {
		return "PaymentConfiguration [isOutOfServiceStore="
				+ isOutOfServiceStore + ", unavailableServiceInfo="
				+ unavailableServiceInfo + "]";
	}

}

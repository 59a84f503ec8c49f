/*
 * Mutable holder filled through setters and read back through getters; it does no checking of its
 * own. The lists are stored and returned as given, not copied, so changing a list held by a caller
 * also changes what this object reports. An int never set reads as 0, and an object field never
 * set reads as null.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.StoreId;

import java.util.List;

/** What a store needs in AndroidManifest.xml (PaymentAndroidManifestValidator checks it). */
public class ManifestInfo {
	/**
	 * Null until setStoreId is called; toString then prints "null".
	 */
	private StoreId storeId;
	private int minSdkVersion;
	/**
	 * Held by reference: setPermissions keeps the caller's list object itself.
	 */
	private List<String> permissions;
	private List<String> activities;
	private List<String> receivers;
	private List<String> services;

	public StoreId getStoreId() {
		return storeId;
	}

	public void setStoreId(StoreId storeId) {
		this.storeId = storeId;
	}

	public int getMinSdkVersion() {
		return minSdkVersion;
	}

	public void setMinSdkVersion(int minSdkVersion) {
		this.minSdkVersion = minSdkVersion;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}

	public List<String> getActivities() {
		return activities;
	}

	public void setActivities(List<String> activities) {
		this.activities = activities;
	}

	public List<String> getReceivers() {
		return receivers;
	}

	public List<String> getServices() {
		return services;
	}

	public void setServices(List<String> services) {
		this.services = services;
	}

	@Override
	public String toString() {
		// Lists all six fields, with the lists in their own toString form, for logging.
		return "ManifestInfo [storeId=" + storeId + ", minSdkVersion=" + minSdkVersion + ", permissions=" + permissions
				+ ", activities=" + activities + ", receivers=" + receivers + ", services=" + services + "]";
	}
}

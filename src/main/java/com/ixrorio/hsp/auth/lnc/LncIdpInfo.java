/*
 * Builds one IdP entry from a map in the launching info's idpInfo, copying four keys into
 * read-only string fields. Values that are not strings are stored by their toString, and missing
 * keys become null.
 */
package com.ixrorio.hsp.auth.lnc;

import java.util.Map;

/**
 * 런칭 정보 idpInfo 의 IdP 한 개 (id, clientId, secret, reserved)
 */
public final class LncIdpInfo {

	private String mId;
	private String mClientId;
	private String mSecret;
	private String mReserved;

	private LncIdpInfo() {
	}

	public static LncIdpInfo createIntance(Map<String, Object> idpMap) {
		LncIdpInfo info = new LncIdpInfo();
		info.mId = getString(idpMap, "id");
		info.mClientId = getString(idpMap, "clientId");
		info.mSecret = getString(idpMap, "secret");
		info.mReserved = getString(idpMap, "reserved");
		return info;
	}

	private static String getString(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	public String getId() {
		return mId;
	}

	public String getClientId() {
		return mClientId;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getReserved() {
		return mReserved;
	}

	@Override
	public String toString() {
		// Prints only the id and clientId fields.
		return "LncIdpInfo [id=" + mId + ", clientId=" + mClientId + "]";
	}
}

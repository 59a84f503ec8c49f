// Stand-in for MarketingSDK's ApiResult: the result of a MarketingSDK call.
package com.milevo.marketing.sdk;

public class ApiResult {
	private final int code;
	private final String message;
	private final boolean campaignUser;

	ApiResult(int code, String message, boolean campaignUser) {
		this.code = code;
		this.message = message;
		this.campaignUser = campaignUser;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isCampaignUser() {
		return campaignUser;
	}

	@Override
	public String toString() {
		return "{code:" + code + ", message:" + message + ", campaignUser:" + campaignUser + "}";
	}
}

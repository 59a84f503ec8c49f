// Stand-in for MarketingSDK's ApiCallback: receives the result of a MarketingSDK call.
package com.milevo.marketing.sdk;

public interface ApiCallback {
	void onApiResult(ApiResult result);
}

// Stand-in for the Naver App Store in-app purchase SDK's NIAPResult: what a callback of NIAPActivity is handed,
// its result (JSON text) and, for a completed payment, the extra value (JSON text holding the "signature").
package com.nhn.android.appstore.iap.result;

public class NIAPResult {
	private final String result;
	private final String extraValue;

	public NIAPResult(String result, String extraValue) {
		this.result = result;
		this.extraValue = extraValue;
	}

	public String getResult() {
		return result;
	}

	public String getExtraValue() {
		return extraValue;
	}
}

/*
 * Shows a short toast with the welcome text on the UI thread, formatted with the current member
 * nickname, or an empty string when there is none. A null activity shows nothing.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.widget.Toast;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.StringUtil;

/**
 * 로그인 성공 시 환영 메시지를 토스트로 보여준다. (HSPConfiguration 의 UI_WELCOME_MESSAGE)
 */
final class BridgeToast {

	private BridgeToast() {
	}

	static void showToast(final Activity activity) {
		if (activity == null) {
			return;
		}
		String nickname = HSPSilosService.getMemberNickname();
		final String message = ResourceUtil.getString("hsp.auth.welcome.message",
				StringUtil.isEmpty(nickname) ? "" : nickname);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

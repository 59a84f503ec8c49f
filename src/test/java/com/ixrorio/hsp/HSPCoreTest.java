package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK core's start and login through the stand-in HSP server, with the configuration the app ships. */
@RunWith(RobolectricTestRunner.class)
public class HSPCoreTest extends HSPTestBase {

	@Test
	public void startsAndLogsInAGuestThroughTheServer() {
		HSPCore.createInstance(activity, 1, "SKPANSAM", "1.0"); // true unless another test made it in this sandbox
		HSPCore core = HSPCore.getInstance();
		assertNotNull(core);
		assertFalse("a second instance", HSPCore.createInstance(activity, 1, "SKPANSAM", "1.0"));

		HSPResult result = login(core, HSPOAuthProvider.GUEST);
		assertTrue(result.toString(), result.isSuccess());
		assertEquals(HSPState.HSP_STATE_ONLINE, core.getState());
		String token = server.tokenOf(core.getMemberNo());
		assertNotNull("a member the server handed out", token);
		assertTrue(core.getTicket(), core.getTicket().endsWith(token));
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST, core.loginType());

		// a launching info the code refuses ends the login with an error
		server.launchingInfo.put("loginable", "N");
		assertEquals(0x200A, login(core, HSPOAuthProvider.GUEST).getCode());
		server.launchingInfo.put("loginable", "Y");
		server.launchingInfo.put("state", 5);
		assertEquals(0x2005, login(core, HSPOAuthProvider.GUEST).getCode());
	}
}

package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Install referrer: the market's INSTALL_REFERRER broadcast reaches InstallReceiver, which reports it after login. */
// A sandbox of its own (any config of its own gives one): InstallReceiver reads the referrer through the context of
// the SDK's start, which has to be this test's.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInRoute.class, instrumentedPackages = "com.ixrorio.hsp.referrer")
public class InstallReceiverTest extends HSPTestBase {

	@Test
	public void reportsTheReferrerAfterLogin() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", "utm_source=skp"));
		shadowOf(Looper.getMainLooper()).idle();
		HSPCore core = loginGuest();
		WebClientTest.until("install reported", () -> !server.web.reports.isEmpty());
		String report = server.web.reports.get(0);
		assertTrue(report, report.startsWith("/hm?topic=_track.install&referrer=utm_source=skp&ts="));
		assertTrue(report, report.contains("&sno=" + core.getMemberNo() + "&"));
		assertEquals(1, server.web.reports.size());
	}
}

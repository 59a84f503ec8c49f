/*
 * Exercises the SDK's checks and reports after a guest login against the local server: the Litmus
 * device check that can refuse a login, the hacking-tool check in HSPUtil, NELO log reports
 * filtered by the launching info's level, and BIP reports sent over HTTP. Each test drives the
 * public SDK calls, waits on the callback with await, and then checks a log tag, the alert dialog
 * or the report paths the server recorded, in order.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.milevo.SKPANSAM.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The device checks at login (Litmus), NELO reports to the log stand-in and BIP reports to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LitmusNeloBipTest extends HSPTestBase {

	@Test
	public void litmusRefusesLoginOnADetectedEmulatorOnly() {
		// Both launching flags are set before createInstance and login, so the login's check runs
		// with detection on and play on the detected emulator refused.
		server.launchingInfo.put("useBluestackDetection", "Y");
		server.launchingInfo.put("playableOnBluestack", "N");
		HSPCore.createInstance(activity, 1, "SKPANSAM", "1.0");
		// Installing a package under this name is what makes the device look like the emulator;
		// deleting it at the end shows that the same login then succeeds, so the refusal rests on
		// that package alone.
		PackageInfo bluestacks = new PackageInfo();
		bluestacks.packageName = "com.bluestacks.home";
		shadowOf(activity.getPackageManager()).installPackage(bluestacks);

		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		HSPCore.getInstance().login(activity, HSPOAuthProvider.GUEST, (hspResult, playable) -> result.set(hspResult));
		// The test clicks the warning's positive button before it awaits the login result, and
		// expects code 4107 with detail 24580 for the refusal.
		WebClientTest.until("the warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.hsp_litmus_find_bluestack), shadowOf(warning).getMessage());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HSPResult refused = await(result);
		assertEquals(refused.toString(), 4107, refused.getCode());
		assertEquals(24580, refused.getDetailCode());
		// The first Litmus log entry names the kind of emulator and the package that was found.
		assertTrue(ShadowLog.getLogsForTag("Litmus").get(0).msg.startsWith("BlueStacks: com.bluestacks.home"));

		shadowOf(activity.getPackageManager()).deletePackage("com.bluestacks.home");
		assertTrue(login(HSPCore.getInstance(), HSPOAuthProvider.GUEST).isSuccess());
	}

	@Test
	public void checksOnlyTheRequestedHackingTools() {
		loginGuest();
		PackageInfo mobizen = new PackageInfo();
		mobizen.packageName = "com.rsupport.mobizen.web";
		shadowOf(activity.getPackageManager()).installPackage(mobizen);
		final AtomicReference<Integer> found = new AtomicReference<Integer>();
		// Only the AVD check is requested, so the installed Mobizen package must not count and the
		// detected value stays 0.
		HSPUtil.checkHackingTool(HSPUtil.HSPHackingToolType.AVD, (detected, res) -> found.set(detected));
		assertEquals("no emulator, and Mobizen not asked for", 0, (int) await(found));
	}

	@Test
	public void sendsNeloReportsFromTheLaunchingLogLevel() {
		loginGuest(); // the launching info's NELO log level: ERROR
		// INFO is below the ERROR level, so only the second report reaches the NeloLog tag, and
		// the size of 1 checks exactly that.
		HSPBip.reportNeloLog(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO, "below the level");
		HSPBip.reportNeloLog(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "map load failed");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NeloLog");
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("ERROR 0: map load failed at  [127.0.0.1:18780 SKPANSAM_1_Alpha 1.0"));
	}

	@Test
	public void sendsBipReportsToTheServer() throws Exception {
		HSPCore core = loginGuest();
		final AtomicReference<HSPResult> step = new AtomicReference<HSPResult>();
		// Each BIP call is recorded by the server in server.web.reports in call order: the inflow
		// step goes to /bip/stability first, then the meta info goes to /bip/indicator.
		HSPBip.reportInflowStep(3, step::set);
		assertTrue(await(step).isSuccess());
		final AtomicReference<HSPResult> meta = new AtomicReference<HSPResult>();
		HSPBip.reportGameMetaInfo("level", Collections.singletonMap("level", "7"), meta::set);
		assertTrue(await(meta).isSuccess());
		String member = "gameNo=1&memberNo=" + core.getMemberNo();
		assertTrue(server.web.reports.toString(), server.web.reports.get(0).startsWith("/bip/stability?" + member + "&step=3&biData="));
		assertEquals("/bip/indicator?" + member + "&type=level&level=7", server.web.reports.get(1));

		server.stop(); // with the BIP server gone the report fails
		final AtomicReference<HSPResult> connected = new AtomicReference<HSPResult>();
		HSPBip.reportConnectedInfo(connected::set);
		assertFalse(await(connected).isSuccess());
	}
}

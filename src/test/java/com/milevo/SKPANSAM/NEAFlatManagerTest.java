/*
 * Checks that NEAFlatManager turns the engine's string arguments into typed GameAnalytics calls.
 * Numbers are parsed to int or float, the user id goes with false, and a level that doesn't parse
 * throws NumberFormatException before any trace is recorded.
 */
package com.milevo.SKPANSAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.analytics.GameAnalytics;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NEAFlatManagerTest {
	@Rule
	public EngineOutput engine = new EngineOutput();

	private final NEAFlatManager manager = new NEAFlatManager();

	@Before
	public void init() {
		// traces is static and shared across tests, so it is cleared before Init records anything.
		GameAnalytics.traces.clear();
		manager.Init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void tracesReachGameAnalytics() {
		assertTrue(engine.lines().contains("nativeNEAFlatControllerInit"));
		manager.SetDebugMode(true);
		manager.SetLoggingUserID("1234");
		manager.SendTracePurchase("gem100", "1.99", "0.99", "USD", "12");
		manager.SendTraceItemAcquisition("quest", "gold", "500", "12");
		manager.SendTraceItemConsumption("shop", "gold", "300", "13");
		manager.SendTraceLevelUp("14");
		manager.SendTraceFriendCount("7");
		manager.SendTraceEvent("tutorial", "step", "p1", "p2", "3", "14");

		// Item acquisition and consumption are recorded as money traces. Each numeric string is
		// parsed, for example "1.99" to 1.99f and "500" to 500.
		assertEquals(Arrays.<List<Object>>asList(
				Arrays.<Object>asList("setDebugMode", true),
				Arrays.<Object>asList("setUserId", "1234", false),
				Arrays.<Object>asList("tracePurchase", "gem100", 1.99f, 0.99f, "USD", 12),
				Arrays.<Object>asList("traceMoneyAcquisition", "quest", "gold", 500, 12),
				Arrays.<Object>asList("traceMoneyConsumption", "shop", "gold", 300, 13),
				Arrays.<Object>asList("traceLevelUp", 14),
				Arrays.<Object>asList("traceFriendCount", 7),
				Arrays.<Object>asList("traceEvent", "tutorial", "step", "p1", "p2", 3, 14)),
				GameAnalytics.traces);
	}

	@Test
	public void levelThatIsNoNumberIsNotTraced() {
		// "lv12" can't be parsed as a level, and neither can the empty string below.
		assertThrows(NumberFormatException.class, () -> manager.SendTracePurchase("gem100", "1.99", "0.99", "USD", "lv12"));
		assertThrows(NumberFormatException.class, () -> manager.SendTraceLevelUp(""));
		// The list is still empty, so parsing fails before any call reaches GameAnalytics.
		assertTrue(GameAnalytics.traces.isEmpty());
	}
}

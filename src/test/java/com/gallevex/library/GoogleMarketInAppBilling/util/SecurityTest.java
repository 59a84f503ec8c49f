/*
 * Checks Security.verifyPurchase against the engine rule. A refused purchase answers false after
 * exactly three engine calls in order: the verify call carrying the signature and then the data,
 * then an update, then a reset.
 */
package com.gallevex.library.GoogleMarketInAppBilling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.milevo.SKPANSAM.EngineOutput;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	@Rule
	public EngineOutput engine = new EngineOutput();

	@Test
	public void engineRefusesThePurchase() {
		String data = "{\"orderId\":\"GPA.1\",\"productId\":\"gem100\"}";
		assertFalse(Security.verifyPurchase("key", data, "c2lnbmF0dXJl"));
		assertEquals(Arrays.asList("nativeGMSecurityVerify c2lnbmF0dXJl " + data, "nativeGMSecurityUpdate", "nativeResetIsVerifyed"),
				engine.lines());

		// no data or no signature: refused before the engine is asked
		assertFalse(Security.verifyPurchase("key", null, "c2lnbmF0dXJl"));
		assertFalse(Security.verifyPurchase("key", data, ""));
		// The count is still three, so neither the null data nor the empty signature added an
		// engine call.
		assertEquals(3, engine.lines().size());
	}
}

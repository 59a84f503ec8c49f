/*
 * Checks AppInfo against a real Robolectric activity. Init reports to the engine, GetVersionName
 * returns the package's version, and AppInstall opens the Play market page by default but starts
 * nothing once the market type is T store.
 */
package com.milevo.SKPANSAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
	@Rule
	public EngineOutput engine = new EngineOutput();

	@Test
	public void versionNameAndMarketPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppInfo appInfo = new AppInfo();
		appInfo.Init(activity);
		assertTrue(engine.lines().contains("nativeApplicationInfoInit"));

		assertEquals("1.0", appInfo.GetVersionName());

		appInfo.AppInstall("com.milevo.SKPANSAM");
		// getNextStartedActivity removes the intent it returns, so the later null check sees only
		// starts made after the market switch.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.milevo.SKPANSAM", market.getDataString());

		// T store: its client is not installed, so nothing starts
		appInfo.SetMarketType(AppInfo.MARKET_TYPE.MT_TStore);
		appInfo.AppInstall("com.milevo.SKPANSAM");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

/*
 * Checks that the SDK's web screens open through HSPUiLauncher. A guest logs in with no screen
 * left open, and each action's URI is launched. The recorded intent must name HSPUiActivity, which
 * the test then builds from it, and its web view is found by walking the view tree. The helpers
 * loginWithNoUi and open are also used by SnsTest and WebClientTest.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's screens: HSPUiLauncher opens HSPUiActivity with each view ViewInitializer registers. */
@RunWith(RobolectricTestRunner.class)
public class UiTest extends HSPTestBase {

	/** Logs a guest in, with no HSP UI left open by an earlier test of the sandbox. */
	static HSPCore loginWithNoUi(HSPTestBase test) {
		HSPCore core = test.loginGuest();
		// Closing all screens and then idling the main looper lets the close finish before the
		// next launch, so open() sees only the activity started afterwards.
		HSPUiLauncher.getInstance().closeAllView();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return core;
	}

	/** Starts the HSPUiActivity the launcher asked for and answers the web view it shows. */
	static WebView open() {
		// Robolectric only records a started activity, so the test takes the intent and builds and
		// sets up the activity itself.
		Intent intent = nextStartedActivity();
		assertNotNull("HSPUiActivity started", intent);
		assertEquals(HSPUiActivity.class.getName(), intent.getComponent().getClassName());
		HSPUiActivity ui = Robolectric.buildActivity(HSPUiActivity.class, intent).setup().get();
		return find(ui.getWindow().getDecorView(), WebView.class);
	}

	/**
	 * Searches depth-first, checking a view before its children, and returns the first view of the
	 * type, or null if there is none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static boolean hasText(View view, String text) {
		// contentEquals compares against any CharSequence, since getText may return styled text
		// that is not a String.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (hasText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void opensEachWebScreenWithItsServerPage() {
		HSPCore core = loginWithNoUi(this);
		String[] actions = { "supports.notice", "supports.cscenter", "gameplus", "message.list", "supports.faq",
				"supports.terms.privacy", "supports.terms.personal.collection", "supports.terms.use",
				"supports.terms.ixrorio", "supports.terms.punish", "supports.toast.event" };
		for (String action : actions) {
			assertTrue(action, HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri(action)).isSuccess());
			WebView web = open();
			String url = shadowOf(web).getLastLoadedUrl();
			// Every screen's page must come from the local server and carry the member number as a
			// query value.
			assertTrue(action + ": " + url, url.startsWith("http://127.0.0.1:18780/"));
			assertTrue(url, url.contains("_memberNo=" + core.getMemberNo()));
			// The title's string resource is named after the action. getIdentifier returns 0 when
			// none exists, and getString(0) then throws, so a missing title fails the test.
			int title = web.getResources().getIdentifier("hsp.toast.new.title." + action, "string", web.getContext().getPackageName());
			assertTrue(action, hasText(web.getRootView(), web.getResources().getString(title)));
			// Closing each screen keeps the next open() from finding this one's intent or view.
			HSPUiLauncher.getInstance().closeAllView();
			assertNull(HSPUiLauncher.getInstance().getCurrentView());
		}
	}
}

package com.milevo.SKPANSAM;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.gallevex.HSP.HSPController;
import com.ixrorio.hsp.HSPTestBase;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.pridalio.android.analytics.GameAnalytics;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game as Android starts it: the stand-in HSP server running, MainActivity created, started and resumed
 * (with an AdX deep link), and the HSPController its initGame made, on which the tests call as the engine does.
 */
public abstract class GameTestBase extends HSPTestBase {
	@Rule
	public EngineOutput engine = new EngineOutput();

	protected ActivityController<MainActivity> game;
	protected MainActivity main;
	protected HSPController hsp;

	@Before
	public void startGame() {
		GameAnalytics.traces.clear();
		HSPLoginService.setWelcomeLogin(false); // as at a start of the game (the SDK lives as long as the sandbox)
		Intent start = new Intent(Intent.ACTION_MAIN, Uri.parse("skpansam://start?ADXID=77"));
		game = Robolectric.buildActivity(MainActivity.class, start).setup();
		main = game.get();
		hsp = ReflectionHelpers.getField(main, "_hspController");
	}

	private int read;

	/** Runs the main looper until the engine prints a line starting so after the lines read (20 s at most) and answers it. */
	protected String awaitLine(String start) {
		long end = System.currentTimeMillis() + 20000;
		do {
			List<String> lines = engine.lines();
			for (; read < lines.size(); read++)
				if (lines.get(read).startsWith(start))
					return lines.get(read++);
			step();
		} while (System.currentTimeMillis() < end);
		fail("the engine printed no " + start + " in " + engine.lines());
		return null;
	}

	/** One step of the main looper while the test waits. */
	protected void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** A guest login as the engine asks for it, to its end. */
	protected void guestLogin() {
		hsp.GuestLogin();
		awaitLine("nativeHSPLoginCallback");
		awaitLine("nativeSetHSPProcessEnd");
	}
}

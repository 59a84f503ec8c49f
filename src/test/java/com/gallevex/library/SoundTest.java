/*
 * Drives Sound through Robolectric's media shadows and checks what the engine hears. Each test
 * gets a Sound initialised on the application context. Every music player is shadowed to report a
 * 1000 ms length and is collected in creation order. Music goes from load through play, pause,
 * resume, stop and release. Effects go through a shadowed SoundPool, where volume, loop and
 * playback on load completion are checked. Sound.release is called last in each test.
 */
package com.gallevex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;

import com.milevo.SKPANSAM.EngineOutput;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Rule
	public EngineOutput engine = new EngineOutput();
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private final Sound sound = new Sound();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void init() {
		// A 1000 ms length lets the two-second idle further down run the music to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		sound.Init(context);
	}

	private ShadowMediaPlayer music() {
		// The newest player is the current music, since each load adds one; this throws if nothing
		// has loaded yet.
		return shadowOf(players.get(players.size() - 1));
	}

	@Test
	public void musicFromAssetsAndFile() throws Exception {
		assertTrue(engine.lines().contains("nativeSoundCallBack"));
		sound.SetMasterVolume(0.5f);
		sound.LoadMusic("assets/sound/music.ogg");
		assertEquals(State.PREPARED, music().getState());
		sound.PlayMusic(0);
		assertEquals(State.STARTED, music().getState());
		assertEquals(0.5f, music().getLeftVolume(), 0);
		sound.SetMusicVolume(0.5f);
		// The volume is master times music volume: 0.5 × 0.5 = 0.25. Before the music volume was
		// set, the left volume was the master 0.5 alone.
		assertEquals(0.25f, music().getRightVolume(), 0);

		sound.Pause();
		assertEquals(State.PAUSED, music().getState());
		sound.Resume();
		assertEquals(State.STARTED, music().getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(engine.lines().contains("nativeSoundMusicEndCallBack"));

		File file = dir.newFile("music.ogg");
		sound.LoadMusic(file.getPath());
		// The player for the earlier music, now second newest, is released once another music is
		// loaded.
		assertEquals(State.END, shadowOf(players.get(players.size() - 2)).getState());
		sound.PlayMusic(1);
		// Index 1 makes the music loop.
		assertTrue(players.get(players.size() - 1).isLooping());
		sound.StopMusic();
		assertEquals(State.PAUSED, music().getState());
		sound.PlayMusic(1);  // played again after a stop: from the start
		assertEquals(State.STARTED, music().getState());
		sound.release();
		assertEquals(State.END, music().getState());
	}

	@Test
	public void effectsFromAssetsAndFile() throws Exception {
		// The pool is read from Sound's private field named sounds, so renaming that field breaks
		// this test.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "sounds"));
		String path = dir.newFile("effect.ogg").getPath();
		// Indexes follow load order from 0, whatever the source.
		assertEquals(0, sound.LoadEffect(path));
		assertEquals(1, sound.LoadEffect("assets/sound/effect.ogg"));
		assertEquals(2, sound.LoadEffect("assets/sound/none.ogg"));  // not found: an index of its own, that plays nothing
		sound.SetMasterVolume(0.5f);
		sound.SetEffectVolume(0.5f);
		sound.PlayEffect(0, -1);
		sound.PlayEffect(0, -1);  // already playing: resumed, not played again
		assertEquals(1, pool.getPathPlaybacks(path).size());
		// Effect volume 0.5 times master 0.5 gives 0.25.
		assertEquals(0.25f, pool.getPathPlaybacks(path).get(0).leftVolume, 0);
		assertEquals(-1, pool.getPathPlaybacks(path).get(0).loop);

		// a direct effect is loaded on its first play and played once loaded; a plain effect is not played on load
		String direct = dir.newFile("direct.ogg").getPath();
		int index = sound.LoadDirectEffect(direct);
		sound.PlayEffect(index, 0);
		assertFalse(pool.wasPathPlayed(direct));
		pool.notifyPathLoaded(direct, true);
		// Completing the plain effect's load starts no playback, so its count stays at one.
		pool.notifyPathLoaded(path, true);
		assertEquals(1, pool.getPathPlaybacks(direct).size());
		assertEquals(1, pool.getPathPlaybacks(path).size());

		sound.Vibration();
		// Vibration asks the system vibrator for 200 ms.
		assertEquals(200, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		sound.release();
	}
}

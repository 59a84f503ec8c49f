/*
 * Plays game audio: a SoundPool for short effects and one MediaPlayer for a music track. Effects
 * are addressed by an index shared by three parallel arrays: _effectID holds SoundPool sample ids,
 * _effectPool holds stream ids of playing instances, and _effectType marks EFFECT or
 * DIRECT_EFFECT. Init must run before anything else, since it creates the pool, the player and
 * _soundMap. Direct effects load lazily: LoadDirectEffect(path) only records the path, the first
 * PlayEffect starts the load, and the load-complete listener plays the sound and drops its entry.
 * Pause and Resume walk every effect slot and then the music.
 */
package com.gallevex.library;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.milevo.SKPANSAM.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Sound
{
	/**
	 * Path of a direct effect waiting in _soundMap, and whether its load has already been started.
	 */
	private class EffectInfo
	{
		private String 	_path;
		private boolean	_loading;
	}

	public int 				_currentEffectIndex 	= 0;
	public Context 			_context;
	private SoundPool 		sounds;
	private MediaPlayer		music;
	private AudioManager  	_audioManager;
	/**
	 * Keyed by effect index, holding only direct effects not yet played; the load-complete
	 * listener removes each entry.
	 */
	HashMap<Integer, EffectInfo> _soundMap; 
	
	public static final int EFFECT = 1;
	public static final int DIRECT_EFFECT = 2;
	public static final int _effectCount = 1024;
	public static final int soundPoolCount = 4;
	
	/**
	 * Set to -1 by Init, meaning no sample is loaded for that index.
	 */
	private int[] 			_effectID 			= new int[_effectCount];
	/**
	 * A value above 0 is a live stream id; 0 means nothing is playing for that index.
	 */
	private int[]			_effectPool 		= new int[_effectCount];
	private int[]			_effectType 		= new int[_effectCount];
	
	public 	float 			_masterVolume 		= 1.0f;
	public 	float 			_musicVolume 		= 1.0f;
	public 	float 			_effectVolume 		= 1.0f;
	
	/**
	 * Set only by PauseMusic, so ResumeMusic restarts only music paused that way and not music
	 * halted by StopMusic.
	 */
	public 	boolean 		_pauseMusic 		= false;
	
	
	private FileInputStream fs;
	
	
	private native void nativeSoundCallBack();
	private native void nativeSoundMusicEndCallBack();
	
	public void Init(Context context)
	{
		_context = context;
		_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		nativeSoundCallBack();
		
		//init effectID
		for(int i=0; i<_effectCount; ++i)
		{
			_effectID[i] = -1;
		}
		
		for(int i=0; i<_effectCount; ++i)
		{
			_effectPool[i] = 0;
		}
	
		//create sound with default settings
		sounds = new SoundPool(soundPoolCount, AudioManager.STREAM_MUSIC, 0);
		music  = new MediaPlayer();
	
		sounds.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool,   int sampleId, int status) {
				// Samples whose index was loaded by LoadEffect are ignored here, so only direct
				// effects play as soon as they load.
				for(int i=0; i<_effectCount; ++i)
					if(_effectID[i] == sampleId)
						if(_effectType[i] == EFFECT)		// effect
							return;
				
				Set<Integer> keys = _soundMap.keySet();
				Iterator<Integer> iter = keys.iterator();
				
				while (iter.hasNext()) {
					int nCount = iter.next();
					// Plays once (loop 0) at master times effect volume. The break right after
					// remove keeps the iterator from advancing over a map it has just changed.
					if(sampleId == _effectID[nCount]) {
						_effectPool[nCount] = sounds.play(sampleId, _masterVolume*_effectVolume, _masterVolume*_effectVolume, 1, 0, 1.0f);
						_soundMap.remove(nCount);
						break;
					}
				}
			}
		});
		
		// The listener only reads this map when a load completes, and loads only start after Init
		// returns.
		_soundMap = new HashMap<Integer, Sound.EffectInfo>();
		_soundMap.clear();
	}
	
	public	void	LoadMusic(String path)
	{
		// The old player is released first; if loading then fails, music holds a new unprepared
		// player.
		if(music != null)
		{
			music.release();
			music = null;
		}
		
		try
		{
			music  = new MediaPlayer();
			
			File file = new File(path);
			if(file.isFile())
			{
				fs = new FileInputStream(file);
				music.setDataSource(fs.getFD());
			}
			else
			{
				if(path.startsWith("assets"))
				{
					// Drops the first seven characters, the "assets" prefix and its separator:
					// "assets/bgm.ogg" becomes "bgm.ogg".
					String _assetsPath = path.substring(7, path.length());
					AssetFileDescriptor  afd = _context.getAssets().openFd(_assetsPath);
					music.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				}
			}//else
		
			// Prepared synchronously, so PlayMusic can start at once; its onPrepared listener does
			// nothing.
			music.prepare();
		}
		catch(Exception e)
		{
			Debug.Log("LoadMusic error : " + path + ", " + e.getMessage());
		}//catch(Exception e)
	}
	
	public	void	PlayMusic(int loop)
	{
		if(music != null)
		{
			if( music.isPlaying() == false )
			{
				final float _music_Volume = _masterVolume*_musicVolume;
				music.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
					}});
				
				// Playback always restarts from the beginning, including after PauseMusic.
				music.seekTo(0);
				music.setVolume(_music_Volume, _music_Volume);
				
				music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				            @Override
				            public void onCompletion(MediaPlayer arg0) {
				            	
				                MusicPlayEndCallback();
				            }
				 });
				
				// A loop of 0 plays once; any other value loops until stopped. On the end of
				// playback the completion listener calls into native code.
				if( loop == 0 )
					music.setLooping(false);
				else 
					music.setLooping(true);
			
				music.start();
			}
		}//if(music != null)
	}
	
	public	void	StopMusic()
	{
		if(music != null)
		{
			if( music.isPlaying() )
			{
				// Pausing keeps the player prepared, so a later PlayMusic can seek to 0 and start
				// again.
				music.pause();
				
			}
			
		}
	}
	
	public	void	PauseMusic()
	{
		if(music != null)
		{
			if( music.isPlaying() )
			{
				if(_pauseMusic==false)
				{
					_pauseMusic = true;
					music.pause();
				}
				
			}
		}
	}
	
	public	void ResumeMusic()
	{
		if(music != null)
		{
			if( music.isPlaying()==false )
			{
				if(_pauseMusic == true)
				{
					music.start();
					_pauseMusic = false;
				}
			}
		}
	}
	
	public	void	MusicPlayEndCallback()
	{
		nativeSoundMusicEndCallBack();
	}
	
	
	public	void	SetMasterVolume(float volume)
	{
		_masterVolume = volume;
		
		// Effective volume is the product: master 0.5 with music 0.8 gives 0.4 on the player.
		SetMusicVolume(_musicVolume);
		SetEffectVolume(_effectVolume);
	}
	
	public	void	SetMusicVolume(float volume)
	{
		_musicVolume = volume;
		
		if(music != null)
		{
			// Only a playing player gets the new volume; PlayMusic applies the product when it
			// starts.
			if( music.isPlaying() )
			{
				final float _music_Volume = _masterVolume*_musicVolume;
				music.setVolume(_music_Volume, _music_Volume);
			}
		}
	}
	
	public	void	SetEffectVolume(float volume)
	{
		_effectVolume = volume;
		
		final float _effect_Volume = _masterVolume*_effectVolume;
		for(int i=0; i<_effectCount; ++i)
		{
			if(_effectPool[i] > 0)		//play sound
			{
				sounds.setVolume(_effectPool[i], _effect_Volume, _effect_Volume);
			}
		}
	}
	
	/**
	 * Returns the index used. A failed asset load still consumes the index, leaving its _effectID
	 * at -1.
	 */
	public	int	LoadEffect(String path) // index -> effectID[index]
	{
		File file = new File(path);
		if(file.isFile())
		{
			_effectID[_currentEffectIndex] = sounds.load(path, 1);
			_effectType[_currentEffectIndex] = EFFECT;
			_currentEffectIndex++;
		}
		else
		{
			try
			{
				// Same seven-character strip as LoadMusic, applied to any path that is not a file.
				String _assetsPath = path.substring(7, path.length());
				AssetFileDescriptor afd = _context.getAssets().openFd(_assetsPath);
				_effectID[_currentEffectIndex] = sounds.load(afd, 1);
				_effectType[_currentEffectIndex] = EFFECT;
				_currentEffectIndex++;
			}
			catch(Exception e)
			{
				Debug.Log("LoadEffect error : " + e.getMessage());
				_effectType[_currentEffectIndex] = EFFECT;
				_currentEffectIndex++;
			}
			
		}

		return _currentEffectIndex-1;
	}

	/**
	 * Loads into a given index and leaves its type unchanged; PlayEffect calls it for direct
	 * effects.
	 */
	public	void	LoadDirectEffect(String path, int index) // index -> effectID[index]
	{
		File file = new File(path);
		if(file.isFile())
		{
			_effectID[index] = sounds.load(path, 1);
		}
		else
		{
			try
			{
				String _assetsPath = path.substring(7, path.length());
				AssetFileDescriptor afd = _context.getAssets().openFd(_assetsPath);
				_effectID[index] = sounds.load(afd, 1);
			}
			catch(Exception e)
			{
				Debug.Log("LoadEffect error : " + e.getMessage());
			}
			
		}

		return;
	}
	
	// only registers the path; the sound is loaded on the first PlayEffect and played once loaded
	public	int	LoadDirectEffect(String path) // index -> effectID[index]
	{
		EffectInfo info = new EffectInfo();
		info._path = path;
		info._loading = false;
		
		_soundMap.put(_currentEffectIndex, info);
		
		_effectType[_currentEffectIndex] = DIRECT_EFFECT;
		_currentEffectIndex++;
		return _currentEffectIndex-1;
	}
	
	public	void	PlayEffect(int id,  int loop)
	{
		// A loop of -1 with a live stream resumes that stream instead of starting another.
		if(loop == -1)
		{
			if(_effectPool[id] > 0)	
			{
				Debug.Log("already play effect");
				sounds.resume(_effectPool[id]);
				return;
			}
		}
		Set<Integer> keys = _soundMap.keySet();
		Iterator<Integer> iter = keys.iterator();
		
		while (iter.hasNext()) {
			int nCount = iter.next();
			EffectInfo info = new EffectInfo();
			info = _soundMap.get(nCount);
			// The first play of a direct effect only starts the load and returns; the listener
			// plays it. Once _loading is true the call falls through to sounds.play.
			if(nCount == id && info._loading == false) {
				LoadDirectEffect(info._path, nCount);
				info._loading = true;
				return;
			}
		}
		
		float _effect_Volume = _masterVolume*_effectVolume;
		// Overwrites the stored stream id, so StopEffect afterwards stops only this newest stream.
		_effectPool[id] = sounds.play(_effectID[id], _effect_Volume, _effect_Volume, 1, loop, 1.0f);
	}
	
	public	void	StopEffect(int id)
	{
		if(_effectPool[id] > 0)	//play sound
		{
			sounds.stop(_effectPool[id]);
			_effectPool[id] = 0;
		}
	}
	
	public	void	StopAllEffect()
	{
		for(int i=0; i< _effectCount; ++i)
		{
			if(_effectPool[i] > 0)
			{
				sounds.stop(_effectPool[i]);
				_effectPool[i] = 0;
			}
		}
	}
	
	
	/**
	 * Effects are stopped before the pool is released; sounds then becomes null, which Pause and
	 * Resume check.
	 */
	public void release()
	{
		if(sounds != null)
		{
			StopAllEffect();
			sounds.release();
			sounds = null;
		}
		
		if(music != null)
		{
			StopMusic();
			music.release();
			music = null;
		}
		_soundMap.clear();
	}
	
	public void Pause()
	{
		if(sounds != null)
		{
			for(int i=0; i<_effectCount; ++i)
			{
				if(_effectPool[i] > 0)	//play sound
				{
					sounds.pause(_effectPool[i]);
				}
			}
		}
		PauseMusic();
	}
	
	public void Resume()
	{
		if(sounds != null)
		{	
			for(int i=0; i<_effectCount; ++i)
			{
				if(_effectPool[i] > 0)	//resume sound
				{
					sounds.resume(_effectPool[i]);
				}
			}
		}
		ResumeMusic();
	}
	
	
	public void Vibration()
	{
		final int duration = 200;
		Vibrator vb = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 200 milliseconds.
		vb.vibrate(duration);
	}
		
}

/*
 * Plays one looping background track at a time and keeps an on/off flag saved in libGDX
 * preferences, read once when the lazily created singleton is built.
 */
package com.rennovel.escaptaingun.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.rennovel.escaptaingun.GameAsset;

public final class MusicManager
{
	private static MusicManager instance;
	/**
	 * Set up when the class loads, so Gdx.app must already exist before this class is first used.
	 */
	private static Preferences prefs = Gdx.app.getPreferences("music");
	private static String PREFS_KEY = "music";
	
	public Music currentMusic;
	public boolean enabled = true;
	
	private MusicManager() 
	{  
		enabled = prefs.getBoolean(PREFS_KEY, true);  
	}
	
	public static final MusicManager getInstance() 
	{  
		if (instance == null) 
			instance = new MusicManager();
		
		return instance;
	}
	
	public final void play( GameAsset.MusicName music, float volume )
	{
		Music m = GameAsset.getInstance().fetch(music);
		if (m != null && enabled)
		{
			// The old track stops before the new one starts, so only one track plays at once.
			if (currentMusic != null) currentMusic.stop();
			m.play();
			m.setLooping(true);
			m.setVolume(volume);
			currentMusic = m;
		}
	}
	
	/**
	 * Only flips and saves the flag; it never stops or restarts music, and because stop() does
	 * nothing once disabled, stop the track before turning music off.
	 */
	public final boolean toggle()
	{
		enabled = !enabled;
		prefs.putBoolean(PREFS_KEY, enabled);
		prefs.flush();
		
		return enabled;
	}
	
	public final void stop()
	{
		if (currentMusic != null && enabled)
			currentMusic.stop();
	}
}

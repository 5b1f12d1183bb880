/*
 * Plays sound effects with an on/off flag saved in preferences and a replay lock for each variant.
 * Each name maps to several SoundInstance variants: play picks one at random and skips it while it
 * is locked, and update, called each frame, ages the locked variants and frees them after their
 * cooldown.
 */
package com.rennovel.escaptaingun.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;

public final class SoundManager 
{
	private static SoundManager instance;
	private static Preferences prefs = Gdx.app.getPreferences("sound");
	private static String PREFS_KEY = "sound";
	
	private GameAsset.SoundName names[] = GameAsset.SoundName.values();
	public boolean enabled = true;
	
	private SoundManager() 
	{  
		enabled = prefs.getBoolean(PREFS_KEY, true);  
	}  

	public static final SoundManager getInstance() 
	{  
		if (instance == null) 
			instance = new SoundManager();
		
		return instance;
	}
	
	/**
	 * While disabled no time passes, so variants locked before sound was turned off stay locked
	 * until it is turned on again.
	 */
	public final void update( float delta )
	{
		if (!enabled) return;
		
		for (GameAsset.SoundName name : names)
		{
			for (SoundInstance instance : GameAsset.getInstance().sounds.get(name))
			{
				if (instance.playing)
				{
					instance.elapsed += delta;
					// The test is strict: with a cooldown of 0.5 and frames of 0.016 s, a variant
					// frees on frame 32 (0.512 s), and a cooldown of 0 frees it on the next
					// update.
					if (instance.elapsed>instance.cooldown)
					{
						instance.playing = false;
						instance.elapsed = 0;
					}
				}
			}
		}
	}
	
	public final void play( GameAsset.SoundName sound )
	{
		if (!enabled) return;
		
		Array<SoundInstance> sounds = GameAsset.getInstance().fetch(sound);
		// Only the chosen variant is checked, so a locked pick plays nothing even if another
		// variant is free, and an empty array makes the random pick fail.
		SoundInstance sunst = sounds.get(MathUtils.random.nextInt(sounds.size));
		if (!sunst.playing) 
		{
			sunst.playing = true;
			sunst.sound.play();
		}
	}
	
	public final void play( GameAsset.SoundName sound, float vol )
	{
		if (!enabled) return;
		
		Array<SoundInstance> sounds = GameAsset.getInstance().fetch(sound);
		SoundInstance sunst = sounds.get(MathUtils.random.nextInt(sounds.size));
		if (!sunst.playing) 
		{
			sunst.playing = true;
			sunst.sound.play(vol);
		}
	}
	
	public final boolean toggle()
	{
		enabled = !enabled;
		prefs.putBoolean(PREFS_KEY, enabled);
		prefs.flush();
		
		return enabled;
	}
}

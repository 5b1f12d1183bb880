/*
 * One loaded sound with its replay lock: SoundManager sets playing when it plays the sound, and
 * update clears the lock once elapsed passes cooldown.
 */
package com.rennovel.escaptaingun.audio;

import com.badlogic.gdx.audio.Sound;

public final class SoundInstance
{
	public Sound sound;
	public boolean playing = false;
	public float elapsed;
	public float cooldown;
	
	public SoundInstance( Sound sound )
	{
		this.sound = sound;
	}
}

/*
 * Holds Dracula's state, starting at FIRST, its bat count, timers, frame data, four animations and
 * fixed durations for each phase.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DraculaComponent extends GameComponent {
	public static enum DraculaState{
		APPEAR,DISAPPEAR,ATTACK,STAND,FIRST
	}
	public DraculaState state;
	public int numberBat;
	public float timeState;
	public float timeFrame;
	public int indexFrame;
	public Animation<TextureRegion> anim_current;
	public Animation<TextureRegion> anim_stand;
	public Animation<TextureRegion> anim_attack;
	public Animation<TextureRegion> anim_appear;
	/**
	 * Fixed values: stand 1, attack 2, disappear 1, appear 2, fire rate 0.5.
	 */
	public final float timeStand = 1f;
	public final float timeAttack = 2f;
	public final float timeDisappear = 1f;
	public final float timeAppear = 2f;
	public final float fireRate = 0.5f;
	public float timeFire;
	public float offsetY;
	public DraculaComponent(){
		super();
		numberBat = 0;
		timeFrame = 0;
		state = DraculaState.FIRST;
	}	
	@Override
	public void reset(){
		super.reset();
		// Reset restarts the fire and state timers, bat count and frame data, drops all four
		// animations and returns to FIRST.
		timeFire = timeState = 0;
		numberBat = 0;
		timeFrame = 0;
		indexFrame = 0;
		anim_appear = anim_attack = anim_stand = anim_current = null;
		state = DraculaState.FIRST;
	}
}

/*
 * Tracks the pumpkin boss fight: a state, references to the boss, its extra and its eye and hand
 * entities, a death flag for each, and timers.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class BossPumpkinComponent extends GameComponent {
	public static enum StatePumpkin{
		EYE1_DIE,EYE2_DIE,HAND1_DIE,HAND2_DIE,FULL_BODY
	}
	/**
	 * Starts at FULL_BODY; the other values name which part has died.
	 */
	public StatePumpkin statePumpkin;
	/**
	 * Entity references to the boss and its parts, null until set and nulled again by reset().
	 */
	public Entity bossPumpkin;
	public Entity bossExtra;
	public Entity eye1;
	public Entity eye2;
	public Entity hand1;
	public Entity hand2;
	/**
	 * One death flag per part, all false on construction and reset.
	 */
	public boolean eye1Die;
	public boolean eye2Die;
	public boolean hand1Die;
	public boolean hand2Die;
	public boolean bossExtraDie;
	/**
	 * Direction of the boss extra's movement, true by default.
	 */
	public boolean bossExtraMoveRight = true;
	public float stateTime = 0;
	/**
	 * Timer for the boss extra's attack, restarted at 0.
	 */
	public float timeDelayAttackBossExtra = 0;
	public boolean isActive = false;
	public boolean bossExtraAppear;
	public boolean bossPumpkinDie;
	public BossPumpkinComponent(){
		super();
		stateTime = 0;
		timeDelayAttackBossExtra = 0;
		bossPumpkin = null;
		bossExtra = null;
		bossExtraMoveRight = true;
		isActive = false;
		bossExtraAppear = false;
		bossPumpkinDie = false;
		bossExtraDie = false;
		statePumpkin = StatePumpkin.FULL_BODY;
		eye1 = null;
		eye2 = null;
		hand1 = null;
		hand2 = null;
		eye1Die = false;
		eye2Die = false;
		hand1Die = false;
		hand2Die = false;
	}
	/**
	 * Sets exactly the same values as the constructor, so the two must be changed together.
	 */
	@Override
	public void reset() {
		super.reset();
		stateTime = 0;
		timeDelayAttackBossExtra = 0;
		bossPumpkin = null;
		bossExtra = null;
		bossExtraMoveRight = true;
		isActive = false;
		bossExtraAppear = false;
		bossPumpkinDie = false;
		bossExtraDie = false;
		statePumpkin = StatePumpkin.FULL_BODY;
		eye1 = null;
		eye2 = null;
		hand1 = null;
		hand2 = null;
		eye1Die = false;
		eye2Die = false;
		hand1Die = false;
		hand2Die = false;
	}
}

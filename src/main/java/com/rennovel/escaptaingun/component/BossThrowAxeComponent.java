/*
 * Holds the axe-throwing boss's state, starting at APPEAR, two timers and its bullet speed.
 */
package com.rennovel.escaptaingun.component;

public class BossThrowAxeComponent extends GameComponent {
	public static enum StateDog{
		APPEAR,STAND,HIT,THROW,GO_BACK,RUN_TARGET
	}
	public StateDog state;
	public float countTimeState;
	public float countTimeFire;
	public float speedBullet;
	/**
	 * The constructor and reset() both set bullet speed to 700.
	 */
	public BossThrowAxeComponent(){
		super();
		speedBullet = 700;
		// Both timers restart at 0 together with the state.
		countTimeFire = countTimeState = 0;
		state = StateDog.APPEAR;
	}
	@Override
	public void reset(){
		super.reset();
		// Kept equal to the constructor's values so a reused component behaves like a new one.
		speedBullet = 700;
		countTimeFire = countTimeState = 0;
		state = StateDog.APPEAR;
	}
}

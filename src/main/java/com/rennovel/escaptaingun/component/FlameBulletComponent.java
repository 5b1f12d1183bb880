/*
 * Holds a flame bullet's damage and effect delay, both zeroed on reset.
 */
package com.rennovel.escaptaingun.component;

public class FlameBulletComponent extends GameComponent {
	public float damage,delayeffect;
	public FlameBulletComponent(){
		super();
	}
	@Override
	public void reset(){
		damage = 0;
		delayeffect = 0;
		super.reset();
	}
}

/*
 * Holds a snow bullet's offset of 150 and an up flag, both restored on reset.
 */
package com.rennovel.escaptaingun.component;

public class EnemySnowBulletComponent extends GameComponent {
	public float offset;
	public boolean up;
	public EnemySnowBulletComponent(){
		super();
		up = true;
		offset = 150f;
	}
	@Override
	public void reset(){
		up = true;
		offset = 150f;
		super.reset();
	}
}

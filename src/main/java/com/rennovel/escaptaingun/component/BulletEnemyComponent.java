/*
 * Holds an enemy bullet's damage, 1 by default and after reset.
 */
package com.rennovel.escaptaingun.component;

public class BulletEnemyComponent extends GameComponent {
	public int damage;
	public BulletEnemyComponent(){
		super();
		damage = 1;
	}
	@Override
	public void reset () {
		super.reset();
		damage = 1;
	}
}

/*
 * Data holder for one enemy projectile: a type from a four-value enum, plus damage and speed. The
 * empty constructor lets Json fill the public fields.
 */
package com.rennovel.escaptaingun.weapon;

public class EnemyBullet {

	public enum BulletType {
		SKULL, BAT, SNOW, FIREBALL,
	}

	public BulletType type;
	public int damage;
	public float speed;

	public EnemyBullet() {

	}

	public EnemyBullet(BulletType type, int damage, float speed) {
		super();
		this.type = type;
		this.damage = 10;
		this.speed = speed;
	}

}

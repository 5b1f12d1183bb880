/*
 * Stats for one enemy type, filled by libGDX Json reflection when LoadInfoEnemy reads the enemy
 * data file.
 */
package com.rennovel.escaptaingun.loadData;

import com.rennovel.escaptaingun.ProguardInterface;
import com.rennovel.escaptaingun.model.EntityType;

public class EnemyInfo implements ProguardInterface
{
	public EntityType enemyName;
	public int health;
	public int damage;
	public float speed;
	public int size;

	/**
	 * The reflection needs this constructor because it creates each instance before it sets the
	 * fields.
	 */
	public EnemyInfo(){}

	public EnemyInfo(EntityType enemyName, int health, int damage, float speed, int size)
	{
		this.enemyName = enemyName;
		this.health = health;
		this.damage = damage;
		this.speed = speed;
		this.size = size;
	}
}

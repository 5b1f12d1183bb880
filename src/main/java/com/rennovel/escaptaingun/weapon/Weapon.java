/*
 * Data holder for one gun: its type from a seven-value enum, a name, a level and float stats for
 * damage, fire rate, speed and range. Json fills it through the empty constructor.
 */
package com.rennovel.escaptaingun.weapon;

import com.rennovel.escaptaingun.ProguardInterface;

public class Weapon implements ProguardInterface {

	public enum WeaponType {
		DAN1THANG, DANNHANH, DANTOA, DANLASER, DANLUA, DANBANG, DANPHAOHOA
	}

	public WeaponType typeWeapon;
	public String name;
	public int level;
	public float damage;
	public float fireRate;
	public float speed;
	public float range;

	Weapon() {

	}

	/**
	 * The damage argument is an int that is widened into the float field.
	 */
	Weapon(WeaponType _typeWeapon, String _name, int _level, int _damage,
			float _fireRate, float _speed, float _range) {
		super();
		this.typeWeapon = _typeWeapon;
		this.name = _name;
		this.level = _level;
		this.damage = _damage;
		this.fireRate = _fireRate;
		this.speed = _speed;
		this.range = _range;
	}

}

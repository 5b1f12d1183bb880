package com.rennovel.escaptaingun.model;

import com.rennovel.escaptaingun.weapon.Weapon;

/**
 * One squad member's live stats. rage counts up while the character is down; it revives when rage
 * reaches maxRage (the REVIVE value of data/info_character.txt).
 */
public class CharacterData {
	/**
	 * Nothing here clamps health to maxHealth or rage to maxRage; writers must keep them in range.
	 */
	public int health;
	public int maxHealth;
	public float rage;
	public float maxRage;
	/** The weapon in hand, and the one kept across levels (level pick-ups are dropped). */
	public Weapon weapon;
	public Weapon savedWeapon;
}

/*
 * Holds one character's integer lists as CharacterInfoLoader fills them, each in the order of the
 * JSON array it came from and empty when that key is absent. The fields are public and mutable,
 * and nothing checks their sizes or values.
 */
package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.utils.Array;

public class CharacterStats
{
	public Array<Integer> health = new Array<Integer>();;
	public Array<Integer> attack = new Array<Integer>();;
	public Array<Integer> range = new Array<Integer>();;
	public Array<Integer> revive = new Array<Integer>();;
	public Array<Integer> speedTurn = new Array<Integer>();;
	public Array<Integer> priceHealth = new Array<Integer>();;
	public Array<Integer> priceAttack = new Array<Integer>();;
	public Array<Integer> priceDefense = new Array<Integer>();;
	public Array<Integer> priceRevive = new Array<Integer>();;
	public Array<Integer> priceSpeed = new Array<Integer>();;
	public Array<Integer> priceRange = new Array<Integer>();;
}

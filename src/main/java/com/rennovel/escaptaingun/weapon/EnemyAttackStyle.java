/*
 * Plain data holder for one enemy attack pattern: a delay and two lists of float arrays, filled in
 * by libgdx Json from the file read by EnemyAttackStyleBag.
 */
package com.rennovel.escaptaingun.weapon;

import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.ProguardInterface;

public class EnemyAttackStyle implements ProguardInterface {
	public float delay;
	public Array<float[]> directs;
	public Array<float[]> accels;
}

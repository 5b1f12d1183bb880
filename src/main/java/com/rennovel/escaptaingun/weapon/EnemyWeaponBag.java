/*
 * Loads a list of EnemyBullet entries on the first getInstance call by parsing
 * data/enemyBullet.txt with libgdx Json, then caches it in a static field for every later call.
 */
package com.rennovel.escaptaingun.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.rennovel.escaptaingun.ProguardInterface;

public class EnemyWeaponBag implements ProguardInterface {

	public Array<EnemyBullet> weapons;

	private static EnemyWeaponBag instance;

	/**
	 * Private, so instances come only from fetch, where libgdx Json builds them through
	 * reflection.
	 */
	private EnemyWeaponBag() {

	}

	private static EnemyWeaponBag fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		// Names EnemyBullet as the element class of the erased weapons Array, so the parsed
		// elements become bullets.
		json.setElementType(EnemyWeaponBag.class, "weapons", EnemyBullet.class);
		return json.fromJson(EnemyWeaponBag.class, Gdx.files.internal(
				"data/enemyBullet.txt").readString());
	}

	public static final EnemyWeaponBag getInstance() {
		if (instance == null) {
			instance = EnemyWeaponBag.fetch();
		}
		return instance;
	}
}

/*
 * Parses data/gun.txt with libgdx Json into a list of Weapon objects on the first getInstance
 * call, then returns the cached instance on every later call.
 */
package com.rennovel.escaptaingun.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.rennovel.escaptaingun.ProguardInterface;

public class WeaponBag implements ProguardInterface {

	public Array<Weapon> arrWeapon;

	private static WeaponBag instance;

	private WeaponBag() {

	}

	private static WeaponBag fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		// Because Array is erased at runtime, Json needs to be told that arrWeapon holds Weapon
		// objects.
		json.setElementType(WeaponBag.class, "arrWeapon", Weapon.class);
		return json.fromJson(WeaponBag.class,
				Gdx.files.internal("data/gun.txt").readString());
	}

	public static final WeaponBag getInstance() {
		if (instance == null) {
			instance = WeaponBag.fetch();
		}
		return instance;
	}
}

/*
 * Reads data/levelweapon.txt once through Json on the first getInstance call and caches a list of
 * WeaponType arrays. Later calls return the cached object.
 */
package com.rennovel.escaptaingun.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.rennovel.escaptaingun.ProguardInterface;

public class LevelWeapon implements ProguardInterface {

	/**
	 * Each element is an array of WeaponType values, kept in the order the file lists them.
	 */
	public Array<Weapon.WeaponType[]> weapons;

	private static LevelWeapon instance;

	private LevelWeapon() {

	}

	private static LevelWeapon fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		// The element class here is an array type, so each JSON entry is expected to be a list of
		// enum names.
		json.setElementType(LevelWeapon.class, "weapons", Weapon.WeaponType[].class);
		return json.fromJson(LevelWeapon.class,
				Gdx.files.internal("data/levelweapon.txt").readString());
	}

	public static final LevelWeapon getInstance() {
		if (instance == null) {
			instance = LevelWeapon.fetch();
		}
		return instance;
	}

}

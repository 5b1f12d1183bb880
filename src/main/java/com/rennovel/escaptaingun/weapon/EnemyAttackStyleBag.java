/*
 * Loads a list of EnemyAttackStyle entries on the first getInstance call by parsing the internal
 * file data/bulletStyle.txt with libgdx Json. The result is kept in a static field, so later calls
 * return that same object without reading the file again.
 */
package com.rennovel.escaptaingun.weapon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.rennovel.escaptaingun.ProguardInterface;

public class EnemyAttackStyleBag implements ProguardInterface {

	public Array<EnemyAttackStyle> styles;

	private static EnemyAttackStyleBag instance;

	private static final EnemyAttackStyleBag fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		// Generic erasure hides the element class of the styles Array, so Json is told here to
		// build EnemyAttackStyle objects for its elements.
		json.setElementType(EnemyAttackStyleBag.class, "styles", EnemyAttackStyle.class);
		return json.fromJson(EnemyAttackStyleBag.class,
				Gdx.files.internal("data/bulletStyle.txt").readString());
	}

	public static final EnemyAttackStyleBag getInstance() {
		// There is no locking, so two threads making the first call at once could each parse the
		// file.
		if (instance == null) {
			instance = EnemyAttackStyleBag.fetch();
		}
		return instance;
	}
}

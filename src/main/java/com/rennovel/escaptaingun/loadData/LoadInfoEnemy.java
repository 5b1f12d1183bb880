/*
 * Loads every enemy's stats from the asset data/param/enemy.txt through libGDX Json reflection and
 * keeps the result as a lazily created singleton. flush can write the data back out.
 */
package com.rennovel.escaptaingun.loadData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.rennovel.escaptaingun.ProguardInterface;

import java.io.FileWriter;
import java.io.IOException;

public class LoadInfoEnemy implements ProguardInterface
{
	public Array<EnemyInfo> arrEnemy = new Array<EnemyInfo>();
	private static LoadInfoEnemy instance;

	private LoadInfoEnemy(){}

	public static LoadInfoEnemy fetch()
	{
		Json json = new Json(JsonWriter.OutputType.json);
		// Generic element types are erased at runtime, so Json has to be told that each arrEnemy
		// entry is an EnemyInfo.
		json.setElementType(LoadInfoEnemy.class, "arrEnemy", EnemyInfo.class);

		return json.fromJson(LoadInfoEnemy.class,  Gdx.files.internal("data/param/enemy.txt").readString());
	}

	public static LoadInfoEnemy getInstance()
	{
		if (instance == null)
			instance = LoadInfoEnemy.fetch();

		return instance;
	}
	
	public void flush() throws IOException
	{
		Json json = new Json(JsonWriter.OutputType.json);
		// Uses a plain java.io path, so the pretty-printed file lands in the process's working
		// directory, not in the assets.
		FileWriter writer = new FileWriter("enemy.txt");
		writer.write(json.prettyPrint(this));
		writer.close();
	}
}

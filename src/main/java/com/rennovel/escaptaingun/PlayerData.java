/*
 * Singleton player state, built in the static initializer right after the "gunino" Preferences are
 * opened. The constructor loads the character stat tables and the enemy list, maps enemies by
 * type, runs applyStats to set max health and max rage for the three characters, and then loads
 * the saved lives and coins. getInt and putInt are the only way to the preferences, and putInt
 * flushes every write.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.loadData.CharacterInfoLoader;
import com.rennovel.escaptaingun.loadData.CharacterStats;
import com.rennovel.escaptaingun.loadData.EnemyInfo;
import com.rennovel.escaptaingun.loadData.LevelInfo;
import com.rennovel.escaptaingun.loadData.LoadInfoEnemy;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.model.CharacterData;

import java.util.HashMap;

public final class PlayerData {
	private static Preferences preferences;
	public static PlayerData instance;
	static {
		// preferences must be assigned before the instance is created, because the constructor
		// reads saved values through getInt.
		preferences = Gdx.app.getPreferences("gunino");
		instance = new PlayerData();
	}
	public LevelInfo levelInfo;
	public CharacterData playerStats, secondStats, thirdStats;
	/**
	 * Keyed by each EnemyInfo's enemyName; if two entries share a name, the later one wins.
	 */
	public HashMap<EntityType, EnemyInfo> enemyInfoByName;
	public int coins;
	public int lives;
	public float distance;
	public int retries;
	public int charactersLost;
	public Vector3 position;

	/**
	 * One stat table per character; applyStats reads indexes 0, 1 and 2, so at least three tables
	 * are required.
	 */
	private Array<CharacterStats> levelTables;

	private PlayerData() {
		CharacterInfoLoader.getInstance();
		levelTables = CharacterInfoLoader.loadAll();
		// These starting values are replaced at the end of the constructor by the saved ones,
		// which default to 5 lives and 10 coins.
		coins = 100;
		lives = 3;
		position = new Vector3();
		playerStats = new CharacterData();
		secondStats = new CharacterData();
		thirdStats = new CharacterData();

		enemyInfoByName = new HashMap<EntityType, EnemyInfo>();
		Array<EnemyInfo> arrEnemy = LoadInfoEnemy.getInstance().arrEnemy;
		for (int i = 0; i < arrEnemy.size; ++i) {
			enemyInfoByName.put(arrEnemy.get(i).enemyName, arrEnemy.get(i));
		}
		applyStats();
		lives = getInt("life", 5);
		coins = getInt("coin", 10);
	}

	/**
	 * Returns defaultValue when the key has never been stored.
	 */
	public static int getInt(String key, int defaultValue) {
		return preferences.getInteger(key, defaultValue);
	}

	/**
	 * Flushing on every write saves the value right away, at the cost of one write to storage per
	 * call.
	 */
	public static void putInt(String key, int value) {
		preferences.putInteger(key, value);
		preferences.flush();
	}

	/**
	 * Each stat is base + (step × 0 / 100f) × base, with base at index 0 and step at index 1, so
	 * the level factor is zero and the result equals the base; for example health [120, 10] gives
	 * 120 + 0 × 120 = 120, and current health starts full. Each stat list needs at least two
	 * entries.
	 */
	public final void applyStats() {
		playerStats.maxHealth = (int) (levelTables.get(0).health.get(0).intValue() + (levelTables.get(0).health.get(1).intValue() * 0 / 100f)
				* levelTables.get(0).health.get(0).intValue());
		playerStats.health = playerStats.maxHealth;
		// attack, range and turn speed are read but not applied
		levelTables.get(0).attack.get(0).intValue();
		levelTables.get(0).attack.get(1).intValue();
		levelTables.get(0).attack.get(0).intValue();
		levelTables.get(0).range.get(0).intValue();
		levelTables.get(0).range.get(1).intValue();
		levelTables.get(0).range.get(0).intValue();
		levelTables.get(0).speedTurn.get(0).intValue();
		levelTables.get(0).speedTurn.get(1).intValue();
		levelTables.get(0).speedTurn.get(0).intValue();
		// maxRage comes from the revive list by the same formula.
		playerStats.maxRage = (int) (levelTables.get(0).revive.get(0).intValue() + (levelTables.get(0).revive.get(1).intValue() * 0 / 100f)
				* levelTables.get(0).revive.get(0).intValue());

		// The second character uses table 1 with the same formulas.
		secondStats.maxHealth = (int) (levelTables.get(1).health.get(0).intValue() + (levelTables.get(1).health.get(1).intValue() * 0 / 100f)
				* levelTables.get(1).health.get(0).intValue());
		secondStats.health = secondStats.maxHealth;
		levelTables.get(1).attack.get(0).intValue();
		levelTables.get(1).attack.get(1).intValue();
		levelTables.get(1).attack.get(0).intValue();
		levelTables.get(1).range.get(0).intValue();
		levelTables.get(1).range.get(1).intValue();
		levelTables.get(1).range.get(0).intValue();
		levelTables.get(1).speedTurn.get(0).intValue();
		levelTables.get(1).speedTurn.get(1).intValue();
		levelTables.get(1).speedTurn.get(0).intValue();
		secondStats.maxRage = (int) (levelTables.get(1).revive.get(0).intValue() + (levelTables.get(1).revive.get(1).intValue() * 0 / 100f)
				* levelTables.get(1).revive.get(0).intValue());

		// The third character uses table 2 with the same formulas.
		thirdStats.maxHealth = (int) (levelTables.get(2).health.get(0).intValue() + (levelTables.get(2).health.get(1).intValue() * 0 / 100f)
				* levelTables.get(2).health.get(0).intValue());
		thirdStats.health = thirdStats.maxHealth;
		levelTables.get(2).attack.get(0).intValue();
		levelTables.get(2).attack.get(1).intValue();
		levelTables.get(2).attack.get(0).intValue();
		levelTables.get(2).range.get(0).intValue();
		levelTables.get(2).range.get(1).intValue();
		levelTables.get(2).range.get(0).intValue();
		levelTables.get(2).speedTurn.get(0).intValue();
		levelTables.get(2).speedTurn.get(1).intValue();
		levelTables.get(2).speedTurn.get(0).intValue();
		thirdStats.maxRage = (int) (levelTables.get(2).revive.get(0).intValue() + (levelTables.get(2).revive.get(1).intValue() * 0 / 100f)
				* levelTables.get(2).revive.get(0).intValue());
	}

	/**
	 * Lives never go below zero: with 2 lives, addLives(-5) gives 0. The result is saved under
	 * "life", the key the constructor reads.
	 */
	public final void addLives(int live) {
		this.lives += live;
		this.lives = Math.max(0, lives);
		putInt("life", lives);
	}
}

/*
 * Checks PlayerData inside the running game: stats copied from the character tables, lives clamped
 * at zero and saved under "life", and a new instance reading the saved "life" and "coin" values.
 * The tests share the preferences of the one GdxTestApp run, so values saved in one test are still
 * there in the next.
 */
package com.rennovel.escaptaingun;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayerDataTest {

	@BeforeClass
	public static void startGdx() throws Exception {
		GdxTestApp.start();
	}

	@Test
	public void statsComeFromTheCharacterTables() {
		PlayerData data = PlayerData.instance;
		// applyStats refills each character's stats, so health starts equal to maxHealth.
		data.applyStats();
		assertEquals(200, data.playerStats.maxHealth);
		assertEquals(200, data.playerStats.health);
		assertEquals(10f, data.playerStats.maxRage, 0f);
		assertEquals(180, data.secondStats.maxHealth);
		assertEquals(8f, data.secondStats.maxRage, 0f);
		assertEquals(160, data.thirdStats.health);
		assertEquals(12f, data.thirdStats.maxRage, 0f);
	}

	@Test
	public void livesAreClampedAndPersisted() {
		PlayerData data = PlayerData.instance;
		data.lives = 2;
		// 2 + (-5) = -3, which is clamped to 0, and the clamped value is what gets saved.
		data.addLives(-5);
		assertEquals(0, data.lives);
		assertEquals(0, PlayerData.getInt("life", -1));
		// From 0, adding 3 saves 3.
		data.addLives(3);
		assertEquals(3, PlayerData.getInt("life", -1));
	}

	@Test
	public void aNewStartReadsTheSavedLivesAndCoins() throws Exception {
		PlayerData.putInt("life", 7);
		PlayerData.putInt("coin", 33);
		// The private constructor is run by reflection to act like a new start without replacing
		// the shared instance.
		Constructor<PlayerData> constructor = PlayerData.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		PlayerData restarted = constructor.newInstance();
		assertEquals(7, restarted.lives);
		assertEquals(33, restarted.coins);
	}
}

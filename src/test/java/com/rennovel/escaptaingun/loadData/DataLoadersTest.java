/*
 * Checks the game's data loaders against fixed expectations, once GdxTestApp.start() has run for
 * the class. The first test walks every Level and collects its boss and each entity type placed as
 * an obstacle, team or mini-boss. It then asserts that every EntityType except OBSTACLE_BACKGROUND
 * turns up somewhere. The other tests fix the field order of LV1's entries, check that each type
 * has stats, and check the weapon and attack-style tables.
 */
package com.rennovel.escaptaingun.loadData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennovel.escaptaingun.GdxTestApp;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.model.Level;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyleBag;
import com.rennovel.escaptaingun.weapon.LevelWeapon;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;

public class DataLoadersTest {

	/**
	 * Runs once before any test of this class, so the app is started ahead of every loader call
	 * below.
	 */
	@BeforeClass
	public static void startGdx() throws Exception {
		GdxTestApp.start();
	}

	@Test
	public void everyLevelLoadsWithItsStagesTeamsAndOneBossEach() {
		// met gathers every type placed in any level, while bosses keeps only bosses, so its size
		// counts distinct boss types.
		EnumSet<EntityType> met = EnumSet.noneOf(EntityType.class);
		EnumSet<EntityType> bosses = EnumSet.noneOf(EntityType.class);
		for (Level level : Level.values()) {
			LevelInfo info = LevelLoader.getInstance().load(level);
			// Both levelId and location must equal the enum ordinal, for example 0 for both at the
			// first Level.
			assertEquals(level.ordinal(), info.levelId);
			assertEquals(level.ordinal(), info.location);
			assertTrue(info.waveCount >= 2);
			assertTrue(info.mapSize > 0);
			assertNotNull(info.boss);
			bosses.add(info.boss);
			met.add(info.boss);
			// Holds only this level's obstacle and team types, so the mini-boss check compares
			// within one level, not across earlier ones.
			EnumSet<EntityType> others = EnumSet.noneOf(EntityType.class);
			for (LevelInfo.ObstacleEntry entry : info.obstacles) {
				others.add(entry.type);
			}
			for (LevelInfo.TeamEntry entry : info.teams) {
				others.add(entry.type);
			}
			met.addAll(others);
			for (LevelInfo.MiniBossEntry entry : info.miniBosses) {
				met.add(entry.type);
				// The scrolling waits while any obstacle of a mini-boss type is left, so a stage's
				// obstacle of that type left below the squad would hold it for good (the group
				// does not wait for mushrooms and runners).
				assertTrue(level + " " + entry.type, entry.type == EntityType.NAM
						|| entry.type == EntityType.ZB_CHAY_NGANG || !others.contains(entry.type));
			}
		}
		// bosses is a set, so two levels with the same boss would lower this count below eight.
		assertEquals(8, bosses.size());
		assertEquals(EntityType.BOSS_QUAN_TAI, LevelLoader.getInstance().load(Level.LV8).boss);
		// complementOf gives each EntityType that no level placed, and OBSTACLE_BACKGROUND is the
		// one type allowed to be missing.
		EnumSet<EntityType> missing = EnumSet.complementOf(met);
		missing.remove(EntityType.OBSTACLE_BACKGROUND);
		assertTrue("never spawned: " + missing, missing.isEmpty());
	}

	@Test
	public void levelEntriesAreReadInTheirOwnOrder() {
		LevelInfo info = LevelLoader.getInstance().load(Level.LV1);
		// OBSTACLE [stage, type]
		assertEquals(1, info.obstacles.get(0).level);
		assertEquals(EntityType.ZB_DI, info.obstacles.get(0).type);
		// The third obstacle entry belongs to stage 2 while the first belongs to stage 1, so the
		// list keeps the order the entries were read in.
		assertEquals(2, info.obstacles.get(2).level);
		// FORM_TEAM [percent, type, count]
		assertEquals(50, info.teams.get(0).percent);
		assertEquals(4, info.teams.get(0).count);
		// FORM_MINIBOSS [count, type, stage]
		assertEquals(3, info.miniBosses.get(0).count);
		assertEquals(EntityType.NAM, info.miniBosses.get(0).type);
		assertEquals(2, info.miniBosses.get(0).level);
	}

	@Test
	public void everyEnemyTypeHasItsStats() {
		// Covers every EntityType, bosses included, so each needs an entry in enemyInfoByName with
		// positive health and size.
		for (EntityType type : EntityType.values()) {
			EnemyInfo info = PlayerData.instance.enemyInfoByName.get(type);
			assertNotNull(type.name(), info);
			assertTrue(type.name(), info.health > 0 && info.size > 0);
		}
	}

	@Test
	public void weaponsLevelWeaponsAndAttackStylesLoad() {
		// The bag's first weapon must be DAN1THANG, and the loop below needs each WeaponType at
		// least once, each with positive damage and fire rate.
		assertEquals(Weapon.WeaponType.DAN1THANG, WeaponBag.getInstance().arrWeapon.get(0).typeWeapon);
		EnumSet<Weapon.WeaponType> types = EnumSet.noneOf(Weapon.WeaponType.class);
		for (Weapon weapon : WeaponBag.getInstance().arrWeapon) {
			types.add(weapon.typeWeapon);
			assertTrue(weapon.damage > 0 && weapon.fireRate > 0);
		}
		assertEquals(EnumSet.allOf(Weapon.WeaponType.class), types);
		// One LevelWeapon entry per Level value.
		assertEquals(Level.values().length, LevelWeapon.getInstance().weapons.size);

		assertTrue(EnemyAttackStyleBag.getInstance().styles.size >= 6);
		for (EnemyAttackStyle style : EnemyAttackStyleBag.getInstance().styles) {
			// Each style pairs every direction with one acceleration, and its first direction is a
			// two-element array.
			assertEquals(style.directs.size, style.accels.size);
			assertEquals(2, style.directs.get(0).length);
		}
	}
}

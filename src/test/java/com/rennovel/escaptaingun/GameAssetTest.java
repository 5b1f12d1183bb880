/*
 * Checks, inside the running desktop game, that GameAsset holds each atlas region, texture,
 * animation, font, sound, music, particle effect and Spriter entity the game asks for by name. The
 * two tables list the names for each atlas and each entity; each lookup goes through
 * GameAsset.getInstance().fetch, and each failure message names the missing item. The Spriter test
 * draws on the GL thread, between begin and end of the game's own sprite batch.
 */
package com.rennovel.escaptaingun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Player;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;

public class GameAssetTest {
	/** Every region the code asks for by name, per atlas. */
	private static final String[][] REGIONS = {
			{ "BACKGROUND", "ho ucay ho_fire bingo ongtn3 ho_nuoc ongtn2 tuyet" },
			{ "CHARACTER", "bong danquai danquai2 danquai3 dantoa danthang2 danphaohoa riu dan-bingo danduoi" },
			{ "PIPOCHI", "straight frozen laser flame firework spread" },
			{ "HUD", "pathBarBack pathBarPoint pathBar1 pathBar2 pathBar3 pi1 po1 chi1 iconCoin pause avatarBoard menu play"
					+ " setting replay sung1 sung2 sung3 sung4 sung5 sung6" },
			{ "EFFECT", "coins star bungnhung danbang dongnhamthach dongtuyet" },
			{ "BOSS_DRACULA", "dracula1 dracula2 dracula3 draculaBat" },
			{ "BOSS_MUMMY", "dot2 dot3" },
			{ "SHOP", "background" },
			{ "SHOP2", "board-coin coin heart back setting description play boardsung use buy chose board-nv boardchon"
					+ " boardinfo lock shadow po1 pi1 chi1 namePo namePi nameChi straight frozen laser flame firework spread"
					+ " popup sound music ok" },
			{ "ENDGAME", "Pi Po Chi Shadow-Pi Shadow-Po Shadow-Chi effect hosut nut1 nut2 nut3 nut4 nut5 nut6 light dialog"
					+ " shadow-nv thanks" },
			{ "MENU", "newgame continue rate" } };

	/** Every Spriter entity the code names, with the animations it asks for by name. */
	private static final String[][] ENTITIES = {
			{ "Pi" }, { "Po" }, { "Chi" }, { " Zombie di" }, { " Zombie di_lua" }, { " Zombie di_ptn" }, { " Zombie di_rung" },
			{ " Zombie di_tuyet" }, { " Zombie dingang_bingo" }, { " Zombie di_ma" }, { " Zombie dingang_boss" },
			{ " Zombie boss lua" }, { "Zombie chui" }, { "Zombie chui_rung" }, { "Zombie chui_lua" }, { "Zombie chui_tuyet" },
			{ "Zombie chui_ptn" }, { "Zombie nemnghieng" }, { "Thac nuoc" }, { "Zombie dungnem" }, { "Hoa nhadan" },
			{ "To zombie" }, { "Maysx" }, { "U sung" }, { "Zombie ong" }, { "Baothai" }, { "Song" }, { "Box" },
			{ "Effect sung" }, { "Boss lua" }, { "Boss ptn" }, { "Boss thacnuoc" }, { "Matroi" }, { "Mabay" }, { "Chunhan" },
			{ "Nam moc" }, { "Nam dung" }, { "Sung", "straight", "quick", "spread", "laser", "flame", "frozen", "firework" },
			{ "Hoa_phutkhoi", "Hoa_phutkhoi_doc", "Hoa_phutkhoi_ngang" },
			{ "Boss Bingo", "Bingo mat2tay", "Bingo mat2tay_mp", "Bingo mat2tay_mt", "Bingo matmatphai", "Bingo mattayphai",
					"Bingo mattayphai_mp", "Bingo mattayphai_mt", "Bingo mattaytrai", "Bingo mattaytrai_mp", "Bingo mattaytrai_mt" },
			{ "Boss_rung_di", "NewAnimation" }, { "Boss_rung_dap", "NewAnimation" }, { "Boss_rung_nem", "NewAnimation" },
			{ "Bossma" }, { "Quantai" } };

	/**
	 * The game's resources batch, taken once so the Spriter test can open and close it around its
	 * draws.
	 */
	private static ManagedSpriteBatch batch;

	/** The splash screen of the started game has run GameAsset.load once. */
	@BeforeClass
	public static void startGame() throws Exception {
		// start is shared by all test classes and returns only after the game has reached its
		// GameScreen, so every asset is already loaded.
		GdxTestApp.start();
		batch = GdxTestApp.game.resources;
	}

	@Test
	public void everyNamedAtlasRegionIsThere() {
		for (String[] atlas : REGIONS) {
			// valueOf throws for a table name that is not a TextureAtlasName constant, so a
			// misspelled atlas name fails the test.
			TextureAtlas loaded = GameAsset.getInstance().fetch(TextureAtlasName.valueOf(atlas[0]));
			// Region names are split on single spaces, so no name in the table may itself contain
			// a space.
			for (String region : atlas[1].split(" ")) {
				assertNotNull(atlas[0] + ": " + region, loaded.findRegion(region));
			}
		}
	}

	@Test
	public void texturesAnimationsFontsSoundsMusicAndParticlesAreLoaded() {
		for (GameAsset.TextureName name : GameAsset.TextureName.values()) {
			assertNotNull(name.name(), GameAsset.getInstance().fetch(name));
		}
		// COIN and BINGO_LAN must each have 13 key frames.
		assertEquals(13, GameAsset.AnimationName.COIN.getAnimation().getKeyFrames().length);
		assertEquals(13, GameAsset.AnimationName.BINGO_LAN.getAnimation().getKeyFrames().length);
		TextureRegion frame = GameAsset.AnimationName.EXPLORE.getAnimation().getKeyFrame(0);
		// Each EXPLORE frame is one seventh of the texture's width, using integer division: a 700
		// px sheet gives 100 px frames.
		assertEquals(GameAsset.getInstance().fetch(GameAsset.TextureName.EXPLORE).getWidth() / 7, frame.getRegionWidth());
		assertNotNull(GameAsset.getInstance().fonts.shopFont_16);
		for (GameAsset.SoundName name : GameAsset.SoundName.values()) {
			// Each sound name must map to exactly one loaded sound.
			assertEquals(name.name(), 1, GameAsset.getInstance().fetch(name).size);
		}
		for (GameAsset.MusicName name : GameAsset.MusicName.values()) {
			assertNotNull(name.name(), GameAsset.getInstance().fetch(name));
		}
		for (GameAsset.ParticleName name : GameAsset.ParticleName.values()) {
			// Each particle effect must hold exactly one emitter.
			assertEquals(name.name(), 1, GameAsset.getInstance().fetch(name).getEmitters().size);
		}
	}

	@Test
	public void everyNamedSpriterEntityDrawsItsAnimationsAndBones() throws Exception {
		// Drawing touches GL state, so the whole check runs on the GL thread; a failing assertion
		// there is handed back by onGlThread and fails this test.
		GdxTestApp.onGlThread(() -> {
			batch.begin();
			for (String[] names : ENTITIES) {
				// Pi, Po and Chi are looked up in the character file, and every other entity in
				// the enemy file.
				SpriterName file = names[0].equals("Pi") || names[0].equals("Po") || names[0].equals("Chi")
						? SpriterName.CHARACTER : SpriterName.ENEMY;
				// Table names are passed unchanged, leading spaces included.
				Entity entity = GameAsset.getInstance().fetch(file).data.getEntity(names[0]);
				assertNotNull(names[0], entity);
				Player player = new Player(entity);
				// Each listed animation is set in turn, so only the last one stays current for the
				// update and the draw.
				for (int i = 1; i < names.length; i++) {
					player.setAnimation(names[i]);
				}
				player.update();
				GameAsset.getInstance().fetch(file).drawer.draw(player);
				// A bounding box wider than zero shows the current frame holds something that was
				// drawn.
				assertTrue(names[0], player.getBoundingRectangle(null).size.width > 0);
				assertNotNull(names[0], player.getBone(0));
			}
			// The throwing boss must carry bones named riu and riu_001, which can be looked up by
			// name after one update.
			Player axe = new Player(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_nem"));
			axe.update();
			assertNotNull(axe.getBone("riu"));
			assertNotNull(axe.getBone("riu_001"));
			// Quantai and Bossma must each have at least two animations.
			assertTrue(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Quantai").animations() >= 2);
			assertTrue(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Bossma").animations() >= 2);
			batch.end();
			// A Callable must return a value, so the work returns null.
			return null;
		});
	}
}

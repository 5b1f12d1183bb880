/*
 * Plays gameplay scenarios against the single GameScreen that GdxTestApp starts, reaching its
 * private LevelScreen and that screen's engine through reflection. Before each test a NewGameTask
 * resets the game, and every scenario then runs inside GdxTestApp.onGlThread. A scenario spawns
 * enemies through the level's own systems, marks entities with RemovalComponent, and advances the
 * screen with step or stepUntil. It then asserts on entity families, PlayerData and the
 * LevelScreen state. The static helpers read hud.engine on every call rather than keeping it, and
 * ScreenFlowTest reuses them.
 */
package com.rennovel.escaptaingun.endgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.GdxTestApp;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.audio.SoundInstance;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.component.BossBatComponent;
import com.rennovel.escaptaingun.component.BossDoorComponent;
import com.rennovel.escaptaingun.component.BossPumpkinComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.FlameBulletComponent;
import com.rennovel.escaptaingun.component.FreezeBulletComponent;
import com.rennovel.escaptaingun.component.GhostBossPieceComponent;
import com.rennovel.escaptaingun.component.ItemComponent;
import com.rennovel.escaptaingun.component.LazerComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SmockerComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.model.Level;
import com.rennovel.escaptaingun.system.BoxSystem;
import com.rennovel.escaptaingun.system.CharacterSystem;
import com.rennovel.escaptaingun.system.ObstacleSpawnSystem;
import com.rennovel.escaptaingun.system.enemy.BossDoorSystem;
import com.rennovel.escaptaingun.system.enemy.BossPumpkinSystem;
import com.rennovel.escaptaingun.system.enemy.SmokerSystem;
import com.rennovel.escaptaingun.system.enemy.BossSystem;
import com.rennovel.escaptaingun.system.enemy.BossSpawner;
import com.rennovel.escaptaingun.system.enemy.GhostBossSystem;
import com.rennovel.escaptaingun.system.enemy.ZombieSystem;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;

/**
 * The squad, its weapons, enemies and bosses, played through the systems LevelScreen.startLevel
 * adds, in the GameScreen the started game built. Every scenario runs on the GL thread, stepping
 * the screen frame by frame.
 */
public class PlayTest {
	/**
	 * Fixed delta given to every render, so frame counts convert to seconds: 30 frames is one
	 * second, and the revive test turns seconds into frames by dividing by this.
	 */
	private static final float FRAME = 1 / 30f;
	/**
	 * Set once in startGame and shared by every test of both this class and ScreenFlowTest.
	 */
	private static GameScreen screen;
	/**
	 * Package-private so ScreenFlowTest can read its state; it is taken from GameScreen's private
	 * field, not created here.
	 */
	static LevelScreen hud;

	@BeforeClass
	public static void startGame() throws Exception {
		GdxTestApp.start();
		screen = GdxTestApp.screen();
		Field field = GameScreen.class.getDeclaredField("hud");
		field.setAccessible(true);
		hud = (LevelScreen) field.get(screen);
	}

	@Before
	public void newGame() throws Exception {
		GdxTestApp.onGlThread(() -> {
			new NewGameTask(screen).run();
			return null;
		});
	}

	static GamePooledEngine engine() {
		return hud.engine;
	}

	/**
	 * Ashley's getEntitiesFor returns a live view of the family, so a size or get read after a
	 * step sees the current entities; loops here re-read it rather than copying it.
	 */
	static ImmutableArray<Entity> all(Class<? extends Component> type) {
		return engine().getEntitiesFor(Family.getFor(type));
	}

	/**
	 * Each call renders whole frames with the fixed FRAME delta, and must be made on the GL
	 * thread.
	 */
	static void step(int frames) {
		for (int i = 0; i < frames; i++) {
			screen.render(FRAME);
		}
	}

	/**
	 * Linear search over the squad; it returns null once a member has left the engine, which the
	 * death and revive tests use as their signal.
	 */
	static Entity character(CharacterComponent.CharacterName name) {
		ImmutableArray<Entity> squad = all(CharacterComponent.class);
		for (int i = 0; i < squad.size(); i++) {
			if (squad.get(i).getComponent(CharacterComponent.class).name == name) {
				return squad.get(i);
			}
		}
		return null;
	}

	static TransformComponent pos(Entity e) {
		return e.getComponent(TransformComponent.class);
	}

	/** Spawns one enemy through the spawner the level registered for its type. */
	static Entity spawn(BossSpawner spawner, EntityType type, float x, float y, Items... items) {
		// The obstacle count is taken first so the assertion below proves the spawner added at
		// least one obstacle.
		int before = all(ObstacleComponent.class).size();
		// The shared ItemHolder is cleared and then filled with type, position and drop items
		// before the spawner reads it.
		ItemHolder holder = ItemHolder.INSTANCE.clear();
		holder.type = type;
		holder.position.set(x, y);
		holder.items.addAll(items);
		spawner.spawn(holder);
		ImmutableArray<Entity> obstacles = all(ObstacleComponent.class);
		assertTrue(obstacles.size() > before);
		// A spawn may add several obstacles, so the search runs from the newest backwards and
		// takes the first of the requested type; if none has that type, the last obstacle is
		// returned.
		for (int i = obstacles.size() - 1; i >= 0; i--) {
			if (obstacles.get(i).getComponent(ObstacleComponent.class).name == type) {
				return obstacles.get(i);
			}
		}
		return obstacles.peek();
	}

	/**
	 * Reads LevelScreen's private camera, which is used to place enemies relative to the view
	 * centre and the view's width.
	 */
	static OrthographicCamera camera() throws Exception {
		Field field = LevelScreen.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (OrthographicCamera) field.get(hud);
	}

	/**
	 * The condition is checked before each frame, so an already true condition costs no frames.
	 * One last check follows the final frame, so at most maxFrames frames are rendered:
	 * stepUntil(30, ...) waits about one second.
	 */
	static boolean stepUntil(int maxFrames, java.util.function.BooleanSupplier done) {
		for (int i = 0; i < maxFrames; i++) {
			if (done.getAsBoolean()) {
				return true;
			}
			step(1);
		}
		return done.getAsBoolean();
	}

	@Test
	public void theSquadFollowsADragAndFiresAtWhatIsAhead() throws Exception {
		GdxTestApp.onGlThread(() -> {
			step(2);
			CharacterSystem characters = engine().getSystem(CharacterSystem.class);
			float startX = PlayerData.instance.position.x;
			// The drag moves 10 screen pixels per frame from x 240 to x 340; the assertion only
			// needs the squad's world x to grow by more than 30.
			characters.touchDown(240, 500, 0, 0);
			for (int i = 1; i <= 10; i++) {
				characters.touchDragged(240 + 10 * i, 500, 0);
				step(1);
			}
			characters.touchUp(340, 500, 0, 0);
			step(10);
			assertTrue("the squad moves right with the drag", PlayerData.instance.position.x > startX + 30);

			Entity pi = character(CharacterComponent.CharacterName.PI);
			// A zombie placed 400 units straight above Pi should draw fire, detected as any
			// BulletAliveComponent within 30 frames.
			spawn(engine().getSystem(ZombieSystem.class), EntityType.ZB_DI, pos(pi).pos.x, pos(pi).pos.y + 400);
			assertTrue(stepUntil(30, () -> all(BulletAliveComponent.class).size() > 0));
			return null;
		});
	}

	@Test
	public void eachWeaponTypeSpawnsItsBullets() throws Exception {
		for (Weapon.WeaponType type : Weapon.WeaponType.values()) {
			// Maps each weapon type to the component its bullets carry: DANLASER to
			// LazerComponent, DANLUA to FlameBulletComponent, DANBANG to FreezeBulletComponent,
			// and every other type to BulletAliveComponent.
			Class<? extends Component> bullet = type == Weapon.WeaponType.DANLASER ? LazerComponent.class
					: type == Weapon.WeaponType.DANLUA ? FlameBulletComponent.class
							: type == Weapon.WeaponType.DANBANG ? FreezeBulletComponent.class : BulletAliveComponent.class;
			GdxTestApp.onGlThread(() -> {
				// The @Before reset runs once for this whole loop, so switching to LV1 gives each
				// weapon type a fresh level.
				screen.switchView(GameScreen.ScreenView.GAME_VIEW, Level.LV1);
				// The first weapon in the bag with this type is equipped on Pi and the callable
				// returns; a type with no weapon in the bag fails the test.
				for (Weapon weapon : WeaponBag.getInstance().arrWeapon) {
					if (weapon.typeWeapon == type) {
						Entity pi = character(CharacterComponent.CharacterName.PI);
						pi.getComponent(CharacterComponent.class).data.weapon = weapon;
						spawn(engine().getSystem(ZombieSystem.class), EntityType.ZB_DI, pos(pi).pos.x, pos(pi).pos.y + 300);
						assertTrue(type.name(), stepUntil(30, () -> all(bullet).size() > 0));
						return null;
					}
				}
				throw new AssertionError("no weapon of type " + type);
			});
		}
	}

	@Test
	public void bulletsKillAnEnemyWhoseCoinsArePickedUp() throws Exception {
		GdxTestApp.onGlThread(() -> {
			step(1);
			Entity pi = character(CharacterComponent.CharacterName.PI);
			// The enemy carries two COIN drops, which the last assertion expects to add at least 2
			// to the player's coins.
			Entity zombie = spawn(engine().getSystem(ZombieSystem.class), EntityType.HOA_NHA_DAN, pos(pi).pos.x,
					pos(pi).pos.y + 300, Items.COIN, Items.COIN);
			ObstacleComponent obstacle = zombie.getComponent(ObstacleComponent.class);
			// The full health is kept so that a first hit shows as any drop below it.
			float full = obstacle.health;
			int before = PlayerData.instance.coins;
			assertTrue("hit", stepUntil(60, () -> obstacle.health < full));
			// Death is detected as the ObstacleComponent leaving the entity.
			assertTrue("killed", stepUntil(300, () -> zombie.getComponent(ObstacleComponent.class) == null));
			// The dropped coins are walked over by Pi.
			assertTrue("picked up", stepUntil(90, () -> {
				// Every frame, each item entity is moved onto Pi's x and y, keeping its own z, so
				// pickup does not depend on how the drop travels.
				ImmutableArray<Entity> coins = all(ItemComponent.class);
				for (int i = 0; i < coins.size(); i++) {
					pos(coins.get(i)).pos.set(pos(pi).pos.x, pos(pi).pos.y, pos(coins.get(i)).pos.z);
				}
				return PlayerData.instance.coins >= before + 2;
			}));
			return null;
		});
	}

	@Test
	public void aWeaponBoxOpensUnderFireAndUpgradesTheWeapon() throws Exception {
		GdxTestApp.onGlThread(() -> {
			// No box is spawned here; the test waits up to 450 frames, 15 seconds at FRAME, for
			// the level to drop one.
			assertTrue("a box drops", stepUntil(450, () -> all(BoxComponent.class).size() > 0));
			Entity box = all(BoxComponent.class).first();
			Weapon weapon = box.getComponent(BoxComponent.class).weapon;
			Entity pi = character(CharacterComponent.CharacterName.PI);
			// The box is placed 250 units above Pi and a zombie 600 units above, so Pi's fire at
			// the zombie crosses the box.
			pos(box).pos.set(pos(pi).pos.x, pos(pi).pos.y + 250, pos(box).pos.z);
			spawn(engine().getSystem(ZombieSystem.class), EntityType.ZB_DI, pos(pi).pos.x, pos(pi).pos.y + 600);
			assertTrue("opened", stepUntil(90, () -> box.getComponent(BoxComponent.class).open));
			MovementComponent fall = box.getComponent(MovementComponent.class);
			// An inactive MovementComponent marks the end of the opened box's fall; only then is
			// it moved onto Pi for pickup.
			assertTrue("landed", stepUntil(120, () -> !fall.active));
			pos(box).pos.set(pos(pi).pos.x, pos(pi).pos.y, pos(box).pos.z);
			assertTrue("picked up", stepUntil(30, () -> PlayerData.instance.playerStats.weapon == weapon));
			return null;
		});
	}

	@Test
	public void aCharacterHitToZeroDiesAndRevivesAfterItsReviveTime() throws Exception {
		GdxTestApp.onGlThread(() -> {
			step(1);
			// The other two members get 100000 health so that only Pi falls and the squad as a
			// whole stays up.
			PlayerData.instance.secondStats.health = 100000;
			PlayerData.instance.thirdStats.health = 100000;
			PlayerData.instance.playerStats.health = 1;
			Entity pi = character(CharacterComponent.CharacterName.PI);
			spawn(engine().getSystem(ZombieSystem.class), EntityType.ZB_DI, pos(pi).pos.x, pos(pi).pos.y);
			assertTrue("dies", stepUntil(30, () -> character(CharacterComponent.CharacterName.PI) == null));
			assertEquals(0, PlayerData.instance.playerStats.health);
			// The revive time, in seconds, is read from playerStats.maxRage. If it were 5, the
			// first window would be (5 - 1) / FRAME = 120 frames with no revive, then up to 60
			// more frames to revive.
			float revive = PlayerData.instance.playerStats.maxRage;
			assertFalse("not before its revive time",
					stepUntil((int) ((revive - 1) / FRAME), () -> character(CharacterComponent.CharacterName.PI) != null));
			assertTrue("revives", stepUntil((int) (2 / FRAME), () -> character(CharacterComponent.CharacterName.PI) != null));
			// A revived member comes back at full health.
			assertEquals(PlayerData.instance.playerStats.maxHealth, PlayerData.instance.playerStats.health);
			return null;
		});
	}

	@Test
	public void theWholeSquadDownCostsALife() throws Exception {
		GdxTestApp.onGlThread(() -> {
			step(1);
			int lives = PlayerData.instance.lives;
			// Every member is left at 1 health and gets a zombie on its own position, so the whole
			// squad falls within the 60 frames.
			PlayerData.instance.playerStats.health = 1;
			PlayerData.instance.secondStats.health = 1;
			PlayerData.instance.thirdStats.health = 1;
			for (CharacterComponent.CharacterName name : CharacterComponent.CharacterName.values()) {
				Entity member = character(name);
				spawn(engine().getSystem(ZombieSystem.class), EntityType.ZB_DI, pos(member).pos.x, pos(member).pos.y);
			}
			assertTrue(stepUntil(60, () -> hud.state == LevelScreen.State.DEATH));
			assertEquals(lives - 1, PlayerData.instance.lives);
			return null;
		});
	}

	@Test
	public void aBossDeathEndsTheLevel() throws Exception {
		GdxTestApp.onGlThread(() -> {
			step(1);
			// The boss is spawned through BossSystem directly rather than through spawn, then one
			// frame lets its parts enter the engine.
			ItemHolder holder = ItemHolder.INSTANCE.clear();
			holder.type = EntityType.BOSS_HOUSE;
			engine().getSystem(BossSystem.class).spawn(holder);
			step(1);
			ImmutableArray<Entity> obstacles = all(ObstacleComponent.class);
			// Every obstacle, boss parts included, is marked for removal; the level should then
			// reach ENDLEVEL within 150 frames.
			for (int i = 0; i < obstacles.size(); i++) {
				obstacles.get(i).add(engine().createComponent(RemovalComponent.class));
			}
			assertTrue(stepUntil(150, () -> hud.state == LevelScreen.State.ENDLEVEL));
			return null;
		});
	}

	@Test
	public void theBossPicturesHoldWhatIsPlacedOnThem() throws Exception {
		GdxTestApp.onGlThread(() -> {
			// LV1's house spans the view's width and its three weak points lie on it.
			spawn(engine().getSystem(BossSystem.class), EntityType.BOSS_HOUSE, 0, 0);
			Entity house = all(BossBatComponent.class).first();
			// The rectangle copies the bound's size and takes its position from the transform, so
			// the bound's own x and y are not used; the weak points are compared the same way.
			Rectangle picture = new Rectangle(bound(house)).setPosition(pos(house).pos.x, pos(house).pos.y);
			ImmutableArray<Entity> obstacles = all(ObstacleComponent.class);
			// The three newest obstacles are taken as the house's weak points.
			for (int i = obstacles.size() - 3; i < obstacles.size(); i++) {
				Entity point = obstacles.get(i);
				assertTrue(picture.contains(new Rectangle(bound(point)).setPosition(pos(point).pos.x, pos(point).pos.y)));
			}
			// LV3's door spans the view's width and its boss stands inside it.
			screen.switchView(GameScreen.ScreenView.GAME_VIEW, Level.LV3);
			Entity boss = spawn(engine().getSystem(BossDoorSystem.class), EntityType.BOSS_DOOR, 0, 0);
			Entity door = all(BossDoorComponent.class).first();
			// The door's x is treated as its left edge and the boss's x as its centre, so the
			// boss's half width on each side must lie within the door's width.
			assertTrue(pos(door).pos.x <= pos(boss).pos.x - bound(boss).width / 2
					&& pos(boss).pos.x + bound(boss).width / 2 <= pos(door).pos.x + bound(door).width);
			return null;
		});
	}

	@Test
	public void theHudShowsTheCoinIcon() throws Exception {
		GdxTestApp.onGlThread(() -> {
			step(1);
			// The coin icon's centre is projected from HUD coordinates to screen pixels, and one
			// framebuffer pixel is read there after a rendered frame.
			Vector3 at = hud.viewport.project(new Vector3(hud.coinIcon.getX() + hud.coinIcon.getWidth() / 2,
					hud.coinIcon.getY() + hud.coinIcon.getHeight() / 2, 0));
			Pixmap shown = Pixmap.createFromFrameBuffer((int) at.x, (int) at.y, 1, 1);
			Pixmap art = new Pixmap(Gdx.files.internal("gfx/hud/hud.png"));
			TextureRegion icon = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("iconCoin");
			// The expected colour is the centre pixel of the iconCoin region in hud.png.
			int expected = art.getPixel(icon.getRegionX() + icon.getRegionWidth() / 2, icon.getRegionY() + icon.getRegionHeight() / 2);
			// Shifting right by 8 drops the alpha byte of the RGBA8888 value, so only the red,
			// green and blue of the two pixels are compared.
			assertEquals(Integer.toHexString(expected >>> 8), Integer.toHexString(shown.getPixel(0, 0) >>> 8));
			shown.dispose();
			art.dispose();
			return null;
		});
	}

	@Test
	public void runnersEnterFromOutsideTheViewAndHeadAcrossIt() throws Exception {
		GdxTestApp.onGlThread(() -> {
			step(1);
			// spawnWave is private and is invoked by reflection: eight waves of 4 runners of type
			// ZB_CHAY_NGANG, with the flag false.
			Method wave = ObstacleSpawnSystem.class.getDeclaredMethod("spawnWave", EntityType.class, int.class, boolean.class);
			wave.setAccessible(true);
			for (int i = 0; i < 8; i++) {
				wave.invoke(engine().getSystem(ObstacleSpawnSystem.class), EntityType.ZB_CHAY_NGANG, 4, false);
			}
			OrthographicCamera camera = camera();
			// a mini-boss group places its runners inside the view; one right of the centre runs left
			Entity inside = spawn(engine().getSystem(ZombieSystem.class), EntityType.ZB_CHAY_NGANG, camera.position.x + 100, camera.position.y);
			assertTrue(inside.getComponent(MovementComponent.class).veloc.x < 0);
			// A runner whose centre is at least half the view width plus half its size from the
			// camera centre lies fully outside the view. With a width of 480 and a size of 60,
			// that is 270.
			float out = camera.viewportWidth / 2 + PlayerData.instance.enemyInfoByName.get(EntityType.ZB_CHAY_NGANG).size / 2;
			ImmutableArray<Entity> obstacles = all(ObstacleComponent.class);
			for (int i = 0; i < obstacles.size(); i++) {
				if (obstacles.get(i) != inside && obstacles.get(i).getComponent(ObstacleComponent.class).name == EntityType.ZB_CHAY_NGANG) {
					float side = pos(obstacles.get(i)).pos.x - camera.position.x;
					assertTrue(side + " is inside the view", Math.abs(side) >= out);
					// A runner on the left side must move right (positive x velocity), and a
					// runner on the right side must move left.
					assertTrue(side < 0 == obstacles.get(i).getComponent(MovementComponent.class).veloc.x > 0);
				}
			}
			return null;
		});
	}

	@Test
	public void aVerticalSmokerBurnsWhoIsAboveIt() throws Exception {
		GdxTestApp.onGlThread(() -> {
			// The smoker is spawned in LV2's level.
			screen.switchView(GameScreen.ScreenView.GAME_VIEW, Level.LV2);
			step(1);
			Entity pi = character(CharacterComponent.CharacterName.PI);
			// The vertical smoker is placed 100 units below Pi, so Pi is above it.
			spawn(engine().getSystem(SmokerSystem.class), EntityType.HOA_PHUT_KHOI_DOC, pos(pi).pos.x, pos(pi).pos.y - 100);
			// The newest SmockerComponent entity is taken as the one just spawned.
			Entity smoker = all(SmockerComponent.class).peek();
			assertTrue(stepUntil(120, () -> {
				// Being burnt shows as the smoker entity appearing in Pi's avoids list.
				for (CharacterComponent.EntityAvoid hit : pi.getComponent(CharacterComponent.class).avoids) {
					if (hit.entity == smoker) {
						return true;
					}
				}
				return false;
			}));
			return null;
		});
	}

	@Test
	public void aWaterZombieTakesItsHoleAndWaveWithIt() throws Exception {
		GdxTestApp.onGlThread(() -> {
			step(1);
			// New entities are read from the end of the TransformComponent family, which assumes
			// new entities are appended after the existing ones.
			int before = all(TransformComponent.class).size();
			Entity pi = character(CharacterComponent.CharacterName.PI);
			Entity zombie = spawn(engine().getSystem(ZombieSystem.class), EntityType.ZB_CHUI_NUOC, pos(pi).pos.x, pos(pi).pos.y + 500);
			Array<Entity> added = new Array<Entity>();
			for (int i = before; i < all(TransformComponent.class).size(); i++) {
				added.add(all(TransformComponent.class).get(i));
			}
			assertEquals("the zombie, its hole and its wave", 3, added.size);
			Array<Entity> removed = new Array<Entity>();
			// The listener records every entity the engine removes; it is removed again after
			// three frames so it does not outlive this test.
			EntityListener listener = new EntityListener() {
				public void entityAdded(Entity entity) {
				}

				public void entityRemoved(Entity entity) {
					removed.add(entity);
				}
			};
			engine().addEntityListener(listener);
			// Only the zombie is marked for removal; its hole and its wave are expected to go with
			// it.
			zombie.add(engine().createComponent(RemovalComponent.class));
			step(3);
			engine().removeEntityListener(listener);
			for (Entity e : added) {
				assertTrue(removed.contains(e, true));
			}
			return null;
		});
	}

	@Test
	public void thePumpkinsExtraFallsSilentWhenItDies() throws Exception {
		GdxTestApp.onGlThread(() -> {
			screen.switchView(GameScreen.ScreenView.GAME_VIEW, Level.LV4);
			step(1);
			// The sound flag is saved and forced on so that the extra can play; the saved value is
			// restored at the end.
			boolean sound = SoundManager.getInstance().enabled;
			SoundManager.getInstance().enabled = true;
			spawn(engine().getSystem(BossPumpkinSystem.class), EntityType.BOSS_BI_NGO, 0, 0);
			Array<SoundInstance> extra = GameAsset.getInstance().fetch(GameAsset.SoundName.BOSS_EXTRA);
			// The first BOSS_EXTRA sound instance is the one watched; up to 300 frames are allowed
			// for it to start.
			assertTrue("the extra is heard", stepUntil(300, () -> extra.first().playing));
			all(BossPumpkinComponent.class).first().getComponent(BossPumpkinComponent.class).bossExtra
					.add(engine().createComponent(RemovalComponent.class));
			step(2);
			// After the extra's removal and two frames, the playing flag is cleared by hand, so
			// only a new play can set it true again within the next 60 frames.
			extra.first().playing = false;
			assertFalse("nor after its death", stepUntil(60, () -> extra.first().playing));
			SoundManager.getInstance().enabled = sound;
			return null;
		});
	}

	@Test
	public void thePumpkinWakesAndDiesAfterItsExtraDiedFirst() throws Exception {
		GdxTestApp.onGlThread(() -> {
			screen.switchView(GameScreen.ScreenView.GAME_VIEW, Level.LV4);
			step(1);
			spawn(engine().getSystem(BossPumpkinSystem.class), EntityType.BOSS_BI_NGO, 0,
					camera().position.y + camera().viewportHeight / 3);
			BossPumpkinComponent boss = all(BossPumpkinComponent.class).first().getComponent(BossPumpkinComponent.class);
			// The extra is removed first; the boss must then turn active, and the level only ends
			// after both eyes are removed as well.
			boss.bossExtra.add(engine().createComponent(RemovalComponent.class));
			assertTrue(stepUntil(300, () -> boss.isActive));
			boss.eye1.add(engine().createComponent(RemovalComponent.class));
			boss.eye2.add(engine().createComponent(RemovalComponent.class));
			assertTrue(stepUntil(150, () -> hud.state == LevelScreen.State.ENDLEVEL));
			return null;
		});
	}

	static Rectangle bound(Entity e) {
		return e.getComponent(BoundComponent.class).rectangle;
	}

	@Test
	public void theFinalBossDeathEndsTheGame() throws Exception {
		GdxTestApp.onGlThread(() -> {
			screen.switchView(GameScreen.ScreenView.GAME_VIEW, Level.LV8);
			ItemHolder holder = ItemHolder.INSTANCE.clear();
			holder.type = EntityType.BOSS_QUAN_TAI;
			// The final boss is spawned through GhostBossSystem in LV8's level.
			engine().getSystem(GhostBossSystem.class).spawn(holder);
			// Its body piece, then its centre ghost, then one ghost of each side are destroyed.
			assertTrue(stepUntil(60, () -> ghost(GhostBossPieceComponent.GBTypePiece.PIECE3) != null));
			ghost(GhostBossPieceComponent.GBTypePiece.PIECE3).add(engine().createComponent(RemovalComponent.class));
			assertTrue(stepUntil(60, () -> ghost(GhostBossPieceComponent.GBTypePiece.GHOST_CENTER) != null));
			ghost(GhostBossPieceComponent.GBTypePiece.GHOST_CENTER).add(engine().createComponent(RemovalComponent.class));
			assertTrue(stepUntil(60, () -> ghost(GhostBossPieceComponent.GBTypePiece.GHOST_LEFT1) != null
					&& ghost(GhostBossPieceComponent.GBTypePiece.GHOST_RIGHT1) != null));
			ghost(GhostBossPieceComponent.GBTypePiece.GHOST_LEFT1).add(engine().createComponent(RemovalComponent.class));
			ghost(GhostBossPieceComponent.GBTypePiece.GHOST_RIGHT1).add(engine().createComponent(RemovalComponent.class));
			// Ninety frames give the boss's death time to take the screen to its end view.
			step(90);
			return null;
		});
		// The view is read in a second GL-thread call, after the scenario's frames have finished,
		// rather than inside the stepped callable.
		assertEquals(GameScreen.ScreenView.END_VIEW, GdxTestApp.onGlThread(() -> screen.view));
	}

	/**
	 * Returns the first piece of the given type, or null while none exists; the final boss test
	 * waits on that null.
	 */
	static Entity ghost(GhostBossPieceComponent.GBTypePiece type) {
		ImmutableArray<Entity> pieces = all(GhostBossPieceComponent.class);
		for (int i = 0; i < pieces.size(); i++) {
			if (pieces.get(i).getComponent(GhostBossPieceComponent.class).type == type) {
				return pieces.get(i);
			}
		}
		return null;
	}
}

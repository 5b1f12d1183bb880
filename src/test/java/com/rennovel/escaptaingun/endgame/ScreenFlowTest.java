/*
 * Walks the menus the way a player would. It finds buttons in GameScreen's scene2d Stage by their
 * ClickHandler, then sends a touchDown and touchUp to the game's input processor at the button's
 * screen position and renders frames. It reuses PlayTest's static engine and stepping helpers, so
 * startGame also runs PlayTest.startGame to set PlayTest.hud. Each test starts from the menu and
 * checks the outcome through screen.view, PlayTest.hud.state, PlayerData and saved preferences.
 */
package com.rennovel.escaptaingun.endgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.rennovel.escaptaingun.GdxTestApp;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.MusicManager;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.enemy.BossSystem;
import com.rennovel.escaptaingun.weapon.Weapon;

/**
 * The screens as a player meets them: each step taps the button on screen through the game's own
 * input, then lets the screen run, in the GameScreen the started game built.
 */
public class ScreenFlowTest {
	private static GameScreen screen;
	/**
	 * GameScreen's private Stage, read by reflection, which holds every button the tests look for.
	 */
	private static Stage stage;

	@BeforeClass
	public static void startGame() throws Exception {
		GdxTestApp.start();
		screen = GdxTestApp.screen();
		Field field = GameScreen.class.getDeclaredField("stage");
		field.setAccessible(true);
		stage = (Stage) field.get(screen);
		// Sets PlayTest's screen and hud, which every PlayTest helper used here depends on.
		PlayTest.startGame();
	}

	@Before
	public void backToTheMenu() throws Exception {
		GdxTestApp.onGlThread(() -> {
			// A null level is passed for the menu, and 15 frames let it settle before the first
			// tap.
			screen.switchView(GameScreen.ScreenView.MENU_VIEW, null);
			PlayTest.step(15);
			return null;
		});
	}

	/** Taps the first shown button whose handler matches, then lets the screen run. */
	static void tap(Predicate<ScaleButton> which) throws Exception {
		// Fails when the button was still covered at its centre after 60 frames of waiting.
		assertTrue("the button stays covered", tapWhereShown(which));
	}

	/** Taps where the button is shown, covered or not; tells whether the tap reached it. */
	static boolean tapWhereShown(Predicate<ScaleButton> which) throws Exception {
		boolean reached = GdxTestApp.onGlThread(() -> {
			ScaleButton button = find(stage.getRoot(), which);
			assertNotNull("no such button on screen", button);
			// a button in a scrolled row is scrolled into view first, as a swipe would
			for (Actor up = button; up != null; up = up.getParent()) {
				if (up instanceof ScrollPane) {
					Vector2 in = button.localToAscendantCoordinates(((ScrollPane) up).getActor(), new Vector2());
					((ScrollPane) up).scrollTo(in.x, in.y, button.getWidth(), button.getHeight());
					((ScrollPane) up).updateVisualScroll();
				}
			}
			// The centre is taken in stage coordinates after scrolling, so it reflects the
			// button's scrolled position.
			Vector2 centre = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
			// a panel still sliding in or a fading cover gets out of the way first
			boolean free = PlayTest.stepUntil(60, () -> {
				// The tap counts as reaching the button only if the topmost touchable actor at its
				// centre is the button or one of its children.
				Actor hit = stage.hit(centre.x, centre.y, true);
				return hit != null && hit.isDescendantOf(button);
			});
			// The input processor is fed screen pixels, so the stage point is converted first. The
			// touch is sent even when the button stays covered, letting a test check that a
			// covered button does nothing.
			Vector2 at = stage.stageToScreenCoordinates(new Vector2(centre));
			InputProcessor input = Gdx.input.getInputProcessor();
			input.touchDown((int) at.x, (int) at.y, 0, 0);
			input.touchUp((int) at.x, (int) at.y, 0, 0);
			PlayTest.step(15);
			return free;
		});
		// work the handlers hand on to the next frame
		GdxTestApp.onGlThread(() -> null);
		return reached;
	}

	static void tap(Class<? extends ScaleButton.ClickHandler> handler) throws Exception {
		// Matches the exact handler class, unlike the instanceof tests in the shop predicates, so
		// subclasses are not found.
		tap(button -> button.handler.getClass() == handler);
	}

	/**
	 * Depth-first search in child order that skips invisible actors together with everything under
	 * them, and returns the first match or null.
	 */
	static ScaleButton find(Group group, Predicate<ScaleButton> which) {
		for (Actor actor : group.getChildren()) {
			if (!actor.isVisible()) {
				continue;
			}
			if (actor instanceof ScaleButton && which.test((ScaleButton) actor)) {
				return (ScaleButton) actor;
			}
			if (actor instanceof Group) {
				ScaleButton found = find((Group) actor, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T> T onGl(java.util.concurrent.Callable<T> work) throws Exception {
		return GdxTestApp.onGlThread(work);
	}

	static void killTheSquad() throws Exception {
		onGl(() -> {
			// Takes the first three squad entities, sets their health to 0 and removes them, then
			// lets 10 frames pass for the level to react.
			for (int i = 0; i < 3; i++) {
				Entity member = PlayTest.all(CharacterComponent.class).get(i);
				member.getComponent(CharacterComponent.class).data.health = 0;
				member.add(PlayTest.engine().createComponent(RemovalComponent.class));
			}
			PlayTest.step(10);
			return null;
		});
	}

	@Test
	public void newGameStartsLevelOneWithThreeLives() throws Exception {
		assertEquals(GameScreen.ScreenView.MENU_VIEW, onGl(() -> screen.view));
		tap(NewGameClick.class);
		assertEquals(GameScreen.ScreenView.GAME_VIEW, onGl(() -> screen.view));
		assertEquals(LevelScreen.State.PLAYING, PlayTest.hud.state);
		// Level one has levelId 0.
		assertEquals(0, PlayerData.instance.levelInfo.levelId);
		assertEquals(3, PlayerData.instance.lives);
		assertEquals(3, (int) onGl(() -> PlayTest.all(CharacterComponent.class).size()));
	}

	@Test
	public void pauseFreezesThePlayResumeGoesOnAndMenuLeaves() throws Exception {
		tap(NewGameClick.class);
		tap(PauseCallback.class);
		assertEquals(LevelScreen.State.PAUSE, PlayTest.hud.state);
		// While paused, the first member's y must stay exactly the same over 10 frames. That y is
		// returned so the resumed play can be shown to move the member up past it.
		float y = onGl(() -> {
			float before = PlayTest.all(CharacterComponent.class).get(0).getComponent(TransformComponent.class).pos.y;
			PlayTest.step(10);
			assertEquals(before, PlayTest.all(CharacterComponent.class).get(0).getComponent(TransformComponent.class).pos.y, 0f);
			return before;
		});
		tap(PlayingListener.class);
		assertEquals(LevelScreen.State.PLAYING, PlayTest.hud.state);
		assertTrue(onGl(() -> PlayTest.all(CharacterComponent.class).get(0).getComponent(TransformComponent.class).pos.y) > y);
		tap(PauseCallback.class);
		tap(MenuBackListener.class);
		assertEquals(GameScreen.ScreenView.MENU_VIEW, onGl(() -> screen.view));
	}

	@Test
	public void aLostLifeOffersARetryOfTheSameLevel() throws Exception {
		tap(NewGameClick.class);
		killTheSquad();
		assertEquals(LevelScreen.State.DEATH, PlayTest.hud.state);
		// A new game starts with 3 lives, so one squad loss leaves 2.
		assertEquals(2, PlayerData.instance.lives);
		tap(RecreateListener.class);
		assertEquals(GameScreen.ScreenView.GAME_VIEW, onGl(() -> screen.view));
		assertEquals(LevelScreen.State.PLAYING, PlayTest.hud.state);
		assertEquals(0, PlayerData.instance.levelInfo.levelId);
		assertEquals(3, (int) onGl(() -> PlayTest.all(CharacterComponent.class).size()));
	}

	@Test
	public void losingTheLastLifeEndsAtTheMenu() throws Exception {
		tap(NewGameClick.class);
		// With lives set to 1, the squad's death uses up the last life.
		PlayerData.instance.lives = 1;
		killTheSquad();
		assertEquals(0, PlayerData.instance.lives);
		// the lose panel slides in and out, then the menu comes back
		onGl(() -> {
			// Up to 150 frames are given for the lose panel to pass and the menu to return.
			PlayTest.stepUntil(150, () -> screen.view == GameScreen.ScreenView.MENU_VIEW);
			return null;
		});
		assertEquals(GameScreen.ScreenView.MENU_VIEW, onGl(() -> screen.view));
	}

	@Test
	public void winningALevelStartsTheNextOne() throws Exception {
		tap(NewGameClick.class);
		onGl(() -> {
			ItemHolder holder = ItemHolder.INSTANCE.clear();
			holder.type = EntityType.BOSS_HOUSE;
			PlayTest.engine().getSystem(BossSystem.class).spawn(holder);
			PlayTest.step(1);
			// Every obstacle, the new boss's parts included, is marked for removal, ending level
			// one.
			for (int i = 0; i < PlayTest.all(com.rennovel.escaptaingun.component.ObstacleComponent.class).size(); i++) {
				PlayTest.all(com.rennovel.escaptaingun.component.ObstacleComponent.class).get(i)
						.add(PlayTest.engine().createComponent(RemovalComponent.class));
			}
			// Frames run until the level id turns 1, at most 240 of them.
			PlayTest.stepUntil(240, () -> PlayerData.instance.levelInfo.levelId == 1);
			return null;
		});
		onGl(() -> null);
		assertEquals(1, PlayerData.instance.levelInfo.levelId);
		assertEquals(LevelScreen.State.PLAYING, PlayTest.hud.state);
		// The reached level is also saved under current_level.
		assertEquals(1, PlayerData.getInt("current_level", -1));
	}

	@Test
	public void optionsToggleTheSoundAndTheMusic() throws Exception {
		// The current flags are saved; each toggle is tapped twice, so both flags end where they
		// began.
		boolean sound = SoundManager.getInstance().enabled;
		boolean music = MusicManager.getInstance().enabled;
		tap(SettingsClick.class);
		tap(SoundToggleListener.class);
		assertEquals(!sound, SoundManager.getInstance().enabled);
		tap(MusicToggleListener.class);
		assertEquals(!music, MusicManager.getInstance().enabled);
		tap(SoundToggleListener.class);
		tap(MusicToggleListener.class);
		assertEquals(sound, SoundManager.getInstance().enabled);
		assertEquals(music, MusicManager.getInstance().enabled);
		tap(CloseListener.class);
		// After the close tap, no visible close button is left on the stage.
		assertEquals(null, onGl(() -> find(stage.getRoot(), button -> button.handler instanceof CloseListener)));
	}

	@Test
	public void continueOpensTheShopWhereWeaponsAreBoughtEquippedAndTheSavedLevelPlayed() throws Exception {
		tap(NewGameClick.class);
		onGl(() -> {
			screen.switchView(GameScreen.ScreenView.MENU_VIEW, null);
			return null;
		});
		// The saved level 2 is what Continue will play; max_level_played 0, 50 coins and empty
		// storage for both weapons set up the shop checks below.
		PlayerData.putInt("current_level", 2);
		PlayerData.putInt("max_level_played", 0);
		PlayerData.instance.coins = 50;
		ShopPanel.shopPrefs.putInteger(Weapon.WeaponType.DANNHANH.name() + "_storage", 0);
		ShopPanel.shopPrefs.putInteger(Weapon.WeaponType.DANTOA.name() + "_storage", 0);
		tap(ContinueClick.class);
		assertEquals(GameScreen.ScreenView.SHOP_VIEW, onGl(() -> screen.view));

		// as for a player who has played no level yet (earlier tests of this run have unlocked it),
		// the item unlocked by level 1 shows its lock, which covers its buy button
		Predicate<ScaleButton> toa = button -> button.handler instanceof ItemClickHandler
				&& ((ShopPanel.ShopItem) button.getParent()).weaponType == Weapon.WeaponType.DANTOA;
		onGl(() -> {
			((ShopPanel.ShopItem) find(stage.getRoot(), toa).getParent()).available = true;
			screen.shopPanel.refreshShop();
			return null;
		});
		// The tap lands on the lock, not the buy button, so nothing is stored and the coins stay
		// at 50.
		assertFalse(tapWhereShown(toa));
		assertEquals(0, ShopPanel.shopPrefs.getInteger(Weapon.WeaponType.DANTOA.name() + "_storage", -1));
		assertEquals(50, PlayerData.instance.coins);

		Predicate<ScaleButton> quick = button -> button.handler instanceof ItemClickHandler
				&& ((ShopPanel.ShopItem) button.getParent()).weaponType == Weapon.WeaponType.DANNHANH;
		// The first tap on DANNHANH buys one: storage goes to 1 and coins drop from 50 to 47, both
		// in memory and in the saved coin value.
		tap(quick);
		assertEquals(1, ShopPanel.shopPrefs.getInteger(Weapon.WeaponType.DANNHANH.name() + "_storage", -1));
		assertEquals(47, PlayerData.instance.coins);
		assertEquals(47, PlayerData.getInt("coin", -1));
		// A second tap with one in storage equips it on the selected card, and storage goes back
		// to 0.
		tap(quick);
		assertEquals(0, ShopPanel.shopPrefs.getInteger(Weapon.WeaponType.DANNHANH.name() + "_storage", -1));
		assertEquals(Weapon.WeaponType.DANNHANH, onGl(() -> screen.shopPanel.selectedCard.slot.slot.weapon.typeWeapon));

		// Play starts the saved level 2 rather than level one.
		tap(PlayClickHandler.class);
		assertEquals(GameScreen.ScreenView.GAME_VIEW, onGl(() -> screen.view));
		assertEquals(2, PlayerData.instance.levelInfo.levelId);
		assertNotEquals(0, PlayerData.instance.lives);
	}
}

/*
 * Runs the whole game flow on one libGDX screen. switchView swaps between menu, game, end and shop
 * views by clearing and refilling a shared stage and input multiplexer. render drives the entity
 * engine and HUD in the game view and the end screen in the end view. The HUD and end screen
 * report GameEvents back through onEvent, which defers most view changes to the next frame with
 * postRunnable. Level progress is kept in PlayerData's current_level and max_level_played keys,
 * written on each switch that names a level, while the small task classes read the view field and
 * call switchView.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.ManagedSpriteBatch;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.MusicManager;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.camera.ShallowCamera;
import com.rennovel.escaptaingun.messaging.ObjectListener;
import com.rennovel.escaptaingun.model.Level;
import com.rennovel.escaptaingun.system.BreakFloorSystem;
import com.rennovel.escaptaingun.system.CharacterSystem;
import com.google.game.platform.bridge.PlatformBridge;

public final class GameScreen extends ScreenAdapter implements InputProcessor, ObjectListener {
	/**
	 * Read by render, keyUp, MenuReturnTask and ResumeGameTask; the constructor replaces this
	 * default by switching to the menu.
	 */
	ScreenView view = ScreenView.GAME_VIEW;
	private ManagedSpriteBatch worldCamera;
	private ShapeRenderer shapeRenderer;
	private Stage stage;
	private DeepCamera uiCamera;
	private Viewport uiViewport;
	private ShallowCamera gameCamera;
	private Viewport gameViewport;
	private InputMultiplexer inputMultiplexer;
	private GamePooledEngine engine;
	private LevelScreen hud;
	private MainMenu menuPanel;
	ShopPanel shopPanel;
	private EndGameScreen endScreen;
	/**
	 * Counts menu entries made while an ad service is present; ads are shown once it reaches 2.
	 */
	private int musicPlays;
	/**
	 * Set on the first menu entry so that level one is started only once behind the menu.
	 */
	private boolean levelLoaded;

	public GameScreen (ManagedSpriteBatch camera, ShapeRenderer renderer,Stage stage) {
		this.worldCamera = camera;
		this.shapeRenderer = renderer;
		this.stage = stage;
// ui camera
		int width = Gdx.graphics.getWidth();
		int heightUI = Gdx.graphics.getHeight();
// viewport width scaled by the real screen's aspect ratio
		float screenAspectRatio = 1000 * (float) width / (float) heightUI;
		uiCamera = new DeepCamera(screenAspectRatio, 1000);
		uiCamera.target.set(0, 80);
		uiViewport = new ScalingViewport(Scaling.fit, screenAspectRatio, 1000, uiCamera);
		uiViewport.update(width, heightUI);
		uiCamera.setToOrtho(false, screenAspectRatio, 1000);
// ui camera
// gamecamera
// also, the aspectRatio is NOT the same with the ui camera
		screenAspectRatio = 800 * (float) width / (float) heightUI;
		gameCamera = new ShallowCamera(screenAspectRatio, 800);
		gameViewport = new ScalingViewport(Scaling.fit, screenAspectRatio, 800, gameCamera);
		gameViewport.update(width, heightUI);
		gameCamera.setToOrtho(false, screenAspectRatio, 800);
		this.stage.setViewport(gameViewport);
// game camera
		inputMultiplexer = new InputMultiplexer();
		// Installed before any view exists; switchView refills the multiplexer and installs it
		// again.
		Gdx.input.setInputProcessor(inputMultiplexer);
		engine = new GamePooledEngine(1000, 1000, 100, 1000);
		hud = new LevelScreen(worldCamera, shapeRenderer, engine, uiCamera, gameCamera, this.stage);
		hud.build();
		hud.addListener(this);
		menuPanel = new MainMenu(gameCamera.viewportWidth, gameCamera.viewportHeight,
				shapeRenderer, new NewGameTask(this), new ContinueGameTask(this), new RateTask(this));
		new NoopTask(this);
		shopPanel = new ShopPanel(gameCamera.viewportWidth, gameCamera.viewportHeight,
				shapeRenderer, new LevelStartTask(this));
		// Each stat slot's current weapon is copied as its saved weapon, which ContinueGameTask
		// restores later.
		PlayerData.instance.playerStats.savedWeapon = PlayerData.instance.playerStats.weapon;
		PlayerData.instance.secondStats.savedWeapon = PlayerData.instance.secondStats.weapon;
		PlayerData.instance.thirdStats.savedWeapon = PlayerData.instance.thirdStats.weapon;

		endScreen = new EndGameScreen(worldCamera, shapeRenderer, engine, uiCamera, gameCamera, this.stage);
		endScreen.addListener(this);
		// This runs last because it needs the HUD, menu, shop and end screen built above; passing
		// the saved level rewrites current_level and may raise max_level_played.
		switchView(ScreenView.MENU_VIEW, Level.values()[PlayerData.getInt("current_level", 0)]);
		// Lets the Android back key reach keyUp instead of closing the app.
		Gdx.input.setCatchBackKey(true);

	}

	/**
	 * Processors are added in order: first the stage, then this screen, and in the game view the
	 * HUD's own input last, so earlier ones can consume an event first.
	 */
	public final void switchView (ScreenView newView, Level newLevel) {
// this update is for  level record in Level Select Screen
		if (newLevel != null) {
			int max = PlayerData.getInt("max_level_played", 0);
			// With a stored max of 3, level ordinal 5 stores 5, while ordinal 2 leaves 3.
			if (max < newLevel.ordinal()) PlayerData.putInt("max_level_played", newLevel.ordinal());
			PlayerData.putInt("current_level", newLevel.ordinal());
		}
		this.view = newView;
		// Clearing both drops the previous view's actors and processors, so each case re-adds only
		// what it needs.
		inputMultiplexer.clear();
		stage.clear();
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(this);
		switch (view) {
			case GAME_VIEW:
				worldCamera.releaseTextures();
				hud.startLevel(newLevel);
				hud.state = LevelScreen.State.PLAYING;
				// Shows the overlay, holds it for 0.2 s, fades it to transparent over 0.3 s, then
				// hides it, so the level appears from behind the fade.
				hud.fadeOverlay.addAction(Actions.sequence(Actions.show(), Actions.delay(0.2f), Actions.alpha(0f, 0.3f), Actions.visible(false)));
				hud.engine.getSystem(CharacterSystem.class).refreshWeaponSprites();
				// Music is picked one entry past levelId in MusicName, so levelId 0 plays the
				// entry at index 1.
				MusicManager.getInstance().play(GameAsset.MusicName.values()[PlayerData.instance.levelInfo.levelId + 1], 0.6f);
				inputMultiplexer.addProcessor(hud.inputMultiplexer);
				if (PlatformBridge.ads != null) {
					PlatformBridge.ads.setEnabled(false);
				}
				break;
			case MENU_VIEW:
// shown from the second menu visit on
				if (PlatformBridge.ads != null) {
					// Counted only while an ad service exists, so visits without one do not
					// advance the count.
					musicPlays++;
					if (musicPlays >= 2) {
						PlatformBridge.ads.show();
					}
				}
				worldCamera.releaseTextures();
				// Level one is started on the first menu entry only; later entries keep whatever
				// level was loaded.
				if (!levelLoaded) {
					levelLoaded = true;
					hud.startLevel(Level.LV1);
				}
				if (engine != null) engine.removeAllEntities();
				// A failed refresh is only printed and the menu is still shown.
				try {
					engine.refreshEngine();
				} catch (ReflectionException e) {
					e.printStackTrace();
				}
				MusicManager.getInstance().play(GameAsset.MusicName.MENU, 1);
				stage.addActor(menuPanel);
				// The menu starts transparent and fades in over 0.3 s.
				menuPanel.getColor().a = 0f;
				menuPanel.addAction(Actions.alpha(1f, 0.3f));
				menuPanel.prepare();
				if (PlatformBridge.ads != null) {
					PlatformBridge.ads.setEnabled(false);
				}
				break;
			case END_VIEW:
				worldCamera.releaseTextures();
				// The end view reuses the running engine: characters switch to the end state and a
				// new BreakFloorSystem is added each time this view is entered.
				engine.getSystem(CharacterSystem.class).setState(CharacterSystem.State.MOVE_END);
				engine.addSystem(new BreakFloorSystem());
				endScreen.removalSystem = hud.removalSystem;
				endScreen.reset();
//Reset level index
				PlayerData.putInt("current_level", 0);
				break;
			case SHOP_VIEW:
				worldCamera.releaseTextures();
				stage.addActor(shopPanel);
				// Unlike the menu, the shop is shown fully opaque with no fade.
				shopPanel.getColor().a = 1f;
				shopPanel.refreshShop();
				break;
		}
		// Set again because the multiplexer was rebuilt above.
		Gdx.input.setInputProcessor(inputMultiplexer);
		System.gc();
	}

	@Override
	public final void onEvent (Object event) {
		// Objects that are not GameEvents are ignored.
		if (event instanceof GameEvent) {
			GameEvent gameEvent = (GameEvent) event;
			switch (gameEvent) {
				case TO_MENU:
					// View changes run at the start of the next frame, not while the dispatching
					// HUD or end screen is still on the call stack.
					Gdx.app.postRunnable(new MenuReturnTask(this));
					break;
				case END_GAME:
					Gdx.app.postRunnable(new EndGameTask(this));
					break;
				case FLUSH_WEAPON:
					// Weapon changes refresh the shop at once, since no view switch is involved.
					shopPanel.refreshShop();
					break;
				case RECREATE:
					// The task reads the event's payload when it runs, not when it is posted.
					Gdx.app.postRunnable(new ResumeGameTask(this, gameEvent));
					break;
			}
		}
	}

	@Override
	public final boolean keyDown (int keycode) {
		return false;
	}

	@Override
	public final boolean keyUp (int keycode) {
		// Back and delete are consumed in every view, even the end view where nothing happens: the
		// menu and shop ask to exit, and the game pauses.
		switch (keycode) {
			case Keys.BACK:
			case Keys.DEL:
				switch (view) {
					case SHOP_VIEW:
					case MENU_VIEW:
						// Without a dialog service, back in the menu or shop does nothing.
						if (PlatformBridge.dialogs != null) {
							PlatformBridge.dialogs.showExitDialog(new ExitAppCallback(this));
						}
						break;
					case GAME_VIEW:
						hud.setState(LevelScreen.State.PAUSE);
						break;

				}
				return true;
		}
		return false;
	}

	@Override
	public final boolean keyTyped (char character) {
		return false;
	}

	@Override
	public final boolean touchDown (int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean touchDragged (int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public final boolean touchUp (int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean mouseMoved (int screenX, int screenY) {
		return false;
	}

	@Override
	public final boolean scrolled (float amountX, float amountY) {
		return false;
	}

	@Override
	public final void render (float delta) {
		super.render(delta);
		// Caps the step at 1/30 s, so a 0.1 s frame advances sound and the engine by about 0.033
		// s.
		delta = Math.min(delta, 1 / 30f);
		SoundManager.getInstance().update(delta);
		switch (view) {
			case GAME_VIEW:
				// The HUD clock uses the raw frame time capped at 0.2 s, separate from the 1/30 s
				// cap above.
				hud.time += Math.min(0.2f, Gdx.graphics.getDeltaTime());
				// Only the playing, end-of-level and death states run the real engine; every other
				// state only draws the frozen world.
				if (hud.state != LevelScreen.State.PLAYING && hud.state != LevelScreen.State.ENDLEVEL
						&& hud.state != LevelScreen.State.DEATH) {
					hud.renderSystem.update(delta);
				} else {
					hud.engine.update(delta);
					hud.removalSystem.update(delta);
				}
				hud.updateMeter(hud.piMeter, PlayerData.instance.playerStats, delta);
				hud.updateMeter(hud.poMeter, PlayerData.instance.secondStats, delta);
				hud.updateMeter(hud.chiMeter, PlayerData.instance.thirdStats, delta);
				hud.coinIcon.act(delta);
				hud.heartIcon.act(delta);
				hud.coinLabel.act(delta);
				hud.heartLabel.act(delta);
// refresh the counters only when their values change
				if (hud.coinCount != PlayerData.instance.coins) {
					hud.coinCount = PlayerData.instance.coins;
					hud.coinLabel.setText("" + hud.coinCount);
					hud.coinLabel.invalidate();
					// Resizing to the new preferred size keeps the label's right edge against its
					// icon in the positioning below.
					hud.coinLabel.setSize(hud.coinLabel.getPrefWidth(), hud.coinLabel.getPrefHeight());
				}
				if (hud.lifeCount != PlayerData.instance.lives) {
					hud.lifeCount = PlayerData.instance.lives;
					hud.heartLabel.setText("" + hud.lifeCount);
					hud.heartLabel.invalidate();
					hud.heartLabel.setSize(hud.heartLabel.getPrefWidth(), hud.heartLabel.getPrefHeight());
				}
				// Each label sits left of its icon and is centred on it: an icon at y 900 that is
				// 60 high, with a 20-high label, puts the label at y 920.
				hud.coinLabel.setPosition(hud.coinIcon.getX() - hud.coinLabel.getWidth(),
						hud.coinIcon.getY() + hud.coinIcon.getHeight() * 0.5f - hud.coinLabel.getHeight() / 2f);
				hud.heartLabel.setPosition(hud.heartIcon.getX() - hud.heartLabel.getWidth(),
						hud.heartIcon.getY() + hud.heartIcon.getHeight() * 0.5f - hud.heartLabel.getHeight() / 2f);
				// The level label is right-aligned 5 units from the HUD viewport's edge and placed
				// 10 units below the heart label.
				hud.levelLabel.setPosition(hud.viewport.viewportWidth - hud.levelLabel.getPrefWidth() - 5f,
						hud.heartLabel.getY() - 10f - hud.levelLabel.getPrefHeight());
				hud.viewport.update();
				Batch batch = hud.stage.getBatch();
				// HUD elements are drawn in their own batch pass with the HUD viewport's
				// projection, before the stage.
				batch.setProjectionMatrix(hud.viewport.combined);
				batch.begin();
				hud.piMeter.draw(batch, 1f);
				hud.poMeter.draw(batch, 1f);
				hud.chiMeter.draw(batch, 1f);
				hud.coinIcon.draw(batch, 1f);
				hud.coinLabel.draw(batch, 1f);
				hud.heartIcon.draw(batch, 1f);
				hud.heartLabel.draw(batch, 1f);
				batch.end();
				break;
			case END_VIEW:
				endScreen.update(delta);
				break;
		}
		// The stage acts and draws in every view after the HUD, so its actors, such as the menu
		// and shop, appear on top.
		stage.act(delta);
		stage.draw();
	}

/**
 * This enum defines the screen views.
 */
	public enum ScreenView {
		/**
		 * Only the view field records which of these is showing; each case in switchView rebuilds
		 * the stage for one of them.
		 */
		MENU_VIEW, GAME_VIEW, END_VIEW, SHOP_VIEW
	}
}

/*
 * Runs one level on top of an entity engine. build() creates the HUD actors once: the path bar,
 * three character meters, coin and heart labels, the pause button, and the pause, replay, win and
 * lose panels. startLevel() resets per-level state, adds those actors to the stage, rebuilds every
 * engine system and wires listeners between systems. During play, systems report to onEvent, which
 * changes state through setState; setState slides panels with scene2d actions and toggles the
 * platform bridge's ads, and other events are forwarded through the inherited dispatch. build must
 * run before startLevel or setState, since both use the panels it creates.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.OutlineLabel;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.PoolableSprite;
import com.rennovel.escaptaingun.TextureActor;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.camera.ShallowCamera;
import com.rennovel.escaptaingun.messaging.Dispatcher;
import com.rennovel.escaptaingun.messaging.ObjectListener;
import com.rennovel.escaptaingun.shape.ShapeGroup;
import com.rennovel.escaptaingun.audio.MusicManager;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.model.Level;
import com.rennovel.escaptaingun.loadData.LevelLoader;
import com.rennovel.escaptaingun.system.BackgroundSystem;
import com.rennovel.escaptaingun.system.BulletHitSystem;
import com.rennovel.escaptaingun.system.CollisionSystem;
import com.rennovel.escaptaingun.system.LaserSystem;
import com.rennovel.escaptaingun.system.FlameBulletSystem;
import com.rennovel.escaptaingun.system.FreezeBulletSystem;
import com.rennovel.escaptaingun.system.FreezingSystem;
import com.rennovel.escaptaingun.system.ItemSystem;
import com.rennovel.escaptaingun.system.CharacterSystem;
import com.rennovel.escaptaingun.system.LevelEndSystem;
import com.rennovel.escaptaingun.system.FollowBulletSystem;
import com.rennovel.escaptaingun.system.MovementSystem;
import com.rennovel.escaptaingun.system.ShadowSystem;
import com.rennovel.escaptaingun.system.BulletCullSystem;
import com.rennovel.escaptaingun.system.AutoStopSystem;
import com.rennovel.escaptaingun.system.ObstacleSpawnSystem;
import com.rennovel.escaptaingun.system.FlamingSystem;
import com.rennovel.escaptaingun.system.BoxSystem;
import com.rennovel.escaptaingun.system.HazardBoundSystem;
import com.rennovel.escaptaingun.system.process.AnimationSystem;
import com.rennovel.escaptaingun.system.process.AutoRemoveSystem;
import com.rennovel.escaptaingun.system.process.BoundSyncSystem;
import com.rennovel.escaptaingun.system.process.CameraFollowSystem;
import com.rennovel.escaptaingun.system.process.MessageListener;
import com.rennovel.escaptaingun.system.process.ParticleSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem;
import com.rennovel.escaptaingun.system.process.RenderSystem;
import com.rennovel.escaptaingun.system.process.RotationSystem;
import com.rennovel.escaptaingun.system.process.SpriterSystem;
import com.rennovel.escaptaingun.system.spawner.WeaponFireSystem;
import com.rennovel.escaptaingun.system.enemy.BossSystem;
import com.rennovel.escaptaingun.system.enemy.SnowBulletSystem;
import com.rennovel.escaptaingun.system.enemy.SmokerSystem;
import com.rennovel.escaptaingun.system.enemy.FireBallSystem;
import com.rennovel.escaptaingun.system.enemy.BossDoorSystem;
import com.rennovel.escaptaingun.system.enemy.BossMummySystem;
import com.rennovel.escaptaingun.system.enemy.BossPumpkinSystem;
import com.rennovel.escaptaingun.system.enemy.GhostBossSystem;
import com.rennovel.escaptaingun.system.enemy.FlyGhostSystem;
import com.rennovel.escaptaingun.system.enemy.ZombieSystem;
import com.rennovel.escaptaingun.system.enemy.DraculaSystem;
import com.rennovel.escaptaingun.system.enemy.BossThrowAxeSystem;
import com.rennovel.escaptaingun.system.enemy.MotherZombieSystem;
import com.rennovel.escaptaingun.system.enemy.ObstacleSystem;
import com.rennovel.escaptaingun.system.enemy.BossSpawner;
import com.rennovel.escaptaingun.system.enemy.BossSystemLoader;
import com.rennovel.escaptaingun.model.CharacterData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extends Dispatcher to gain the dispatch call used to pass events onward, and implements
 * ObjectListener so the systems it registers with in startLevel can call onEvent on it.
 */
public final class LevelScreen extends Dispatcher implements ObjectListener {
  private Group winPanel;
  private Group pathBar;
  private Group losePanel;
  /**
   * Set by the HEALTH_BONUS event and cleared by startLevel; while true, every updateMeter call
   * heals a living character by one point.
   */
  private boolean healthBonus;
  RemovalSystem removalSystem;
  RenderSystem renderSystem;
  Meter piMeter;
  Meter poMeter;
  Meter chiMeter;
  Image coinIcon;
  Image heartIcon;
  Label coinLabel;
  Label heartLabel;
  Label levelLabel;
  /**
   * build reads these once to create the coin and heart label text.
   */
  int coinCount;
  int lifeCount;
  InputMultiplexer inputMultiplexer;
  OptionsDialog overlay;
  ShapeGroup fadeOverlay;
  /**
   * Reset to zero in startLevel; onEvent reports it truncated to a long, so 73.9 becomes 73.
   */
  float time;
  private Group pauseButton;
  private Group pausePanel;
  private Group replayPanel;
  /**
   * Starts at SHOPVIEW, from which setState ignores every request, so no panel moves until
   * startLevel switches to PLAYING.
   */
  State state = State.SHOPVIEW;
  // Source systems mapped to the system that listens to their messages.
  private HashMap<Class[], Class> listenerMap = new HashMap();
  /**
   * Run by the last step of the lose and win panel sequences in setState, after each panel has
   * slid off screen.
   */
  private Runnable loseAction = new FadeToMenuAction(this);
  private Runnable winAction = new FadeToNextLevelAction(this);
  private SpriteBatch batch;
  private ShapeRenderer shapeRenderer;
  GamePooledEngine engine;
  private DeepCamera camera;
  ShallowCamera viewport;
  Stage stage;

  /**
   * Keeps the shared render objects, engine, cameras and stage, then fills listenerMap. Because
   * the keys are arrays, which compare by identity, the map is only iterated in startLevel and
   * never looked up by key.
   */
  public LevelScreen(SpriteBatch batch, ShapeRenderer shapeRenderer, GamePooledEngine engine, DeepCamera camera, ShallowCamera viewport, Stage stage) {
    this.batch = batch;
    this.shapeRenderer = shapeRenderer;
    this.engine = engine;
    this.camera = camera;
    this.viewport = viewport;
    this.stage = stage;
    // A source class may appear in several arrays; CharacterSystem is listed here and for
    // WeaponFireSystem, so it is handed both listeners.
    this.listenerMap.put(new Class[]{BulletHitSystem.class, CollisionSystem.class, ZombieSystem.class, LaserSystem.class, FlameBulletSystem.class, FreezeBulletSystem.class, FreezingSystem.class, ItemSystem.class, CharacterSystem.class, BossSystem.class, SnowBulletSystem.class, SmokerSystem.class, FireBallSystem.class, BossDoorSystem.class, BossMummySystem.class, BossPumpkinSystem.class, GhostBossSystem.class}, ParticleSystem.class);
    this.listenerMap.put(new Class[]{CharacterSystem.class, ZombieSystem.class, BossSystem.class, SnowBulletSystem.class, FireBallSystem.class, BossDoorSystem.class, BossPumpkinSystem.class, GhostBossSystem.class, BossMummySystem.class, FlyGhostSystem.class}, WeaponFireSystem.class);
    this.listenerMap.put(new Class[]{BossSystem.class, DraculaSystem.class, BossThrowAxeSystem.class, BossDoorSystem.class, BossPumpkinSystem.class, MotherZombieSystem.class, BossMummySystem.class, GhostBossSystem.class}, LevelEndSystem.class);
  }

  /**
   * Creates all HUD actors and parks the panels off screen but adds nothing to the stage;
   * startLevel does that for each level.
   */
  public final void build() {
    Image barBack = new Image(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("pathBarBack"));
    Image barPoint = new Image(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("pathBarPoint"));
    Image barPart1 = new Image(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("pathBar1"));
    Image barPart2 = new Image(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("pathBar2"));
    Image barPart3 = new Image(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("pathBar3"));
    // Children are added back first and point last, so the moving point draws on top of the three
    // bar segments.
    StatusBar statusBar = new StatusBar(this, barPoint, barBack, barPart1, barPart2, barPart3);
    statusBar.addActor(barBack);
    statusBar.addActor(barPart1);
    statusBar.addActor(barPart2);
    statusBar.addActor(barPart3);
    statusBar.addActor(barPoint);
    // The bar takes the background image's size, so the segments and point are laid out inside
    // those bounds.
    statusBar.setSize(barBack.getWidth(), barBack.getHeight());
    // The point starts at the left edge, centred vertically on the bar.
    barPoint.setPosition(0.0F, statusBar.getHeight() / 2.0F - barPoint.getHeight() / 2.0F);
    // Disabled so taps on the bar fall through to whatever lies under it.
    statusBar.setTouchable(Touchable.disabled);
    this.pathBar = statusBar;
    // Centred horizontally, 10 units below the top; for a viewport 480 wide and a bar 300 wide, x
    // = 240 - 150 = 90.
    this.pathBar.setPosition(this.viewport.viewportWidth / 2.0F - this.pathBar.getWidth() / 2.0F, this.viewport.viewportHeight - this.pathBar.getHeight() - 10.0F);
    // All three meters get the same full and low colours; the pi meter is centred 50 units below
    // the top.
    this.piMeter = new Meter(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("pi1"), this.shapeRenderer, new Color(0.32156864F, 0.72156864F, 0.2784314F, 1.0F), new Color(1.0F, 0.15686275F, 0.15686275F, 1.0F));
    this.poMeter = new Meter(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("po1"), this.shapeRenderer, new Color(0.32156864F, 0.72156864F, 0.2784314F, 1.0F), new Color(1.0F, 0.15686275F, 0.15686275F, 1.0F));
    this.chiMeter = new Meter(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("chi1"), this.shapeRenderer, new Color(0.32156864F, 0.72156864F, 0.2784314F, 1.0F), new Color(1.0F, 0.15686275F, 0.15686275F, 1.0F));
    this.piMeter.setPosition(this.viewport.viewportWidth / 2.0F - this.piMeter.getWidth() / 2.0F, this.viewport.viewportHeight - this.piMeter.getHeight() - 50.0F);
    // The po meter sits 20 units left of the pi meter and the chi meter 20 units to its right, so
    // the three form a centred row.
    this.poMeter.setPosition(this.piMeter.getX() - 20.0F - this.poMeter.getWidth(), this.viewport.viewportHeight - this.poMeter.getHeight() - 50.0F);
    this.chiMeter.setPosition(this.piMeter.getX() + this.piMeter.getWidth() + 20.0F, this.viewport.viewportHeight - this.poMeter.getHeight() - 50.0F);
    this.coinIcon = new Image(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("iconCoin"));
    this.heartIcon = new Image(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("heart"));
    this.coinLabel = new OutlineLabel("" + this.coinCount, new OutlineLabel.OutlineLabelStyle(GameAsset.getInstance().fonts.shopFont_30, Color.YELLOW, 1.0F));
    this.heartLabel = new OutlineLabel("" + this.lifeCount, new OutlineLabel.OutlineLabelStyle(GameAsset.getInstance().fonts.shopFont_30, Color.YELLOW, 1.0F));
    // Invalidating before reading the preferred size makes the label measure its current text, so
    // the size set next fits the string.
    this.coinLabel.invalidate();
    this.coinLabel.setSize(this.coinLabel.getPrefWidth(), this.coinLabel.getPrefHeight());
    this.heartLabel.invalidate();
    this.heartLabel.setSize(this.heartLabel.getPrefWidth(), this.heartLabel.getPrefHeight());
    this.levelLabel = new Label("LEVEL 1", new Label.LabelStyle(GameAsset.getInstance().fonts.font, Color.YELLOW));
    // Net offset from the top is 10 + 35 - 30 = 15; with a viewport 800 high and an icon 40 high,
    // y = 800 - 40 - 15 = 745.
    this.coinIcon.setPosition(this.viewport.viewportWidth - this.coinIcon.getWidth() - 10.0F, this.viewport.viewportHeight - this.coinIcon.getHeight() - 10.0F - 35.0F + 30.0F);
    // The heart sits under the coin icon with a 10-unit gap, sharing its x.
    this.heartIcon.setPosition(this.coinIcon.getX(), this.coinIcon.getY() - 10.0F - this.heartIcon.getHeight());
    this.pauseButton = new Group();
    TextureActor pauseIcon = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("pause"));
    // Tapping the pause icon runs PauseCallback with this screen.
    ScaleButton pauseBtn = new ScaleButton(pauseIcon.getWidth(), pauseIcon.getHeight(), new PauseCallback(this));
    pauseBtn.addActor(pauseIcon);
    this.pauseButton.addActor(pauseBtn);
    this.pauseButton.setSize(pauseBtn.getWidth(), pauseBtn.getHeight());
    // With the origin at the top-left corner, halving the scale keeps that corner fixed, so the
    // button's top stays 50 units below the viewport top even though its size is unscaled.
    this.pauseButton.setOrigin(0.0F, this.pauseButton.getHeight());
    this.pauseButton.setScale(0.5F, 0.5F);
    this.pauseButton.setPosition(10.0F, this.viewport.viewportHeight - this.pauseButton.getHeight() - 50.0F);
    // The pause panel is a board with the menu, play and settings buttons centred on it.
    Group pauseGroup = new Group();
    TextureActor pauseBoard = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("avatarBoard"));
    TextureActor pauseMenuIcon = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("menu"));
    ScaleButton pauseMenuButton = new ScaleButton(pauseMenuIcon.getWidth(), pauseMenuIcon.getHeight(), new MenuBackListener(this));
    pauseMenuButton.addActor(pauseMenuIcon);
    TextureActor playIcon = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("play"));
    ScaleButton playButton = new ScaleButton(playIcon.getWidth(), playIcon.getHeight(), new PlayingListener(this));
    playButton.addActor(playIcon);
    TextureActor settingIcon = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("setting"));
    ScaleButton settingButton = new ScaleButton(settingIcon.getWidth(), settingIcon.getHeight(), new ShowMenuClick(this));
    settingButton.addActor(settingIcon);
    pauseGroup.addActor(pauseBoard);
    pauseGroup.addActor(pauseMenuButton);
    pauseGroup.addActor(playButton);
    pauseGroup.addActor(settingButton);
    pauseGroup.setSize(pauseBoard.getWidth(), pauseBoard.getHeight());
    // Play is centred on the board; menu sits 10 units left of it and settings 10 units right,
    // each centred vertically.
    playButton.setPosition(pauseGroup.getWidth() / 2.0F - playButton.getWidth() / 2.0F, pauseGroup.getHeight() / 2.0F - playButton.getHeight() / 2.0F);
    pauseMenuButton.setPosition(playButton.getX() - 10.0F - pauseMenuButton.getWidth(), pauseGroup.getHeight() / 2.0F - pauseMenuButton.getHeight() / 2.0F);
    settingButton.setPosition(playButton.getX() + playButton.getWidth() + 10.0F, pauseGroup.getHeight() / 2.0F - settingButton.getHeight() / 2.0F);
    this.pausePanel = pauseGroup;
    // Parked just below the bottom edge (y = -height); setState slides it up when pausing.
    this.pausePanel.setPosition(this.viewport.viewportWidth / 2.0F - this.pausePanel.getWidth() / 2.0F, -this.pausePanel.getHeight());
    // The replay panel, shown after a death while lives remain, offers leaving to the menu or
    // replaying the level.
    Group replayGroup = new Group();
    TextureActor replayBoard = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("avatarBoard"));
    TextureActor replayMenuIcon = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("menu"));
    ScaleButton replayMenuButton = new ScaleButton(replayMenuIcon.getWidth(), replayMenuIcon.getHeight(), new MenuExitListener(this));
    replayMenuButton.addActor(replayMenuIcon);
    TextureActor replayIcon = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("replay"));
    ScaleButton replayButton = new ScaleButton(replayIcon.getWidth(), replayIcon.getHeight(), new RecreateListener(this));
    replayButton.addActor(replayIcon);
    replayGroup.addActor(replayBoard);
    replayGroup.addActor(replayMenuButton);
    replayGroup.addActor(replayButton);
    replayGroup.setSize(replayBoard.getWidth(), replayBoard.getHeight());
    // The two buttons sit 10 units either side of the board's centre line.
    replayMenuButton.setPosition(replayGroup.getWidth() / 2.0F - 10.0F - replayMenuButton.getWidth(), replayGroup.getHeight() / 2.0F - replayMenuButton.getHeight() / 2.0F);
    replayButton.setPosition(replayGroup.getWidth() / 2.0F + 10.0F, replayGroup.getHeight() / 2.0F - replayButton.getHeight() / 2.0F);
    this.replayPanel = replayGroup;
    this.replayPanel.setPosition(this.viewport.viewportWidth / 2.0F - this.replayPanel.getWidth() / 2.0F, -this.replayPanel.getHeight());
    // The win board is parked just past the left edge at mid height; setState slides it across the
    // screen.
    Group winGroup = new Group();
    TextureActor winBoard = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("avatarBoard"));
    Label winLabel = new Label("Complete Level", new Label.LabelStyle(GameAsset.getInstance().fonts.font, Color.DARK_GRAY));
    // Centres the label on the board using its preferred size, because the label has not been laid
    // out yet.
    winLabel.setPosition(winBoard.getX() + winBoard.getWidth() * 0.5F - winLabel.getPrefWidth() / 2.0F, winBoard.getY() + winBoard.getHeight() * 0.5F - winLabel.getPrefHeight() / 2.0F);
    winGroup.addActor(winBoard);
    winGroup.addActor(winLabel);
    winGroup.setSize(winBoard.getWidth(), winBoard.getHeight());
    this.winPanel = winGroup;
    // Parked at x = -width so it is fully hidden to the left.
    this.winPanel.setPosition(-this.winPanel.getWidth(), this.viewport.viewportHeight / 2.0F - this.winPanel.getHeight() / 2.0F);
    Group loseGroup = new Group();
    TextureActor loseBoard = new TextureActor(0.0F, 0.0F, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion("avatarBoard"));
    Label loseLabel = new Label("Lose", new Label.LabelStyle(GameAsset.getInstance().fonts.font, Color.DARK_GRAY));
    loseLabel.setPosition(loseBoard.getX() + loseBoard.getWidth() * 0.5F - loseLabel.getPrefWidth() / 2.0F, loseBoard.getY() + loseBoard.getHeight() * 0.5F - loseLabel.getPrefHeight() / 2.0F);
    loseGroup.addActor(loseBoard);
    loseGroup.addActor(loseLabel);
    loseGroup.setSize(loseBoard.getWidth(), loseBoard.getHeight());
    this.losePanel = loseGroup;
    this.losePanel.setPosition(-this.losePanel.getWidth(), this.viewport.viewportHeight / 2.0F - this.losePanel.getHeight() / 2.0F);
    // Created empty here; startLevel clears it and adds the character system as its input
    // processor.
    this.inputMultiplexer = new InputMultiplexer();
    // A full-screen black rectangle added above the HUD panels in startLevel.
    this.fadeOverlay = new ShapeGroup(this.shapeRenderer, ShapeGroup.ShapeKind.RECTANGLE);
    this.fadeOverlay.setSize(this.viewport.viewportWidth, this.viewport.viewportHeight);
    this.fadeOverlay.setColor(Color.BLACK);
    this.overlay = new OptionsDialog(this.viewport.viewportWidth, this.viewport.viewportHeight, this.shapeRenderer);
  }

  /**
   * State machine for the level. Only moves from PLAYING (to PAUSE, ENDLEVEL or DEATH) and from
   * PAUSE (to PLAYING or ENDLEVEL) have any effect; any other request, including one for the
   * current state, leaves state and panels unchanged.
   */
  public final void setState(State newState) {
    if(this.state == State.PLAYING) {
      if(newState == State.PAUSE) {
        this.state = newState;
        // Clearing first stops a slide-out that is still running from fighting the slide-in.
        this.pausePanel.clearActions();
        // Slides the panel up to 100 units above the vertical centre over half a second,
        // overshooting slightly with swingOut.
        this.pausePanel.addAction(Actions.moveTo(this.pausePanel.getX(), this.viewport.viewportHeight / 2.0F - this.pausePanel.getHeight() / 2.0F + 100.0F, 0.5F, Interpolation.swingOut));
        if(com.google.game.platform.bridge.PlatformBridge.ads != null) {
          com.google.game.platform.bridge.PlatformBridge.ads.setEnabled(true);
        }
      } else if(newState == State.ENDLEVEL) {
        if(com.google.game.platform.bridge.PlatformBridge.ads != null) {
          com.google.game.platform.bridge.PlatformBridge.ads.setEnabled(false);
        }
        this.state = newState;
        // Arguments are evaluated when the action is built, so the fourth step snaps the panel
        // back to its parked x off the left edge once it has left on the right; the sequence is
        // slide to centre, hold one second, slide off right, snap back, then run winAction.
        this.winPanel.addAction(Actions.sequence(Actions.moveTo(this.viewport.viewportWidth / 2.0F - this.winPanel.getWidth() / 2.0F, this.winPanel.getY(), 0.5F, Interpolation.swingOut), Actions.delay(1.0F), Actions.moveTo(this.viewport.viewportWidth, this.winPanel.getY(), 0.5F, Interpolation.swingIn), Actions.moveTo(this.winPanel.getX(), this.winPanel.getY()), Actions.run(this.winAction)));
      } else if(newState == State.DEATH) {
        if(com.google.game.platform.bridge.PlatformBridge.ads != null) {
          com.google.game.platform.bridge.PlatformBridge.ads.setEnabled(true);
        }
        this.state = newState;
        // onEvent subtracts a life before calling here, so this sees the count left after the
        // death: one life left before dying gives zero and shows the lose panel instead of the
        // replay panel.
        if(PlayerData.instance.lives > 0) {
          this.replayPanel.clearActions();
          this.replayPanel.addAction(Actions.moveTo(this.replayPanel.getX(), this.viewport.viewportHeight / 2.0F - this.replayPanel.getHeight() / 2.0F + 100.0F, 0.5F, Interpolation.swingOut));
        } else {
          // Same slide-in, hold, slide-out and reset sequence as the win panel, ending with
          // loseAction.
          this.losePanel.addAction(Actions.sequence(Actions.moveTo(this.viewport.viewportWidth / 2.0F - this.losePanel.getWidth() / 2.0F, this.losePanel.getY(), 0.5F, Interpolation.swingOut), Actions.delay(1.0F), Actions.moveTo(this.viewport.viewportWidth, this.losePanel.getY(), 0.5F, Interpolation.swingIn), Actions.moveTo(this.losePanel.getX(), this.losePanel.getY()), Actions.run(this.loseAction)));
        }
      }
    } else if(this.state == State.PAUSE) {
      if(newState == State.PLAYING) {
        if(com.google.game.platform.bridge.PlatformBridge.ads != null) {
          com.google.game.platform.bridge.PlatformBridge.ads.setEnabled(false);
        }
        this.state = newState;
        this.pausePanel.clearActions();
        // Slides the pause panel back below the bottom edge, accelerating out with swingIn.
        this.pausePanel.addAction(Actions.moveTo(this.pausePanel.getX(), -this.pausePanel.getHeight(), 0.5F, Interpolation.swingIn));
      } else if(newState == State.ENDLEVEL) {
        if(com.google.game.platform.bridge.PlatformBridge.ads != null) {
          com.google.game.platform.bridge.PlatformBridge.ads.setEnabled(false);
        }
        this.state = newState;
        // Ending the level while paused only hides the pause panel; the win sequence is not
        // started from here.
        this.pausePanel.clearActions();
        this.pausePanel.addAction(Actions.moveTo(this.pausePanel.getX(), -this.pausePanel.getHeight(), 0.5F, Interpolation.swingIn));
      }
    }
  }

  /**
   * Pushes one character's health and rage into its meter and advances the meter. With the bonus
   * active, a living character gains one health per call up to its maximum: health 8 of 10 becomes
   * 9, then 10, and the following call starts a 2.5-second flash. The flashing flag stops the
   * flash from restarting while it runs, and a character at zero health is not healed.
   */
  final void updateMeter(Meter meter, CharacterData data, float delta) {
    if(this.healthBonus && data.health > 0) {
      if(data.health < data.maxHealth) {
        data.health = Math.min(data.maxHealth, data.health + 1);
      } else if(!meter.flashing) {
        meter.flashing = true;
        meter.flashTime = 2.5F;
      }
    }
    meter.setProgress(data.health, data.maxHealth);
    // maxRage is used as a divisor, so the ratio only makes sense while it is non-zero.
    meter.ratio = data.rage / data.maxRage;
    // act is driven from here, so the flash countdown and star effects advance only when
    // updateMeter is called.
    meter.act(delta);
  }

  /**
   * Resets per-level state and rebuilds the engine. The order matters: actors and panels are reset
   * before play starts, entities are cleared before systems are added, and listener wiring happens
   * only after every system, including boss systems, is in the engine.
   */
  final void startLevel(Level level) {
    this.time = 0.0F;
    this.healthBonus = false;
    this.piMeter.flashing = false;
    this.poMeter.flashing = false;
    this.chiMeter.flashing = false;
    // Reset here because onEvent reports it when the level is won.
    PlayerData.instance.charactersLost = 0;
    MusicManager.getInstance().play(GameAsset.MusicName.MENU, 1.0F);
    // Setting PLAYING directly, not through setState, is what enables the transitions setState
    // accepts.
    this.state = State.PLAYING;
    this.camera.target.set(0.0F, 80.0F);
    PlayerData.instance.distance = 0.0F;
    PlayerData.instance.levelInfo = LevelLoader.getInstance().load(level);
    // Adding an actor that already has a parent moves it, so each call also puts these actors back
    // on top in this order, leaving the options dialog drawn last, over everything.
    this.stage.addActor(this.pauseButton);
    this.stage.addActor(this.pausePanel);
    this.stage.addActor(this.replayPanel);
    this.stage.addActor(this.winPanel);
    this.stage.addActor(this.losePanel);
    this.stage.addActor(this.pathBar);
    this.stage.addActor(this.fadeOverlay);
    this.stage.addActor(this.overlay);
    // Clears leftover actions and re-parks every panel, so a sequence left from the previous level
    // cannot fire its win or lose action in this one.
    this.pausePanel.clearActions();
    this.replayPanel.clearActions();
    this.winPanel.clearActions();
    this.losePanel.clearActions();
    this.pausePanel.setPosition(this.viewport.viewportWidth / 2.0F - this.pausePanel.getWidth() / 2.0F, -this.pausePanel.getHeight());
    this.replayPanel.setPosition(this.viewport.viewportWidth / 2.0F - this.replayPanel.getWidth() / 2.0F, -this.replayPanel.getHeight());
    this.winPanel.setPosition(-this.winPanel.getWidth(), this.viewport.viewportHeight / 2.0F - this.winPanel.getHeight() / 2.0F);
    this.losePanel.setPosition(-this.losePanel.getWidth(), this.viewport.viewportHeight / 2.0F - this.losePanel.getHeight() / 2.0F);
    if(this.engine != null) {
      this.engine.removeAllEntities();
    }
    try {
      // A ReflectionException is only printed; setup continues with whatever state the engine is
      // in.
      this.engine.refreshEngine();
    } catch (ReflectionException e) {
      e.printStackTrace();
    }
    PlayerData.instance.applyStats();
    // Centres the camera on its own viewport before the follow system takes over.
    this.camera.position.set(this.camera.viewportWidth / 2.0F, this.camera.viewportHeight / 2.0F, 0.0F);
    this.engine.addSystem(new CameraFollowSystem(this.camera));
    this.engine.addSystem(new MovementSystem());
    this.engine.addSystem(new BoundSyncSystem(this.engine));
    this.engine.addSystem(new ShadowSystem(this.engine));
    this.engine.addSystem(new BackgroundSystem(this.engine, this.camera));
    this.engine.addSystem(new AutoRemoveSystem(this.engine, this.camera));
    this.engine.addSystem(new HazardBoundSystem());
    this.engine.addSystem(new CharacterSystem(this.camera, this.engine));
    this.engine.addSystem(new WeaponFireSystem(this.engine));
    this.engine.addSystem(new LaserSystem(this.engine));
    this.engine.addSystem(new FollowBulletSystem(this.engine, this.camera));
    this.engine.addSystem(new FlameBulletSystem(this.engine));
    this.engine.addSystem(new FreezeBulletSystem(this.engine));
    this.engine.addSystem(new FreezingSystem(this.engine));
    this.engine.addSystem(new FlamingSystem(this.engine));
    this.engine.addSystem(new BoxSystem(this.engine, this.camera));
    this.engine.addSystem(new ObstacleSystem(this.camera, this.engine));
    this.engine.addSystem(new RotationSystem());
    this.engine.addSystem(new CollisionSystem(this.engine));
    this.engine.addSystem(new ItemSystem(this.engine, this.camera));
    this.engine.addSystem(new ObstacleSpawnSystem(this.camera));
    this.engine.addSystem(new AnimationSystem(this.engine));
    this.engine.addSystem(new SpriterSystem());
    this.engine.addSystem(new BulletCullSystem(this.engine, this.camera));
    this.engine.addSystem(new ParticleSystem(this.engine));
    this.engine.addSystem(new BulletHitSystem(this.engine));
    this.engine.addSystem(new AutoStopSystem(this.engine));
    this.engine.addSystem(this.renderSystem = new RenderSystem(this.batch, this.shapeRenderer, this.camera));
    this.engine.addSystem(new LevelEndSystem(this.engine));
    // The three characters are placed from the camera size: with a 480 by 800 view, Pi stands at
    // (240, 266.7), Po at (170, 196.7) and Chi at (310, 196.7).
    this.engine.getSystem(CharacterSystem.class).attachWeapon(this.camera.viewportWidth / 2.0F, this.camera.viewportHeight / 3.0F, "Pi", 0, 0.46F, 35);
    this.engine.getSystem(CharacterSystem.class).attachWeapon(this.camera.viewportWidth / 2.0F - 70.0F, this.camera.viewportHeight / 3.0F - 70.0F, "Po", -1, 0.46F, 25);
    this.engine.getSystem(CharacterSystem.class).attachWeapon(this.camera.viewportWidth / 2.0F + 70.0F, this.camera.viewportHeight / 3.0F - 70.0F, "Chi", 1, 0.46F, 30);
    // Clearing drops the previous level's character system, so input goes only to the one created
    // above.
    this.inputMultiplexer.clear();
    this.inputMultiplexer.addProcessor(this.engine.getSystem(CharacterSystem.class));
    // Passing this screen makes these three systems report to onEvent.
    this.engine.getSystem(CharacterSystem.class).onMessage(this);
    this.engine.getSystem(ObstacleSpawnSystem.class).onMessage(this);
    this.engine.getSystem(LevelEndSystem.class).onMessage(this);
    // Added and then removed, so the engine's update loop does not run it; the instance stays in
    // the field and is given its removal listeners at the end of this method.
    this.removalSystem = new RemovalSystem();
    this.engine.addSystem(this.removalSystem);
    this.engine.removeSystem(this.removalSystem);
    // Constructed only for its effect on the engine; the loop below finds BossSpawner systems
    // among the engine's systems.
    new BossSystemLoader(this.engine, this.camera);
    // Emptied before registering, so spawners from a previous level are not kept.
    this.engine.getSystem(ObstacleSpawnSystem.class).clear();
    ImmutableArray<EntitySystem> systems = this.engine.getSystems();
    int count = systems.size();

    for(int index = 0; index < count; ++index) {
      EntitySystem system = systems.get(index);
      if(system instanceof BossSpawner) {
        BossSpawner spawner = (BossSpawner)system;
        this.engine.getSystem(ObstacleSpawnSystem.class).registerSpawner(spawner);
      }
    }

    // Hand every source system the listener system it reports to.
    try {
      // keeps the checked catch below legal
      if(false) {
        throw (ClassNotFoundException)null;
      }
      Set<Map.Entry<Class[], Class>> entries = this.listenerMap.entrySet();
      ImmutableArray<EntitySystem> engineSystems = this.engine.getSystems();
      int systemCount = engineSystems.size();

      // Visits each engine system against every map entry, so a source class absent from the
      // engine is never wired. break leaves only the inner array loop, which lets one system
      // receive a listener from each entry that lists it.
      for(int index = 0; index < systemCount; ++index) {
        EntitySystem system = engineSystems.get(index);
        for(Map.Entry<Class[], Class> entry : entries) {
          Class[] sources = entry.getKey();
          Class target = entry.getValue();
          for(Class source : sources) {
            // Matches the exact runtime class, so a subclass of a listed system is not wired.
            if(source.equals(system.getClass())) {
              ObjectListener listener = (ObjectListener)this.engine.getSystem(target);
              ((MessageListener)this.engine.getSystem(source)).onMessage(listener);
              break;
            }
          }
        }
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    // Each system that implements RemovalListener is registered under the component type it
    // reports, after any earlier registrations are cleared.
    this.removalSystem.clear();
    ImmutableArray<EntitySystem> registered = this.engine.getSystems();
    int registeredCount = registered.size();

    for(int index = 0; index < registeredCount; ++index) {
      EntitySystem system = registered.get(index);
      if(system instanceof RemovalSystem.RemovalListener) {
        RemovalSystem.RemovalListener removalListener = (RemovalSystem.RemovalListener)system;
        this.removalSystem.addListener(removalListener.getComponentType(), removalListener);
      }
    }

  }

  @Override
  public final void onEvent(Object event) {
    if(event == GameEvent.ENDLEVEL) {
      if(this.state == State.PLAYING) {
        this.setState(State.ENDLEVEL);
        if(SoundManager.getInstance().enabled) {
          SoundManager.getInstance().play(GameAsset.SoundName.LV_COMPLETE);
        }
        if(MusicManager.getInstance().enabled) {
          MusicManager.getInstance().stop();
        }
      }
      this.dispatch(GameEvent.FLUSH_WEAPON);
      // Each of the three characters gets back the weapon stored in savedWeapon once the level
      // ends.
      PlayerData.instance.playerStats.weapon = PlayerData.instance.playerStats.savedWeapon;
      PlayerData.instance.secondStats.weapon = PlayerData.instance.secondStats.savedWeapon;
      PlayerData.instance.thirdStats.weapon = PlayerData.instance.thirdStats.savedWeapon;
      // Reports time, characters lost and retries through the platform bridge, then resets the
      // retry count for the next level.
      com.google.game.platform.bridge.PlatformBridge.sendEvent("level information", "time", "time to win", Long.valueOf((long)this.time));
      com.google.game.platform.bridge.PlatformBridge.sendEvent("level information", "life", "life per level", Long.valueOf(PlayerData.instance.charactersLost));
      com.google.game.platform.bridge.PlatformBridge.sendEvent("level information", "retry", "retry per level", Long.valueOf(PlayerData.instance.retries));
      PlayerData.instance.retries = 0;
    } else if(event == GameEvent.CHARACTER_DEATH_ALL) {
      // The life is taken before setState runs, which decides between the replay and lose panels
      // from the remaining count.
      PlayerData.instance.addLives(-1);
      if(this.state == State.PLAYING) {
        this.setState(State.DEATH);
        if(SoundManager.getInstance().enabled) {
          SoundManager.getInstance().play(GameAsset.SoundName.LV_FAIL);
        }
        if(MusicManager.getInstance().enabled) {
          MusicManager.getInstance().stop();
        }
      }
      this.dispatch(GameEvent.FLUSH_WEAPON);
      com.google.game.platform.bridge.PlatformBridge.sendEvent("level information", "time", "time to lose", Long.valueOf((long)this.time));
    } else if(event == GameEvent.HEALTH_BONUS) {
      this.healthBonus = true;
    } else if(event == GameEvent.RECREATE) {
      // A recreate request is forwarded only while playing and is dropped in every other state.
      if(this.state == State.PLAYING) {
        this.dispatch(event);
        if(MusicManager.getInstance().enabled) {
          MusicManager.getInstance().stop();
        }
      }
    } else {
      // Any event not handled above is passed on unchanged.
      this.dispatch(event);
    }

  }

  /**
   * SHOPVIEW is only the starting value; setState never moves into it.
   */
  public enum State {
    SHOPVIEW,
    PLAYING,
    ENDLEVEL,
    PAUSE,
    DEATH
  }

  /**
   * A HUD meter drawing a character icon inside a two-layer ring whose length shows health, or
   * rage while health is zero. Stars emitted while flashing come from a pool shared by all meters.
   */
  static final class Meter extends Group {
    private static Pool<PoolableSprite> starPool = new SpritePool();
    float ratio;
    public boolean flashing;
    private TextureActor icon;
    /**
     * Both start at 1, so a meter drawn before its first setProgress shows a full ring.
     */
    private int maxValue = 1;
    private int value = 1;
    private Color fullColor = new Color(Color.WHITE);
    private Color lowColor = new Color(Color.WHITE);
    private ShapeRenderer renderer;
    private float starTimer = 0.0F;
    public float flashTime = 0.0F;

    /**
     * The region is copied so this icon holds its own instance, and the icon is shrunk to 60
     * percent with the group sized to match. The colours are copied into the meter's own Color
     * objects.
     */
    public Meter(TextureRegion region, ShapeRenderer renderer, Color full, Color low) {
      this.icon = new TextureActor(0.0F, 0.0F, new TextureRegion(region));
      this.addActor(this.icon);
      this.icon.setSize(this.icon.getWidth() * 0.6F, this.icon.getHeight() * 0.6F);
      this.setSize(this.icon.getWidth(), this.icon.getHeight());
      this.fullColor.set(full);
      this.lowColor.set(low);
      this.renderer = renderer;
    }

    // Fills the arc as a fan of 50 triangles, skipping the part that is not yet reached.
    private void drawArc(float centerX, float centerY, float radius, int segments, float fraction, int startSide, int direction) {
      // Writes triangles straight into the immediate renderer, so it must run between begin and
      // end of a Filled ShapeRenderer pass; each vertex is preceded by its colour, as that
      // renderer expects.
      ImmediateModeRenderer immediateRenderer = this.renderer.getRenderer();
      Color color = this.renderer.getColor();
      float cos = 1.0F * MathUtils.cos(0.12566371F);
      float sin = -1.0F * MathUtils.sin(0.12566371F);
      float x = 0.0F;
      float y = radius;
      // Segments below this index are skipped; fraction 0.5 gives 25, so segments 25 to 50 are
      // drawn.
      int firstSegment = (int)(50.0F * (1.0F - fraction));

      // Starting at (0, radius), straight above the centre, each step rotates the point clockwise
      // by a fixed angle, and every drawn step adds the triangle centre, current point, next
      // point. The visible arc therefore always ends at the top and shrinks back toward it as
      // fraction falls.
      for(int segment = 0; segment <= 50; ++segment) {
        if(segment >= firstSegment) {
          immediateRenderer.color(color);
          immediateRenderer.vertex(centerX, centerY, 0.0F);
          immediateRenderer.color(color);
          immediateRenderer.vertex(centerX + x, centerY + y, 0.0F);
        }
        float nextX = cos * x - sin * y;
        y = x * sin + cos * y;
        if(segment >= firstSegment) {
          immediateRenderer.color(color);
          immediateRenderer.vertex(centerX + nextX, centerY + y, 0.0F);
        }
        x = nextX;
      }

    }

    /**
     * Stores the new value and maximum for the next draw.
     */
    public final void setProgress(int newValue, int newMax) {
      if(this.value != newValue || this.maxValue != newMax) {
        this.value = newValue;
        this.maxValue = newMax;
      }
    }

    @Override
    public final void act(float delta) {
      // The flash runs only while time remains; an 0.1-second timer emits one star per tick, so a
      // 2.5-second flash gives about 25 stars.
      if(this.flashing && this.flashTime > 0.0F) {
        this.flashTime -= delta;
        if(this.flashTime < 0.0F) {
          this.flashing = false;
        }
        this.starTimer += delta;
        if(this.starTimer > 0.1F) {
          this.starTimer = 0.0F;
          PoolableSprite star = starPool.obtain();
          star.setRegion(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.EFFECT).findRegion("star"));
          star.setPosition(this.getWidth() / 2.0F - star.getWidth() / 2.0F, this.getHeight() / 2.0F - star.getHeight() / 2.0F);
          this.addActor(star);
          // Each star drifts up to 50 units on each axis while doubling in size over 0.6 seconds,
          // fades out during the last 0.3 seconds, and then removes itself from the meter.
          star.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(MathUtils.random(-50.0F, 50.0F), MathUtils.random(-50.0F, 50.0F), 0.6F), Actions.scaleTo(2.0F, 2.0F, 0.6F), Actions.sequence(Actions.delay(0.3F), Actions.alpha(0.0F, 0.3F))), Actions.removeActor()));
        }
      }

      // Runs the child actions, which animate the stars.
      super.act(delta);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
      float fill = (float)this.value / (float)this.maxValue;
      Color color;
      if(this.value > 0) {
        if(fill >= 0.2D) {
          color = this.fullColor;
        } else {
          color = this.lowColor;
        }

        if(fill > 0.0F) {
          // The sprite batch is ended before the ShapeRenderer draws and restarted after it.
          // Copying the batch's projection and transform matrices puts the ring in the same
          // coordinates as the icon.
          batch.end();
          this.renderer.setProjectionMatrix(batch.getProjectionMatrix());
          this.renderer.setTransformMatrix(batch.getTransformMatrix());
          this.renderer.begin(ShapeRenderer.ShapeType.Filled);
          // GL_BLEND with SRC_ALPHA, ONE_MINUS_SRC_ALPHA
          Gdx.gl.glEnable(3042);
          Gdx.gl.glBlendFunc(770, 771);
          color.a = 0.5F;
          this.renderer.setColor(color);
          // The outer ring, 1.2 times the half width, is drawn at half alpha, then the inner ring
          // at 1.13 times is drawn opaque over it, leaving a translucent rim.
          this.drawArc(this.getX() + this.getWidth() / 2.0F, this.getY() + this.getHeight() / 2.0F, this.getWidth() / 2.0F * 1.2F, 50, (float)this.value / (float)this.maxValue, 1, -1);
          color.a = 1.0F;
          this.renderer.setColor(color);
          this.drawArc(this.getX() + this.getWidth() / 2.0F, this.getY() + this.getHeight() / 2.0F, this.getWidth() / 2.0F * 1.13F, 50, (float)this.value / (float)this.maxValue, 1, -1);
          this.renderer.end();
          Gdx.gl.glDisable(3042);
          batch.begin();
        }
      } else {
        color = Color.CYAN;
        batch.end();
        this.renderer.setProjectionMatrix(batch.getProjectionMatrix());
        this.renderer.setTransformMatrix(batch.getTransformMatrix());
        this.renderer.begin(ShapeRenderer.ShapeType.Filled);
        Gdx.gl.glEnable(3042);
        Gdx.gl.glBlendFunc(770, 771);
        color.a = 0.5F;
        this.renderer.setColor(color);
        // ratio is rage / maxRage, so the cyan ring grows as the revive advances.
        this.drawArc(this.getX() + this.getWidth() / 2.0F, this.getY() + this.getHeight() / 2.0F, this.getWidth() / 2.0F * 1.2F, 50, this.ratio, 1, -1);
        color.a = 1.0F;
        this.renderer.setColor(color);
        this.drawArc(this.getX() + this.getWidth() / 2.0F, this.getY() + this.getHeight() / 2.0F, this.getWidth() / 2.0F * 1.13F, 50, this.ratio, 1, -1);
        this.renderer.end();
        Gdx.gl.glDisable(3042);
        batch.begin();
      }

      // An empty meter draws its icon with the shared effect shader.
      if(fill <= 0.0F) {
        // The shader is set on the batch before its uniforms are written; the icon drawn next uses
        // it.
        batch.setShader(com.google.game.platform.bridge.PlatformBridge.shader);
        com.google.game.platform.bridge.PlatformBridge.shader.setUniformf("unit", 1.0F);
        com.google.game.platform.bridge.PlatformBridge.shader.setUniformf("bright", 1.0F);
      }

      super.draw(batch, parentAlpha);
      if(fill <= 0.0F) {
        // Restores the batch's default shader so later drawing is unaffected.
        batch.setShader(null);
      }

    }
  }
}

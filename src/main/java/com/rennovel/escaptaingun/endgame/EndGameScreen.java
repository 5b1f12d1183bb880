/*
 * Plays a scripted ending as a timed state machine: each update adds the frame time to phaseTime
 * and, when a phase's threshold is reached, resets it and moves on. The phases run in the order
 * MOVE, BREAK_DOWN, FALL, FALL_DOWN, END and then MENU, not in the order the enum lists them. Each
 * step spawns entities into the shared engine through three spawn helpers that read regions from
 * the ENDGAME atlas. Later steps tag earlier entities with RemovalComponent and register
 * FallDownSystem and EndPieceSystem. Every call ends by updating the engine and then the removal
 * system.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.camera.ShallowCamera;
import com.rennovel.escaptaingun.component.BackgroundComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BreakFloorComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.EndGamePieceComponent;
import com.rennovel.escaptaingun.component.EndGamePieceComponent.EndPieceType;
import com.rennovel.escaptaingun.component.FallDownComponent;
import com.rennovel.escaptaingun.component.FallDownComponent.FallDownType;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.messaging.Dispatcher;
import com.rennovel.escaptaingun.system.CharacterSystem;
import com.rennovel.escaptaingun.system.EndPieceSystem;
import com.rennovel.escaptaingun.system.FallDownSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem;

public final class EndGameScreen extends Dispatcher {

	/**
	 * FALL_DOWN is declared after END but runs before it; update drives the order, not this
	 * declaration.
	 */
	public static enum Phase {
		MOVE, BREAK_DOWN, FALL, END, FALL_DOWN, MENU
	};

	/**
	 * Time spent in the current phase
	 */
	private float phaseTime;

	/**
	 * Current phase of screen
	 */
	private Phase phase;

	/**
	 * Camera used to position spawned entities
	 */
	private DeepCamera camera;

	/**
	 * Marks whether the floor pieces have been spawned
	 */
	private int spawnedCount;

	/**
	 * Vector2 hold position for each break down floor, used to create floor
	 * piece
	 */
	private Vector2 hosutPos, nut1Pos, nut2Pos, nut3Pos, nut4Pos, nut5Pos,
			nut6Pos;

	/**
	 * Vector2 hold main character position
	 */
	private Vector2 shadowPiPos, shadowPoPos, shadowChiPos;

	/**
	 * Engine the end game entities are created in
	 */
	private GamePooledEngine engine;

	/**
	 * Float effect timer to counter time to spawn effect later
	 */
	private float effectTimer;

	/**
	 * Updated at the end of every update call after the engine, but never assigned in this class,
	 * so it has to be set before the first update.
	 */
	RemovalSystem removalSystem;

	/**
	 * Starts the sequence again from its first phase, for each finished game.
	 */
	final void reset() {
		// Returns to the first phase with all timers and the spawn marker cleared; the constructor
		// calls this too, so a new screen starts in MOVE.
		phaseTime = 0f;
		phase = Phase.MOVE;
		spawnedCount = 0;
		effectTimer = 0f;
	}

	/**
	 * Only the engine and the deep camera are kept. The viewport sizes read below are taken once,
	 * here, so later viewport changes do not move the floor pieces.
	 */
	public EndGameScreen(SpriteBatch batch, ShapeRenderer debugRender,
			GamePooledEngine engine, DeepCamera deepCamera,
			ShallowCamera shallowCamera, Stage stage) {

		this.engine = engine;
		this.camera = deepCamera;

		reset();

		// These are offsets from the camera position, added in spawnFloorPiece, not absolute world
		// positions.
		hosutPos = new Vector2(-212, -196);
		// Half the viewport width to the left of the camera position; nut4 shares this x and nut6
		// sits half the viewport height below.
		nut1Pos = new Vector2(-camera.viewportWidth / 2f, 80f);
		nut2Pos = new Vector2(30, -120);
		nut3Pos = new Vector2(-180, -80);
		nut4Pos = new Vector2(-camera.viewportWidth / 2f, -150f);
		nut5Pos = new Vector2(120, -230);
		nut6Pos = new Vector2(-82, -camera.viewportHeight / 2f);

		// Filled only when FALL_DOWN ends, just before the character end pieces are spawned from
		// them.
		shadowPiPos = new Vector2();
		shadowPoPos = new Vector2();
		shadowChiPos = new Vector2();

	}

	/**
	 * Creates a falling sprite whose x is its horizontal centre, and returns the entity so a
	 * character can keep a link to its shadow.
	 */
	private Entity spawnFallDown(FallDownType type, float x, float y, float z) {

		Entity entity = engine.createEntity();

		TransformComponent transform = engine
				.createComponent(TransformComponent.class);
		MovementComponent movement = engine
				.createComponent(MovementComponent.class);
		DrawableComponent color = engine
				.createComponent(DrawableComponent.class);
		TextureComponent texture = engine
				.createComponent(TextureComponent.class);
		// Every FallDown entity gets transform, movement, drawable, texture and fall components,
		// whatever its type.
		FallDownComponent fall = engine.createComponent(FallDownComponent.class);

		fall.type = type;
		// The PI, PO and CHI cases each call this method again for their shadow type; shadow cases
		// do not recurse, so the depth is one and the shadow entity is added to the engine before
		// its owner.
		switch (type) {
		case PI:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Pi");
			// The shadow sits 0.1 higher in z at the same x and y and is stored as controlEntity,
			// linking the character to its shadow.
			fall.controlEntity = spawnFallDown(FallDownType.SHADOW_PI, x, y,
					z + 0.1f);
			fall.isCharacter = true;
			// Characters start moving down at 800 units per second; shadow types leave velocity
			// unset.
			movement.veloc.set(0, -800f);
			break;
		case PO:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Po");
			fall.controlEntity = spawnFallDown(FallDownType.SHADOW_PO, x, y,
					z + 0.1f);
			fall.isCharacter = true;
			movement.veloc.set(0, -800);
			break;
		case CHI:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Chi");
			fall.controlEntity = spawnFallDown(FallDownType.SHADOW_CHI, x, y,
					z + 0.1f);
			fall.isCharacter = true;
			movement.veloc.set(0, -800);
			break;
		case SHADOW_CHI:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Shadow-Chi");
			fall.isCharacter = false;
			break;
		case SHADOW_PO:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Shadow-Po");
			fall.isCharacter = false;
			break;
		case SHADOW_PI:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("Shadow-Pi");
			fall.isCharacter = false;
			break;
		case EFFECT:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("effect");
			// Effects move upward at 3000 units per second, which is why FALL_DOWN spawns them
			// below zero in y.
			movement.veloc.set(0, 3000f);
			fall.isCharacter = false;
			break;
		}
		// getRegionWidth is an int, so the halving truncates: width 101 with x 300 gives 300 - 50
		// = 250.
		transform.pos.set(x - texture.region.getRegionWidth() / 2, y, z);

		entity.add(transform);
		entity.add(movement);
		entity.add(color);
		entity.add(texture);
		entity.add(fall);

		engine.addEntity(entity);

		return entity;
	}

	/**
	 * Spawns a floor piece at the camera position plus src. Type 0 is the large "hosut" piece and
	 * types 1 to 6 are nut1 to nut6.
	 */
	private void spawnFloorPiece(int type, Vector2 src) {

		Entity entity = engine.createEntity();

		BoundComponent bound = engine.createComponent(BoundComponent.class);
		TextureComponent texture = engine
				.createComponent(TextureComponent.class);
		BreakFloorComponent breakFloor = engine
				.createComponent(BreakFloorComponent.class);
		TransformComponent transform = engine
				.createComponent(TransformComponent.class);
		DrawableComponent color = engine
				.createComponent(DrawableComponent.class);

		switch (type) {
		case 0:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("hosut");
			transform.pos.set(camera.position.x + src.x, camera.position.y
					+ src.y, 0.2f);
			// The hosut piece uses its full width and height as rates, while the nut pieces below
			// use one fifth of theirs.
			breakFloor.widthRate = texture.region.getRegionWidth();
			breakFloor.heightRate = texture.region.getRegionHeight();
			break;
		case 1:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut1");
			transform.pos.set(camera.position.x + src.x, camera.position.y
					+ src.y, 0.2f);
			// Integer division truncates, so a 103-pixel-wide region gives a widthRate of 20.
			breakFloor.widthRate = texture.region.getRegionWidth() / 5;
			breakFloor.heightRate = texture.region.getRegionHeight() / 5;
			break;
		case 2:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut2");
			transform.pos.set(camera.position.x + src.x, camera.position.y
					+ src.y, 0.2f);
			breakFloor.widthRate = texture.region.getRegionWidth() / 5;
			breakFloor.heightRate = texture.region.getRegionHeight() / 5;
			break;
		case 3:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut3");
			transform.pos.set(camera.position.x + src.x, camera.position.y
					+ src.y, 0.2f);
			breakFloor.widthRate = texture.region.getRegionWidth() / 5;
			breakFloor.heightRate = texture.region.getRegionHeight() / 5;
			break;
		case 4:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut4");
			transform.pos.set(camera.position.x + src.x, camera.position.y
					+ src.y, 0.2f);
			breakFloor.widthRate = texture.region.getRegionWidth() / 5;
			breakFloor.heightRate = texture.region.getRegionHeight() / 5;
			break;
		case 5:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut5");
			transform.pos.set(camera.position.x + src.x, camera.position.y
					+ src.y, 0.2f);
			breakFloor.widthRate = texture.region.getRegionWidth() / 5;
			breakFloor.heightRate = texture.region.getRegionHeight() / 5;
			break;
		case 6:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("nut6");
			transform.pos.set(camera.position.x + src.x, camera.position.y
					+ src.y, 0.2f);
			breakFloor.widthRate = texture.region.getRegionWidth() / 5;
			breakFloor.heightRate = texture.region.getRegionHeight() / 5;
			break;
		}
		// The region's atlas x, y, width and height are copied before setRegion below, because
		// that call overwrites them.
		breakFloor.posXRegion = texture.region.getRegionX();
		breakFloor.posYRegion = texture.region.getRegionY();
		breakFloor.maxWidth = texture.region.getRegionWidth();
		breakFloor.maxHeight = texture.region.getRegionHeight();
		breakFloor.widthRegionCut = 0;
		breakFloor.heightRegioncut = 0;

		// The piece starts with a zero-size region; breakFloor keeps the original bounds for
		// whatever grows it back.
		texture.region.setRegion(0, 0, 0, 0);

		entity.add(breakFloor);
		entity.add(bound);
		entity.add(texture);
		entity.add(transform);
		entity.add(color);
		engine.addEntity(entity);

	}

	/**
	 * Creates an end-game piece that starts fully transparent and has not yet appeared, with
	 * timeTrigger as its appearance time. x and y are its centre when it has a texture.
	 */
	private void spawnEndPiece(EndPieceType type, float x, float y, float z,
			float timeTrigger) {

		Entity entity = engine.createEntity();

		TransformComponent transform = engine
				.createComponent(TransformComponent.class);
		DrawableComponent color = engine
				.createComponent(DrawableComponent.class);
		TextureComponent texture = engine
				.createComponent(TextureComponent.class);
		EndGamePieceComponent piece = engine
				.createComponent(EndGamePieceComponent.class);

		piece.type = type;
		switch (type) {
		case LIGHT:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("light");

			break;
		case BOSS:
			// The boss is drawn through a Spriter player instead of a texture, so the region is
			// left null. That null selects the fallback position below, and the texture component
			// is not added.
			texture.region = null;

			SpriterComponent spriter = engine
					.createComponent(SpriterComponent.class);

			spriter.drawer = GameAsset.getInstance()
					.fetch(SpriterName.ENEMY).drawer;
			spriter.shape = SpriterPlayerCache.getInstance().obtain(
					GameAsset.getInstance().fetch(SpriterName.ENEMY).data
							.getEntity("Chunhan"));

			// The player starts at animation 0 and time 0 at scale 1, so each new boss begins the
			// same way.
			spriter.shape.setAnimation(0);
			spriter.shape.speed = 30;
			spriter.shape.setScale(1f);
			spriter.shape.setTime(0);

			entity.add(spriter);

			piece.timeAppear = 3f;

			break;
		case DIALOG:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("dialog");
			break;
		case CHAR_SHADOW_PI:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("shadow-nv");
			// Each character-shadow piece is drawn at double scale and also creates a character of
			// the matching name at the same x and y, stored in piece.character.
			transform.scale.set(2f, 2f);
			piece.character = engine.getSystem(CharacterSystem.class)
					.createCharacter(x, y, "Pi", 0, 0.7f, 35);
			break;
		case CHAR_SHADOW_PO:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("shadow-nv");
			transform.scale.set(2f, 2f);
			piece.character = engine.getSystem(CharacterSystem.class)
					.createCharacter(x, y, "Po", 0, 0.7f, 35);
			break;
		case CHAR_SHADOW_CHI:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("shadow-nv");
			transform.scale.set(2f, 2f);
			piece.character = engine.getSystem(CharacterSystem.class)
					.createCharacter(x, y, "Chi", 0, 0.7f, 35);
			break;
		case THANKS:
			texture.region = GameAsset.getInstance()
					.fetch(TextureAtlasName.ENDGAME).findRegion("thanks");
			break;
		}

		// Alpha 0 makes every piece start invisible, whatever its type.
		color.color.a = 0f;
		// Set for every type from timeTrigger, after the switch.
		piece.timeAppear = timeTrigger;
		piece.appeared = false;

		// With a region, x and y are centred using truncated half sizes; the boss has none, so it
		// is placed at x and 50 below y.
		if (texture.region != null)
			transform.pos.set(x - texture.region.getRegionWidth() / 2, y
					- texture.region.getRegionHeight() / 2, z);
		else
			transform.pos.set(x, y - 50, z);

		entity.add(transform);
		entity.add(color);
		// The texture component is attached to every type except BOSS.
		if (type != EndPieceType.BOSS)
			entity.add(texture);
		entity.add(piece);

		engine.addEntity(entity);
	}

	/**
	 * Advances the end game sequence, then updates the engine and the effect
	 * system
	 */
	public final void update(float deltaTime) {

		// Runs every frame before the switch; BREAK_DOWN's timed branch, FALL and FALL_DOWN add
		// deltaTime again, so their timers rise by 2 * deltaTime per frame.
		phaseTime += deltaTime;

		switch (phase) {

		case MOVE:

			// MOVE only waits one second and spawns nothing.
			if (phaseTime >= 1f) {
				phaseTime = 0f;
				phase = Phase.BREAK_DOWN;
			}

			break;

		case BREAK_DOWN:

			// The first BREAK_DOWN frame spawns nut1 to nut6 together; setting spawnedCount to 7
			// stops this branch from running again.
			if (spawnedCount < 6) {

				spawnFloorPiece(1, nut1Pos);
				spawnFloorPiece(2, nut2Pos);
				spawnFloorPiece(3, nut3Pos);
				spawnFloorPiece(4, nut4Pos);
				spawnFloorPiece(5, nut5Pos);
				spawnFloorPiece(6, nut6Pos);

				spawnedCount = 7;
			} else {
				// With the second increment, at 60 fps (deltaTime about 0.0167) the 3-second mark
				// is reached after about 90 frames, not 180.
				phaseTime += deltaTime;
				if (phaseTime >= 3f) {

					phaseTime = 0;
					// The large hosut piece spawns only after the nuts have had their wait, and
					// the characters are switched to their falling state in the same frame.
					spawnFloorPiece(0, hosutPos);
					phase = Phase.FALL;
					engine.getSystem(CharacterSystem.class).setState(
							CharacterSystem.State.FALL);

				}
			}

			break;
		case FALL:
			phaseTime += deltaTime;

			if (phaseTime >= 2f) {

				phaseTime = 0f;
				// Every background and break-floor entity is tagged for removal, so the old level
				// scene is cleared as the fall begins.
				ImmutableArray<Entity> bkgs = engine.getEntitiesFor(Family
						.getFor(BackgroundComponent.class));
				for (int i = 0; i < bkgs.size(); i++) {
					bkgs.get(i)
							.add(engine
									.createComponent(RemovalComponent.class));
				}
				ImmutableArray<Entity> brks = engine.getEntitiesFor(Family
						.getFor(BreakFloorComponent.class));
				for (int i = 0; i < brks.size(); i++) {
					brks.get(i)
							.add(engine
									.createComponent(RemovalComponent.class));
				}

				phase = Phase.FALL_DOWN;
				// The three characters spawn a full viewport height or more above the camera
				// position, with CHI 100 higher and PO 80 lower than PI. Each brings its own
				// shadow.
				spawnFallDown(FallDownType.PI, camera.position.x
						+ camera.viewportWidth / 4f, camera.position.y
						+ camera.viewportHeight, 0f);
				spawnFallDown(FallDownType.CHI, camera.viewportWidth / 4f + 50f,
						camera.position.y + 100 + camera.viewportHeight, 0f);
				spawnFallDown(FallDownType.PO, camera.viewportWidth / 4f - 20f,
						camera.position.y - 80 + camera.viewportHeight, 0f);

				// The fall system is registered only here, after the first falling entities exist.
				engine.addSystem(new FallDownSystem(engine, camera));

				// Ten effects are placed at random across one viewport's width and height at z 1,
				// so the screen is filled at once rather than waiting for the timed spawns.
				for (int i = 0; i < 10; i++) {
					spawnFallDown(FallDownType.EFFECT,
							MathUtils.random(0, camera.viewportWidth),
							MathUtils.random(0, camera.viewportHeight), 1f);
				}
			}

			break;
		case FALL_DOWN:

			phaseTime += deltaTime;

			// Because phaseTime gains 2 * deltaTime per frame here, the 12-unit limit is reached
			// after about 6 seconds of frames.
			if (phaseTime < 12f) {

				effectTimer += deltaTime;

				// effectTimer gets a single increment per frame, so one effect appears about every
				// 0.08 seconds: roughly 5 frames at 60 fps.
				if (effectTimer >= 0.08f) {

					effectTimer = 0;

					// These effects start 150 to 300 units below zero and rely on their upward
					// velocity to cross the screen.
					spawnFallDown(FallDownType.EFFECT,
							MathUtils.random(0, camera.viewportWidth),
							-MathUtils.random(150, 300), 1f);

				}
			} else {

				phaseTime = 0;

				phase = Phase.END;
				// Every falling entity, shadows and effects included, is tagged for removal.
				// controlEntity is cleared so no character keeps a link to a shadow that is also
				// being removed.
				ImmutableArray<Entity> arr = engine.getEntitiesFor(Family
						.getFor(FallDownComponent.class));
				for (int i = 0; i < arr.size(); i++) {
					arr.get(i)
							.add(engine
									.createComponent(RemovalComponent.class));
					arr.get(i)
							.getComponent(FallDownComponent.class).controlEntity = null;
				}
				// Pi stands 100 units above the bottom edge, which is the camera y minus half the
				// viewport height. Po and Chi are 70 units to each side and 70 lower. For an
				// 800x480 viewport with camera y 240, this gives Pi (400, 100), Po (330, 30) and
				// Chi (470, 30).
				shadowPiPos.set(camera.viewportWidth / 2f, camera.position.y
						- camera.viewportHeight / 2f + 100f);
				shadowPoPos.set(camera.viewportWidth / 2f - 70f,
						camera.position.y - camera.viewportHeight / 2f + 100f
								- 70f);
				shadowChiPos.set(camera.viewportWidth / 2f + 70f,
						camera.position.y - camera.viewportHeight / 2f + 100f
								- 70f);

				// Trigger times set the order: the characters and the boss at 1, the light at 2,
				// the dialog at 6 and the thanks at 10. The z values keep the boss, dialog and
				// thanks on distinct layers.
				spawnEndPiece(EndPieceType.CHAR_SHADOW_PI, shadowPiPos.x,
						shadowPiPos.y, 0f, 1f);
				spawnEndPiece(EndPieceType.CHAR_SHADOW_PO, shadowPoPos.x,
						shadowPoPos.y, 0f, 1f);
				spawnEndPiece(EndPieceType.CHAR_SHADOW_CHI, shadowChiPos.x,
						shadowChiPos.y, 0f, 1f);
				spawnEndPiece(EndPieceType.BOSS, camera.position.x,
						camera.position.y + camera.viewportHeight / 2f
								- camera.viewportHeight / 4f, -0.1f, 1f);
				spawnEndPiece(EndPieceType.LIGHT, camera.position.x,
						camera.position.y + camera.viewportHeight / 2f
								- camera.viewportHeight / 4f, 0f, 2f);
				spawnEndPiece(EndPieceType.DIALOG, camera.position.x
						+ camera.viewportWidth / 4f, camera.position.y
						+ camera.viewportHeight / 2f - camera.viewportHeight
						/ 4f, -0.2f, 6f);
				spawnEndPiece(EndPieceType.THANKS, camera.position.x,
						camera.position.y, -0.3f, 10f);

				// Characters enter their end state in the same frame that EndPieceSystem is
				// registered to handle the pieces' appearance.
				engine.getSystem(CharacterSystem.class).setState(
						CharacterSystem.State.END);

				engine.addSystem(new EndPieceSystem());
			}
			break;

		case END:

			// END only has the top-of-update increment, so 18 here means about 18 seconds.
			// Switching to MENU makes the dispatch happen once.
			if (phaseTime >= 18f) {

				dispatch(GameEvent.TO_MENU);
				phase = Phase.MENU;
			}

			break;
		// MENU does nothing, but the engine and the removal system below keep updating every
		// frame.
		case MENU:

			break;
		}

		// Runs after the phase logic, so entities spawned or tagged this frame are processed in
		// the same call.
		engine.update(deltaTime);
		// GameScreen hands over the level screen's removal system before this view runs.
		removalSystem.update(deltaTime);

	}

}

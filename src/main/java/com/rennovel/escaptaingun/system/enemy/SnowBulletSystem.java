/*
 * Throws snowballs from a screen edge at a random character and plays out their arc until they
 * land. spawn picks the left or right edge, aims at a random character when one exists, dispatches
 * a projectile event and plays a throw sound. update moves each EnemySnowBulletComponent entity up
 * while growing it to scale 3, then down while shrinking it to 1, keeping its shadow on the ground
 * line. On landing it flags the ball for removal, emits a particle and a sound, and deals 10
 * damage to the first overlapping character. onRemoved then leaves three randomised ground
 * effects.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.EnemySnowBulletComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageEntitySystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem;
import com.rennovel.escaptaingun.weapon.EnemyBullet;

public class SnowBulletSystem extends MessageEntitySystem
		implements RemovalSystem.RemovalListener<EnemySnowBulletComponent>, BossSpawner {

	private GamePooledEngine engine;
	/**
	 * Only viewportWidth is read from the camera, to place throws that start at the right edge.
	 */
	private DeepCamera camera;
	private EnemyBullet weapon;
	private ImmutableArray<Entity> characters;
	private ImmutableArray<Entity> snowBullets;

	public SnowBulletSystem(GamePooledEngine engine, DeepCamera camera) {
		super();
		this.engine = engine;
		this.camera = camera;

		weapon = new EnemyBullet();
		weapon.damage = 10;
		weapon.speed = 250;
		weapon.type = EnemyBullet.BulletType.SNOW;

		this.characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		this.snowBullets = engine.getEntitiesFor(Family.getFor(EnemySnowBulletComponent.class));
	}

	/**
	 * The scale argument is ignored and 1 is always sent; x and y are carried in the scale and
	 * duration fields of the event, as ParticleSystem reads them.
	 */
	private void emitParticle(float x, float y, float scale, GameAsset.ParticleName particleName) {
		EffectData effectData = EffectData.obtain();
		effectData.particle = particleName;
		effectData.x = x;
		effectData.y = y;
		effectData.scale = 1f;
		effectData.kind = EffectData.EffectKind.PARTICLE;
		dispatch(effectData);
	}

	private void spawnSnowEffect(Entity snowbulletEntity) {
		Entity entity = engine.createEntity();
		DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
		TransformComponent trans = engine.createComponent(TransformComponent.class);
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		AutoRemoveComponent autoRemove = engine.createComponent(AutoRemoveComponent.class);
		TextureComponent texture = engine.createComponent(TextureComponent.class);

		// This random target alpha is saved in upAlpha before the drawable alpha is zeroed, so the
		// effect starts invisible.
		drawable.color.a = MathUtils.random(0.5f, 0.9f);
		texture.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.EFFECT).findRegion("dongtuyet");
		texture.width = (int) (texture.region.getRegionWidth() /2);
		texture.height = (int) (texture.region.getRegionHeight() /2);

		// The size is half the region times a random factor from 1.2 to 2.2, so a 100 by 80 region
		// with factor 1.5 becomes 75 by 60.
		float scale = MathUtils.random(1.2f, 2.2f);
		texture.width *= scale;
		texture.height *= scale;

		trans.pos.set(snowbulletEntity.getComponent(TransformComponent.class).pos).z = 2;
		// The effect shifts left by a quarter of the scaled width, so a width of 75 moves it
		// 18.75; it is then lowered by 35, with z forced to 2 above.
		trans.pos.x -= texture.width / 4f;
		trans.pos.y -= 35;

		// The bounds keep half the region size and ignore the random scale.
		bound.rectangle.set(0, 0, texture.region.getRegionWidth() / 2, texture.region.getRegionHeight() / 2);

		autoRemove.alphaTime = 3;
		autoRemove.downAlphaTime = 1.5f;
		autoRemove.alphaType = AutoRemoveComponent.ALPHA_UP_DOWN;
		autoRemove.upAlpha = drawable.color.a;
		autoRemove.downAlpha = 0;

		drawable.color.a = 0f;

		entity.add(drawable).add(texture).add(trans).add(bound).add(autoRemove);

		engine.addEntity(entity);
	}

	@Override
	public final Array<EntityType> getHandledTypes() {
		// A new array is built on each call, holding the one entity type handled by spawn.
		Array<EntityType> types = new Array<EntityType>();
		types.add(EntityType.TUYET_NEM_RA);
		return types;
	}

	@Override
	public final void spawn(ItemHolder data) {

		ProjectileData projectile = ProjectileData.obtain();
		projectile.weaponData = weapon;
		// A coin flip picks the side: x 0 travelling right and down, or x viewportWidth travelling
		// left and down; both directions normalise to about 0.707 on each axis.
		if (MathUtils.randomBoolean()) {
			projectile.position.set(0, data.position.y, -1);
			projectile.velocity.set(1, -1).nor();
		} else {
			projectile.position.set(camera.viewportWidth, data.position.y, -1);
			projectile.velocity.set(-1, -1).nor();
		}

		// This replaces the edge direction with a unit vector toward a random character: from
		// (0,400) to a character at (300,0) gives (300,-400)/500 = (0.6,-0.8). random() returns
		// null on an empty family, which keeps the diagonal.
		Entity entity = characters.random();
		if (entity != null) {
			TransformComponent trans = entity.getComponent(TransformComponent.class);
			projectile.velocity.set(trans.pos.x - projectile.position.x, trans.pos.y - projectile.position.y).nor();
		}
		dispatch(projectile);

		SoundManager.getInstance().play(GameAsset.SoundName.SNOW_THROW);
	}

	@Override
	public final Class<EnemySnowBulletComponent> getComponentType() {
		return EnemySnowBulletComponent.class;
	}

	@Override
	public final void onRemoved(Entity entity) {
		// The three calls create three overlapping effects, each with its own random alpha and
		// scale.
		spawnSnowEffect(entity);
		spawnSnowEffect(entity);
		spawnSnowEffect(entity);
	}

	@Override
	public void update(float deltaTime) {

		for (int i = 0, n = snowBullets.size(); i < n; i++) {
			Entity thiz = snowBullets.get(i);
			EnemySnowBulletComponent snowBullet = thiz.getComponent(EnemySnowBulletComponent.class);
			TransformComponent trans = thiz.getComponent(TransformComponent.class);
			ShadowComponent shadow = thiz.getComponent(ShadowComponent.class);

			// This is the vertical step for the frame, taken from the per-second offset: 120 at
			// 0.016 s moves 1.92. The shadow moves the opposite way so it stays in place.
			float s = snowBullet.offset * deltaTime;
			if (snowBullet.up) {
				trans.pos.y += s;
				shadow.offsetY -= s;

				// While rising, the shadow shrinks toward a floor of 1 and fades down to no less
				// than 0.4.
				shadow.scale = Math.max(1, shadow.scale - deltaTime);
				shadow.alpha = Math.max(0.4f, shadow.alpha - deltaTime);

				// Scale grows by 3 per second, so rising from 1 to 3 takes about 0.67 s, and
				// falling back takes the same.
				trans.scale.add(deltaTime * 3, deltaTime * 3);
				if (trans.scale.x >= 3)
					snowBullet.up = false;
			} else {
				trans.pos.y -= s;
				shadow.offsetY += s;

				// While falling, the shadow grows back toward 1 and fades in to full alpha.
				shadow.scale = Math.min(1, shadow.scale + deltaTime * 0.5f);
				shadow.alpha = Math.min(1, shadow.alpha + deltaTime);

				trans.scale.add(-deltaTime * 3, -deltaTime * 3);
				// The ball lands when its scale returns to 1: up is reset and the entity receives
				// a RemovalComponent.
				if (trans.scale.x <= 1) {
					snowBullet.up = true;
					thiz.add(engine.createComponent(RemovalComponent.class));

					BoundComponent bound = thiz.getComponent(BoundComponent.class);
					// The landing particle is centred on the ball's bounds.
					emitParticle(bound.rectangle.x + bound.rectangle.width / 2,
							bound.rectangle.y + bound.rectangle.height / 2, 1, GameAsset.ParticleName.BROKEN_SNOW);
					SoundManager.getInstance().play(GameAsset.SoundName.SNOW_COLLID);

					for (int j = 0, m = characters.size(); j < m; j++) {
						Entity character = characters.get(j);
						BoundComponent characterBound = character.getComponent(BoundComponent.class);
						if (bound.rectangle.overlaps(characterBound.rectangle)) {
							CharacterComponent component = character.getComponent(CharacterComponent.class);
							// Damage is 10 clamped at 0, so a character at 30 dies on the third
							// hit.
							component.data.health = Math.max(0, component.data.health - 10);
							// On death the sound plays before the RemovalComponent is added, and
							// the blood particle and hurt sound still follow.
							if (component.data.health == 0) {

								switch (component.name) {
								case PI:
									SoundManager.getInstance().play(GameAsset.SoundName.PI_DIE, 0.6f);
									break;
								case PO:
									SoundManager.getInstance().play(GameAsset.SoundName.PO_DIE, 0.6f);
									break;
								case CHI:
									SoundManager.getInstance().play(GameAsset.SoundName.CHI_DIE, 0.6f);
									break;

								default:
									break;
								}

								character.add(engine.createComponent(RemovalComponent.class));
							}

							emitParticle(characterBound.rectangle.x + characterBound.rectangle.width / 2,
									characterBound.rectangle.y + characterBound.rectangle.height / 2, 1,
									GameAsset.ParticleName.HUMANBLOOD);

							switch (component.name) {
							case PI:
								SoundManager.getInstance().play(GameAsset.SoundName.PI_BE_HIT, 0.6f);
								break;
							case PO:
								SoundManager.getInstance().play(GameAsset.SoundName.PO_BE_HIT, 0.6f);
								break;
							case CHI:
								SoundManager.getInstance().play(GameAsset.SoundName.CHI_BE_HIT, 0.5f);
								break;

							default:
								break;
							}

							// one snowball hits at most one character
							break;
						}
					}
				}
			}
		}

		// The base update runs only after the arc pass over all snowballs.
		super.update(deltaTime);
	}
}

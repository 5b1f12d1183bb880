/*
 * Drops fireballs straight down from spawn events and resolves their landing against every
 * character. spawn dispatches a projectile event that carries one shared EnemyBullet setup. update
 * walks all entities with a FireBallComponent and keeps each shadow at the start height. Once a
 * ball has fallen 50 units, update flags it for removal, emits a particle and a sound, and takes
 * 40 health from each overlapping character. When a fireball is reported removed, onRemoved leaves
 * a fading ground effect at its last position, and each tick runs its own loop before
 * super.update.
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
import com.rennovel.escaptaingun.component.FireBallComponent;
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

public class FireBallSystem extends MessageEntitySystem implements RemovalSystem.RemovalListener<FireBallComponent>, BossSpawner {
	
	private GamePooledEngine engine;
	/**
	 * One EnemyBullet is shared by every projectile this system dispatches, so changing its fields
	 * affects all later fireballs; the constructor gives it 10 damage and 250 speed.
	 */
	private EnemyBullet weapon;
	/**
	 * These are live family views from the engine, read every frame rather than copied, so
	 * entities added or removed later show up without querying again.
	 */
	private ImmutableArray<Entity> characters;
	private ImmutableArray<Entity> fireBalls;
	
	public FireBallSystem(GamePooledEngine engine, DeepCamera camera) {
		super();
		this.engine = engine;
		
		weapon = new EnemyBullet();
		weapon.damage = 10;
		weapon.speed = 250;
		weapon.type = EnemyBullet.BulletType.FIREBALL;
		
		this.characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		this.fireBalls = engine.getEntitiesFor(Family.getFor(FireBallComponent.class));
	}
	
	/**
	 * The scale argument is ignored.
	 */
	private void emitParticle (float x, float y, float scale, GameAsset.ParticleName particleName) {
		EffectData effectData = EffectData.obtain();
		effectData.particle = particleName;
		effectData.x = x;
		effectData.y = y;
		effectData.scale = 1f;
		effectData.kind = EffectData.EffectKind.PARTICLE;
		dispatch(effectData);
	}
	
	@Override
	public final Array<EntityType> getHandledTypes() {
		// A new array is built on each call, holding the single entity type that this system
		// answers in spawn.
		Array<EntityType> types = new Array<EntityType>();
		types.add(EntityType.NATURE_ROI_TREN_TROI_XUONG);
		return types;
	}

	@Override
	public final void spawn(ItemHolder data) {
		
		ProjectileData projectile = ProjectileData.obtain();
		projectile.weaponData = weapon;
		// The projectile starts at the event's x and y with z set to -1, and since (0,-1) is
		// already unit length, nor() leaves it pointing straight down.
		projectile.position.set(data.position.x, data.position.y, -1);
		projectile.velocity.set(0, -1).nor();
		dispatch(projectile);
	}

	@Override
	public final Class<FireBallComponent> getComponentType() {
		return FireBallComponent.class;
	}

	@Override
	public final void onRemoved(Entity entity) {
		// As the RemovalListener callback for FireBallComponent, this leaves one ground effect for
		// each removed fireball.
		spawnFireBallEffect(entity);
	}

	@Override
	public void update(float deltaTime) {
		
		boolean isPlaySound = SoundManager.getInstance().enabled;
		
		for (int i = 0, n = fireBalls.size(); i < n; i++) {
			Entity thiz = fireBalls.get(i);
			FireBallComponent fireball = thiz.getComponent(FireBallComponent.class);
			TransformComponent trans = thiz.getComponent(TransformComponent.class);
			ShadowComponent shadow = thiz.getComponent(ShadowComponent.class);
			BoundComponent bound = thiz.getComponent(BoundComponent.class);
			
			// This is the distance fallen from the spawn height: startY 300 and pos.y 249 give an
			// offset of -51. The shadow then gets offsetY 51, which cancels the fall so it stays
			// at the start height.
			float offset = trans.pos.y - fireball.startY;
			shadow.offsetY = -offset;
			
			// The shadow fades in at one alpha unit per second, capped at 1, so from 0 it takes
			// about 60 frames at 60 fps.
			shadow.alpha = Math.min(1, shadow.alpha + deltaTime);
			
			// This is the landing threshold: the -51 example above triggers the hit, while -49
			// does not.
			if(offset <= -50) {
				thiz.add(engine.createComponent(RemovalComponent.class));
		
				// The impact particle is placed at the horizontal centre of the fireball's bounds,
				// one tenth of the height up from the bottom.
				emitParticle(bound.rectangle.x+bound.rectangle.width/2 , bound.rectangle.y+bound.rectangle.height/10, 1, GameAsset.ParticleName.BROKEN_NHAMTHACH);	
				SoundManager.getInstance().play(GameAsset.SoundName.FIRE_SKY_COLLID);
				
				// With no break in this loop, every character whose bounds overlap takes the hit.
				for (int j = 0, m = characters.size(); j < m; j++) {
					Entity character = characters.get(j);
					BoundComponent characterBound = character.getComponent(BoundComponent.class);
					if(bound.rectangle.overlaps(characterBound.rectangle)) {
						CharacterComponent component = character.getComponent(CharacterComponent.class);
						// Damage is a flat 40 clamped at 0, so 100 goes to 60, then 20, then 0,
						// and the third hit kills.
						component.data.health = Math.max(0, component.data.health - 40);
						
						// At exactly 0 the character is flagged for removal and plays its death
						// sound, and the blood particle and hurt sound below still play.
						if (component.data.health == 0) {
							character.add(engine.createComponent(RemovalComponent.class));
							
							switch (component.name) {
							case PI :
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
						}					
						emitParticle(characterBound.rectangle.x + characterBound.rectangle.width / 2, characterBound.rectangle.y + characterBound.rectangle.height / 2, 1, GameAsset.ParticleName.HUMANBLOOD);
						
						switch (component.name) {
						case PI :
							SoundManager.getInstance().play(GameAsset.SoundName.PI_BE_HIT,0.6f);
							break;
						case PO:
							SoundManager.getInstance().play(GameAsset.SoundName.PO_BE_HIT,0.6f);
							break;
						case CHI:
							SoundManager.getInstance().play(GameAsset.SoundName.CHI_BE_HIT, 0.5f);
							break;
							
						default:
							break;
						}
					}
				}
			}
		}
		
		// The base update runs only after all fireballs have been processed this tick.
		super.update(deltaTime);
	}
	
	private void spawnFireBallEffect(Entity fireballEntity) {
		 Entity entity = engine.createEntity();
		 DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
		 TransformComponent trans = engine.createComponent(TransformComponent.class);
		 BoundComponent bound = engine.createComponent(BoundComponent.class);
		 AutoRemoveComponent autoRemove = engine.createComponent(AutoRemoveComponent.class);
		 TextureComponent texture = engine.createComponent(TextureComponent.class);
		 
		 // This random target alpha is saved in upAlpha below before the drawable alpha is set to
		 // 0; swapping those steps would make upAlpha 0.
		 drawable.color.a = MathUtils.random(0.5f, 0.9f);
		 texture.region = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.EFFECT).findRegion("dongnhamthach");
		 // The size starts at half the atlas region and is then multiplied by a random factor from
		 // 0.5 to 1, so a 200 by 100 region with factor 0.8 becomes 80 by 40.
		 texture.width = (int) (texture.region.getRegionWidth() / 2);
		 texture.height = (int) (texture.region.getRegionHeight() / 2);
		 
		 float scale = MathUtils.random(0.5f, 1.f);
		 texture.width *= scale;
		 texture.height *= scale;
		 
		 // This copies the fireball's position, overrides z with 2 and then lowers y by 35.
		 trans.pos.set(fireballEntity.getComponent(TransformComponent.class).pos).z = 2;
		 trans.pos.y -= 35;
		 
		 // The bounds use half the region size without the random scale.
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

}

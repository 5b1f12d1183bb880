/*
 * Applies explosion damage to characters. For every entity with a BigExploreComponent,
 * processEntity builds a rectangle from its particle effect's bounding box, scaled by the
 * transform's scale.x. It checks that rectangle against the bound of each CharacterComponent
 * entity. An overlap takes 5 health per frame, with a floor of 0. When health reaches 0, the
 * character is tagged for removal once, and a CHARACTERDEAD particle EffectData is dispatched.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BigExploreComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.model.CharacterData;

public class BulletHitSystem extends MessageSystem {

	private GamePooledEngine engine;
	/**
	 * One rectangle reused for every check to avoid allocating per frame.
	 */
	private Rectangle bounds = new Rectangle();
	private ImmutableArray<Entity> characters;
	
	public BulletHitSystem(GamePooledEngine engine) {
		super(Family.getFor(BigExploreComponent.class));
		
		this.engine = engine;
		// Live engine view of every character, fetched once.
		this.characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
	}
	
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		int size = characters.size();
		for (int i = 0; i < size; i++) {
			Entity characterEntity = characters.get(i);
			BoundingBox bb = entity.getComponent(ParticleComponent.class).effect.getBoundingBox();
			float scale = entity.getComponent(TransformComponent.class).scale.x;
			// The size is scaled but the centre is kept. E.g. a box of 40×20 centred at (100, 50)
			// with scale 2 gives 80×40 at x 60, y 30.
			float width = bb.getWidth() * scale;
			float height = bb.getHeight() * scale;
			float x = bb.getCenterX() - width / 2f;
			float y = bb.getCenterY() - height / 2f;
			bounds.set(x, y, width, height);
			Rectangle r = characterEntity.getComponent(BoundComponent.class).rectangle;
			
			if (bounds.overlaps(r)) {
				CharacterData data = characterEntity.getComponent(CharacterComponent.class).data;
				// Damage is per frame per overlapping explosion; e.g. health 12 becomes 7, 2, then
				// 0.
				data.health = Math.max(0, data.health - 5);
				
				// The RemovalComponent check keeps a second explosion or a later frame from
				// tagging the character or dispatching the effect again.
				if (data.health == 0 && characterEntity.getComponent(RemovalComponent.class) == null) {
					characterEntity.add(engine.createComponent(RemovalComponent.class));
					
					// dead particle effect
					x = r.x;
					// x and y are reused for the character bound's lower-left corner.
					y = r.y;
					GameAsset.ParticleName name = GameAsset.ParticleName.CHARACTERDEAD;
					
					// The event comes from the EffectData pool and goes out through
					// MessageSystem's dispatch.
					EffectData eff = EffectData.obtain();
					eff.particle = name;
					// At the position of the dead character.
					eff.x = x;
					eff.y = y;
					eff.scale = 1f;
					eff.kind = EffectData.EffectKind.PARTICLE;
					dispatch(eff);
				}
			}
		}
	}
}

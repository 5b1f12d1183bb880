/*
 * Keeps a fire particle entity on each entity with a FlamingComponent. On the first frame it
 * creates the fire entity, using the cached DINH_LUA effect, and links it in flamingC.flaming. On
 * later frames the fire follows the owner's bound. When the effect completes, the fire gets a
 * RemovalComponent and the owner loses its FlamingComponent. As a RemovalSystem listener,
 * onRemoved switches the linked fire particle active.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.cache.ParticleEffectCache;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FlamingComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem;

public final class FlamingSystem extends MessageSystem implements RemovalSystem.RemovalListener<FlamingComponent>{

	private GamePooledEngine engine;

	public FlamingSystem(GamePooledEngine engine) {
		super(Family.getFor(FlamingComponent.class));
		this.engine = engine;
	}

	@Override
	public final void onRemoved(Entity entity) {
		FlamingComponent flamingC = entity.getComponent(FlamingComponent.class);
		Entity fire = flamingC.flaming;

		// The link is null if the fire has already been cleared after finishing, or if it was
		// never created.
		if(fire!=null){
			ParticleComponent particle = fire.getComponent(ParticleComponent.class);

			particle.active = true;
		}


	}

	@Override
	public Class<FlamingComponent> getComponentType() {
		return FlamingComponent.class;
	}

	@Override
	protected final void processEntity(Entity entity, float deltaTime) {
		FlamingComponent flamingC = entity.getComponent(FlamingComponent.class);
		BoundComponent boundC = entity.getComponent(BoundComponent.class);

		if(flamingC.flaming == null){
			Entity flaming = engine.createEntity();

			DrawableComponent draw = engine.createComponent(DrawableComponent.class);
			TransformComponent transform = engine.createComponent(TransformComponent.class);
			ParticleComponent particle = engine.createComponent(ParticleComponent.class);

			particle.name = GameAsset.ParticleName.DINH_LUA;
			particle.effect = ParticleEffectCache.getInstance().obtain(GameAsset.ParticleName.DINH_LUA);
			// Resetting restarts the effect's emitters, so an effect taken from the cache starts
			// from the beginning.
			particle.effect.reset();
			// The fire is centred horizontally and placed a third of the way up the bound. For
			// example, a bound of (100, 50, 60, 90) gives (130, 80) at z -1.
			transform.pos.set(boundC.rectangle.x+boundC.rectangle.width/2,boundC.rectangle.y + boundC.rectangle.height/3, -1);
			// The particle stays inactive until onRemoved switches it on.
			particle.active = false;

			flaming.add(draw);
			flaming.add(transform);
			flaming.add(particle);

			engine.addEntity(flaming);

			flamingC.flaming = flaming;
		}else{
			Entity fire = flamingC.flaming;
			ParticleComponent particle = fire.getComponent(ParticleComponent.class);
			TransformComponent transform = fire.getComponent(TransformComponent.class);

			transform.pos.set(boundC.rectangle.x+boundC.rectangle.width/2,boundC.rectangle.y + boundC.rectangle.height/3, -1);
			if(particle.effect.isComplete()){
				// Clearing the link and removing the component lets a later flame hit add a fresh
				// FlamingComponent and start a new fire.
				fire.add(engine.createComponent(RemovalComponent.class));

				flamingC.flaming = null;

				entity.remove(FlamingComponent.class);
			}
		}

	}
}

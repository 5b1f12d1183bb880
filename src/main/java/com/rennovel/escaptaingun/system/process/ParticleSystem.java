/*
 * Spawns effect entities from EffectData events and steps particle effects each frame. ANIMATION
 * events build a textured, animated entity. PARTICLE events take an effect from the cache and may
 * play a sound and attach a per-name extra component. Each update moves every particle effect to
 * its entity's position, advances it, and requests removal once it completes.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.ParticleEffectCache;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.messaging.ObjectListener;

import java.util.HashMap;

public class ParticleSystem extends IteratingSystem implements ObjectListener {
	/**
	 * Maps a particle name to an extra component class, created from the engine pool and added to
	 * each entity spawned for that name.
	 */
	private HashMap<GameAsset.ParticleName, Class<? extends Component>> componentTypes;
	private GamePooledEngine engine;
	
    public ParticleSystem(GamePooledEngine engine) {
    	super(Family.getFor(ParticleComponent.class));
    	componentTypes = new HashMap<GameAsset.ParticleName, Class<? extends Component>>();
    	this.engine = engine;
    }
    
	@Override
	public final void onEvent(Object event) {
		// Events that are not EffectData, and kinds other than the two handled, are ignored.
		if (event instanceof EffectData) {
			EffectData data = (EffectData) event;
			switch (data.kind) {
				case ANIMATION:
				{
					float x = data.x;
					float y = data.y;
					float anim_scale = data.scale;
					Animation<TextureRegion> animation = data.animation.getAnimation();
					
					Entity entity = engine.createEntity();
					DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
			        TransformComponent transform = engine.createComponent(TransformComponent.class);
			        AnimationComponent animation_component = engine.createComponent(AnimationComponent.class);
			        TextureComponent texture = engine.createComponent(TextureComponent.class);
			        
			        // RenderSystem draws higher z first, so an effect at -1.5 is painted over
			        // entities with larger z and under those with smaller z.
			        transform.pos.set(x, y, -1.5f);
			        transform.scale.set(anim_scale, anim_scale);
			        
			        animation_component.animation = animation;
			        // The first key frame is set at once, so the entity has a region to draw
			        // before its animation is first advanced.
			        texture.region = animation.getKeyFrames()[0];

			        entity.add(drawable);
			        entity.add(texture);
			        entity.add(animation_component);
			        entity.add(transform);
			        engine.addEntity(entity);
				} break;
				
				case PARTICLE:
				{
					float x = data.x;
					float y = data.y;
					float scale = data.scale;
					GameAsset.ParticleName name = data.particle;
					
					Entity entity = engine.createEntity();
					DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
					TransformComponent transform = engine.createComponent(TransformComponent.class);
					ParticleComponent pcomp = engine.createComponent(ParticleComponent.class);
					
					pcomp.userData = null;
					pcomp.name = name;
					pcomp.effect = ParticleEffectCache.getInstance().obtain(name);
					// reset restarts the obtained effect from its beginning before it is shown.
					pcomp.effect.reset();
					transform.scale.set(scale, scale);
					transform.pos.set(x, y, -1.5f);
					
					// A sound plays only for particle names that define one, at half volume.
					if (pcomp.name.soundName != null) {
						SoundManager.getInstance().play(pcomp.name.soundName, 0.5f);
					}
					
					entity.add(drawable);
					entity.add(transform);
					entity.add(pcomp);
					if (componentTypes.containsKey(name)) {
						entity.add(engine.createComponent(componentTypes.get(name)));
					}
					engine.addEntity(entity);
				} break;
			}
		}
	}
	
	@Override
    protected void processEntity(Entity entity, float delta) {
		ParticleComponent part = entity.getComponent(ParticleComponent.class);
		TransformComponent transform = entity.getComponent(TransformComponent.class);
		
		// The effect follows the transform each frame, so moving the entity moves where particles
		// are emitted.
		part.effect.setPosition(transform.pos.x, transform.pos.y);
		part.effect.update(delta);
		
		// Completion removes the entity only while active is set; an inactive effect stays after
		// finishing.
		if (part.active && part.effect.isComplete()) {
			entity.add(engine.createComponent(RemovalComponent.class));
		}
	}
}

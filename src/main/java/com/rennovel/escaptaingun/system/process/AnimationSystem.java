/*
 * Each update advances the animation clock of every entity that has both an animation and a
 * texture, and copies the current key frame into the texture for the renderer to draw. When a
 * one-shot animation has finished, it requests removal by adding a removal component.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;

public final class AnimationSystem extends IteratingSystem {
	private GamePooledEngine engine;
	
    public AnimationSystem(GamePooledEngine ashleyEngine) {
    	super(Family.getFor(AnimationComponent.class, TextureComponent.class));
    	engine = ashleyEngine;
    }
    
    @Override
    protected final void processEntity(Entity entity, float delta) {
        AnimationComponent anim = entity.getComponent(AnimationComponent.class);
        TextureComponent tex = entity.getComponent(TextureComponent.class);
        
        // state_time holds seconds elapsed, and getKeyFrame picks the frame from it.
        anim.state_time += delta;
        tex.region = anim.animation.getKeyFrame(anim.state_time);
        
        // Only animations flagged removeOnComplete end the entity; unflagged ones keep playing.
        if (anim.removeOnComplete && anim.animation.isAnimationFinished(anim.state_time)) {
            entity.add(engine.createComponent(RemovalComponent.class));
        }
    } 
}

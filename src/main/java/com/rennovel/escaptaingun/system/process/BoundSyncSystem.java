/*
 * Each update sets every bounded entity's rectangle to its transform position plus the bound's
 * offset, keeping the bounds aligned with the entity.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.ComponentType;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.utils.Bits;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public final class BoundSyncSystem extends IteratingSystem {  
    public BoundSyncSystem(PooledEngine ashleyEngine) {
    	// The family requires only a bound component, yet processEntity reads the transform
    	// without a null check, so every bounded entity needs a transform too.
    	super(Family.getFor(ComponentType.getBitsFor(BoundComponent.class), new Bits(), new Bits()));
    }
    
    @Override
    public final void processEntity(Entity entity, float delta) {
        TransformComponent t = entity.getComponent(TransformComponent.class);
        BoundComponent b = entity.getComponent(BoundComponent.class);
        
        b.rectangle.x = t.pos.x + b.offset.x;
        b.rectangle.y = t.pos.y + b.offset.y;
    }

    @Override
    public final void update(float deltaTime) {
        super.update(deltaTime);
    }  
}

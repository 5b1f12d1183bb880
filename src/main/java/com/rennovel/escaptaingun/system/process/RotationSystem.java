/*
 * Each update spins every entity with a rotation component by adding speed times delta to its
 * transform's rotation; e.g. speed 90 at delta 0.5 adds 45. The transform is read without a null
 * check.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public final class RotationSystem extends MessageSystem {
    public RotationSystem() {
    	super(Family.getFor(RotationComponent.class));
    }
    
    @Override
    protected final void processEntity(Entity entity, float delta) {   
        RotationComponent rot = entity.getComponent(RotationComponent.class);
        TransformComponent transform = entity.getComponent(TransformComponent.class);
        
        transform.current_rotation = transform.current_rotation + rot.speed*delta;
    }
}

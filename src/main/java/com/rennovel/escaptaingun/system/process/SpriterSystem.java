/*
 * Each update moves every Spriter shape to its entity's transform position and advances it one
 * step.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public final class SpriterSystem extends IteratingSystem {
    public SpriterSystem() {
    	super(Family.getFor(SpriterComponent.class, TransformComponent.class));
    }
    
    @Override
    public final void processEntity(Entity entity, float delta) {
        SpriterComponent spriter = entity.getComponent(SpriterComponent.class);
        TransformComponent t = entity.getComponent(TransformComponent.class);

        spriter.shape.setPosition(t.pos.x, t.pos.y);   
        int speed = spriter.shape.speed;
        // Speed is scaled by frame time relative to 60 frames per second and by scaleSpeed,
        // truncated to int at each step, and restored after update so scaling never builds up;
        // e.g. speed 10, delta 0.5 and scaleSpeed 0.5 give 300, then 150. Inactive shapes get
        // speed 0.
        spriter.shape.speed = (int)(spriter.active ? spriter.shape.speed * delta * 60 : 0);
        spriter.shape.speed = (int)(spriter.shape.speed * spriter.scaleSpeed);
        spriter.shape.update();
        spriter.shape.speed = speed;
    }  
}

/*
 * Each frame moves every hazard's collision rectangle to its entity's position plus the hazard's
 * offset, so the hit area follows the sprite; width and height stay as set at spawn. The family
 * requires only HazardComponent, but every member must also carry a TransformComponent.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.component.HazardComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public final class HazardBoundSystem extends IteratingSystem {
    public HazardBoundSystem() {
        super(Family.getFor(HazardComponent.class));
    }

    @Override
    protected final void processEntity(Entity entity, float deltaTime) {
        final TransformComponent trans = entity.getComponent(TransformComponent.class);
        final HazardComponent hazard = entity.getComponent(HazardComponent.class);

        hazard.bound.setX(trans.pos.x + hazard.offset.x).setY(trans.pos.y + hazard.offset.y);
    }
}

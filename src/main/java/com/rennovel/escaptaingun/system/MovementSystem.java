/*
 * Advances position and velocity for every active movement entity under constant acceleration
 * across the frame. update works out half the squared frame time once, and processEntity uses that
 * value for every entity, so processEntity depends on update having run first in the same frame.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public final class MovementSystem extends IteratingSystem {
    private float halfSquaredDelta;

    public MovementSystem() {
        super(Family.getFor(MovementComponent.class));
    }

    @Override
    public final void processEntity(Entity entity, float deltaTime) {
        TransformComponent trans = entity.getComponent(TransformComponent.class);
        MovementComponent move = entity.getComponent(MovementComponent.class);
        if (move.active) {
            // The position must use the velocity from the start of the frame, so it is computed
            // before veloc changes; x 0, v 10, a 4 and dt 0.5 give x = 5 + 4 × 0.125 = 5.5 and v =
            // 12.
            float posX = trans.pos.x + move.veloc.x * deltaTime + move.accel.x * this.halfSquaredDelta;
            // 牛顿运动公式 x = vt + 1/2 a t^2 和 v = at
            move.veloc.x += move.accel.x * deltaTime;
            trans.pos.x = posX;
            float posY = trans.pos.y + move.veloc.y * deltaTime + move.accel.y * this.halfSquaredDelta;
            move.veloc.y += move.accel.y * deltaTime;
            trans.pos.y = posY;
        }
    }

    @Override
    public final void update(float deltaTime) {
        this.halfSquaredDelta = deltaTime * deltaTime / 2.0F;
        super.update(deltaTime);
    }
}

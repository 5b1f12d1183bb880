/*
 * Handles a laser crossing a box by asking BoxSystem to open that box; the laser entity itself is
 * not used. LaserSystem calls this on each frame the beam crosses the box.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;

final class ObstacleHitListener implements CollisionSystem.CollisionListener {
    private LaserSystem owner;

    ObstacleHitListener(LaserSystem laserSystem) {
        owner = laserSystem;
    }

    @Override
    public final void onCollision(Entity entityB, Entity obstacleEntity) {
        owner.engine.getSystem(BoxSystem.class).openBox(obstacleEntity);
    }
}

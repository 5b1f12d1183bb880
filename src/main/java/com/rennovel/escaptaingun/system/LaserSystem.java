/*
 * Drives beam entities that follow a coordinate and test their beam against obstacles and boxes.
 * Each frame a beam is pinned to its CordinateComponent point plus a fixed offset, and its polygon
 * points are rotated. While big, points 1 to 4 swing by plus and minus range1 and range2 over
 * maxTime; after delayTime they swing back the other way, and the beam is removed once maxTime has
 * passed again. All four points also turn together toward the angle rotate. The segment from the
 * first to the last point is then tested against obstacle and box bounds, with hits passed to
 * BulletHitListener and ObstacleHitListener respectively.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.CordinateComponent;
import com.rennovel.escaptaingun.component.LazerComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.PolygonShapeComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.process.MessageSystem;

public class LaserSystem extends MessageSystem {
    /**
     * Package-private so the two hit listeners can reach other systems and create components
     * through it.
     */
    GamePooledEngine engine;
    private ImmutableArray<Entity> obstacles;
    private ImmutableArray<Entity> boxes;
    private CollisionSystem.CollisionListener obstacleListener;
    private CollisionSystem.CollisionListener boxListener;

    public LaserSystem(GamePooledEngine engine) {
        super(Family.getFor(LazerComponent.class));

        this.boxListener = new ObstacleHitListener(this);
        this.obstacleListener = new BulletHitListener(this);
        this.engine = engine;
        // Family views kept by the engine that follow entities being added and removed, so they
        // are fetched only once here.
        this.obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
        this.boxes = engine.getEntitiesFor(Family.getFor(BoxComponent.class));
    }

    // Tests the laser segment against the four edges of each entity's bound and reports the first hit
    private static void checkLaserHits(Entity entity, ImmutableArray<Entity> entities, CollisionSystem.CollisionListener listener) {
        PolygonShapeComponent polygonComp = entity.getComponent(PolygonShapeComponent.class);
        TransformComponent trans = entity.getComponent(TransformComponent.class);

        float x = trans.pos.x;
        float y = trans.pos.y;

        // Only the first point and the last point (peek) form the segment, offset to world space.
        // The four tests are the rectangle's left, top, right and bottom edges. A beam lying
        // wholly inside a rectangle crosses no edge and gets no call. Only the first entity
        // crossed, in family order, gets onCollision each frame.
        int limit = 0;
        for (int i = entities.size(); limit < i; limit++) {
            Entity next = entities.get(limit);
            BoundComponent nextBound = next.getComponent(BoundComponent.class);
            boolean hasCollide = Intersector.intersectSegments(polygonComp.points.get(0).x + x,
                    polygonComp.points.get(0).y + y,
                    polygonComp.points.peek().x + x, polygonComp.points.peek().y + y,
                    nextBound.rectangle.x, nextBound.rectangle.y, nextBound.rectangle.x,
                    nextBound.rectangle.y + nextBound.rectangle.height, null);
            if (!hasCollide) {
                hasCollide = Intersector.intersectSegments(polygonComp.points.get(0).x + x,
                        polygonComp.points.get(0).y + y,
                        polygonComp.points.peek().x + x,
                        polygonComp.points.peek().y + y, nextBound.rectangle.x,
                        nextBound.rectangle.y + nextBound.rectangle.height, nextBound.rectangle.x + nextBound.rectangle.width,
                        nextBound.rectangle.y + nextBound.rectangle.height, null);
            }
            if (!hasCollide) {
                hasCollide = Intersector.intersectSegments(polygonComp.points.get(0).x + x,
                        polygonComp.points.get(0).y + y,
                        polygonComp.points.peek().x + x,
                        polygonComp.points.peek().y + y, nextBound.rectangle.x + nextBound.rectangle.width,
                        nextBound.rectangle.y + nextBound.rectangle.height, nextBound.rectangle.x + nextBound.rectangle.width,
                        nextBound.rectangle.y, null);
            }
            if (!hasCollide) {
                hasCollide = Intersector.intersectSegments(polygonComp.points.get(0).x + x,
                        polygonComp.points.get(0).y + y,
                        polygonComp.points.peek().x + x, polygonComp.points.peek().y + y,
                        nextBound.rectangle.x + nextBound.rectangle.width, nextBound.rectangle.y, nextBound.rectangle.x,
                        nextBound.rectangle.y, null);
            }
            if (hasCollide) {
                listener.onCollision(entity, next);
                break;
            }
        }
    }

    /**
     * Turns the vector about the origin by rotation degrees while keeping its length; a rotation
     * of 0 leaves the point as it is.
     */
    private static void rotatePoint(Vector2 point, float rotation) {
        float angle = point.angle();
        angle += rotation;
        point.setAngle(angle);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        LazerComponent laserComp = entity.getComponent(LazerComponent.class);
        TransformComponent trans = entity.getComponent(TransformComponent.class);
        PolygonShapeComponent polygonComp = entity.getComponent(PolygonShapeComponent.class);
        Vector3 cor = entity.getComponent(CordinateComponent.class).cordinate;
        // The beam's origin sits at the coordinate plus (13, 125), and z is kept.
        trans.pos.set(cor.x + 13.0F, cor.y + 125.0F, trans.pos.z);
        if (laserComp.big) {
            laserComp.timeCount += deltaTime;
            if (laserComp.timeCount >= laserComp.maxTime) {
                laserComp.big = false;
                laserComp.timeCount = 0.0F;
            }
            rotatePoint(polygonComp.points.get(0), 0.0F);
            // Each frame turns by range times delta over maxTime, so the whole phase turns by
            // about range; range1 30 and maxTime 0.5 at 60 frames per second gives 1 degree a
            // frame, points 1 and 2 moving in opposite directions.
            rotatePoint(polygonComp.points.get(1), laserComp.range1 * deltaTime / laserComp.maxTime);
            rotatePoint(polygonComp.points.get(2), -laserComp.range1 * deltaTime / laserComp.maxTime);
            rotatePoint(polygonComp.points.get(3), laserComp.range2 * deltaTime / laserComp.maxTime);
            rotatePoint(polygonComp.points.get(4), -laserComp.range2 * deltaTime / laserComp.maxTime);
        } else {
            laserComp.delay += deltaTime;
            // After delayTime of waiting the points turn back with opposite signs over another
            // maxTime, and then the beam is tagged for removal.
            if (laserComp.delay >= laserComp.delayTime) {
                laserComp.timeCount += deltaTime;
                if (laserComp.timeCount >= laserComp.maxTime) {
                    entity.add(engine.createComponent(RemovalComponent.class));
                }
                rotatePoint(polygonComp.points.get(0), 0.0F);
                rotatePoint(polygonComp.points.get(1), -laserComp.range1 * deltaTime / laserComp.maxTime);
                rotatePoint(polygonComp.points.get(2), laserComp.range1 * deltaTime / laserComp.maxTime);
                rotatePoint(polygonComp.points.get(3), -laserComp.range2 * deltaTime / laserComp.maxTime);
                rotatePoint(polygonComp.points.get(4), laserComp.range2 * deltaTime / laserComp.maxTime);
            }
        }
        polygonComp = entity.getComponent(PolygonShapeComponent.class);

        laserComp = entity.getComponent(LazerComponent.class);
        float rotate = laserComp.rotate;
        float total = laserComp.total_Rotate;
        // The four outer points sweep together so the total turn reaches rotate over delayTime;
        // rotate 45 with delayTime 1.5 and delta 0.05 gives 1.5 degrees a frame. min for a
        // positive rotate and max otherwise stop total_Rotate at rotate, after which rotation is
        // 0. Point 0, the segment's start, is never part of this turn.
        float rotation = rotate * deltaTime / laserComp.delayTime;
        float actual;
        if (rotate > 0.0F) {
            actual = Math.min(rotate, total + rotation);
        } else {
            actual = Math.max(rotate, total + rotation);
        }
        // The last step turns only the part left before rotate.
        rotation = actual - total;
        if (rotation != 0) {
            rotatePoint(polygonComp.points.get(1), rotation);

            rotatePoint(polygonComp.points.get(2), rotation);

            rotatePoint(polygonComp.points.get(3), rotation);

            rotatePoint(polygonComp.points.get(4), rotation);
        }
        // Kept so the next frame knows how much turn remains.
        laserComp.total_Rotate = actual;


        // Obstacles are tested before boxes, so in one frame a beam can hit one obstacle and one
        // box.
        checkLaserHits(entity, this.obstacles, this.obstacleListener);
        checkLaserHits(entity, this.boxes, this.boxListener);
    }
}

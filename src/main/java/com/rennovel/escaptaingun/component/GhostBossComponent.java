/*
 * Boss-level state: the current GhostBossState, fixed part offsets, fixed phase durations,
 * references to the part entities, and running timers. Only the phase, the references, the timers
 * and ghostAttack change over time, so reset restores just those. The final offsets and durations
 * stay the same for the life of the instance.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;

public class GhostBossComponent extends GameComponent {

    public GhostBossState state = GhostBossState.APPEAR;
    /**
     * Part offsets, mirrored about x = 0: pieces 1 and 2 at x -100 and 100, piece 3 at y -100, the
     * head at y 100, and the side ghosts at (-150, 150) and (150, 150).
     */
    public final Vector2 offsetPiece1 = new Vector2(-100, 0);
    public final Vector2 offsetPiece2 = new Vector2(100, 0);
    public final Vector2 offsetPiece3 = new Vector2(0, -100);
    public final Vector2 offsetHead = new Vector2(0, 100);
    public final Vector2 offsetGhostLeft = new Vector2(-150, 150);
    public final Vector2 offsetGhostRight = new Vector2(150, 150);

    /**
     * Durations appear to be in seconds; timeAttackDeltaNext .5 gives two shots per second over a 2 second
     * attack.
     */
    public final float timeSeparate = 3.5f;
    /**
     * The final keyword fixes these durations per instance, so reset does not touch them.
     */
    public final float timeAttack = 2;
    public final float timeAttackDeltaNext = .5f;
    public final float timeAppear = 2;
    public final float timeMoveStart = 2;
    /**
     * Part entities. reset nulls each one so a reused component holds no entities left over from
     * earlier use.
     */
    public Entity ghostLeft1, ghostLeft2, ghostRight1, ghostRight2, ghostCenter, piece3, head;
    /**
     * Running timers that reset sets back to zero.
     */
    public float timeState, timeAttackDelta;
    public boolean ghostAttack = false;

    @Override
    public void reset() {
        // The base reset runs first here, unlike in some other components; the order has no effect
        // because the fields do not overlap.
        super.reset();
        state = GhostBossState.APPEAR;
        ghostLeft1 = null;
        ghostLeft2 = null;
        ghostRight1 = null;
        ghostRight2 = null;
        piece3 = null;
        ghostCenter = null;
        head = null;
        timeState = 0;
        timeAttackDelta = 0;
        ghostAttack = false;
    }

    public static enum GhostBossState {

        APPEAR, MOVE_START, ATTACK, SEPARATE
    };
}

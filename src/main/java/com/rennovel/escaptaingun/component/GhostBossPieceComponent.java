/*
 * State for one boss part: its GBTypePiece, animation and attack timers, a frame index, a 0.4
 * frame interval, a fixed 1.2 attack interval and a stored starting position. reset zeroes the
 * timers, the frame and the start vector, and restores the 0.4 interval.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.math.Vector3;

public class GhostBossPieceComponent extends GameComponent {

    public GBTypePiece type;
    public float timeAnim, timeAttack;
    public float timeNextAnim = 0.4f;
    public int indexFrame;
    public final float timeNextAttack = 1.2f;
    /**
     * Zeroed in place by reset, so the same Vector3 is kept while the instance is pooled.
     */
    public Vector3 tranformStart = new Vector3();

    @Override
    public void reset() {
        super.reset();
        timeAnim = 0;
        indexFrame = 0;
        timeNextAnim = 0.4f;
        timeAttack = 0;
        tranformStart.set(0, 0, 0);
    }

    public static enum GBTypePiece {

        PIECE3, HEAD, GHOST_LEFT1, GHOST_LEFT2, GHOST_RIGHT1, GHOST_RIGHT2, GHOST_CENTER
    };

}

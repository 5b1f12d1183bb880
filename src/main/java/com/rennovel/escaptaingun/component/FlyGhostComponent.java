/*
 * Per-entity data for a two-phase mover: a FlyGhostState, timers, a turn count with a limit, an
 * attack style and follow and angle settings. reset puts the phase back to MOVEDOWN, zeroes the
 * timers, turn and angle, and clears the style and follow flag.
 */
package com.rennovel.escaptaingun.component;

import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;

public class FlyGhostComponent extends GameComponent {

    public FlyGhostState state = FlyGhostState.MOVEDOWN;
    public float timing;
    public float attackTime;

    public int turn;
    public int maxTurn;
    public EnemyAttackStyle attackStyle;

    public boolean attackFollow;

    public float offsetAngle;
    
    public float delayTurnOver;

    @Override
    public void reset() {
        state = FlyGhostState.MOVEDOWN;
        timing = 0;
        attackTime = 0;
        turn = 0;
        attackStyle = null;
        attackFollow = false;
        offsetAngle = 0;
        // Called last, so the base active flag and userData are restored after this class's own
        // fields.
        super.reset();
    }

    public static enum FlyGhostState {
        MOVEDOWN, MOVEAROUND
    }
    
    
}

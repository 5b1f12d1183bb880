/*
 * Per-entity behaviour data: size and seen flags, attack timers, a turn counter with a limit of 6,
 * an EnemyAttackStyle, follow and angle settings, a turn-over delay of 3, a scale limit and two
 * flags. reset puts small and upSpriter back to true and the other flags to false. It zeroes the
 * timers, turn and offsetAngle, sets maxScale to 1 and nulls the style.
 */
package com.rennovel.escaptaingun.component;

import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;

public class ZombieComponent extends GameComponent {

    public boolean small = true;
    public boolean seen = false;
    public boolean attack, right;
    public float followTime, attacktime1, attacktime2, attackdelay;
    public int turn = 0, maxTurn = 6;

    public EnemyAttackStyle attackStyle;

    public boolean attackFollow = false;
    
    public float offsetAngle = 0;
    
    public float delayTurnOver = 3;
    
    public float maxScale = 1;
    
    public boolean autoOffset;

    public boolean upSpriter = true;
    @Override
    public void reset() {
        small = true;
        seen = false;
        followTime = 0;
        attack = false;
        right = false;
        attackdelay = 0;
        attacktime2 = 0;
        attacktime1 = 0;
        turn = 0;
        attackStyle = null;
        attackFollow = false;
        offsetAngle = 0;
        maxScale = 1;
        autoOffset = false;
        upSpriter = true;
        // The base reset runs last; the order has no effect because the fields do not overlap.
        super.reset();
    }
}

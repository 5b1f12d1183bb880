/*
 * Holds a state timer, a damage value of 10 and a direction-change flag. reset restores the timer
 * and the flag.
 */
package com.rennovel.escaptaingun.component;

/**
 * damage is not reset.
 */
public class PumpkinBulletComponent extends GameComponent {

    public float stateTime = 0f;
    public float damage = 10;
    public boolean isChangeDirec = false;

    @Override
    public void reset() {
        super.reset();
        stateTime = 0f;
        isChangeDirec = false;
    }
}

package com.rennovel.escaptaingun.component;

/**
 * damage is not reset and super.reset is not called, so active and userData keep old values.
 */
public class PumpkinBulletComponent extends GameComponent {

    public float stateTime = 0f;
    public float damage = 10;
    public boolean isChangeDirec = false;

    @Override
    public void reset() {
        stateTime = 0f;
        isChangeDirec = false;
    }
}

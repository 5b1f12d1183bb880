package com.rennovel.escaptaingun.component;

/**
 * Reset restores the defaults, so a pooled instance starts like a new one.
 */
public class GhostBulletComponent extends GameComponent {

   public float time;
   public float maxVelocity = 100;
    public boolean small;

    @Override
    public void reset() {
        super.reset();
        time = 0;
        maxVelocity = 100;
        small = false;
    }
}

package com.rennovel.escaptaingun.component;

/**
 * No reset override, so time, maxVelocity and small carry over when the instance is pooled.
 */
public class GhostBulletComponent extends GameComponent {

   public float time;
   public float maxVelocity = 100;
    public boolean small;
}

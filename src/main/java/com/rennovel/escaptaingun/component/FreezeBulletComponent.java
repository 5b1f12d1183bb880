/*
 * Stores one damage value; reset zeroes it before the base reset runs.
 */
package com.rennovel.escaptaingun.component;

public class FreezeBulletComponent extends GameComponent {

    public float damage;
    
    @Override
    public void reset() {
        damage = 0;
        super.reset();
    }
    
}

/*
 * Up to four spawned-entity references and a spawn timer, with a fixed default of 0.35. reset
 * nulls the four references.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class MotherZombieComponent extends GameComponent {
    
    public Entity spawn1, spawn2, spawn3, spawn4;
    public float timeSpawn;
    /**
     * Final, so every instance has 0.35 and reset has nothing to restore.
     */
    public final float timeSpawnDefault = 0.35f;
    
    @Override
    public void reset() {
        super.reset();
        spawn1 = null;
        spawn2 = null;
        spawn3 = null;
        spawn4 = null;
        
    }
    
}

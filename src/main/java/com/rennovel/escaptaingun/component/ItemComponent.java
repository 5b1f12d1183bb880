/*
 * Extends Component directly, not GameComponent, so it lacks the active flag and userData. Its own
 * isActive, time and target return to false, 0 and null on reset.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

public class ItemComponent extends Component implements Pool.Poolable {
    
    public boolean isActive = false;
    public float time;
    public Entity target;
    
    @Override
    public void reset() {
        time = 0;
        isActive = false;
        target = null;
    }
    
}

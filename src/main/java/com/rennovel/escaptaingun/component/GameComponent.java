/*
 * Base for most components here. It adds an active flag and an untyped userData slot, and
 * implements Pool.Poolable so a libGDX Pool can restore an instance through reset.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class GameComponent extends Component implements Pool.Poolable {

    public boolean active = true;
    
    public Object userData;
    
    /**
     * Each subclass override in these files calls super.reset(), so active goes back to true and
     * userData to null on every reuse.
     */
    @Override
    public void reset() {
        active = true;
        userData = null;
    }
    
}

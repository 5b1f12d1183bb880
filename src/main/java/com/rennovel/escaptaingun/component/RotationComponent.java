/*
 * Extends Component directly and holds only a speed, which reset zeroes; it has no active flag or
 * userData.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class RotationComponent extends Component implements Pool.Poolable {
    public float speed;
    
    @Override
    public void reset() {
        speed = 0;
    }
    
}

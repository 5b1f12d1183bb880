/*
 * Extends Component directly. It holds an EntityType, a flower entity, a timer, a damage count and
 * a removal flag.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.rennovel.escaptaingun.model.EntityType;

public class SmockerComponent extends Component implements Pool.Poolable {

    public EntityType name;
    public Entity flower;
    public float time = 0f;
    public int dam;
    public boolean readyRemove = false;

    @Override
    public void reset() {
        // reset sets name to HOA_PHUT_KHOI_DOC rather than null, so a reused instance starts with
        // that type; flower and readyRemove are also cleared.
        name = EntityType.HOA_PHUT_KHOI_DOC;
        flower = null;
        readyRemove = false;
    }

}

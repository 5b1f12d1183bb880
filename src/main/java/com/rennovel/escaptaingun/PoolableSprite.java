/*
 * A TextureActor that returns itself to its pool, if it has one, only when super.remove reports
 * success.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.utils.Pool;

public final class PoolableSprite extends TextureActor {
    private Pool pool;

    public final void setPool(Pool pool) {
        this.pool = pool;
    }

    @Override
    public final boolean remove() {
        boolean removed = super.remove();
        if (removed) {
            if (pool != null) {
                pool.free(this);
                // Clearing pool prevents a second free of the same object. Whoever obtains it
                // again must call setPool for this to work next time.
                pool = null;
            }
        }
        return removed;
    }
}

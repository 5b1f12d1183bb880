package com.rennovel.escaptaingun.system;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Pool of grid slots that is filled with 40 fresh objects the first time obtain is called; the
 * size argument is not used and the pool is always built with an initial capacity of 40.
 */
final class PrefilledPool extends Pool<ObstacleSpawnSystem.GridSlot> {
    private boolean initialized = false;

    PrefilledPool(int size) {
        super(40);
    }

    @Override
    protected ObstacleSpawnSystem.GridSlot newObject() {
        return new ObstacleSpawnSystem.GridSlot();
    }

    @Override
    public ObstacleSpawnSystem.GridSlot obtain() {
        // On first use, fill the pool with 40 ready objects
        if (!initialized) {
            initialized = true;
            Array<ObstacleSpawnSystem.GridSlot> temp = new Array<>();
            for (int i = 0; i < 40; i++) {
                temp.add(newObject()); // Get a new object the normal way
            }
            // Freeing puts each slot into the pool's free list, so the following obtain and the
            // next 39 calls reuse these objects instead of calling newObject.
            while (temp.size > 0) {
                free(temp.pop()); // Hand it back to the pool
            }
        }
        return super.obtain();
    }
}

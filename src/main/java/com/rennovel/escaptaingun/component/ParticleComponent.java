/*
 * Holds a ParticleEffect and the ParticleName it came under. reset hands the effect back to
 * ParticleEffectCache under that name, then clears both fields.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.cache.ParticleEffectCache;

public class ParticleComponent extends GameComponent {
    
	public ParticleEffect effect;
        public GameAsset.ParticleName name;
    
        @Override
        public void reset() {
            // Both fields are needed to free the effect. If either is null, the effect is only
            // dropped and is not returned to the cache.
            if (name != null && effect != null) {
                ParticleEffectCache.getInstance().free(name, effect);
            }
            // Nulling the fields after freeing means a second reset finds nothing to free, so the
            // same effect is not returned twice.
            effect = null;
            name = null;
            super.reset();
        }
}

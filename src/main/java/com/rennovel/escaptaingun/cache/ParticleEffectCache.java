/*
 * Keeps one shared cache of idle ParticleEffect objects, with a separate stack for each
 * ParticleName. obtain pops an idle effect from the stack for the name, or builds a new one from
 * the asset fetched by that name when the stack is empty. free pushes an effect back under a name.
 * update steps every effect that is currently stored, restarting any that have finished. The
 * stacks are created lazily, so any name can be used without setup.
 */
package com.rennovel.escaptaingun.cache;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.ParticleName;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class ParticleEffectCache {
	private static ParticleEffectCache instance;
	
	/**
	 * One stack per name; an entry exists only after that name has been passed to obtain or free.
	 */
	private HashMap<ParticleName, Array<ParticleEffect>> arraysByName;
	/**
	 * Live view of the map's values, which update iterates.
	 */
	private Collection<Array<ParticleEffect>> allArrays;

	private ParticleEffectCache() {
		arraysByName = new HashMap<ParticleName, Array<ParticleEffect>>();
		allArrays = arraysByName.values();
	}
	
	public static ParticleEffectCache getInstance() {
		if (null == instance) {
			instance = new ParticleEffectCache();
		}
		return instance;
	}
	
	/**
	 * Adds an empty stack for a name seen for the first time, so get never returns null
	 * afterwards.
	 */
	private void ensureArray (ParticleName particleName) {
		if (false == arraysByName.containsKey(particleName)) {
			Array<ParticleEffect> array = new Array<ParticleEffect>();
			arraysByName.put(particleName, array);
			allArrays = arraysByName.values();
		}
	}

	public final ParticleEffect obtain (ParticleName particleName) {
		ensureArray(particleName);
		
		Array<ParticleEffect> array = arraysByName.get(particleName);
		// With no idle effect left, a new one is built and pushed so the pop below always has an
		// element.
		if (array.size == 0) {
			ParticleEffect effect = new ParticleEffect(GameAsset.getInstance().fetch(particleName));
			array.add(effect);
		}
		return array.pop();
	}
	
    public final void update (float deltaTime) {
    	Iterator<Array<ParticleEffect>> iterator = allArrays.iterator();
    	while (iterator.hasNext()) {
    		Array<ParticleEffect> array = iterator.next();
    		for (ParticleEffect particleEffect : array) {
    		
	    		// A finished effect is reset before stepping, so stored effects loop rather than
	    		// staying complete.
	    		if (particleEffect.isComplete()) {
	    			particleEffect.reset();
	    		}
	    		particleEffect.update(deltaTime);
	    		// Bounds are recomputed here; the result is not used.
	    		particleEffect.getBoundingBox();
	    		
    		}
    	}
    }
    
	/**
	 * Nothing stops the same effect being stored twice or under a different name than it was
	 * obtained with.
	 */
	public final void free (ParticleName particleName, ParticleEffect particleEffect) {
		ensureArray(particleName);
		arraysByName.get(particleName).add(particleEffect);
	}
}

/*
 * Holds a reference to a flame entity, set to null on reset.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class FlamingComponent extends GameComponent {
	public Entity flaming;
	public FlamingComponent(){
		super();
	}
	@Override
	public void reset(){
		flaming = null;
		super.reset();
	}
}

/*
 * Marks an entity that falls down, with a type, whether it is a character, and an entity that
 * controls it.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class FallDownComponent extends GameComponent {
	public static enum FallDownType{
		PI,PO,CHI,SHADOW_CHI,SHADOW_PO,SHADOW_PI,EFFECT
	}
	public FallDownType type;
	public boolean isCharacter;
	public Entity controlEntity;
	public FallDownComponent(){
		super();
	}
	@Override 
	public void reset(){
		// Reset clears isCharacter and controlEntity; type keeps its value.
		super.reset();
		isCharacter = false;
		controlEntity = null;
	}
}

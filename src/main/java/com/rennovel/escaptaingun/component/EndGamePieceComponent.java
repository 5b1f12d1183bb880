/*
 * Holds one piece of the end-game sequence: its type, a linked character entity, timers and an
 * appeared flag.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;

public class EndGamePieceComponent extends GameComponent {
	
	public static enum EndPieceType{
		LIGHT,BOSS,CHAR_SHADOW_PI,CHAR_SHADOW_PO,CHAR_SHADOW_CHI,THANKS,DIALOG
	}
	public EndPieceType type;
	public Entity character;
	public float timeAnim;
	public boolean appeared;
	public float timeAppear;
	
	public EndGamePieceComponent(){
	};
	
	@Override
	public void reset(){
		// Reset clears the character, timers and appeared flag but keeps type.
		super.reset();
		character = null;
		timeAnim = 0;
		appeared = false;
		timeAppear = 0;
	}
}

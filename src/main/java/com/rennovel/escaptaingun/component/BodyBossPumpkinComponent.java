/*
 * Tags which part of the pumpkin boss an entity is, starting as EYE1; reset is not overridden.
 */
package com.rennovel.escaptaingun.component;

public class BodyBossPumpkinComponent extends GameComponent {
	public static enum TypeBody{
		EYE1,EYE2,HAND1,HAND2,BOSS_EXTRA
	}
	public TypeBody typeBody;
	public BodyBossPumpkinComponent() {
		super();
		typeBody = TypeBody.EYE1;
	}
}

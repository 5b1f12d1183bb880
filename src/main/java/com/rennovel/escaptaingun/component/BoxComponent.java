/*
 * Holds whether a box is open and the weapon it holds.
 */
package com.rennovel.escaptaingun.component;

import com.rennovel.escaptaingun.weapon.Weapon;

public class BoxComponent extends GameComponent {
	public boolean open;
	public Weapon weapon;
	public BoxComponent(){
		super();
		reset();
	}
	@Override
	public void reset(){
		// A reset box is closed and holds no weapon.
		open = false;
		weapon = null;
		super.reset();
	}
}

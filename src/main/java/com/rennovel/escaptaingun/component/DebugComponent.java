/*
 * Adds no fields or behavior to GameComponent.
 */
package com.rennovel.escaptaingun.component;

public class DebugComponent extends GameComponent {
	public DebugComponent(){
	}
}

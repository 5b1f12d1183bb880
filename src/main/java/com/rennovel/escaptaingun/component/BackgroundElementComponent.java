/*
 * Adds no fields or behavior to GameComponent.
 */
package com.rennovel.escaptaingun.component;

public class BackgroundElementComponent extends GameComponent {
	public BackgroundElementComponent(){
	}
}

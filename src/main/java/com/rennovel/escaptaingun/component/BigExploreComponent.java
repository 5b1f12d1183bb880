/*
 * Adds no fields or behavior to GameComponent.
 */
package com.rennovel.escaptaingun.component;

public class BigExploreComponent extends GameComponent {
	public BigExploreComponent(){
	}
}

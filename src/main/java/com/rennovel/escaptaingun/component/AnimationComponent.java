/*
 * Holds an animation, the time played so far and whether the entity should be removed when it
 * ends.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimationComponent extends GameComponent {
	public Animation<TextureRegion> animation;
	public float state_time;
	public boolean removeOnComplete;
	public AnimationComponent() {
		super();
		reset();
	}
	
	@Override
	public void reset () {
		super.reset();
		state_time = 0;
		animation = null;
		// Removal on completion is the default after every reset.
		removeOnComplete = true;
	}
}

/*
 * Gives a scene2d group a button behaviour: it shrinks toward pressedScale on touch-down, scales
 * back on release, and its ClickHandler runs once after that animation when the touch counted as a
 * click.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.scenes.scene2d.Group;

public final class ScaleButton extends Group {

	public static abstract class ClickHandler {
		public abstract void onClick();
	}

	float normalScale = 1f;
	float pressedScale = 0.8f;

	ClickHandler handler;

	public ScaleButton(float width, float height, float normalScale,
			float pressedScale, ClickHandler handler) {
		super();

		this.handler = handler;

		this.normalScale = 1f;
		this.pressedScale = pressedScale;

		setScale(this.normalScale);
		setSize(width, height);
		// A centred origin makes the scale actions shrink the button about its middle rather than
		// its corner.
		setOrigin(getWidth() / 2f, getHeight() / 2f);
		addListener(new ScaleClickListener(this));
	}

	public ScaleButton(float width, float height, ClickHandler handler) {
		this(width, height, 1f, 0.8f, handler);
	}

}

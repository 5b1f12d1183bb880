/*
 * Provides the button's press feedback and defers its click: touch-down plays the click sound and
 * shrinks the button, and touch-up queues the scale-back followed by a ClickRunnable.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.audio.SoundManager;

final class ScaleClickListener extends ClickListener {

	ScaleButton button;
	boolean wasClicked;

	ScaleClickListener(ScaleButton button) {
		super();
		this.button = button;
	}

	@Override
	public final void clicked(InputEvent event, float x, float y) {
		wasClicked = true;

		super.clicked(event, x, y);
	}

	@Override
	public final boolean touchDown(InputEvent event, float x, float y,
			int pointer, int button) {

		// The sound plays on every touch-down, but the shrink runs only when the base listener
		// accepts the touch.
		boolean result = super.touchDown(event, x, y, pointer, button);
		SoundManager.getInstance().play(GameAsset.SoundName.CLICK_BUTTON);

		if (result)
			this.button.addAction(Actions.scaleTo(this.button.pressedScale,
					this.button.pressedScale, 0.1f));
		return result;
	}

	@Override
	public final void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		// The action is queued before super.touchUp, which is where clicked may set wasClicked.
		// The runnable checks the flag only after the 0.1-second scale-back, so it sees the final
		// value.
		this.button.addAction(Actions.sequence(
				Actions.scaleTo(this.button.normalScale,
						this.button.normalScale, 0.1f),
				Actions.run(new ClickRunnable(this))));

		super.touchUp(event, x, y, pointer, button);
	}

}

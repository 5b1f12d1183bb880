/*
 * Click handler for the sound button that flips the SoundManager setting and shows the result on
 * the dialog's sound overlay.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.audio.SoundManager;

/**
 * Listener to process click on sound icon.
 */
final class SoundToggleListener extends ScaleButton.ClickHandler {
    private OptionsDialog dialog;

    SoundToggleListener(final OptionsDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick() {
        // The returned state is used like enabled: the overlay glows when it is false.
        boolean state = SoundManager.getInstance().toggle();
        // update overlay
        dialog.soundOverlay.glow = !state;
    }
}

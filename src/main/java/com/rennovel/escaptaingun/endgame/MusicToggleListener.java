/*
 * Click handler for the music button: it flips the MusicManager setting, then keeps the dialog's
 * music overlay and the current track in step with the new state.
 */
package com.rennovel.escaptaingun.endgame;

import com.rennovel.escaptaingun.audio.MusicManager;

/**
 * Listener to process click on music icon.
 */
final class MusicToggleListener extends ScaleButton.ClickHandler {
    private OptionsDialog dialog;

    MusicToggleListener(final OptionsDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick() {
        boolean state = MusicManager.getInstance().toggle();
        // The overlay glows while music is off, the same rule setShown applies on opening.
        dialog.musicOverlay.glow = !state;      // update overlay
        if (MusicManager.getInstance().currentMusic != null) {  // play / stop current music
            // Stop when the toggle returned false, otherwise play.
            if (!state)
                MusicManager.getInstance().currentMusic.stop();
            else
                MusicManager.getInstance().currentMusic.play();
        }
    }

}

/*
 * Click handler that hides the options dialog it was constructed with.
 */
package com.rennovel.escaptaingun.endgame;

final class CloseListener extends ScaleButton.ClickHandler {
    private OptionsDialog dialog;
    CloseListener(final OptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick() {
        // Starts the fade-out only if the dialog is currently shown.
        dialog.setShown(false);
    }
}

/*
 * Handles the Yes button of the quit dialog. It notifies the game's callback, then dismisses the
 * dialog and detaches the shared dialogContainer so a later dialog can attach it.
 */
package com.rennovel.escaptaingun.android;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.rennovel.escaptaingun.analytics.Notifier;

final class QuitConfirmListener implements DialogInterface.OnClickListener {
    private QuitDialogTask dialogTask;
    private final Notifier.Listener callback;

    QuitConfirmListener(QuitDialogTask dialogTask, Notifier.Listener callback) {
        this.dialogTask = dialogTask;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The callback runs before the dialog closes, on the UI thread that delivers the click.
        callback.onEvent();
        dialog.dismiss();
        ((ViewGroup) dialogTask.launcher.dialogContainer.getParent()).removeView(dialogTask.launcher.dialogContainer);
    }
}

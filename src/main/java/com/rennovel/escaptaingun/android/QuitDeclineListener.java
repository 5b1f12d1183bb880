/*
 * Handles the No button of the quit dialog. It dismisses the dialog and detaches the shared
 * dialogContainer exactly as cancel does; the callback is not called.
 */
package com.rennovel.escaptaingun.android;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.rennovel.escaptaingun.analytics.Notifier;

final class QuitDeclineListener implements DialogInterface.OnClickListener {
    private QuitDialogTask dialogTask;
    private final Notifier.Listener callback;

    QuitDeclineListener(QuitDialogTask dialogTask, Notifier.Listener callback) {
        this.dialogTask = dialogTask;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((ViewGroup) dialogTask.launcher.dialogContainer.getParent()).removeView(dialogTask.launcher.dialogContainer);
    }
}

/*
 * Handles cancelling the quit dialog, for example with the back key. It dismisses the dialog and
 * detaches the shared dialogContainer from its parent so the next dialog can use it; the callback
 * is not called.
 */
package com.rennovel.escaptaingun.android;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.rennovel.escaptaingun.analytics.Notifier;

final class QuitCancelListener implements DialogInterface.OnCancelListener {
    private QuitDialogTask dialogTask;
    private final Notifier.Listener callback;

    QuitCancelListener(QuitDialogTask dialogTask, Notifier.Listener callback) {
        this.dialogTask = dialogTask;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        ((ViewGroup) dialogTask.launcher.dialogContainer.getParent()).removeView(dialogTask.launcher.dialogContainer);
    }
}

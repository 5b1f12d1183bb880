/*
 * Runnable that showExitDialog posts to the UI thread. It builds the quit dialog, wires Yes, No
 * and cancel to the three quit listeners, and shows it with the shared dialogContainer as content.
 * Only the Yes path calls the callback.
 */
package com.rennovel.escaptaingun.android;

import android.app.AlertDialog;

import com.rennovel.escaptaingun.analytics.Notifier;

final class QuitDialogTask implements Runnable {
    AndroidLauncher launcher;
    private final Notifier.Listener callback;

    QuitDialogTask(AndroidLauncher launcher, Notifier.Listener callback) {
        this.launcher = launcher;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
        builder.setMessage("Do you want to close game ?")
                .setPositiveButton("Yes", new QuitConfirmListener(this, callback))
                .setNegativeButton("No", new QuitDeclineListener(this, callback))
                .setOnCancelListener(new QuitCancelListener(this, callback));
        AlertDialog alert = builder.create();
        // The listeners reach this container through the task's launcher field, which is why each
        // listener is handed the task itself.
        alert.setView(launcher.dialogContainer);

        alert.show();
    }
}

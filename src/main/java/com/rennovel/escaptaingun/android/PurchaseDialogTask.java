/*
 * Runnable that showRewardDialog posts to the UI thread. It builds an alert dialog with two
 * buttons and a cancel handler and puts the launcher's shared dialogContainer in as the dialog's
 * content.
 */
package com.rennovel.escaptaingun.android;

import android.app.AlertDialog;

import com.rennovel.escaptaingun.analytics.Notifier;

final class PurchaseDialogTask implements Runnable {
    AndroidLauncher launcher;
    private final Notifier.Listener callback;

    PurchaseDialogTask(AndroidLauncher launcher, Notifier.Listener callback) {
        this.launcher = launcher;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
        builder.setMessage("Mua 5 m\u1ea1ng")
                .setPositiveButton("Mua", new ConfirmRemoveListener(this, callback))
                .setNegativeButton("Kh\u00f4ng mua", new DismissRemoveListener(this, callback))
                .setOnCancelListener(new CancelRemoveListener(this, callback));
        AlertDialog alert = builder.create();
        // Showing fails if the container is still attached to an earlier dialog, because a view
        // can have only one parent.
        alert.setView(launcher.dialogContainer);

        alert.show();
    }
}

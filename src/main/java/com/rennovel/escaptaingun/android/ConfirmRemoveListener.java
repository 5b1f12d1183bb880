/*
 * Handles the confirm button of the purchase dialog: runs the callback, closes the dialog and
 * detaches the launcher's dialog container.
 */
package com.rennovel.escaptaingun.android;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.rennovel.escaptaingun.analytics.Notifier;

final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    private final Notifier.Listener callback;
    private PurchaseDialogTask owner;

    ConfirmRemoveListener(PurchaseDialogTask owner, Notifier.Listener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The callback runs before the dialog is dismissed and the container is removed.
        callback.onEvent();
        dialog.dismiss();
        ((ViewGroup) owner.launcher.dialogContainer.getParent()).removeView(owner.launcher.dialogContainer);
    }

}

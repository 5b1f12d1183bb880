package com.rennovel.escaptaingun.android;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.rennovel.escaptaingun.analytics.Notifier;

/**
 * Handles the dismiss button: closes the dialog and detaches the launcher's dialog container from
 * its parent; the callback is not invoked.
 */
final class DismissRemoveListener implements DialogInterface.OnClickListener {
    private final Notifier.Listener callback;
    private PurchaseDialogTask owner;

    DismissRemoveListener(PurchaseDialogTask owner, Notifier.Listener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // getParent() below must be non-null; a second click after the container is removed would
        // fail the cast or call.
        dialog.dismiss();
        ((ViewGroup) owner.launcher.dialogContainer.getParent()).removeView(owner.launcher.dialogContainer);
    }


}

/*
 * When the purchase dialog is cancelled, closes it and detaches the launcher's dialog container
 * from its parent view.
 */
package com.rennovel.escaptaingun.android;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.rennovel.escaptaingun.analytics.Notifier;

final class CancelRemoveListener implements DialogInterface.OnCancelListener {
    private final Notifier.Listener callback;
    private PurchaseDialogTask owner;

    CancelRemoveListener(PurchaseDialogTask owner, Notifier.Listener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        ((ViewGroup) owner.launcher.dialogContainer.getParent()).removeView(owner.launcher.dialogContainer);
    }


}

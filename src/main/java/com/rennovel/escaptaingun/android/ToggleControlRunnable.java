/*
 * Shows or hides the launcher's hidden ad view as a Runnable, with the direction fixed when it is
 * built.
 */
package com.rennovel.escaptaingun.android;

import android.view.View;

final class ToggleControlRunnable implements Runnable
{
    private final boolean visible;
    private AndroidLauncher launcher;

    ToggleControlRunnable(AndroidLauncher launcher, boolean visible)
    {
        this.launcher = launcher;
        this.visible = visible;
    }

    @Override
    public final void run()
    {
        if (visible)
        {
            // When made visible, the view is enabled, its web views are enabled and it is resumed,
            // in that order.
            launcher.hiddenAdView.setVisibility(View.VISIBLE);
            launcher.hiddenAdView.setEnabled(true);
            launcher.enableWebViews(launcher.hiddenAdView);
            launcher.hiddenAdView.resume();
        } else
        {
            // GONE also removes the view from layout; the view is then disabled, its web views are
            // disabled and it is paused.
            launcher.hiddenAdView.setVisibility(View.GONE);
            launcher.hiddenAdView.setEnabled(false);
            launcher.disableWebViews(launcher.hiddenAdView);
            launcher.hiddenAdView.pause();
        }
    }

}

/*
 * A Chartboost delegate that writes one Log.i line per callback, all under the same tag, and does
 * nothing else. Each should-callback returns true, so this delegate never blocks an interstitial,
 * more-apps or rewarded-video request or display. A null location is printed as the word null, and
 * the error callbacks append the name of the error constant.
 */
package com.rennovel.escaptaingun.android;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

// Logs every ad delegate callback.
final class LoggingAdListener extends ChartboostDelegate {
    LoggingAdListener(AndroidLauncher main) {
    }

    /**
     * The reward amount is logged as a plain integer through %d, next to the location.
     */
    @Override
    public final void didCompleteRewardedVideo(String location, int reward) {
        Log.i("gunino", String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d",
                location == null ? "null" : location,
                reward
        ));
    }

    /**
     * event.name() gives the name of the click-error constant. The location is printed without
     * quotes.
     */
    @Override
    public final void didFailToRecordClick(String location, CBError.CBClickError event) {
        Log.i("gunino", "DID FAILED TO RECORD CLICK " + (location == null ? "null" : location) + ", error: "
                + event.name());
    }

    /**
     * Logs the location followed by the name of the impression-error constant.
     */
    @Override
    public final void didFailToLoadInterstitial(String location, CBError.CBImpressionError event) {
        Log.i("gunino", "DID FAIL TO LOAD INTERSTITIAL '"
                + (location == null ? "null" : location) + " Error: "
                + event.name());
    }

    /**
     * Returning true lets the SDK go ahead and fetch the interstitial.
     */
    @Override
    public final boolean shouldRequestInterstitial(String location) {
        Log.i("gunino", "SHOULD REQUEST INTERSTITIAL '"
                + (location == null ? "null" : location));
        return true;
    }

    @Override
    public final void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        // A more-apps load failure is logged the same way as an interstitial load failure, with
        // the error constant's name.
        Log.i("gunino", "DID FAIL TO LOAD MOREAPPS "
                + (location == null ? "null" : location) + " Error: "
                + error.name());
    }

    /**
     * Returning true allows the cached interstitial to be shown.
     */
    @Override
    public final boolean shouldDisplayInterstitial(String location) {
        Log.i("gunino", "SHOULD DISPLAY INTERSTITIAL '" + (location == null ? "null" : location));
        return true;
    }

    /**
     * Logged once an interstitial is cached for the location; the launcher's show asks for a cache
     * just before each show.
     */
    @Override
    public final void didCacheInterstitial(String location) {
        Log.i("gunino", "DID CACHE INTERSTITIAL '" + (location == null ? "null" : location));
    }

    /**
     * Location and error name are combined with String.format, unlike the concatenated
     * interstitial messages.
     */
    @Override
    public final void didFailToLoadRewardedVideo(String location,
                        CBError.CBImpressionError error) {
        Log.i("gunino", String.format(
                "DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s",
                location == null ? "null" : location, error.name()));
    }

    /**
     * Dismiss and close are separate callbacks, and each writes its own line so the log can tell
     * them apart.
     */
    @Override
    public final void didDismissInterstitial(String location) {
        Log.i("gunino", "DID DISMISS INTERSTITIAL: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void didCloseInterstitial(String location) {
        Log.i("gunino", "DID CLOSE INTERSTITIAL: "
                + (location == null ? "null" : location));
    }

    /**
     * Click callbacks log only the location; no reward or error data comes with them.
     */
    @Override
    public final void didClickInterstitial(String location) {
        Log.i("gunino", "DID CLICK INTERSTITIAL: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void didDisplayInterstitial(String location) {
        Log.i("gunino", "DID DISPLAY INTERSTITIAL: "
                + (location == null ? "null" : location));
    }

    /**
     * Like the interstitial checks, this always returns true, so more-apps requests are never
     * vetoed here.
     */
    @Override
    public final boolean shouldRequestMoreApps(String location) {
        Log.i("gunino", "SHOULD REQUEST MORE APPS: "
                + (location == null ? "null" : location));
        return true;
    }

    /**
     * Display of more-apps is likewise always allowed.
     */
    @Override
    public final boolean shouldDisplayMoreApps(String location) {
        Log.i("gunino", "SHOULD DISPLAY MORE APPS: "
                + (location == null ? "null" : location));
        return true;
    }

    @Override
    public final void didCacheMoreApps(String location) {
        Log.i("gunino", "DID CACHE MORE APPS: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void didDismissMoreApps(String location) {
        Log.i("gunino", "DID DISMISS MORE APPS "
                + (location == null ? "null" : location));
    }

    @Override
    public final void didCloseMoreApps(String location) {
        Log.i("gunino", "DID CLOSE MORE APPS: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void didClickMoreApps(String location) {
        Log.i("gunino", "DID CLICK MORE APPS: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void didDisplayMoreApps(String location) {
        Log.i("gunino", "DID DISPLAY MORE APPS: "
                + (location == null ? "null" : location));
    }

    /**
     * Always true, so this delegate never holds back a rewarded video.
     */
    @Override
    public final boolean shouldDisplayRewardedVideo(String location) {
        Log.i("gunino", String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'",
                location == null ? "null" : location));
        return true;
    }

    @Override
    public final void didCacheRewardedVideo(String location) {
        Log.i("gunino",
                String.format("DID CACHE REWARDED VIDEO: '%s'",
                        location == null ? "null" : location));
    }

    @Override
    public final void didDismissRewardedVideo(String location) {
        Log.i("gunino", String.format("DID DISMISS REWARDED VIDEO '%s'",
                location == null ? "null" : location));
    }

    @Override
    public final void didCloseRewardedVideo(String location) {
        Log.i("gunino", String.format("DID CLOSE REWARDED VIDEO '%s'",
                location == null ? "null" : location));
    }

    @Override
    public final void didClickRewardedVideo(String location) {
        Log.i("gunino", String.format("DID CLICK REWARDED VIDEO '%s'",
                location == null ? "null" : location));
    }

    /**
     * The location goes straight into String.format, which prints a null as null, so the output
     * matches the callbacks that check for null.
     */
    @Override
    public final void didDisplayRewardedVideo(String location) {
        Log.i("gunino", String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
    }

    /**
     * The generic video-display callback uses the same format-based logging.
     */
    @Override
    public final void willDisplayVideo(String location) {
        Log.i("gunino", String.format("WILL DISPLAY VIDEO '%s", location));
    }
}

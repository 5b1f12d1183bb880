package com.rennovel.escaptaingun.android;

import android.util.Log;

import com.chartboost.sdk.n;

// Logs every ad delegate callback.
final class LoggingAdListener extends n {
    /**
     * The launcher argument is not kept.
     */
    LoggingAdListener(AndroidLauncher main) {
    }

    @Override
    public final void a(String location, int reward) {
        Log.i("gunino", String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d",
                location == null ? "null" : location,
                reward
        ));
    }

    @Override
    public final void a(String location, com.chartboost.sdk.c.a_2.a_3 event) {
        Log.i("gunino", "DID FAILED TO RECORD CLICK " + (location == null ? "null" : location) + ", error: "
                + event.name());
    }

    @Override
    public final void a(String location, com.chartboost.sdk.c.a_2.b event) {
        Log.i("gunino", "DID FAIL TO LOAD INTERSTITIAL '"
                + (location == null ? "null" : location) + " Error: "
                + event.name());
    }

    @Override
    public final boolean a(String location) {
        // Returning true allows every interstitial request.
        Log.i("gunino", "SHOULD REQUEST INTERSTITIAL '"
                + (location == null ? "null" : location));
        return true;
    }

    @Override
    public final void b(String location, com.chartboost.sdk.c.a_2.b error) {
        Log.i("gunino", "DID FAIL TO LOAD MOREAPPS "
                + (location == null ? "null" : location) + " Error: "
                + error.name());
    }

    @Override
    public final boolean b(String location) {
        // Returning true allows every interstitial to be shown.
        Log.i("gunino", "SHOULD DISPLAY INTERSTITIAL '" + (location == null ? "null" : location));
        return true;
    }

    @Override
    public final void c(String location) {
        Log.i("gunino", "DID CACHE INTERSTITIAL '" + (location == null ? "null" : location));
    }

    @Override
    public final void c(String location,
                        com.chartboost.sdk.c.a_2.b error) {
        Log.i("gunino", String.format(
                "DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s",
                location == null ? "null" : location, error.name()));
    }

    @Override
    public final void d(String location) {
        Log.i("gunino", "DID DISMISS INTERSTITIAL: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void e(String location) {
        Log.i("gunino", "DID CLOSE INTERSTITIAL: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void f(String location) {
        Log.i("gunino", "DID CLICK INTERSTITIAL: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void g(String location) {
        Log.i("gunino", "DID DISPLAY INTERSTITIAL: "
                + (location == null ? "null" : location));
    }

    @Override
    public final boolean h(String location) {
        // Returning true allows every request for the more-apps page.
        Log.i("gunino", "SHOULD REQUEST MORE APPS: "
                + (location == null ? "null" : location));
        return true;
    }

    @Override
    public final boolean i(String location) {
        // Returning true allows the more-apps page to be shown.
        Log.i("gunino", "SHOULD DISPLAY MORE APPS: "
                + (location == null ? "null" : location));
        return true;
    }

    @Override
    public final void j(String location) {
        Log.i("gunino", "DID CACHE MORE APPS: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void k(String location) {
        Log.i("gunino", "DID DISMISS MORE APPS "
                + (location == null ? "null" : location));
    }

    @Override
    public final void l(String location) {
        Log.i("gunino", "DID CLOSE MORE APPS: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void m(String location) {
        Log.i("gunino", "DID CLICK MORE APPS: "
                + (location == null ? "null" : location));
    }

    @Override
    public final void n(String location) {
        Log.i("gunino", "DID DISPLAY MORE APPS: "
                + (location == null ? "null" : location));
    }

    @Override
    public final boolean o(String location) {
        // Returning true allows every rewarded video to be shown.
        Log.i("gunino", String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'",
                location == null ? "null" : location));
        return true;
    }

    @Override
    public final void p(String location) {
        Log.i("gunino",
                String.format("DID CACHE REWARDED VIDEO: '%s'",
                        location == null ? "null" : location));
    }

    @Override
    public final void q(String location) {
        Log.i("gunino", String.format("DID DISMISS REWARDED VIDEO '%s'",
                location == null ? "null" : location));
    }

    @Override
    public final void r(String location) {
        Log.i("gunino", String.format("DID CLOSE REWARDED VIDEO '%s'",
                location == null ? "null" : location));
    }

    @Override
    public final void s(String location) {
        Log.i("gunino", String.format("DID CLICK REWARDED VIDEO '%s'",
                location == null ? "null" : location));
    }

    @Override
    public final void t(String location) {
        // Unlike the other callbacks, this passes location straight to String.format, which prints
        // null as "null".
        Log.i("gunino", String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
    }

    @Override
    public final void u(String location) {
        Log.i("gunino", String.format("WILL DISPLAY VIDEO '%s", location));
    }
}

/*
 * Starts AndroidLauncher under Robolectric and checks what it puts into PlatformBridge: the
 * launcher itself as ads switch, dialog source and store launcher, plus an analytics tracker. Each
 * test drives one bridge service, then idles the main looper so that the work posted to the UI
 * thread runs. Assertions then read the resulting views, dialogs, started intents, toasts or
 * tracker hits.
 */
package com.rennovel.escaptaingun.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.game.platform.bridge.PlatformBridge;

/** The Android start as Android runs it, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	private AndroidLauncher launcher;

	@Before
	public void startTheActivity() {
		// A new activity is built for each test, and its setup fills the static bridge fields
		// again.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	@Test
	public void startsWithTheGameViewUnderItsBannersAndFillsThePlatformHolder() {
		ViewGroup content = launcher.findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		// The root holds three children: a banner AdView at index 1 and the hidden banner at index
		// 2.
		assertEquals(3, root.getChildCount());
		assertTrue(root.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
		assertTrue(root.getChildAt(2) == launcher.hiddenAdView);
		assertTrue(PlatformBridge.ads == launcher && PlatformBridge.dialogs == launcher && PlatformBridge.launcher == launcher);
		assertNotNull(PlatformBridge.tracker);
	}

	@Test
	public void theAdsSwitchShowsAndHidesTheHiddenBanner() {
		// The hidden banner starts INVISIBLE, turns VISIBLE when enabled, and becomes GONE, not
		// INVISIBLE again, when disabled.
		assertEquals(View.INVISIBLE, launcher.hiddenAdView.getVisibility());
		PlatformBridge.ads.setEnabled(true);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, launcher.hiddenAdView.getVisibility());
		PlatformBridge.ads.setEnabled(false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, launcher.hiddenAdView.getVisibility());
	}

	@Test
	public void theExitDialogRunsItsCallbackOnYesOnly() {
		AtomicInteger calls = new AtomicInteger();
		// Each dialog gets a callback that counts its calls; the negative button leaves the count
		// at 0.
		PlatformBridge.dialogs.showExitDialog(calls::incrementAndGet);
		ShadowLooper.idleMainLooper();
		AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to close game ?", shadowOf(no).getMessage().toString());
		no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, calls.get());

		// A second dialog is shown, so getLatestAlertDialog picks it; its positive button runs the
		// callback once.
		PlatformBridge.dialogs.showExitDialog(calls::incrementAndGet);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls.get());
	}

	@Test
	public void theBuyLivesDialogRunsItsCallbackOnItsPositiveButton() {
		AtomicInteger calls = new AtomicInteger();
		// The buy-lives dialog runs its callback once when its positive button is clicked.
		PlatformBridge.dialogs.showRewardDialog(calls::incrementAndGet);
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls.get());
	}

	@Test
	public void rateOpensTheStorePageOrSaysItCannot() throws InterruptedException {
		// With no activity checks, the store intent is recorded, with the market link for this
		// app's own package as its data.
		onTheRenderThread(PlatformBridge.launcher::launch);
		Intent store = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + launcher.getPackageName(), store.getDataString());

		// From here Robolectric requires an activity that resolves each intent, so the launch
		// fails; the launcher shows a toast and no intent is recorded.
		shadowOf(launcher.getApplication()).checkActivities(true);
		onTheRenderThread(PlatformBridge.launcher::launch);
		assertEquals("could not launch market!", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(launcher).getNextStartedActivity() != null);
	}

	/** Runs a task as the game runs its button tasks: on a thread with no Looper, then lets the UI thread catch up. */
	private static void onTheRenderThread(Runnable task) throws InterruptedException {
		// join waits for the task to finish, and idling the main looper then runs whatever it
		// posted to the UI thread.
		Thread render = new Thread(task);
		render.start();
		render.join();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void anAnalyticsEventReachesTheTracker() {
		// The tracker is found by the trackid string resource. &ec, &el and &ev are the hit keys
		// for category, label and value, so the long 42 is read back as "42"; the action is not
		// checked.
		PlatformBridge.sendEvent("level information", "time", "time to win", 42L);
		String trackId = launcher.getResources().getString(com.rennovel.zombiesniper3d.R.string.trackid);
		Map<String, String> hit = GoogleAnalytics.getInstance(launcher).getTracker(trackId).getHits().get(0);
		assertEquals("level information", hit.get("&ec"));
		assertEquals("time to win", hit.get("&el"));
		assertEquals("42", hit.get("&ev"));
	}
}

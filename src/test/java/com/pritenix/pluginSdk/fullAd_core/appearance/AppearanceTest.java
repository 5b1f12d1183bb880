/*
 * Builds every ad appearance the factory maps from an AdContext holding three games, under
 * Robolectric, and checks the views each one yields, what a game tap does in each case, and what
 * each close button does. A recursive view search finds widgets by the class of their click
 * listener, so the tests never depend on view ids. Each test starts from a fresh activity and
 * context, and the factory's cached instance is cleared first; without that, a later test would
 * reuse an earlier context, including one already finished.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pritenix.pluginSdk.fullAd_core.AdConfig;
import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;
import com.sun.net.httpserver.HttpServer;

/** Each appearance the factory maps, built from an AdContext holding a few games, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AppearanceTest {
	private Activity activity;
	private AdContext adContext;
	private List<AdGame> games;

	@Before
	public void holdAFewGames() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		games = new ArrayList<AdGame>();
		// The same list object goes into the config and the context before it is filled, because
		// each AdGame needs the context; the three games added below are therefore visible through
		// both.
		adContext = new AdContext(activity, new AdConfig(games, "ltconfig/star.png", 0), games);
		games.add(new AdGame(adContext, new ColorDrawable(Color.RED), "com.example.one", "market://details?id=com.example.one",
				"http://example.com/one", "one.png"));
		games.add(new AdGame(adContext, new ColorDrawable(Color.GREEN), "com.example.two", "market://details?id=com.example.two",
				"http://example.com/two", "two.png"));
		// The third game has an empty website, so a tap on it with no store app has nowhere to go.
		games.add(new AdGame(adContext, new ColorDrawable(Color.BLUE), "com.example.three", "market://details?id=com.example.three",
				"", "three.png"));
		// the factory keeps the first context it is given; each test starts with a new one
		Field factory = AppearanceFactory.class.getDeclaredField("instance");
		// The field is private and static, so it must be made accessible, and set with a null
		// target.
		factory.setAccessible(true);
		factory.set(null, null);
	}

	/**
	 * The factory is reached through getInstance each time, so it always uses the context set up
	 * for the current test.
	 */
	private View build(int type) {
		return AppearanceFactory.getInstance(adContext).createAppearance(type).createView(activity);
	}

	private static List<View> views(View root, Class<?> listener) {
		List<View> found = new ArrayList<View>();
		// A null listener class collects every view; otherwise only views whose attached click
		// listener is an instance of that class. The walk is depth-first with the parent first, so
		// list order follows the layout order.
		if (listener == null || (root.hasOnClickListeners() && listener.isInstance(shadowOf(root).getOnClickListener()))) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), listener));
			}
		}
		return found;
	}

	@Test
	public void eachTypeBuildsItsView() {
		// Type 0 is the grid: three game cells, and the second cell shows the second game's own
		// icon object.
		List<View> grid = views(build(0), GameClickListener.class);
		assertEquals(3, grid.size());
		assertSame(games.get(1).getIcon(), grid.get(1).getBackground());
		assertEquals(1, views(build(0), GridMainButtonListener.class).size());

		// Type 6 shows a single game, the first one.
		View single = build(6);
		assertSame(games.get(0).getIcon(), views(single, GameClickListener.class).get(0).getBackground());

		ListView list = (ListView) views(build(7), null).stream().filter(v -> v instanceof ListView).findFirst().get();
		// The list has 10 rows although there are only three games; the row at index 2 still shows
		// the third game's icon.
		assertEquals(10, list.getAdapter().getCount());
		assertSame(games.get(2).getIcon(), list.getAdapter().getView(2, null, list).getBackground());

		ViewPager pager = (ViewPager) views(build(9), null).stream().filter(v -> v instanceof ViewPager).findFirst().get();
		// Type 9 is a pager whose adapter reports four pages.
		assertEquals(4, pager.getAdapter().getCount());

		// The overlay types 8 and 10 return no view but attach their overlay to the window, and an
		// unmapped type such as 42 returns null and ends the ad.
		assertNull(build(8));
		assertNotNull(OverlayHolder.overlayView.getParent());
		assertNull(build(10));
		assertNotNull(FlingOverlayHolder.overlayView.getParent());
		assertNull(build(42));
		assertTrue(adContext.isFinished());
	}

	@Test
	public void aTapOpensTheInstalledGameAndPostsTheClickLog() throws Exception {
		// Capacity 1: a second post would make add throw inside the handler, so only one click log
		// is expected.
		BlockingQueue<String> posted = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system pick a free port, which is then read back to build the server
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The declared length 2 matches the two bytes of "ok".
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.start();
		// Clearing the property and stopping the server in finally keeps later tests from posting
		// to a dead address.
		System.setProperty("pluginSdk.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/click");
		try {
			// The package plus a main activity with a launcher filter lets the package manager
			// resolve a launch intent, so the tap opens the game instead of the store.
			install("com.example.one");
			ComponentName main = new ComponentName("com.example.one", "com.example.one.Main");
			shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

			views(build(6), GameClickListener.class).get(0).performClick();
			assertEquals("com.example.one", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
			// The post may arrive on another thread, so the test waits up to 10 seconds for it.
			String log = posted.poll(10, TimeUnit.SECONDS);
			assertNotNull(log);
			// The body is split into fields on '&' and checked with containsAll, so field order
			// and any extra fields do not matter; the store link appears URL-encoded.
			assertTrue(log, Arrays.asList(log.split("&")).containsAll(Arrays.asList("key=" + activity.getPackageName(),
					"click_url=market%3A%2F%2Fdetails%3Fid%3Dcom.example.one", "pic_src=one.png", "group=2")));
		} finally {
			System.clearProperty("pluginSdk.server");
			server.stop(0);
		}
	}

	@Test
	public void aTapOnAMissingGameOpensItsStoreLinkElseItsWebsiteElseEndsTheAd() {
		List<View> cells = views(build(0), GameClickListener.class);
		// Game two is not installed and no store app exists yet, so its website opens in a dialog
		// holding a WebView; idling the main looper runs the posted work that shows the dialog.
		cells.get(1).performClick();
		ShadowLooper.idleMainLooper();
		WebView site = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals("http://example.com/two", shadowOf(site).getLastLoadedUrl());

		// Game three has neither a store app nor a website, so the tap ends the ad.
		cells.get(2).performClick();
		assertTrue("no store and no site", adContext.isFinished());

		// Once the store package is installed, the same tap starts a VIEW intent aimed at that
		// package, with the game's market link as its data.
		install("com.android.vending");
		cells.get(1).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.android.vending", store.getPackage());
		assertEquals("market://details?id=com.example.two", store.getDataString());
	}

	@Test
	public void eachCloseButtonEndsTheAdOrRemovesItsOverlay() throws Exception {
		// types and closers are paired by index: grid, single game, list and fling pager.
		int[] types = { 0, 6, 7, 9 };
		Class<?>[] closers = { GridCloseListener.class, SingleGameCloseListener.class, ListCloseListener.class, FlingCloseListener.class };
		for (int i = 0; i < types.length; i++) {
			// Each round sets up a new context and clears the factory again, so the finished check
			// cannot pass on a context finished in an earlier round.
			holdAFewGames();
			views(build(types[i]), closers[i]).get(0).performClick();
			assertTrue(closers[i].getSimpleName(), adContext.isFinished());
		}
		build(8);
		// The overlay's close button is searched inside the overlay view itself, since build
		// returns null for overlay types.
		views(OverlayHolder.overlayView, OverlayCloseListener.class).get(0).performClick();
		assertTrue(OverlayHolder.overlayView.getParent() == null);
		build(10);
		views(FlingOverlayHolder.overlayView, FlingOverlayCloseListener.class).get(0).performClick();
		assertTrue(FlingOverlayHolder.overlayView.getParent() == null);
	}

	private void install(String packageName) {
		// A bare PackageInfo with only a package name is enough for the shadow package manager to
		// report the package as installed.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Returns the first WebView found in the same parent-first order, or null when there is none.
	 */
	private static WebView findWebView(View root) {
		for (View view : views(root, null)) {
			if (view instanceof WebView) {
				return (WebView) view;
			}
		}
		return null;
	}
}

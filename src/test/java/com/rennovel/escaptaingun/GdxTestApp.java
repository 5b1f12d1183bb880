package com.rennovel.escaptaingun;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.rennovel.escaptaingun.endgame.GameScreen;

/**
 * The game itself in a real desktop window (under Xvfb), shared by all tests of a run: MainGame
 * goes through its splash screen, which loads every asset, to the GameScreen. Preferences live
 * under target/prefs. Rendering only follows the work the tests post, so the game does not run on
 * by itself between their steps.
 */
public final class GdxTestApp {
	public static volatile MainGame game;

	private GdxTestApp() {
	}

	/**
	 * Synchronized and guarded by game == null, so only the first caller starts the app and later
	 * callers return at once.
	 */
	public static synchronized void start() throws Exception {
		if (game == null) {
			game = new MainGame();
			Thread thread = new Thread(() -> {
				Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
				config.setWindowedMode(480, 800);
				config.setPreferencesConfig("target/prefs", Files.FileType.Local);
				// The Lwjgl3Application constructor runs the game loop and returns only on exit,
				// so it gets a thread of its own.
				new Lwjgl3Application(game, config);
			}, "gdx-test-app");
			// A daemon thread, so the JVM can exit when the tests end.
			thread.setDaemon(true);
			thread.start();
			long deadline = System.currentTimeMillis() + 60000;
			// Gdx.app is null until the application starts, and postRunnable needs it. The screen
			// is then checked on the GL thread every 100 ms for up to 60 seconds.
			while (Gdx.app == null || !onGlThread(() -> game.getScreen() instanceof GameScreen)) {
				if (System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("the game did not reach its GameScreen");
				}
				Thread.sleep(100);
			}
			onGlThread(() -> {
				Gdx.graphics.setContinuousRendering(false);
				return null;
			});
		}
	}

	public static GameScreen screen() {
		return (GameScreen) game.getScreen();
	}

	/** Runs the work on the GL thread and hands back its result or its failure. */
	public static <T> T onGlThread(Callable<T> work) throws Exception {
		// The result and failure cross threads; await on the latch makes their writes visible
		// here.
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result.set(work.call());
			} catch (Throwable t) {
				failure.set(t);
			} finally {
				done.countDown();
			}
		});
		// Gives up after 120 seconds, so a stalled GL thread does not hang the run.
		if (!done.await(120, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the GL thread did not answer");
		}
		// Exceptions are rethrown as they are; Errors such as a failed assertion are wrapped in an
		// AssertionError.
		if (failure.get() instanceof Exception) {
			throw (Exception) failure.get();
		}
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		return result.get();
	}
}

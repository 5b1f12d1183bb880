package com.rennovel.escaptaingun;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * One real libGDX desktop application (a window under Xvfb) shared by all tests of a run:
 * Gdx.files, Gdx.app and its preferences (under target/prefs), and a GL thread to run work on.
 */
public final class GdxTestApp {
	private static final CountDownLatch READY = new CountDownLatch(1);
	private static boolean started;

	private GdxTestApp() {
	}

	public static synchronized void start() throws InterruptedException {
		if (!started) {
			started = true;
			Thread thread = new Thread(() -> {
				Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
				config.setWindowedMode(480, 800);
				config.setPreferencesConfig("target/prefs", Files.FileType.Local);
				new Lwjgl3Application(new ApplicationAdapter() {
					@Override
					public void create() {
						READY.countDown();
					}
				}, config);
			}, "gdx-test-app");
			thread.setDaemon(true);
			thread.start();
		}
		if (!READY.await(60, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the libGDX window did not start");
		}
	}

	/** Runs the work on the GL thread and hands back its result or its failure. */
	public static <T> T onGlThread(Callable<T> work) throws Exception {
		start();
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
		if (!done.await(120, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the GL thread did not answer");
		}
		if (failure.get() instanceof Exception) {
			throw (Exception) failure.get();
		}
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		return result.get();
	}
}

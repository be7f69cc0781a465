package com.sylera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server, points the app at it, and drives the app's screens under Robolectric. */
public final class TestApp {
	private static StubServer server;

	private TestApp() {
	}

	/** The server, started once per class loader; must run before GlobalProperty is first loaded. */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start(0, "stubs/server/seed.json");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("sylera.server", "http://localhost:" + server.getPort() + "/");
		}
		return server;
	}

	/** Runs the main looper, in step with real time, until the condition holds (background work posts back to it). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the app to start an activity, checks which, and brings it up as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Waits for a toast with the given text. */
	public static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts a screen shows, in view order, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}

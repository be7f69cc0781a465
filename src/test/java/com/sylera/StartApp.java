/*
 * A runner with no assertions: it starts WelcomeActivity, then repeatedly waits for the next
 * activity the app starts, builds it from its intent and prints the screen's visible texts. The
 * run ends once no new activity starts within the wait.
 */
package com.sylera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sylera.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): launches WelcomeActivity and prints each screen it reaches, following the activities it
 * starts, until none follows. The server is the one that -Dsylera.server names (default http://localhost:8080/).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print(screen);
		while (true) {
			// Waits up to 10 s of real time, idling the main looper and also sleeping, so replies
			// that background threads post back to the looper get a chance to run.
			long end = System.currentTimeMillis() + 10000;
			while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
					&& System.currentTimeMillis() < end) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Nothing started within the wait ends the walk.
			if (intent == null) {
				return;
			}
			// asSubclass throws ClassCastException if the intent names a class that is not an
			// Activity.
			Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(next, intent).setup().get();
			print(screen);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.print(TestApp.texts(screen.getWindow().getDecorView()));
	}
}

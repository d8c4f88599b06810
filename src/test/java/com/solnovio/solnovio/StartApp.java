/*
 * This is an entry point rather than a check: it asserts nothing and fails only if a screen can't
 * be started. The launch intent opens the splash. After the delay, the intent the splash started
 * is opened as a new activity, because Robolectric records started activities instead of creating
 * them.
 */
package com.solnovio.solnovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a phone would, with Robolectric as its host: mvn test -Dtest=StartApp
 * It opens the launcher activity, lets the splash's 2.5 s pass, starts the screen that the app
 * asks for and prints which screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Activity screen = open(shadowOf(splash).getNextStartedActivity());
        System.out.println("Screen up: " + screen.getClass().getSimpleName());
    }

    /**
     * Builds the activity named by the intent's component and passes the intent on, so its extras
     * reach the screen; a class that isn't an Activity throws ClassCastException.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}

/*
 * Starts the example activity under Robolectric, runs one minute of the main looper's clock with
 * log output going to standard out, and then takes the activity through pause, stop and destroy.
 */
package com.google.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts GameActivity under Robolectric, runs about a minute of the app's clock and prints the
 * library's log. Run it with: mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        // Set before setup, so the log lines written during the library's onCreate and onResume
        // are printed too.
        ShadowLog.stream = System.out;
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // idleFor runs every message due on the main looper within the minute, delayed ones
        // included, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        game.pause().stop().destroy();
    }
}

/*
 * Base class for the library's tests. A test sets XmParms as needed, calls start to build and
 * resume the example activity, then advances the main looper with idle and checks views and flags.
 * Helpers find ad views by content description inside the activity, or by id across all windows
 * from WindowManagerGlobal, and collect the status broadcasts and log lines.
 */
package com.google.littleDog;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.google.example.GameActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Drives the library as a game does: the example's activity through XmApi's start, the main
 * looper through the app's clock, and taps on the views a player sees.
 */
@RunWith(FreshSandboxRunner.class)
public abstract class GameTest {

    /** 2026-12-16 10:00 UTC. */
    private static final long START_TIME = 1797415200000L;

    /**
     * Set by start; adView and every other use of game.get() need start to have been called.
     */
    protected ActivityController<? extends GameActivity> game;

    protected void start() {
        start(GameActivity.class);
    }

    protected void start(Class<? extends GameActivity> activity) {
        // a device's wall clock, as far from zero as the intervals need
        SystemClock.setCurrentTimeMillis(START_TIME);
        // setup runs create, start, postCreate, resume and visible, so XmApi.onCreate and onResume
        // have both run when it returns, while the messages they post wait for idle.
        game = Robolectric.buildActivity(activity).setup();
    }

    /** The texts of the status broadcasts from now on. */
    protected static List<String> statusMessages() {
        // Must be called before start to catch messages sent during setup. The list grows as
        // broadcasts are delivered on the main looper, so tests read it after idle.
        List<String> messages = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("msg"));
            }
        }, new IntentFilter("com.google.adCoverMsg"), Context.RECEIVER_NOT_EXPORTED);
        return messages;
    }

    protected static void idle(long millis) {
        // Runs every task that falls due within millis, in time order, and advances the clock by
        // exactly millis. idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The stand-in SDK's visible ad view in the activity with this description, or null. */
    protected View adView(String description) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is a case-insensitive substring test, and the search enters only VISIBLE
        // children, so an ad in a GONE container reads as null.
        game.get().getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the close mark beside an ad view of the stand-in SDK. */
    protected static void close(View adView) {
        ((ViewGroup) adView.getParent()).getChildAt(1).performClick();
    }

    /** A view with this id in the library's own windows (the reward ball and window), or null. */
    protected static View windowView(int id) {
        // Walks the root view of every window the window manager holds, the activity's own window
        // included, and returns the first match.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The reward ball's own window: the ball (17), its close mark (19) and the tip. */
    protected static View ballWindow() {
        // Needs the ball, view 17, to be attached. Its parent is the root of the ball's window,
        // whose layout params are that window's params.
        return (View) windowView(17).getParent();
    }

    /** The promoted apps' views standing in the reward window. */
    protected static List<View> promotedApps() {
        ArrayList<View> found = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Collects from every window, so the count covers every open reward window.
            root.findViewsWithText(found, "promoted app", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        return found;
    }

    protected static List<String> logs(String tag) {
        // Returns only the messages, in logging order, for exactly this tag.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}

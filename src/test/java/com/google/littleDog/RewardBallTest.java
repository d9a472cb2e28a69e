/*
 * Tests the reward ball and its window. The ball shows once its ad has loaded and opens the window
 * 1 s after start; a tap on it toggles the window. A close mark hides the ball for a minute, and a
 * drag moves its window. A failed load retries every minute, and a used-up ad reloads on the next
 * show. Views are found by id in the library's own windows: 17 for the ball, 18 to close the
 * window, 19 for the close mark.
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.utils.XmParms;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;

import org.junit.Test;

public class RewardBallTest extends GameTest {

    @Test
    public void ballOpensAndClosesTheRewardWindow() {
        XmParms.needInter = false;
        start();
        // The load started in onCreate has already completed when setup returns, so the ball is
        // already showing.
        assertEquals("loaded shows the ball", View.VISIBLE, ballWindow().getVisibility());
        idle(1000);
        assertTrue("the window opens 1 s after start", XmParms.isJiliAdVisible);
        // Two promoted apps per ad unless AdWorkerFactory.promotedApps says otherwise.
        assertEquals(2, promotedApps().size());

        windowView(18).performClick();
        idle(0);
        assertFalse(XmParms.isJiliAdVisible);
        assertNull(windowView(18));
        // The tip is the third child of the ball's window; it shows when the window closes and
        // goes after 3 s.
        View tip = ((ViewGroup) ballWindow()).getChildAt(2);
        assertEquals(View.VISIBLE, tip.getVisibility());
        idle(3000);
        assertEquals(View.GONE, tip.getVisibility());

        windowView(17).performClick();
        idle(0);
        assertTrue(XmParms.isJiliAdVisible);
        // Reopening the window reuses the apps already added.
        assertEquals("the apps are not added twice", 2, promotedApps().size());
        windowView(17).performClick();
        assertFalse(XmParms.isJiliAdVisible);
    }

    @Test
    public void failedLoadHidesTheBallAndRetriesEveryMinute() {
        XmParms.needInter = false;
        XmParms.JILI_AD = "";
        start();
        // The load fails within the first second, which hides the ball.
        idle(1000);
        assertFalse(XmParms.isJiliAdLoaded);
        assertEquals(View.GONE, ballWindow().getVisibility());
        idle(60000);
        XmParms.JILI_AD = "jili_position_id";
        // The id is restored only after the first retry has run with the failing one. The second
        // retry, one minute later, lands between 120 s and 121 s of the test clock.
        idle(59000);
        assertFalse(XmParms.isJiliAdLoaded);
        idle(1000);
        assertTrue(XmParms.isJiliAdLoaded);
        assertEquals(View.VISIBLE, ballWindow().getVisibility());
    }

    @Test
    public void closeMarkHidesTheBallForAMinute() {
        XmParms.needInter = false;
        start();
        idle(1000);
        windowView(19).performClick();
        assertEquals(View.GONE, ballWindow().getVisibility());
        assertFalse("the window closes with it", XmParms.isJiliAdVisible);
        // The ball stays hidden for exactly 60000 ms after the close mark is tapped.
        idle(59999);
        assertEquals(View.GONE, ballWindow().getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, ballWindow().getVisibility());
    }

    @Test
    public void dragMovesTheBallAndATapWorksOnceItsListenerIsBack() {
        XmParms.needInter = false;
        start();
        View ball = windowView(17);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ballWindow().getLayoutParams();
        int x = params.x;
        int y = params.y;
        long down = SystemClock.uptimeMillis();
        // Moving from (10,100) to (40,150) shifts the window's params by +30 in x and +50 in y.
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 100, 0));
        idle(100);
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 40, 150, 0));
        idle(100);
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 40, 150, 0));
        params = (WindowManager.LayoutParams) ballWindow().getLayoutParams();
        assertEquals(x + 30, params.x);
        assertEquals(y + 50, params.y);

        // A tap 10 ms after the drag does nothing, but one 500 ms after the drag opens the window,
        // so the click listener is back within that time.
        ball.performClick();
        idle(10);
        assertFalse("a drag is no tap", XmParms.isJiliAdVisible);
        idle(490);
        ball.performClick();
        idle(0);
        assertTrue(XmParms.isJiliAdVisible);
    }

    @Test
    public void usedUpAdCountsAsNotLoadedAndTheNextShowLoadsANewOne() {
        XmParms.needInter = false;
        // Each reward ad promotes one app instead of the two seen by default.
        AdWorkerFactory.promotedApps = 1;
        start();
        idle(1000);
        assertEquals(1, promotedApps().size());
        // Tapping the promoted app uses the ad up, and it then counts as not loaded.
        promotedApps().get(0).performClick();
        assertFalse(XmParms.isJiliAdLoaded);

        // The first show after that only loads a new ad; the second one opens the window.
        Jili_Ad.postShowAd();
        idle(0);
        assertTrue(XmParms.isJiliAdLoaded);
        assertFalse(XmParms.isJiliAdVisible);
        Jili_Ad.postShowAd();
        idle(0);
        assertTrue(XmParms.isJiliAdVisible);
        assertEquals("the new ad's app", 1, promotedApps().size());
    }
}

/*
 * Takes one activity through start, pause, resume and destroy. Along the way it checks the XmParms
 * flags, the banner, the ball window and, after 1.5 s, the interstitial and reward window. It then
 * idles ten minutes and asserts that no line tagged with an _xyz suffix or MobclickAgent is
 * logged, so no timer or callback outlives onDestroy.
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.utils.XmParms;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class StartTest extends GameTest {

    @Test
    public void startCreatesThePartsAndDestroyLeavesNothingPending() {
        start();
        assertTrue(XmParms.launchResume);
        assertNotNull("the banner shows at start", adView("AD_BANNER"));
        assertNotNull("the reward ball is built", windowView(17));

        idle(1500);
        assertNotNull("the interstitial loaded and shows after the first resume", adView("AD_INTERSTITIAL"));
        assertTrue(XmParms.isInterShowed);
        assertTrue("the reward ad loaded", XmParms.isJiliAdLoaded);
        assertTrue("the reward window is attached", XmParms.isJiliAdVisible);
        assertNotNull(windowView(18));

        game.pause();
        assertTrue(XmParms.launchPause);
        assertFalse(XmParms.launchResume);
        game.resume();
        assertTrue(XmParms.launchResume);

        game.pause().stop().destroy();
        // Clearing here limits the check to lines logged after destroy.
        ShadowLog.clear();
        idle(10 * 60 * 1000);
        List<String> library = ShadowLog.getLogs().stream()
                .filter(item -> item.tag.endsWith("_xyz") || item.tag.equals("MobclickAgent"))
                .map(item -> item.tag + ": " + item.msg).collect(Collectors.toList());
        assertEquals("nothing runs after onDestroy", List.of(), library);
    }
}

/*
 * Tests when the float ad shows, when it is held back by the need flag, the banner or the
 * interstitial, and how its retry comes back one interval later unless a pause drops it. The
 * status broadcasts are counted to tell a refused call from a retry.
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.utils.XmParms;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class FloatAdTest extends GameTest {

    /**
     * The status text sent each time the float ad is held back by the visible banner; the test
     * below counts it.
     */
    private static final String COVERED = "悬浮球广告被调用了,横幅/插屏广告展示着,稍后再请求";

    @Test
    public void showsAndComesBackAfterDismissal() {
        XmParms.needInter = false;
        start();
        // With the banner gone, nothing holds the float ad back.
        Banner_Ad.hideBanner();
        Float_Ad.showAd();
        idle(10);
        assertNotNull(adView("AD_FLOAT_AD"));
        assertTrue(XmParms.isFloatAdShowed);

        close(adView("AD_FLOAT_AD"));
        assertFalse(XmParms.isFloatAdShowed);
        // The retry after a dismissal lands exactly one release interval later: 20 ms short of it
        // there is no ad yet, and at the full interval there is.
        idle(XmParms.floatAd_interval_release_time - 20);
        assertNull(adView("AD_FLOAT_AD"));
        idle(20);
        assertNotNull(adView("AD_FLOAT_AD"));
    }

    @Test
    public void heldBackWhenNotNeededShowingOrUnderTheBanner() {
        List<String> messages = statusMessages();
        XmParms.needInter = false;
        start();
        XmParms.needFloatAd = false;
        Float_Ad.showAd();
        idle(XmParms.floatAd_interval_release_time);
        // A call refused by needFloatAd sends its message once and queues no retry, so a whole
        // interval later the count is still 1.
        assertEquals("no retry", 1, Collections.frequency(messages, "悬浮球广告被调用了,但这个游戏不需要该广告"));
        assertNull(adView("AD_FLOAT_AD"));

        XmParms.needFloatAd = true;
        Float_Ad.showAd();
        Float_Ad.showAd();
        idle(XmParms.floatAd_interval_release_time);
        // Two refused calls and the single retry they share make three messages within one
        // interval.
        assertEquals("two calls, one retry", 3, Collections.frequency(messages, COVERED));
        assertNull(adView("AD_FLOAT_AD"));

        Banner_Ad.hideBanner();
        idle(XmParms.floatAd_interval_release_time);
        assertNotNull("the retry shows it once the banner is gone", adView("AD_FLOAT_AD"));

        Float_Ad.showAd();
        idle(10);
        // A call while the ad is already showing sends its own message and changes nothing.
        assertEquals("悬浮球广告被调用了,但广告正在展示中不需要再次请求", messages.get(messages.size() - 1));

        // The banner is made visible again, so the ad that follows can only come from
        // showFloatAdAnyWay.
        Banner_Ad.setVisibleBannerDelaySomeTime(0);
        XmParms.showFloatAdAnyWay = true;
        close(adView("AD_FLOAT_AD"));
        idle(XmParms.floatAd_interval_release_time);
        assertNotNull("showFloatAdAnyWay passes the banner", adView("AD_FLOAT_AD"));
    }

    @Test
    public void retriesUnderTheInterstitialAtTheDebugInterval() {
        XmParms.isDebug = true;
        XmParms.showFloatAdAnyWay = true;
        start();
        // About 1.1 s after start the interstitial is on screen; even with showFloatAdAnyWay it
        // keeps the float ad back.
        idle(1100);
        assertTrue(XmParms.isInterShowed);
        Float_Ad.showAd();
        // With isDebug set, the retry uses the shorter debug interval.
        idle(XmParms.floatAd_interval_debug_time);
        assertNull(adView("AD_FLOAT_AD"));

        close(adView("AD_INTERSTITIAL"));
        idle(XmParms.floatAd_interval_debug_time);
        assertNotNull(adView("AD_FLOAT_AD"));
    }

    @Test
    public void hideAdGoneQueuesARetryThatPauseDrops() {
        XmParms.needInter = false;
        XmParms.showFloatAdAnyWay = true;
        start();
        Float_Ad.showAd();
        idle(10);
        // hideAd_Gone hides the ad at once and queues a retry one release interval later.
        Float_Ad.hideAd_Gone();
        assertNull(adView("AD_FLOAT_AD"));
        assertFalse(XmParms.isFloatAdShowed);
        idle(XmParms.floatAd_interval_release_time);
        assertNotNull(adView("AD_FLOAT_AD"));

        Float_Ad.hideAd_Gone();
        // Pausing the activity drops the pending retry, so no ad comes back even after two
        // intervals.
        game.pause();
        idle(2 * XmParms.floatAd_interval_release_time);
        assertNull(adView("AD_FLOAT_AD"));
    }
}

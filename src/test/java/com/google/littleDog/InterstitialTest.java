/*
 * Tests the interstitial: it shows about 1.1 s after start over the banner, the float ad and the
 * reward ball, and dismissing it brings them back on a schedule. It also tests each reason for
 * holding it back and the isADCover behaviour. The status broadcasts, log lines and toasts show
 * which branch was taken.
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.utils.XmParms;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class InterstitialTest extends GameTest {

    private static final String TAG = "InterstitialAd_xyz";

    /**
     * Counts the SDK's load-complete log lines, so a reload shows up as an increase of one.
     */
    private static int loads() {
        return Collections.frequency(logs(TAG), "ad is loaded : ");
    }

    @Test
    public void showsOnFirstResumeOverTheOtherAdsAndDismissBringsThemBack() {
        XmParms.showFloatAdAnyWay = true;
        start();
        Float_Ad.showAd();
        idle(100);
        assertNotNull(adView("AD_FLOAT_AD"));
        assertNotNull(adView("AD_BANNER"));
        assertEquals(View.VISIBLE, ballWindow().getVisibility());

        // After 1.1 s in all, the interstitial is up, and the banner, the float ad and the ball
        // window are all hidden under it.
        idle(1000);
        View interstitial = adView("AD_INTERSTITIAL");
        assertNotNull(interstitial);
        assertTrue(XmParms.isInterShowed);
        assertNull(adView("AD_BANNER"));
        assertFalse(XmParms.isBannerVisible);
        assertNull(adView("AD_FLOAT_AD"));
        assertFalse(XmParms.isFloatAdShowed);
        assertEquals(View.GONE, ballWindow().getVisibility());

        close(interstitial);
        assertFalse(XmParms.isInterShowed);
        assertNull(adView("AD_INTERSTITIAL"));
        assertEquals(View.VISIBLE, ballWindow().getVisibility());
        // The banner returns exactly 1000 ms after the dismissal: at 999 ms it is absent, and at
        // 1000 ms it is back.
        idle(999);
        assertNull(adView("AD_BANNER"));
        idle(1);
        assertNotNull(adView("AD_BANNER"));
        assertTrue(XmParms.isBannerVisible);
        int loads = loads();
        idle(1000);
        // The reload lands between 1 s and 2 s after the dismissal.
        assertEquals("a reload 2 s after the dismissal", loads + 1, loads());

        // The float ad, hidden by the interstitial, comes back through its own retry.
        idle(XmParms.floatAd_interval_release_time);
        assertNotNull("the float ad's retry", adView("AD_FLOAT_AD"));
    }

    @Test
    public void heldBackByRewardWindowShowingNotReadyIntervalAndNeed() {
        List<String> messages = statusMessages();
        start();
        idle(1100);
        View interstitial = adView("AD_INTERSTITIAL");
        assertNotNull(interstitial);
        assertEquals("插屏广告被调用了,现在应该正常显示中", messages.get(messages.size() - 1));

        assertTrue("the reward window opened 1 s after start", XmParms.isJiliAdVisible);
        // The reward window opened 1 s after start, so this call is refused; view 18 then closes
        // the window.
        InterstitialAd.postShowJiliAd(1);
        idle(10);
        assertEquals("激励广告正在展示,不显示插屏", messages.get(messages.size() - 1));
        windowView(18).performClick();

        // The ad that was shown has been used and no reload has come yet, so this call is refused
        // as not ready.
        InterstitialAd.postShowJiliAd(1);
        idle(10);
        assertEquals("插屏广告被调用了,但广告没有准备好", messages.get(messages.size() - 1));

        // After the reload, a call while the first interstitial is still on screen only logs that
        // it is already showing.
        idle(2000);
        InterstitialAd.postShowJiliAd(1);
        idle(10);
        assertTrue("reloaded, but already showing", logs(TAG).contains("插屏正在展示不用再次展示...."));

        close(interstitial);
        // Within inter_interval_release_time of the last show, postShowInterstitial is refused.
        InterstitialAd.postShowInterstitial();
        idle(10);
        assertEquals("插屏广告被调用了,还在间隔时间中,不能显示广告", messages.get(messages.size() - 1));
        assertNull(adView("AD_INTERSTITIAL"));

        // postShowJiliAd with 4 shows even within the interval.
        InterstitialAd.postShowJiliAd(4);
        idle(10);
        assertNotNull("postShowJiliAd passes the interval", adView("AD_INTERSTITIAL"));
        close(adView("AD_INTERSTITIAL"));

        idle(XmParms.inter_interval_release_time);
        XmParms.needInter = false;
        // After the interval has passed, only needInter is left to refuse the call.
        InterstitialAd.postShowInterstitial();
        idle(10);
        assertEquals("插屏广告被调用了,但参数说不需要插屏广告", messages.get(messages.size() - 1));
        XmParms.needInter = true;
        InterstitialAd.postShowInterstitial();
        idle(10);
        assertNotNull("shown again after the interval", adView("AD_INTERSTITIAL"));
    }

    @Test
    public void clickUnderAdCoverFallbackAndToastWhenNothingShows() {
        XmParms.isADCover = true;
        start();
        idle(1100);
        // While an interstitial is showing, this call produces no toast.
        InterstitialAd.interShowedProcessSth();
        idle(300);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Under isADCover, a tap on the interstitial itself dismisses it and brings the ball back,
        // but no banner follows.
        adView("AD_INTERSTITIAL").performClick();
        assertFalse(XmParms.isInterShowed);
        assertNull(adView("AD_INTERSTITIAL"));
        assertEquals(View.VISIBLE, ballWindow().getVisibility());
        idle(1000);
        assertNull("no banner under isADCover", adView("AD_BANNER"));

        // With nothing showing, the toast comes exactly 300 ms after the call: none at 299 ms, one
        // at 300 ms.
        InterstitialAd.interShowedProcessSth();
        idle(299);
        assertNull(ShadowToast.getTextOfLatestToast());
        idle(1);
        assertEquals("广告没有准备好,请稍后再试....", ShadowToast.getTextOfLatestToast());

        idle(1000);
        windowView(18).performClick();
        InterstitialAd.postShowJiliAd(2);
        idle(10);
        assertTrue(XmParms.isInterShowed);
        // 10 + 19980 = 19990 ms after the call the flag is still set; at 20010 ms it is cleared,
        // so the fallback runs about 20 s after the show.
        idle(19980);
        assertTrue(XmParms.isInterShowed);
        idle(20);
        assertFalse("the 20 s fallback clears the flag", XmParms.isInterShowed);
    }
}

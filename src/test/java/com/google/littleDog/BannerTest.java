/*
 * Tests the banner's visibility through hide, delayed show, reload and dismissal, checking both
 * the view a player would see and the XmParms.isBannerVisible flag.
 */
package com.google.littleDog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.utils.XmParms;

import org.junit.Test;

public class BannerTest extends GameTest {

    @Test
    public void hideAndShowAgainAfterTheDelay() {
        // The interstitial would hide the banner about 1 s after start, so these tests turn it
        // off.
        XmParms.needInter = false;
        start();
        assertNotNull(adView("AD_BANNER"));
        assertTrue(XmParms.isBannerVisible);

        Banner_Ad.hideBanner();
        assertNull(adView("AD_BANNER"));
        assertFalse(XmParms.isBannerVisible);

        Banner_Ad.setVisibleBannerDelaySomeTime(3000);
        // The show is due at exactly 3000 ms: after 2999 ms the banner is still hidden, and one
        // more millisecond shows it.
        idle(2999);
        assertNull(adView("AD_BANNER"));
        assertFalse(XmParms.isBannerVisible);
        idle(1);
        assertNotNull(adView("AD_BANNER"));
        assertTrue(XmParms.isBannerVisible);
    }

    @Test
    public void visibleFlagFollowsReloadHideAndDismissal() {
        XmParms.needInter = false;
        start();
        Banner_Ad.hideBanner();
        // Reloading into the hidden container keeps its GONE state.
        Banner_Ad.loadAd(game.get());
        idle(10);
        assertNull("a banner loaded while hidden stays hidden", adView("AD_BANNER"));
        assertFalse(XmParms.isBannerVisible);

        Banner_Ad.setVisibleBannerDelaySomeTime(1000);
        // Hiding after the delayed show was scheduled removes that pending show.
        Banner_Ad.hideBanner();
        idle(1000);
        assertNull("hiding drops the pending show", adView("AD_BANNER"));

        Banner_Ad.setVisibleBannerDelaySomeTime(0);
        // A delay of 0 still needs the looper to run once.
        idle(0);
        assertTrue(XmParms.isBannerVisible);
        close(adView("AD_BANNER"));
        assertFalse("a dismissed banner is not visible", XmParms.isBannerVisible);
    }
}

/*
 * Tests the reward path from a tap on a promoted app to the game. Each tap raises the stored
 * rewardCount, and the reward goes to Unity as SuperGameMaster.addSomeReward. A rise in the game's
 * item count settles it, bringing the count back to zero. The tests also cover resending an
 * untaken reward, a reward left by an earlier run, the two-a-day cap, and delivery across pause,
 * resume and destroy.
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.utils.XmParms;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class RewardDeliveryTest extends GameTest {

    /**
     * The preferences file the code under test keeps reward state in; tests seed it before start()
     * to stand for an earlier run or day.
     */
    private static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("utils_config", Context.MODE_PRIVATE);
    }

    private static int pending() {
        return config().getInt("rewardCount", 0);
    }

    /**
     * Counts exact, identical log lines over the whole test, so the number only grows and another
     * object or message is not counted.
     */
    private static int sentToUnity() {
        return Collections.frequency(logs("UnityPlayer"), "UnitySendMessage SuperGameMaster.addSomeReward()");
    }

    @Test
    public void rewardIsSentAndSettledByTheGamesItemCount() {
        XmParms.needInter = false;
        start();
        idle(1000);
        List<View> apps = promotedApps();
        apps.get(0).performClick();
        assertEquals(1, pending());
        idle(0);
        assertEquals(1, sentToUnity());

        // Raising the item count to "1" settles the reward: pending is 0 and the toast shows
        // within 3 s, and nothing is resent in the next 10 s.
        Jili_Ad.setCurrentItemNum("1");
        assertEquals("1", Jili_Ad.getCurrentItemNum());
        assertEquals("1", config().getString("currentItemNum", null));
        idle(3000);
        assertEquals(0, pending());
        assertEquals("奖励已经发放咯~~~~", ShadowToast.getTextOfLatestToast());
        idle(10000);
        assertEquals(1, sentToUnity());

        // The item count stays at 1, so this reward is sent and then resent: the total goes from 1
        // to 3 within 8 s.
        apps.get(1).performClick();
        idle(3000);
        assertEquals("the first reward's rise settles no other", 1, pending());
        idle(5000);
        assertEquals(3, sentToUnity());
    }

    @Test
    public void oneSuccessASecondAndAnUntakenRewardIsSentAgain() {
        XmParms.needInter = false;
        start();
        idle(1000);
        List<View> apps = promotedApps();
        apps.get(0).performClick();
        // Two taps in quick succession leave pending at 1, since only one success a second counts.
        apps.get(1).performClick();
        assertEquals(1, pending());

        idle(3000);
        assertEquals(1, sentToUnity());
        idle(5000);
        assertEquals("the game's count did not rise", 2, sentToUnity());
        Jili_Ad.setCurrentItemNum("1");
        idle(3000);
        assertEquals(0, pending());
    }

    @Test
    public void rewardFromAnEarlierRunGoesOutAfterTenSecondsAndDebugSettlesIt() {
        // commit() writes synchronously, so the seeded reward is stored before start().
        config().edit().putInt("rewardCount", 1).commit();
        XmParms.isDebug = true;
        XmParms.needInter = false;
        start();
        // 9900 ms then 100 ms bracket the ten second delay: no send at 9.9 s, one at 10 s.
        idle(9900);
        assertEquals(0, sentToUnity());
        idle(100);
        assertEquals(1, sentToUnity());
        // With isDebug set, the item count is expected to read "10", and the reward settles with
        // no setCurrentItemNum call.
        assertEquals("the debug prefix", "10", XmParms.currentItemNum);
        idle(3000);
        assertEquals(0, pending());
    }

    @Test
    public void twoRewardsADayThenNoRewardAds() {
        // Two rewards stored under another day; the first tap must still find reward ads on,
        // because only today's count meets the cap.
        config().edit().putString("rewardDay", "20261215").putInt("rewardDayCount", 2).commit();
        XmParms.needInter = false;
        start();
        idle(1000);
        List<View> apps = promotedApps();
        apps.get(0).performClick();
        assertTrue("yesterday's rewards do not count", XmParms.isNeedJiliAd);
        idle(1000);
        apps.get(1).performClick();
        // The second reward today reaches the cap, so the ball window is hidden.
        assertFalse(XmParms.isNeedJiliAd);
        assertEquals(View.GONE, ballWindow().getVisibility());

        // Explicit show requests still leave the ball and the reward window hidden a minute later.
        Jili_Ad.showFloatWindows();
        Jili_Ad.postShowAd();
        idle(60000);
        assertEquals(View.GONE, ballWindow().getVisibility());
        assertFalse(XmParms.isJiliAdVisible);
    }

    @Test
    public void whilePausedClosingAndRewardsWaitForResumeAndDestroyDropsThem() {
        XmParms.needInter = false;
        start();
        idle(1000);
        View app = promotedApps().get(0);
        // While paused, the reward window (view 18) stays open on a tap, and the reward is not
        // sent until resume.
        game.pause();
        windowView(18).performClick();
        assertTrue(XmParms.isJiliAdVisible);
        app.performClick();
        idle(10000);
        assertEquals(0, sentToUnity());

        game.resume();
        assertFalse(XmParms.isJiliAdVisible);
        idle(3000);
        assertEquals(1, sentToUnity());

        // After destroy, the promoted app view is detached, and the pending reward is neither sent
        // nor settled; it stays in rewardCount.
        game.pause().stop().destroy();
        assertEquals("recycled", null, app.getParent());
        idle(60000);
        assertEquals(1, sentToUnity());
        assertEquals(1, pending());
    }
}

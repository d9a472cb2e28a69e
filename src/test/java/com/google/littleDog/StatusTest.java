/*
 * Checks that only a broadcast with the action com.google.adCoverMsg reaches the status list, with
 * its message. It also checks that analytics events, from start and from MiUtils.onUMengEvent, are
 * logged as "onEvent id {key=value}".
 */
package com.google.littleDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.utils.MiUtils;
import com.google.utils.XmApi;

import org.junit.Test;

import java.util.List;

public class StatusTest extends GameTest {

    @Test
    public void broadcastsCarryTheMessageAndEventsReachAnalytics() {
        List<String> messages = statusMessages();
        start();
        XmApi.sendReceiverMsg("com.google.adCoverMsg", "状态");
        XmApi.sendReceiverMsg("com.google.other", "不收");
        // Robolectric delivers broadcasts through the main looper, so the list is read only after
        // idling.
        idle(10);
        assertEquals(List.of("状态"), messages);

        assertTrue("the start's load is reported", logs("MobclickAgent").contains("onEvent ad_inter_show {ad_inter=ad_inter_request}"));
        MiUtils.onUMengEvent(game.get(), "ad_test", "key", "value");
        assertTrue(logs("MobclickAgent").contains("onEvent ad_test {key=value}"));
    }
}

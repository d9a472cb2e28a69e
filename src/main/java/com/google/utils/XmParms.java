/*
 * Holds the library's configuration and run-time state as public static fields, which any class
 * may read or write with no synchronization. The defaults ask for every ad type and use the
 * release intervals. Tests change the fields before start, and since each test runs in its own
 * sandbox, those changes do not carry over to the next test.
 */
package com.google.utils;

/**
 * The library's settings and shared flags. The ad ids and switches are set by the game before
 * XmApi.onCreate; the flags are kept by the ad classes while they run.
 */
public class XmParms {

    // ad ids
    public static String POSITION_ID = "inter_position_id";
    public static String BANNER_ID = "banner_position_id";
    public static String FLOAT_AD_ID = "float_position_id";
    public static String JILI_AD = "jili_position_id";

    // which ads the game wants
    public static boolean needInter = true;
    public static boolean needNewFeed = true;
    public static boolean needFloatAd = true;
    public static boolean isNeedJiliAd = true;
    /**
     * With this set, the float ad may show while the banner is visible, though it still waits for
     * the interstitial, as FloatAdTest shows.
     */
    public static boolean showFloatAdAnyWay = false;
    /**
     * Under this flag, a tap on the interstitial dismisses it and no banner returns afterwards, as
     * InterstitialTest shows.
     */
    public static boolean isADCover = false;
    public static boolean adUnsight = false;
    public static boolean isDebug = false;

    // intervals, ms
    public static long inter_interval_release_time = 30 * 1000L;
    /**
     * FloatAdTest sees the float ad's retry come after this interval, or after
     * floatAd_interval_debug_time when isDebug is set.
     */
    public static long floatAd_interval_release_time = 30 * 1000L;
    public static long floatAd_interval_debug_time = 5 * 1000L;

    // interstitial, banner and float ad state
    public static int interShowType = 0;
    public static boolean isInterFirstExc = true;
    public static boolean isInterShowed = false;
    /**
     * Written only by Banner_Ad.updateVisible.
     */
    public static boolean isBannerVisible = false;
    public static boolean isFloatAdShowed = false;

    // reward ad state
    public static boolean isJiliAdLoaded = false;
    public static boolean isJiliAdLoaded2 = false;
    public static boolean isJiliAdShowed = false;
    public static boolean isJiliAdShowed2 = false;
    public static boolean isJiliAdClicked = false;
    public static boolean isJiliAdClicked2 = false;
    public static boolean isJiliAdVisible = false;
    public static boolean isNeedCloseJiliView = false;

    // rewards waiting for the game, and the item count it reports
    public static String rewardCount_key = "rewardCount";
    public static int rewardCount = 0;
    public static String currentItemNum_key = "currentItemNum";
    public static String currentItemNum = "0";
    public static String oldItemNum = "0";
    // rewards given on the day stored under rewardDay_key
    public static String rewardDay_key = "rewardDay";
    public static String rewardDayCount_key = "rewardDayCount";

    // the game's activity
    public static boolean launchResume = false;
    public static boolean launchPause = false;

    // the ad events of this run
    public static StringBuilder sBuilder = new StringBuilder();
}

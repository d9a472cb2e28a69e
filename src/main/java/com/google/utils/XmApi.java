/*
 * Entry points the game's activity calls from its lifecycle. onCreate stores the activity as the
 * shared context and starts the interstitial, banner, float and reward ads in that order. The
 * later callbacks set the resume and pause flags in XmParms and forward to the ad classes.
 * onCreate must come first, because mContext stays null until then and both sendReceiverMsg and
 * the toasts use it.
 */
package com.google.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.littleDog.Banner_Ad;
import com.google.littleDog.Float_Ad;
import com.google.littleDog.InterstitialAd;
import com.google.littleDog.Jili_Ad;

/**
 * The library's start: the game's activity calls these from its own lifecycle.
 */
public class XmApi {

    /**
     * Package-private, so MiUtils can read it for toasts. It holds the activity itself, not the
     * application context.
     */
    static Context mContext = null;

    public static void onCreate(Activity activity) {
        mContext = activity;
        InterstitialAd.inter_ad_init(activity);
        Banner_Ad.loadAd(activity);
        Float_Ad.init(activity);
        Jili_Ad.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        // After any onResume or onPause the two flags are opposite; before the first of these
        // calls both are false.
        XmParms.launchResume = true;
        XmParms.launchPause = false;
        InterstitialAd.onResume();
        Float_Ad.onResume();
        Jili_Ad.onResume(activity);
    }

    public static void onPause(Activity activity) {
        XmParms.launchResume = false;
        XmParms.launchPause = true;
        Float_Ad.onPause();
        Jili_Ad.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        InterstitialAd.onDestroy();
        Float_Ad.onDestroy();
        Jili_Ad.onDestroy(activity);
    }

    /**
     * Broadcasts a status message with the given action; the text is the "msg" extra.
     */
    public static void sendReceiverMsg(String action, String msg) {
        Intent intent = new Intent(action);
        intent.putExtra("msg", msg);
        // Sent to every receiver registered for the action; GameTest listens on
        // com.google.adCoverMsg.
        mContext.sendBroadcast(intent);
    }
}

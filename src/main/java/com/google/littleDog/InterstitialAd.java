/*
 * Loads and shows an interstitial ad and coordinates it with the banner, the floating ad and the
 * incentive float window. inter_ad_init must run first: it stores the activity, can raise
 * SurfaceViews, and creates and loads the worker. Show requests pass through mHandler's
 * SHOW_POST_INTERSTITIAL to show_ad. show_ad checks the XmParms flags and the interval gate, hides
 * the other ads, shows the interstitial, sets isInterShowed and queues a reload 2000 ms later. The
 * listener callbacks clear isInterShowed, restore the other ads and reset interShowType.
 * interShowType, set by postShowJiliAd, decides whether the interval gate blocks a show.
 */
package com.google.littleDog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.utils.MiUtils;
import com.google.utils.XmApi;
import com.google.utils.XmParms;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;

import static com.google.utils.MiUtils.hasAccessTime;
import static com.google.utils.MiUtils.onUMengEvent;
import static com.google.utils.MiUtils.postShowToast;
import static com.google.utils.MiUtils.showToastLog;
import static com.google.utils.XmParms.POSITION_ID;
import static com.google.utils.XmParms.adUnsight;
import static com.google.utils.XmParms.inter_interval_release_time;
import static com.google.utils.XmParms.interShowType;
import static com.google.utils.XmParms.isADCover;
import static com.google.utils.XmParms.isInterFirstExc;
import static com.google.utils.XmParms.isInterShowed;
import static com.google.utils.XmParms.needInter;
import static com.google.utils.XmParms.needNewFeed;
import static com.google.utils.XmParms.sBuilder;

public class InterstitialAd implements MimoAdListener {

    private static final String TAG = "InterstitialAd_xyz";
    private static Context mContext = null;
    // read by name through MiUtils.hasAccessTime
    public static long oldTime = 0L;

    /**
     * mContext must be set before dealUnsightAds and init_inter_ad, which both cast it to an
     * Activity. init_inter_ad already loads once, so this load is a second request and logs a
     * second request event.
     */
    public static void inter_ad_init(Context context) {
        mContext = context;

        dealUnsightAds();

        //init interstitialAd ...
        init_inter_ad();
        try {
            onUMengEvent(mContext, "ad_inter_show", "ad_inter", "ad_inter_request");
            MiUtils.showLog(TAG, "interstitialAd.load(XmParms.POSITION_ID);");
            interstitialAd.load(POSITION_ID);
        } catch (Exception e) {
            init_inter_ad();
            e.printStackTrace();
            MiUtils.showLog(TAG, "Exception !! interstitialAd.load(XmParms.POSITION_ID);");

        }
    }

    public static void onResume() {
        // The first resume queues a show 1000 ms later even when needNewFeed is true; after that,
        // resumes only queue one when needNewFeed is false.
        if (isInterFirstExc) {
            isInterFirstExc = false;
            mHandler.removeMessages(SHOW_POST_INTERSTITIAL);
            mHandler.sendEmptyMessageDelayed(SHOW_POST_INTERSTITIAL, 1000);
        } else if (!needNewFeed) {
            mHandler.removeMessages(SHOW_POST_INTERSTITIAL);
            mHandler.sendEmptyMessageDelayed(SHOW_POST_INTERSTITIAL, 1000);
        }
    }

    public static void onDestroy() {
        try {
            interstitialAd.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Resetting the type to default makes the interval gate in show_ad apply to this request. The
     * message is sent at once, replacing any pending one.
     */
    public static void postShowInterstitial() {
        MiUtils.showLog(TAG, "postShowInterstitial()");
        XmParms.interShowType = DEFAULT_AD_SHOW;
        Message msg = mHandler.obtainMessage();
        msg.what = SHOW_POST_INTERSTITIAL;
        mHandler.removeMessages(SHOW_POST_INTERSTITIAL);
        mHandler.sendMessage(msg);
    }


    /**
     * When enabled, puts every SurfaceView of the activity into media overlay
     * z-order so that ads are not hidden behind them.
     */

    private static ArrayList<SurfaceView> surfaceViews = null;

    /**
     * Each call replaces surfaceViews, then sets media-overlay z-order on every SurfaceView found
     * under the decor view.
     */
    private static void dealUnsightAds() {
        if (!adUnsight) {
            MiUtils.showLog(TAG, "广告正常显示中");
        } else {
            MiUtils.showLog(TAG, "修复广告不正常显示问题");
            surfaceViews = new ArrayList<SurfaceView>();
            listThisActivityViews((ViewGroup) ((Activity) mContext).getWindow().getDecorView());
            for (int i = 0; i < surfaceViews.size(); i++) {
                surfaceViews.get(i).setZOrderMediaOverlay(true);
                MiUtils.showLog(TAG, "发现 SurfaceView : " + surfaceViews.get(i).getTransitionName());
            }
        }
    }

    /**
     * Walks the tree depth-first. ViewGroups are recursed into and never added, and leaf
     * SurfaceViews are collected in layout order.
     */
    private static void listThisActivityViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                listThisActivityViews((ViewGroup) childView);
            } else if (childView instanceof SurfaceView) {
                surfaceViews.add((SurfaceView) childView);
            }
        }
    }


    /**
     * the mainProcess of show Interstitial ad
     */


    private static IAdWorker interstitialAd = null;

    /**
     * Each call builds a fresh worker with a new listener instance and loads straight away. Both
     * init and show_ad's exception path use it to recover.
     */
    public static void init_inter_ad() {
        try {
            onUMengEvent(mContext, "ad_inter_show", "ad_inter", "ad_inter_request");
            interstitialAd = AdWorkerFactory.getAdWorker(mContext, (ViewGroup) ((Activity) mContext).getWindow().getDecorView(), new InterstitialAd(), AdType.AD_INTERSTITIAL);
            interstitialAd.load(POSITION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Guards run in order. Not needed and incentive-ad-visible both reset the type to default and
     * return without scheduling a reload.
     */
    public static void show_ad() {
        if (!needInter) {
            XmApi.sendReceiverMsg("com.google.adCoverMsg", "插屏广告被调用了,但参数说不需要插屏广告");
            MiUtils.showLog(TAG, "不需要插屏广告,待会将不显示插屏广告");
            XmParms.interShowType = DEFAULT_AD_SHOW;
        } else if (XmParms.isJiliAdVisible) {
            XmApi.sendReceiverMsg("com.google.adCoverMsg", "激励广告正在展示,不显示插屏");
            MiUtils.showLog(TAG, "激励广告正在展示,不显示插屏");
            XmParms.interShowType = DEFAULT_AD_SHOW;
        } else {
            try {
                if (interstitialAd.isReady()) {

                    //间隔时间开启判断
                    if (!hasAccessTime(inter_interval_release_time, InterstitialAd.class, "oldTime")) {
                        XmApi.sendReceiverMsg("com.google.adCoverMsg", "插屏广告被调用了,还在间隔时间中,不能显示广告");
                        MiUtils.showLog(TAG, "还在间隔时间中,不能显示广告");
                        if (XmParms.interShowType == DEFAULT_AD_SHOW)
                            return;
                    }
                    MiUtils.showLog(TAG, "old time is : " + oldTime);


                    // This early return also skips loadInterstitialDelay, so no reload is queued
                    // while an interstitial is up.
                    if (isInterShowed) {
                        MiUtils.showLog(TAG, "插屏正在展示不用再次展示....");
                        return;
                    }

                    XmApi.sendReceiverMsg("com.google.adCoverMsg", "插屏广告被调用了,现在应该正常显示中");
                    // Banner, floating ad and incentive float window are hidden before show so
                    // that they cannot sit on top of the interstitial.
                    Banner_Ad.hideBanner();
                    Float_Ad.hideAd_Gone();
                    showToastLog("插屏广告显示中,关闭激励悬浮球....");
                    Jili_Ad.closeFloatWindowsWithLog("插屏显示中");
                    onUMengEvent(mContext, "ad_inter_show", "ad_inter", "ad_inter_show");
                    interstitialAd.show();
                    // The flag is cleared by the click, dismiss or failure callbacks, or after
                    // 20000 ms by SET_AD_NOT_SHOW_FLAG from onAdPresent.
                    isInterShowed = true;
                    Banner_Ad.loadAd((Activity) mContext);
                    MiUtils.showLog(TAG, "interstitialAd has show and loading ad  ");

                } else {
                    XmParms.interShowType = DEFAULT_AD_SHOW;
                    XmApi.sendReceiverMsg("com.google.adCoverMsg", "插屏广告被调用了,但广告没有准备好");
                    MiUtils.showLog(TAG, "interstitialAd is not ready  ");
                }
                // Runs after both a show and a not-ready result, so the worker is reloaded 2000 ms
                // later in either case.
                loadInterstitialDelay();
            } catch (Exception e) {
                XmParms.interShowType = DEFAULT_AD_SHOW;
                XmApi.sendReceiverMsg("com.google.adCoverMsg", "插屏广告被调用了,但出现异常了");
                e.printStackTrace();
                MiUtils.showLog(TAG, "interstitial exception ");
                // After any exception the worker is rebuilt and reloaded, and the type is reset so
                // the next request goes through the interval gate.
                init_inter_ad();
            }
        }
    }


    /**
     * Values for interShowType. postShowJiliAd stores its argument without checking it, and a
     * value outside 0 to 4 only reaches the default branch of onAdPresent.
     */
    private static final int DEFAULT_AD_SHOW = 0;
    private static final int JILI_AD_SHOW_1 = 1;
    private static final int JILI_AD_SHOW_2 = 2;
    private static final int JILI_AD_SHOW_3 = 3;
    private static final int JILI_AD_SHOW_4 = 4;

    /**
     * The type stays set until a click, dismiss, failure or guarded branch resets it, so it also
     * affects shows triggered later by onResume.
     */
    public static void postShowJiliAd(int showType) {
        interShowType = showType;
        mHandler.removeMessages(SHOW_POST_INTERSTITIAL);
        mHandler.sendEmptyMessage(SHOW_POST_INTERSTITIAL);
    }


    /**
     * Removing first acts as a debounce: several calls within 2000 ms produce a single load.
     */
    public static void loadInterstitialDelay() {
        MiUtils.showLog(TAG, "loadInterstitialDelay()");
        mHandler.removeMessages(LOAD_INTER_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_INTER_AD, 2000);
    }


    /**
     * After 300 ms, the DEAL_STH handler checks isInterShowed and shows a "not ready" toast if no
     * interstitial is up.
     */
    public static void interShowedProcessSth() {
        mHandler.removeMessages(DEAL_STH);
        mHandler.sendEmptyMessageDelayed(DEAL_STH, 300);
    }


    //msg
    private static final int SHOW_POST_INTERSTITIAL = 3;
    private static final int LOAD_INTER_AD = 6;
    private static final int DEAL_STH = 1;
    /**
     * Clears isInterShowed as a fallback when no close or click callback arrives.
     */
    private static final int SET_AD_NOT_SHOW_FLAG = 7;

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEAL_STH:
                    if (XmParms.isInterShowed) {
                        MiUtils.showLog(TAG, "要做的事情aaaaaaaaaaaaaaa");
                    } else {
                        postShowToast("广告没有准备好,请稍后再试....");
                    }
                    break;
                case SHOW_POST_INTERSTITIAL:
                    // Every show request, whether from resume, a default request or an incentive
                    // request, ends up here on the handler's thread.
                    show_ad();
                    break;
                case SET_AD_NOT_SHOW_FLAG:
                    isInterShowed = false;
                    break;
                case LOAD_INTER_AD:
                    try {
                        onUMengEvent(mContext, "ad_inter_show", "ad_inter", "ad_inter_request");
                        MiUtils.showLog(TAG, "interstitialAd.load(XmParms.POSITION_ID);");
                        interstitialAd.load(POSITION_ID);
                    } catch (Exception e) {
                        MiUtils.showLog(TAG, "Exception !! interstitialAd.load(XmParms.POSITION_ID);");
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAdPresent() {
        // The switch only logs which kind of request produced the ad; the state changes follow it.
        switch (interShowType) {
            case DEFAULT_AD_SHOW:
                MiUtils.showLog(TAG, "普通插屏展示");
                break;
            case JILI_AD_SHOW_1:
                MiUtils.showLog(TAG, "激励插屏展示 111111111 -- 在这里做你要做的事情");
                break;
            case JILI_AD_SHOW_2:
                MiUtils.showLog(TAG, "激励插屏展示  2222222222 -- 在这里做你要做的事情");
                break;
            case JILI_AD_SHOW_3:
                MiUtils.showLog(TAG, "激励插屏展示 3333333 -- 在这里做你要做的事情");
                break;
            case JILI_AD_SHOW_4:
                MiUtils.showLog(TAG, "激励插屏展示 44444444444 -- 在这里做你要做的事情");
                break;
            default:
                break;
        }
        // Queues a fallback flag clear 20000 ms later so that a missing close callback cannot
        // block show_ad for good. This message stays queued after a dismiss and only sets false
        // again.
        mHandler.removeMessages(SET_AD_NOT_SHOW_FLAG);
        mHandler.sendEmptyMessageDelayed(SET_AD_NOT_SHOW_FLAG, 20000);
    }

    @Override
    public void onAdClick() {
        // A click is handled like a close: the banner comes back after 1000 ms unless isADCover is
        // set, the float window returns and the type resets. Unlike a dismiss, a click does not
        // queue a reload.
        isInterShowed = false;
        MiUtils.showLog(TAG, "ad click!");
        onUMengEvent(mContext, "ad_inter_show", "ad_inter", "ad_inter_click");
        sBuilder.append("\n").append("ad_inter_click");
        if (!isADCover) {
            Banner_Ad.setVisibleBannerDelaySomeTime(1000);
        }
        Jili_Ad.showFloatWindows();
        showToastLog("插屏广告被点击,显示激励悬浮球....");
        interShowType = DEFAULT_AD_SHOW;

    }

    @Override
    public void onAdDismissed() {
        isInterShowed = false;
        if (!isADCover) {
            Banner_Ad.setVisibleBannerDelaySomeTime(1000);
        }
        Jili_Ad.showFloatWindows();
        showToastLog("插屏广告关闭,显示激励悬浮球....");
        MiUtils.showLog(TAG, "onAdDismissed!");
        onUMengEvent(mContext, "ad_inter_show", "ad_inter", "ad_inter_close");
        sBuilder.append("\n").append("ad_inter_close");
        try {
            // The reload goes through the 2000 ms debounced load, which merges with the one
            // show_ad already queued.
            loadInterstitialDelay();
            MiUtils.showLog(TAG, "onAdDismissed-load ad  !");
        } catch (Exception e) {
            e.printStackTrace();
            MiUtils.showLog(TAG, "onAdDismissed-load ad exception !");
        }
        interShowType = DEFAULT_AD_SHOW;
    }

    @Override
    public void onAdFailed(String errorMsg) {
        MiUtils.showLog(TAG, "onAdError : " + errorMsg);
        // A failure resets the state but queues no reload here. The next load comes from show_ad's
        // own scheduling.
        isInterShowed = false;
        interShowType = DEFAULT_AD_SHOW;
    }

    @Override
    public void onAdLoaded(int adSize) {
        MiUtils.showLog(TAG, "ad is loaded : ");
        onUMengEvent(mContext, "ad_inter_show", "ad_inter", "ad_inter_request_success");
    }

    @Override
    public void onStimulateSuccess() {

    }

}

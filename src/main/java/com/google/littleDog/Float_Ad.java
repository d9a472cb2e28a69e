/*
 * Shows a floating ad pinned to the right edge of the activity window and keeps re-offering it on
 * a timer. init must run first: it stores the context and builds the ad worker, with a Float_Ad
 * instance as its listener. showAd checks the shared XmParms flags and either loads and shows the
 * ad or re-queues itself through mHandler. onAdDismissed and hideAd_Gone also re-queue a show, so
 * the ad cycles. isFloatAdShowed is set in onAdPresent and cleared on dismiss or hide, and the
 * interstitial code reads and changes these same flags.
 */
package com.google.littleDog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.utils.MiUtils;
import com.google.utils.XmApi;
import com.google.utils.XmParms;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import static com.google.utils.MiUtils.onUMengEvent;
import static com.google.utils.XmParms.FLOAT_AD_ID;
import static com.google.utils.XmParms.floatAd_interval_debug_time;
import static com.google.utils.XmParms.isBannerVisible;
import static com.google.utils.XmParms.isDebug;
import static com.google.utils.XmParms.isFloatAdShowed;
import static com.google.utils.XmParms.isInterShowed;
import static com.google.utils.XmParms.needFloatAd;
import static com.google.utils.XmParms.showFloatAdAnyWay;

/**
 * The class holds all state in static fields, and its only instance exists to receive ad callbacks
 * that update those static flags.
 */
public class Float_Ad implements MimoAdListener {

    private static Context mContext = null;
    private static IAdWorker mAdWorker = null;
    private static final String TAG = "float_ad_xyz";


    public static void init(Context context) {
        MiUtils.showLog(TAG, "init");
        mContext = context;
        // The cast throws outside the try if the context is not an Activity; if worker creation
        // fails instead, mAdWorker stays null and later calls end in their catch blocks.
        ViewGroup floatLayout = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        try {
            mAdWorker = AdWorkerFactory.getAdWorker(mContext, floatLayout, new Float_Ad(), AdType.AD_FLOAT_AD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatAd.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Queues the next show before recycling, so hiding the ad for an interstitial still brings it
     * back after floatAd_interval_release_time.
     */
    public static void hideAd_Gone() {
        // An already pending show is kept rather than restarted, so repeated hides do not push the
        // next show further away.
        if (!mHandler.hasMessages(SHOW_AD)) {
            showAdDelaySomeTime(XmParms.floatAd_interval_release_time);
        }
        if (!isFloatAdShowed) {
            MiUtils.showLog(TAG, "悬浮球广告之前就被关闭了");
        } else {
            try {
                isFloatAdShowed = false;
                mAdWorker.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final int SHOW_AD = 0;


    /**
     * The first matching guard wins. Only the interstitial and banner cases retry later, so "not
     * needed" and "already showing" end here.
     */
    public static void showAd() {

        if (!needFloatAd) {
            XmApi.sendReceiverMsg("com.google.adCoverMsg", "悬浮球广告被调用了,但这个游戏不需要该广告");
            MiUtils.showLog(TAG, "不需要悬浮球广告");
        } else if (isFloatAdShowed) {
            XmApi.sendReceiverMsg("com.google.adCoverMsg", "悬浮球广告被调用了,但广告正在展示中不需要再次请求");
            MiUtils.showLog(TAG, "广告还在展示着的");
        } else if (isInterShowed) {
            XmApi.sendReceiverMsg("com.google.adCoverMsg", "悬浮球广告被调用了,横幅/插屏广告展示着,稍后再请求");
            MiUtils.showLog(TAG, "横幅/插屏广告展示着,稍后再请求");
            showAdDelaySomeTime(XmParms.floatAd_interval_release_time);
        } else if (!showFloatAdAnyWay && isBannerVisible) {
            XmApi.sendReceiverMsg("com.google.adCoverMsg", "悬浮球广告被调用了,横幅/插屏广告展示着,稍后再请求");
            MiUtils.showLog(TAG, "横幅/插屏广告展示着,稍后再请求");
            showAdDelaySomeTime(XmParms.floatAd_interval_release_time);
        } else {
            MiUtils.showLog(TAG, "showAd()");
            try {
                onUMengEvent(mContext, "ad_float_show", "ad_float", "ad_float_request");
                // isFloatAdShowed is only set later, in onAdPresent, so a second showAd before
                // that callback requests the ad again.
                mAdWorker.loadAndShow(FLOAT_AD_ID);
            } catch (Exception e) {
                e.printStackTrace();
                XmApi.sendReceiverMsg("com.google.adCoverMsg", "悬浮球广告被调用了,但出异常了");
            }
        }
    }

    public static void onResume() {

    }

    /**
     * Drops any queued show. onResume does nothing, so the cycle only restarts when showAd or a
     * hide or dismiss is called again.
     */
    public static void onPause() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public static void onDestroy() {
        try {
            mAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * In debug builds any delay is replaced by floatAd_interval_debug_time. Removing first keeps a
     * single pending SHOW_AD, and the latest delay wins: a 30000 ms call followed by a 5000 ms
     * call fires once, 5000 ms after the second.
     */
    public static void showAdDelaySomeTime(long delayTime) {
        if (isDebug) {
            delayTime = floatAd_interval_debug_time;
        }
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delayTime);
    }


    /**
     * Routes SHOW_AD back into showAd, which closes the retry loop that showAdDelaySomeTime
     * starts.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_AD:
                    showAd();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAdPresent() {
        XmApi.sendReceiverMsg("com.google.adCoverMsg", "悬浮球广告被调用了,广告已经出来了");
        isFloatAdShowed = true;
        MiUtils.showLog(TAG, "onAdPresent");
        onUMengEvent(mContext, "ad_float_show", "ad_float", "ad_float_show");
    }

    @Override
    public void onAdClick() {
        MiUtils.showLog(TAG, "onAdClick");
        onUMengEvent(mContext, "ad_float_show", "ad_float", "ad_float_click");
    }

    @Override
    public void onAdDismissed() {
        isFloatAdShowed = false;
        MiUtils.showLog(TAG, "onAdDismissed");
        onUMengEvent(mContext, "ad_float_show", "ad_float", "ad_float_close");
        // Closing the ad schedules the next one, which is what keeps the floating ad recurring.
        showAdDelaySomeTime(XmParms.floatAd_interval_release_time);
    }

    @Override
    public void onAdFailed(String errorMsg) {
        MiUtils.showLog(TAG, "onAdFailed : " + errorMsg);
        XmApi.sendReceiverMsg("com.google.adCoverMsg", "悬浮球广告被调用了,但下载广告失败");
    }

    @Override
    public void onAdLoaded(int adSize) {
        MiUtils.showLog(TAG, "onAdLoaded");

    }

    @Override
    public void onStimulateSuccess() {

    }
}

/*
 * Keeps one banner ad at the bottom of an activity. loadAd makes a bottom-anchored container once
 * per activity and hands it to a new ad worker. hideBanner and the delayed SHOW_BANNER message
 * switch that container between GONE and VISIBLE. The worker's listener callbacks and every
 * visibility change refresh the shared XmParms.isBannerVisible flag. All state is static, so a
 * single banner serves the whole process.
 */
package com.google.littleDog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.utils.MiUtils;
import com.google.utils.XmParms;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * The banner at the bottom of the game's activity. XmParms.isBannerVisible is true exactly while
 * a banner ad stands in a visible container.
 */
public class Banner_Ad implements MimoAdListener {

    private static final String TAG = "banner_ad_xyz";
    private static final int SHOW_BANNER = 0;
    /**
     * Compared by identity in loadAd to tell when the container must be rebuilt for another
     * activity.
     */
    private static Activity mActivity = null;
    private static FrameLayout bannerLayout = null;
    /**
     * Only the latest worker is kept; loadAd recycles the one before it.
     */
    private static IAdWorker mAdWorker = null;

    /**
     * Loads and shows a new banner. The container is made once per activity and keeps its
     * visibility, so a banner loaded while hidden shows only when the banner is made visible.
     */
    public static void loadAd(Activity activity) {
        // A different activity gets a new container; the previous container is left in the old
        // activity's views.
        if (mActivity != activity) {
            mActivity = activity;
            bannerLayout = new FrameLayout(activity);
            activity.addContentView(bannerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        try {
            // The previous worker is released before a new one is made for the same container.
            if (mAdWorker != null) {
                mAdWorker.recycle();
            }
            MiUtils.showLog(TAG, "loadAd");
            // Each worker gets a new listener instance, which is harmless because the listener
            // keeps no state of its own: everything it touches is static.
            mAdWorker = AdWorkerFactory.getAdWorker(activity, bannerLayout, new Banner_Ad(), AdType.AD_BANNER);
            mAdWorker.loadAndShow(XmParms.BANNER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refreshed here and again in onAdPresent, since the flag needs a container that is both
        // visible and already holds a child.
        updateVisible();
    }

    public static void hideBanner() {
        MiUtils.showLog(TAG, "hideBanner");
        // Drops a pending delayed show, so hiding always wins over an earlier
        // setVisibleBannerDelaySomeTime.
        mHandler.removeMessages(SHOW_BANNER);
        // Null before the first loadAd, when there is nothing to hide yet.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        updateVisible();
    }

    public static void setVisibleBannerDelaySomeTime(long delayTime) {
        // Only the last requested delay counts, because any earlier pending show is removed first.
        // A delay of 0 still goes through the queue, so the banner appears on the next turn of the
        // looper and not inside this call.
        mHandler.removeMessages(SHOW_BANNER);
        mHandler.sendEmptyMessageDelayed(SHOW_BANNER, delayTime);
    }

    private static void updateVisible() {
        // All three conditions must hold. For example, a loaded banner in a GONE container gives
        // false, and so does a VISIBLE container that has no child.
        XmParms.isBannerVisible = bannerLayout != null && bannerLayout.getVisibility() == View.VISIBLE
                && bannerLayout.getChildCount() > 0;
    }

    /**
     * Bound to the looper of the thread that first initializes this class. Its messages carry only
     * their what value.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The null check covers a show that was scheduled before any loadAd.
            if (msg.what == SHOW_BANNER && bannerLayout != null) {
                MiUtils.showLog(TAG, "showBanner");
                bannerLayout.setVisibility(View.VISIBLE);
                updateVisible();
            }
        }
    };

    /**
     * The callbacks that change what the container holds refresh the flag; onAdFailed and
     * onAdLoaded only log.
     */
    @Override
    public void onAdPresent() {
        MiUtils.showLog(TAG, "onAdPresent");
        updateVisible();
    }

    @Override
    public void onAdClick() {
        MiUtils.showLog(TAG, "onAdClick");
    }

    @Override
    public void onAdDismissed() {
        MiUtils.showLog(TAG, "onAdDismissed");
        updateVisible();
    }

    @Override
    public void onAdFailed(String errorMsg) {
        MiUtils.showLog(TAG, "onAdFailed : " + errorMsg);
    }

    @Override
    public void onAdLoaded(int adSize) {
        MiUtils.showLog(TAG, "onAdLoaded");
    }

    @Override
    public void onStimulateSuccess() {
    }
}

/*
 * Runs a reward-ad flow on top of the app's own windows: a draggable floating button that appears
 * once an ad loads, and a centred panel that shows up to two ad views with a close button.
 * onCreate builds both windows, creates the ad worker and starts a load. The listener's callbacks
 * set shared XmParms flags, which showFloatWindows, showAd and closeJiliAd read to decide what to
 * show. All delayed work goes through the single static Handler, whose message codes are the
 * constants below: load retries, load checks, tip hiding and reward delivery. Each reward is
 * counted in preferences and then sent out again and again until the item number reported through
 * setCurrentItemNum rises, and after two rewards in one day the feature turns itself off.
 */
package com.google.littleDog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.utils.FileUtils;
import com.google.utils.MiUtils;
import com.google.utils.PreferenceUtils;
import com.google.utils.ViewUtils;
import com.google.utils.XmParms;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * One instance, jili_ad, exists only as the click and touch listener for the views built here; all
 * other state is static, so onCreate must run first to set mContext and that instance before any
 * other method is used.
 */
@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings("deprecation")
public class Jili_Ad implements View.OnClickListener, View.OnTouchListener {

    /**
     * Message codes for mHandler; the values must stay distinct, as handleMessage switches on
     * msg.what and removeMessages clears by code.
     */
    private static final int CHECK_AD_LOAD = 3;
    private static final int HIDE_FLOAT_WINDOW_TIP = 9;
    private static final int SHOW_FLOAT_WINDOW_TIP = 8;
    private static final int SHOW_FLOAT_WINDOW = 4;
    private static final int SHOW_AD = 0;
    private static final int SET_FLOATWINDOWIMG_LISTENNER = 1;
    private static final int LOAD_AD = 2;
    private static final int CHECK_REWARD = 5;
    private static final int GIVE_REWARD = 6;
    /**
     * Selectors passed to loadAd, recycleAd and RewardListenner to pick which worker and which
     * XmParms flag set a call touches; initAd creates a worker only for AD_1.
     */
    private static final int AD_1 = 1;
    private static final int AD_2 = 2;
    private static final int SHOW_JILI_AD_WINDOW = 7;

    private static Context mContext = null;
    private static final String TAG = "jili_ad_xyz";
    /**
     * Worker for AD_1, created in initAd and replaced on each re-initialisation; the methods that
     * call it catch exceptions, so a failing call is printed rather than thrown.
     */
    private static IAdWorker mAdWorker = null;
    private static IAdWorker mAdWorker2 = null;
    private static FrameLayout jiliAd1_frameLayout = null;
    private static FrameLayout jiliAd2_frameLayout = null;
    /**
     * Each init method re-fetches the window service into its own field, and a non-null value
     * tells it there is an old view to remove first.
     */
    private static WindowManager jili_window = null;
    private static WindowManager float_window = null;

    private static WindowManager.LayoutParams jili_params = null;
    private static WindowManager.LayoutParams float_params = null;


    private static FrameLayout root_framelayout = null;
    private static FrameLayout float_frameLayout = null;
    private static ImageView floatWindowsImg = null;
    private static ImageView floatWindowsTipImg = null;
    private static Jili_Ad jili_ad = null;



    /**
     * Raw screen coordinates of the last touch event, used to turn each ACTION_MOVE into a delta.
     */
    private static float x = 0;
    private static float y = 0;

    // read and written by name through MiUtils.hasAccessTime
    private static long accessOldTime = 0;
    /**
     * Number of ad views reported by the last onAdLoaded; showAd fills one slot per ad up to two,
     * and each granted reward lowers it by one.
     */
    private static int mAdSize = 0;

    /**
     * Views currently attached through jili_window. WindowManager throws when adding a view that
     * is already attached or removing one that is not, so every add and remove goes through
     * jiliWindowRemoveOrAddView, which checks this set.
     */
    private static HashSet<View> jiliWindowsContainViews = new HashSet<>();

    public static void onCreate(Context context)
    {
        // mContext must be set before initAd, since every view, preference and window call below
        // uses it.
        mContext = context;
        jili_ad = new Jili_Ad();

        // init and show ad
        initAd();
    }


    /**
     * 每天可获得两次奖励: each reward is counted for its day in utils_config; at two, no reward ads
     * for the rest of that day.
     */
    private static void checkIsNeedJiliAds()
    {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
        int todayCount = 0;
        // A stored day other than today, or none at all, leaves the count at zero, so the tally
        // restarts each day.
        if (today.equals(PreferenceUtils.getString(mContext, XmParms.rewardDay_key, "utils_config"))) {
            todayCount = PreferenceUtils.getInt(mContext, XmParms.rewardDayCount_key, "utils_config");
        }
        todayCount++;
        PreferenceUtils.setString(mContext, XmParms.rewardDay_key, today, "utils_config");
        PreferenceUtils.setInt(mContext, XmParms.rewardDayCount_key, todayCount, "utils_config");
        MiUtils.showLog(TAG, "今天领取奖励的次数 : " + todayCount);
        // Example: the stored day is today with count 1; todayCount becomes 2 and is saved, so the
        // feature is switched off and the float button hidden. On the next day the count starts
        // again from 1.
        if (todayCount >= 2) {
            XmParms.isNeedJiliAd = false;
            closeFloatWindowsWithLog("今天的奖励已经领完了");
        }
    }


    /**
     * 清空领取奖励的次数
     */
    private static void resetRewardCount() {
        // Only the stored count is cleared; XmParms.rewardCount keeps its value until
        // getRewardCount reads the store again.
        PreferenceUtils.setInt(mContext, XmParms.rewardCount_key, 0, "utils_config");
    }


    /**
     * 获取领取奖励的次数
     */
    private static int getRewardCount() {
        // Reloads XmParms.rewardCount from the store as a side effect; addRewardCount adds to that
        // field, so it has to be loaded first, which initAd does before any reward can be added.
        XmParms.rewardCount = PreferenceUtils.getInt(mContext, XmParms.rewardCount_key, "utils_config");
        MiUtils.showLog(TAG, "给用户奖励  : " + XmParms.rewardCount);
        return XmParms.rewardCount;
    }


    /**
     * 领取奖励的次数增加addCount
     */
    private static void addRewardCount(int addCount) {
        // Example: field 1 and addCount 1 give 2, which is written back; checkRewardIsGived passes
        // -1 to settle one. The result is not clamped at zero.
        XmParms.rewardCount += addCount;
        PreferenceUtils.setInt(mContext, XmParms.rewardCount_key, XmParms.rewardCount, "utils_config");
    }


    /**
     * 激励广告的窗口移除或者添加某个view
     */
    private static void jiliWindowRemoveOrAddView(View addView, WindowManager.LayoutParams params, boolean isAdd) {
        // isJiliAdVisible follows the last add or remove made here; every caller in this class
        // passes root_framelayout, so it reflects whether the reward panel is attached.
        if (isAdd) {
            if (!jiliWindowsContainViews.contains(addView)) {
                jili_window.addView(addView, params);
                jiliWindowsContainViews.add(addView);
                XmParms.isJiliAdVisible = true;
            }
        } else {
            if (jiliWindowsContainViews.contains(addView)) {
                jili_window.removeView(addView);
                jiliWindowsContainViews.remove(addView);
                XmParms.isJiliAdVisible = false;
            }
        }
    }



    private static void jiliAdViewInit()
    {

        // On a rebuild the previous panel is detached first, or it would stay on screen with no
        // field pointing to it.
        if (jili_window != null) {
            jiliWindowRemoveOrAddView(root_framelayout, jili_params, false);
        }
        //创建一个WindowManager：窗体管理者
        jili_window = (WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE));
        //使用WindowManager添加view，然后view就显示出来了
        jili_params = new WindowManager.LayoutParams();
        // A 400 by 400 dp application window in the centre; FLAG_NOT_FOCUSABLE and
        // FLAG_NOT_TOUCH_MODAL let key input and touches outside it reach the app's window
        // beneath.
        jili_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        jili_params.format = PixelFormat.TRANSPARENT;
        jili_params.width = MiUtils.dip2px(mContext, 400);
        jili_params.height = MiUtils.dip2px(mContext, 400);
        jili_params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        jili_params.gravity = Gravity.CENTER;

        // Children are layered in order of addition: background image, then the close button, then
        // the content column on top.
        root_framelayout = ViewUtils.getFrameLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, new int[]{0, 0, 0, 0}, 0, null);

        // set rewrd bg
        ImageView bg_img = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext,"reward_bg.png"),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 888, new int[]{0, 0, 0, 0}, null);

        root_framelayout.addView(bg_img);

        LinearLayout content_linearlayout = new LinearLayout(mContext);
        content_linearlayout.setOrientation(LinearLayout.VERTICAL);
        content_linearlayout.setGravity(Gravity.CENTER);
        // A fixed 320 by 250 dp centred column holding the tip image, the two ad slots and the
        // notice text, in that order.
        FrameLayout.LayoutParams content_params = new FrameLayout.LayoutParams(MiUtils.dip2px(mContext, 320), MiUtils.dip2px(mContext, 250));
        content_params.topMargin = MiUtils.dip2px(mContext, 10);
        content_params.gravity = Gravity.CENTER;
        content_linearlayout.setLayoutParams(content_params);

        ImageView tip_textImg = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext, "tipTxt.png"), 280,40, Gravity.CENTER,new int[]{0,0,0,10},1);
        content_linearlayout.addView(tip_textImg);


        // Slot for the first ad view, which showAd fills when mAdSize is at least 1. Both slots
        // are white with 10 dp rounded corners and 2 dp margins above and below.
        jiliAd1_frameLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams jiliParam_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        jiliAd1_frameLayout.setBackgroundColor(Color.WHITE);
        jiliParam_1.topMargin = MiUtils.dip2px(mContext, 2);
        jiliParam_1.bottomMargin = MiUtils.dip2px(mContext, 2);

        ViewUtils.drawCornerView(jiliAd1_frameLayout, MiUtils.dip2px(mContext, 10), Color.WHITE,new boolean[]{true, true, true, true});
        content_linearlayout.addView(jiliAd1_frameLayout, jiliParam_1);



        // Slot for the second ad view, filled only when mAdSize is above 1.
        jiliAd2_frameLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams jiliParam_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        jiliParam_2.topMargin = MiUtils.dip2px(mContext, 2);
        jiliParam_2.bottomMargin = MiUtils.dip2px(mContext, 2);
        jiliAd2_frameLayout.setBackgroundColor(Color.WHITE);
        ViewUtils.drawCornerView(jiliAd2_frameLayout, MiUtils.dip2px(mContext, 10), Color.WHITE,new boolean[]{true, true, true, true});
        content_linearlayout.addView(jiliAd2_frameLayout, jiliParam_2);


        String tipText = "注意 : 每天可获得两次奖励,每下载并激活一款推广软件可获得一次奖励,若奖励未及时到账请耐心等待!";

        TextView tipTextView = ViewUtils.getTextView(mContext, tipText,
                Color.parseColor("#B98248"), 12, 3, new int[]{0, 10, 0, 0}, 1, 280, ViewGroup.LayoutParams.WRAP_CONTENT);

        content_linearlayout.addView(tipTextView);
        // set close button


        ImageView btn_ok_img = new ImageView(mContext);
        btn_ok_img.setImageDrawable(ViewUtils.getImageDrawable(FileUtils.getAssetsFileInputStream(mContext,"jili_btn_ok.png")));
        // Id 18 is what onClick matches to close the panel.
        btn_ok_img.setId(18);
        btn_ok_img.setOnClickListener(jili_ad);



        // A 200 by 60 dp button pinned 30 dp above the panel's bottom edge.
        FrameLayout.LayoutParams btn_ok_params = new FrameLayout.LayoutParams(MiUtils.dip2px(mContext,200), MiUtils.dip2px(mContext,60));
        btn_ok_params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        btn_ok_params.bottomMargin = MiUtils.dip2px(mContext,30);

        root_framelayout.addView(btn_ok_img, btn_ok_params);
        root_framelayout.addView(content_linearlayout);
        // The panel is attached and then closed straight away, because closeJiliAd acts only on a
        // visible panel; this leaves it built but detached until showAd adds it again. While the
        // app is paused, closeJiliAd defers instead and the panel stays until onResume.
        jiliWindowRemoveOrAddView(root_framelayout, jili_params, true);

        closeJiliAd();
        // closeJiliAd shows the float tip on every close; here it is hidden again at once after
        // that first close.
        hideFloatWindowTip();

        // One second later the panel is offered through postShowAd, which shows it if the ad has
        // loaded and otherwise starts a load.
        mHandler.removeMessages(SHOW_JILI_AD_WINDOW);
        mHandler.sendEmptyMessageDelayed(SHOW_JILI_AD_WINDOW,1000);


    }


    /**
     * 广告初始化
     */
    private static void initAd() {
        // Rewards still pending in the store, for example from an earlier session, are sent again
        // after 10 seconds.
        if(getRewardCount()>0)
        {
            mHandler.sendEmptyMessageDelayed(GIVE_REWARD, 10 * 1000);
        }

        // The float window is built outside the try, so a failure there is not caught here, while
        // failures in the panel, the worker or the load are only logged.
        floatWindowsInit();
        try {
            jiliAdViewInit();

            // The listener is bound to AD_1, so its callbacks update the first set of XmParms
            // flags.
            mAdWorker = AdWorkerFactory.getAdWorker(mContext.getApplicationContext(), null, new RewardListenner(AD_1), AdType.AD_STIMULATE_DOWNLOAD);
            loadAd(AD_1);
        } catch (Exception e) {
            e.printStackTrace();
            MiUtils.showLog(TAG, "激励广告初始化失败....");
        }

    }

    /**
     * 展示激励广告,通过Handler发送消息来调用
     */
    public static void postShowAd() {
        // Removing any queued SHOW_AD first collapses repeated requests into one showAd call.
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessage(SHOW_AD);
    }

    /**
     * 释放资源
     */
    public static void recycleAd(int whichAd) {
        // Only AD_1 is handled and other values do nothing; a failing recycle, including one on a
        // null worker, is printed and ignored.
        switch (whichAd) {
            case AD_1:
                try {
                    mAdWorker.recycle();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 展示激励广告
     */
    private static void showAd() {
        // Once the daily limit has switched the feature off, nothing is shown and no load is
        // started.
        if (!getIsNeedAd()) {
            MiUtils.showLog(TAG, "不需要激励广告....");
            return;
        }

        try {
            // isJiliAdLoaded is set by onAdLoaded and cleared by loadAd, onAdFailed and the last
            // reward of a batch; when it is not set, a new load starts instead.
            if (XmParms.isJiliAdLoaded) {
                showJiliAdLayoutVisible();

                // isJiliAdShowed keeps the ad views from being added a second time. loadAd clears
                // it for a fresh ad, whose views then replace the old ad's.
                if(!XmParms.isJiliAdShowed)
                {
                    jiliAd1_frameLayout.removeAllViews();
                    jiliAd2_frameLayout.removeAllViews();
                    // Example: mAdSize 2 fills both slots with views 0 and 1; mAdSize 1 fills only
                    // the first; 0 leaves both empty.
                    if(mAdSize>=1)
                    {
                        jiliAd1_frameLayout.addView(mAdWorker.updateAdView(null,0));
                    }
                    if(mAdSize>1)
                    {
                        jiliAd2_frameLayout.addView(mAdWorker.updateAdView(null,1));
                    }
                }


                MiUtils.showLog(TAG, "激励广告展示中....");
            } else {
                loadAd(AD_1);
                MiUtils.showLog(TAG, "激励广告没有准备好....");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MiUtils.showLog(TAG, "激励广告展示失败,重新初始化中....");
            // initAd removes and rebuilds both windows before reloading, so retrying here does not
            // stack windows. The old worker is recycled first, as initAd makes a new one.
            recycleAds();
            initAd();
        }


    }

    private static boolean checkHasLoadAd() {
        // Non-short-circuit OR of the two loaded flags; when neither is set the float button is
        // hidden, and the result tells the caller whether any ad is available.
        boolean isOk = XmParms.isJiliAdLoaded | XmParms.isJiliAdLoaded2;
        if (!isOk) {
            closeFloatWindowsWithLog("激励广告都没有加载成功");
        }
        return isOk;
    }

    /**
     * 激励广告加载
     */
    public static void loadAd(int whichAd) {
        try {
            MiUtils.showLog(TAG, "激励广告load....");
            MiUtils.showToastLog("激励广告开始加载,关闭激励悬浮球....");
            switch (whichAd) {
                case AD_1:
                    // Both flags are cleared before the request, so nothing is shown from the old
                    // ad while the new one loads, and showAd rebuilds the slots once it arrives.
                    XmParms.isJiliAdLoaded = false;
                    XmParms.isJiliAdShowed = false;
                    mAdWorker.load(XmParms.JILI_AD);
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
            MiUtils.showLog(TAG, "激励广告load异常....");
        }

        // Whether or not load threw, a check runs one second later and hides the float button if
        // no ad has loaded by then; the remove keeps only the latest check pending.
        mHandler.removeMessages(CHECK_AD_LOAD);
        mHandler.sendEmptyMessageDelayed(CHECK_AD_LOAD, 1000);
    }

    private static void showJiliAdLayoutVisible() {

        if (root_framelayout != null) {
            // Returns early when the panel is already shown or when neither ad has loaded, so
            // repeated calls add the panel at most once.
            if (XmParms.isJiliAdVisible) {
                MiUtils.showLog(TAG, "激励广告界面正在显示中,不需要重复显示....");
                return;
            }

            if (!XmParms.isJiliAdLoaded && !XmParms.isJiliAdLoaded2) {
                MiUtils.showLog(TAG, "激励广告没有加载成功....");
                return;
            }

            MiUtils.showLog(TAG, "激励广告展示在用户面前....");
            jiliWindowRemoveOrAddView(root_framelayout, jili_params, true);
            // The shown event is reported only on the path that adds the panel.
            MiUtils.onUMengEvent(mContext, "ad_jili_event", "ad_jili", "展示在用户面前");
            MiUtils.showLog(TAG, "激励广告的高度为 : " + jiliAd2_frameLayout.getHeight());
        }
    }

    public static void closeJiliAd() {
        // Does nothing before the panel is built or when it is already detached.
        if (root_framelayout != null) {
            if (!XmParms.isJiliAdVisible) {
                MiUtils.showLog(TAG, "激励广告界面已经关闭了,不需要重复关闭....");
                return;
            }

            // While the app is paused, the close is deferred: isNeedCloseJiliView is set, and
            // onResume performs the close later.
            if (XmParms.launchPause) {
                MiUtils.showLog(TAG, "on pause 不关闭激励界面....");
                XmParms.isNeedCloseJiliView = true;
                return;
            }
            // Each real close shows the tip on the float button for 3 seconds, then detaches the
            // panel.
            showFloatWindowTip();
            MiUtils.showLog(TAG, "激励广告关闭了....");
            jiliWindowRemoveOrAddView(root_framelayout, jili_params, false);
        }
    }


    public static void floatWindowsInit() {

        // On a rebuild the old float view is detached first, so the old button does not stay on
        // screen.
        if (float_window != null) {
            float_window.removeView(float_frameLayout);
        }
        //创建一个WindowManager：窗体管理者
        float_window = (WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE));
        //使用WindowManager添加view，然后view就显示出来了
        float_params = new WindowManager.LayoutParams();
        float_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        float_params.format = PixelFormat.TRANSPARENT;
        float_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        float_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        float_params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // LEFT and CENTER_VERTICAL make params.x and params.y offsets from the left middle of the
        // screen, which onTouch changes while dragging.
        float_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        float_frameLayout = new FrameLayout(mContext);


        float_window.addView(float_frameLayout, float_params);

        floatWindowsImg = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext,"jili.png"),
                66, 66, Gravity.BOTTOM|Gravity.LEFT, new int[]{0, 0, 0, 0}, null);

        // Ids 17 and 19 route taps in onClick; both images also get onTouch, so dragging either
        // one moves the whole float window.
        floatWindowsImg.setId(17);
        floatWindowsImg.setOnClickListener(jili_ad);
        floatWindowsImg.setOnTouchListener(jili_ad);

        float_frameLayout.addView(floatWindowsImg);

        ImageView floatWindowsCloseImg = ViewUtils.getImageView(mContext, FileUtils.getAssetsFileInputStream(mContext,"newfeed_close.png"),
                15, 15, Gravity.TOP|Gravity.RIGHT, new int[]{0, 0, 0, 0}, null);

        floatWindowsCloseImg.setId(19);
        floatWindowsCloseImg.setOnClickListener(jili_ad);
        floatWindowsCloseImg.setOnTouchListener(jili_ad);

        float_frameLayout.addView(floatWindowsCloseImg);

        // float window tip img
        floatWindowsTipImg = ViewUtils.getImageView(mContext,FileUtils.getAssetsFileInputStream(mContext,"tips.png"),100,100,Gravity.TOP|Gravity.RIGHT,new int[]{40,0,0,20},null);

        float_frameLayout.addView(floatWindowsTipImg);

        hideFloatWindowTip();
        MiUtils.showToastLog("激励广告初始化完成,关闭激励悬浮球....");
        // The float button starts hidden; onAdLoaded makes it visible through showFloatWindows
        // once an ad is ready.
        closeFloatWindowsWithLog("激励广告初始化完成");

    }

    private static void hideFloatWindowTip()
    {
        // Guards against calls made before floatWindowsInit has created the tip image.
        if(floatWindowsTipImg == null)
        {
            MiUtils.showLog(TAG,"激励悬浮球提示图片没有初始化.....");
            return;
        }

        MiUtils.showLog(TAG,"激励悬浮球提示图片被隐藏.....");
        floatWindowsTipImg.setVisibility(View.GONE);
    }

    private static void showFloatWindowTip()
    {
        if(floatWindowsTipImg == null)
        {
            MiUtils.showLog(TAG,"激励悬浮球提示图片没有初始化.....");
            return;
        }

        MiUtils.showLog(TAG,"激励悬浮球提示图片显示中.....");
        floatWindowsTipImg.setVisibility(View.VISIBLE);

        // Only the latest hide stays pending, so showing the tip again restarts its 3-second
        // timer.
        mHandler.removeMessages(HIDE_FLOAT_WINDOW_TIP);
        mHandler.sendEmptyMessageDelayed(HIDE_FLOAT_WINDOW_TIP,3000);
    }

    public static void closeFloatWindows() {
        // Hiding the float button also closes the reward panel; the button is only set to GONE,
        // not detached, so showFloatWindows can bring it back.
        if (float_frameLayout != null) {
            if (float_frameLayout.getVisibility() == View.GONE) {
                MiUtils.showLog(TAG, "激励悬浮球已经关闭了,不需要重复关闭....");
                return;
            }
            float_frameLayout.setVisibility(View.GONE);
            closeJiliAd();
            MiUtils.showLog(TAG, "激励悬浮球关闭了....");
        }
    }


    public static void closeFloatWindowsWithLog(String logMsg) {
        MiUtils.showLog(TAG, "激励悬浮球关闭原因 ; " + logMsg);
        closeFloatWindows();
    }


    public static void showFloatWindows() {
        // Checks run in order: feature enabled, some ad loaded, no interstitial showing, button
        // not already visible; the first failing check leaves the button as it is.
        if (!getIsNeedAd()) {
            MiUtils.showToastLog("不需要激励广告....");
            MiUtils.showLog(TAG, "不需要激励广告....");
            return;
        }

        if (!XmParms.isJiliAdLoaded && !XmParms.isJiliAdLoaded2) {
            MiUtils.showToastLog("激励广告没有准备好,load fail....");
            MiUtils.showLog(TAG, "激励广告没有准备好....");
            return;
        }

        if (XmParms.isInterShowed) {
            MiUtils.showToastLog("插屏广告正在显示中,不显示激励广告....");
            MiUtils.showLog(TAG, "插屏广告正在显示中,不显示激励广告....");
            return;
        }

        if (float_frameLayout.getVisibility() == View.VISIBLE) {
            MiUtils.showLog(TAG, "激励悬浮球正在显示中不需要重复显示....");
            return;
        } else {

            float_frameLayout.setVisibility(View.VISIBLE);
        }
    }



    private static boolean getIsNeedAd() {

        // Single switch for the whole feature; checkIsNeedJiliAds clears it when the daily limit
        // is reached.
        return XmParms.isNeedJiliAd;

    }


    /**
     * 激励广告触发关闭或显示动作
     */
    private static void floatWindowsImg_Click() {
        // A tap on the float button toggles the panel: it closes when attached and otherwise asks
        // for showAd.
        if (XmParms.isJiliAdVisible) {
            closeJiliAd();
        } else {
            postShowAd();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // float window image
            case 17:
                floatWindowsImg_Click();
                break;

            // ok button of the reward window
            case 18:
                closeJiliAd();
                break;

            // close button of the float window
            case 19:
                closeFloatWindows();
                mHandler.removeMessages(SHOW_FLOAT_WINDOW);
                // The small close button hides the float button for one minute only;
                // SHOW_FLOAT_WINDOW then runs showFloatWindows with its usual checks.
                mHandler.sendEmptyMessageDelayed(SHOW_FLOAT_WINDOW, 60 * 1000);

                break;
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press position and time are stored so that moves become deltas and the
                // release can tell a tap from a long press.
                x = event.getRawX();
                y = event.getRawY();
                oldTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:

                // Example: a press at rawX 100 followed by a move to 130 adds 30 to params.x; x
                // then becomes 130, so the next move adds only its own new distance.
                float_params.x += event.getRawX() - x;
                float_params.y += event.getRawY() - y;
                float_window.updateViewLayout(float_frameLayout, float_params);
                x = event.getRawX();
                y = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // The click listener is cleared on release and put back either at once for a press
                // under 140 ms or after 500 ms, so a release that ends a drag or long press does
                // not also toggle the panel.
                floatWindowsImg.setOnClickListener(null);

                if (System.currentTimeMillis() - oldTime < 140) {
                    mHandler.sendEmptyMessage(SET_FLOATWINDOWIMG_LISTENNER);
                } else {
                    mHandler.sendEmptyMessageDelayed(SET_FLOATWINDOWIMG_LISTENNER, 500);
                }

                // Coordinates are reset so the next gesture starts from its own ACTION_DOWN.
                x = 0;
                y = 0;

                break;

        }
        // Returning false lets the view go on handling the event, which is how a tap still reaches
        // onClick.
        return false;
    }


    /**
     * 激励广告回调监听
     */
    private static class RewardListenner implements MimoAdListener {

        /**
         * Chooses which flag set this listener updates; values other than AD_1 and AD_2 change no
         * flags.
         */
        private int whichAd = 0;

        public RewardListenner(int whichAd) {
            this.whichAd = whichAd;
        }

        @Override
        public void onAdPresent() {
            switch (whichAd) {
                case AD_1:
                    // Set once the ad views are reported as presented, which showAd checks before
                    // filling the slots.
                    XmParms.isJiliAdShowed = true;
                    break;

                case AD_2:
                    XmParms.isJiliAdShowed2 = true;
                    break;
            }
            MiUtils.showLog(TAG, "onAdPresent : " + whichAd);
        }

        @Override
        public void onAdClick() {
            switch (whichAd) {
                case AD_1:
                    // Only a flag and an event are recorded; no reward is given for a click.
                    XmParms.isJiliAdClicked = true;
                    break;

                case AD_2:
                    XmParms.isJiliAdClicked2 = true;
                    break;
            }
            MiUtils.showLog(TAG, "onAdClick : " + whichAd);
            MiUtils.onUMengEvent(mContext, "ad_jili_event", "ad_jili", "点击下载");
        }

        @Override
        public void onAdDismissed() {
            MiUtils.showLog(TAG, "onAdDismissed");
        }

        @Override
        public void onAdFailed(String errorMsg) {
            MiUtils.showLog(TAG, "onAdFailed : " + errorMsg + whichAd);

            MiUtils.showToastLog("激励广告加载失败,关闭激励悬浮球  : " + errorMsg);

            // The flags of the failed ad are cleared so showAd and showFloatWindows treat it as
            // unavailable.
            switch (whichAd) {
                case AD_1:
                    XmParms.isJiliAdLoaded = false;
                    XmParms.isJiliAdShowed = false;
                    break;

                case AD_2:
                    XmParms.isJiliAdLoaded2 = false;
                    XmParms.isJiliAdShowed2 = false;
                    break;
            }

            // Hides the float button if neither ad remains loaded.
            checkHasLoadAd();

            // A single retry is queued a minute later, with the ad in arg1; LOAD_AD then
            // reschedules itself until that ad has loaded.
            Message msg = mHandler.obtainMessage();
            msg.what = LOAD_AD;
            msg.arg1 = whichAd;

            mHandler.removeMessages(LOAD_AD);
            mHandler.sendMessageDelayed(msg, 60 * 1000);
        }

        @Override
        public void onAdLoaded(int adSize) {
            MiUtils.showToastLog("激励广告加载成功,显示激励悬浮球....");

            // mAdSize is shared by both listeners, so whichever load reports last sets it.
            mAdSize = adSize;
            try {
                switch (whichAd) {
                    case AD_1:
                        XmParms.isJiliAdLoaded = true;
                        break;

                    case AD_2:
                        XmParms.isJiliAdLoaded2 = true;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The float button appears only after a load succeeds, and only if the checks in
            // showFloatWindows pass.
            showFloatWindows();

            MiUtils.showLog(TAG, "onAdLoaded : " + whichAd);
            MiUtils.onUMengEvent(mContext, "ad_jili_event", "ad_jili", "请求成功");
        }

        @Override
        public void onStimulateSuccess() {

            // A success within 1000 ms of the previous granted one is ignored, so two success
            // callbacks inside that span give one reward.
            if (!MiUtils.hasAccessTime(1000L, Jili_Ad.class, "accessOldTime")) {
                MiUtils.showLog(TAG, "在时间间隔中不能给奖励");
                return;
            }

            // Each success uses up one ad: with two ads, the first reward leaves mAdSize at 1 with
            // the flags still set, and the second drops it to 0 and clears them, so the next
            // showAd starts a fresh load.
            --mAdSize;
            // add reward 1
            addRewardCount(1);
            // Delivery starts at once; the GIVE_REWARD handler waits for launchResume before
            // sending.
            mHandler.removeMessages(GIVE_REWARD);
            mHandler.sendEmptyMessage(GIVE_REWARD);


            MiUtils.showLog(TAG, "onStimulateSuccess : " + whichAd);
            MiUtils.showLog(TAG, "剩余推广应用  : " + mAdSize);
            switch (whichAd) {
                case AD_1:
                    if (mAdSize == 0) {
                        XmParms.isJiliAdLoaded = false;
                        XmParms.isJiliAdShowed = false;
                    }
                    break;

                case AD_2:
                    // For AD_2 the flags are cleared on every success, whatever mAdSize is.
                    XmParms.isJiliAdLoaded2 = false;
                    XmParms.isJiliAdShowed2 = false;
                    break;
            }

            // The daily tally is updated, which may switch the feature off, and then the panel is
            // closed.
            checkIsNeedJiliAds();
            MiUtils.onUMengEvent(mContext, "ad_jili_event", "ad_jili", "给予奖励");
            closeJiliAd();

        }
    }


    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP; it is an instance field, read through
     * the jili_ad listener.
     */
    long oldTime = System.currentTimeMillis();

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * first initialises this class; every delayed step and retry goes through it, and onDestroy
     * clears all of them.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GIVE_REWARD: {
                    // Rewards are sent only while launchResume is set; otherwise the attempt is
                    // retried every 3 seconds until it is.
                    if(XmParms.launchResume)
                    {
                        giveReward();
                    }else {
                        mHandler.removeMessages(GIVE_REWARD);
                        mHandler.sendEmptyMessageDelayed(GIVE_REWARD, 3000);
                    }
                }
                break;

                case SHOW_AD:
                    showAd();
                    break;

                case SET_FLOATWINDOWIMG_LISTENNER:
                    // Puts back the click listener that onTouch removed on release.
                    floatWindowsImg.setOnClickListener(jili_ad);
                    break;

                case LOAD_AD:
                    int whichAd = msg.arg1;

                    // Ends the retry chain once that ad has loaded.
                    if ((whichAd == AD_1 && XmParms.isJiliAdLoaded) || (whichAd == AD_2 && XmParms.isJiliAdLoaded2)) {
                        return;
                    }

                    Message message = mHandler.obtainMessage();
                    message.what = LOAD_AD;
                    message.arg1 = whichAd;

                    // The next retry is queued before loading, so the chain goes on even if this
                    // load brings no callback; onAdFailed replaces it with its own.
                    mHandler.removeMessages(LOAD_AD);
                    mHandler.sendMessageDelayed(message, 60 * 1000);

                    loadAd(whichAd);
                    break;

                case CHECK_AD_LOAD:
                    checkHasLoadAd();
                    break;
                case SHOW_FLOAT_WINDOW:
                    showFloatWindows();
                    break;

                // Queued by jiliAdViewInit one second after the panel is built.
                case SHOW_JILI_AD_WINDOW:
                {
                    postShowAd();
                }
                break;

                // Queued by giveReward 3 seconds after each send, to see whether the reward
                // arrived.
                case CHECK_REWARD:
                    checkRewardIsGived();
                    break;

                case SHOW_FLOAT_WINDOW_TIP:
                    showFloatWindowTip();
                    break;
                case HIDE_FLOAT_WINDOW_TIP:
                    hideFloatWindowTip();
                    break;

            }

        }
    };


    /**
     * Records the item number the game reports, keeping the previous one in oldItemNum and storing
     * the new one in preferences; checkRewardIsGived compares the two.
     */
    public static void setCurrentItemNum(String itemNum) {
        MiUtils.showLog(TAG, "setCurrentItemNum : " + itemNum);

        XmParms.oldItemNum = XmParms.currentItemNum;
        XmParms.currentItemNum = itemNum;

        PreferenceUtils.setString(mContext, XmParms.currentItemNum_key, itemNum, "utils_config");
    }

    public static String getCurrentItemNum() {
        // Returns the stored value rather than XmParms.currentItemNum.
        return PreferenceUtils.getString(mContext, XmParms.currentItemNum_key, "utils_config");
    }

    private static void checkRewardIsGived()
    {
        MiUtils.showLog(TAG,"checkRewardIsGived()");
        // Both numbers are parsed as floats and compared; for example, old "3" and current "4"
        // count as delivered, while equal values do not.
        if(Float.parseFloat(XmParms.currentItemNum)>Float.parseFloat(XmParms.oldItemNum))
        {
            // One pending reward is settled and its rise used up, so the next reward needs a new
            // one. Then the count is re-read, and any rewards still pending are sent right away.
            addRewardCount(-1);
            XmParms.oldItemNum = XmParms.currentItemNum;
            if(getRewardCount()>0)
            {
                giveReward();
            }

            MiUtils.showLog(TAG,"奖励已经给用户了~~~");
            MiUtils.postShowToast("奖励已经发放咯~~~~");
        }else {
            MiUtils.showLog(TAG,"奖励发放失败~~~");
            MiUtils.showLog(TAG,"老的奖励物品数量 : " + XmParms.oldItemNum);
            MiUtils.showLog(TAG,"当前奖励物品数量 : " + XmParms.currentItemNum);

            // With no rise yet, delivery is sent again in 5 seconds, which leads to another check
            // 3 seconds after that, so this repeats until the number rises.
            mHandler.removeMessages(GIVE_REWARD);
            mHandler.sendEmptyMessageDelayed(GIVE_REWARD,5000);
        }
    }

    /**
     * 给予玩家奖励
     */
    private static void giveReward() {
        MiUtils.showLog(TAG, "giveReward()");
        // Asks the game side to add a reward; success is judged later by checkRewardIsGived from
        // the item number.
        MiUtils.sendMsg2Unity("SuperGameMaster", "addSomeReward", "");


        // In debug builds the number is forced to rise: a current value of "5" becomes "15", which
        // parses as greater, so the next check passes.
        if (XmParms.isDebug) {
            setCurrentItemNum("1" + XmParms.currentItemNum);
        }

        // Only the latest check stays pending, so repeated sends lead to one check 3 seconds after
        // the last.
        mHandler.removeMessages(CHECK_REWARD);
        mHandler.sendEmptyMessageDelayed(CHECK_REWARD,3000);
    }

    public static void onResume(Context context) {
        // Performs the close that closeJiliAd deferred while the app was paused.
        if (XmParms.isNeedCloseJiliView) {
            XmParms.isNeedCloseJiliView = false;
            closeJiliAd();
        }
    }

    public static void onPause(Context context) {
    }

    private static void recycleAds() {

        try {
            mAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(Context context) {

        // Pending messages are cleared first, so no retry, check or reward delivery runs after the
        // worker is recycled.
        mHandler.removeCallbacksAndMessages(null);
        recycleAds();
    }

}

package com.google.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers shared by the library: info logging, debug toasts posted to the main looper,
 * analytics events, a rate limiter kept in a static long field that it reaches by reflection,
 * dp-to-px conversion and messages to Unity. Toasts use XmApi.mContext, so XmApi.onCreate must
 * have run before them.
 */
public class MiUtils {

    /**
     * Bound to the main looper, so postShowToast can be called from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * The debug toast: always logged, shown only under XmParms.isDebug.
     */
    public static void showToastLog(String msg) {
        showLog("MiUtils_xyz", msg);
        if (XmParms.isDebug) {
            postShowToast(msg);
        }
    }

    public static void postShowToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // XmApi.mContext is read when the runnable runs, not when it is posted.
                Toast.makeText(XmApi.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void onUMengEvent(Context context, String event, String key, String value) {
        // Each event carries a single key and value pair.
        Map<String, String> values = new HashMap<>();
        values.put(key, value);
        MobclickAgent.onEvent(context, event, values);
    }

    /**
     * True when at least interval ms have passed since the time in the named static long field
     * of cls; the field then takes the current time.
     */
    public static boolean hasAccessTime(long interval, Class<?> cls, String fieldName) {
        try {
            // getDeclaredField finds only fields declared in cls itself, not inherited ones. A
            // missing field ends in the catch block, which returns false.
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            long now = System.currentTimeMillis();
            // With an interval of 30000, a stored value of 1000 and now at 25000, the difference
            // is 24000 < 30000, so the method returns false and the field keeps 1000. At now 31000
            // it returns true and stores 31000.
            if (now - field.getLong(null) < interval) {
                return false;
            }
            field.setLong(null, now);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive results to the nearest integer: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void sendMsg2Unity(String gameObject, String method, String msg) {
        UnityPlayer.UnitySendMessage(gameObject, method, msg);
    }
}

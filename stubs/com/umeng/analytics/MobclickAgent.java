// Stand-in for the UMeng analytics SDK (not served): logs each event the library reports.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        // Only logs in this stub, unlike UMeng, which records the event for its analytics.
        Log.i("MobclickAgent", "onEvent " + eventId + " " + values);
    }
}

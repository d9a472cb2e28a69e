// Stand-in for the ad SDK's float ad settings (the SDK is not served): where float ads sit.
package com.miui.zeus.mimo.sdk.ad;

import android.view.Gravity;

public class FloatAd {
    static int gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

    public static void setGravity(int gravity) {
        FloatAd.gravity = gravity;
    }
}

// Stand-in for the ad SDK's ad worker (the SDK is not served): the calls the library makes.
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

public interface IAdWorker {
    void load(String adId);

    boolean isReady();

    void show();

    void loadAndShow(String adId);

    View updateAdView(View convertView, int index);

    void recycle();
}

// Stand-in for the ad SDK's listener (the SDK is not served): the callbacks the library implements.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String errorMsg);

    void onAdLoaded(int adSize);

    void onStimulateSuccess();
}

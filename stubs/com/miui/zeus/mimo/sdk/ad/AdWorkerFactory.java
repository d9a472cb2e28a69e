// Stand-in for the ad SDK's worker factory (the SDK is not served). No network: a load reports
// loaded on the main looper (an empty ad id fails), show puts a plain view into the given
// container and reports present, a tap on that view reports a click and its close mark a
// dismissal; a promoted app's view reports present, and click and stimulate success when tapped;
// recycle removes the views.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Each factory call makes a new worker with its own ready flag and list of attached views. A
 * successful load sets the flag and attaching a view clears it, so each load allows one show, and
 * a show without one fails with "not ready". Every callback is posted to the main looper rather
 * than called directly. Interstitials fill the container and close on a tap of the body, float ads
 * use the gravity held in FloatAd, and other types sit full width at the bottom.
 */
public class AdWorkerFactory {
    /** How many promoted apps a loaded stimulate-download ad holds. */
    public static int promotedApps = 2;

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new Worker(context, container, listener, type);
    }

    private static class Worker implements IAdWorker {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final ViewGroup container;
        private final MimoAdListener listener;
        private final AdType type;
        private final List<View> views = new ArrayList<>();
        private boolean ready;

        Worker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void load(String adId) {
            handler.post(() -> loaded(adId));
        }

        private boolean loaded(String adId) {
            if (TextUtils.isEmpty(adId)) {
                listener.onAdFailed("empty ad id");
                return false;
            }
            ready = true;
            listener.onAdLoaded(type == AdType.AD_STIMULATE_DOWNLOAD ? promotedApps : 1);
            return true;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            if (!ready) {
                handler.post(() -> listener.onAdFailed("not ready"));
                return;
            }
            attach();
        }

        @Override
        public void loadAndShow(String adId) {
            handler.post(() -> {
                if (loaded(adId)) {
                    attach();
                }
            });
        }

        private void attach() {
            ready = false;
            FrameLayout adView = new FrameLayout(context);
            TextView body = label("AD " + type, Color.rgb(25, 60, 140), Color.WHITE);
            body.setContentDescription(type.name());
            body.setOnClickListener(v -> {
                if (type == AdType.AD_INTERSTITIAL) {
                    detach(adView);
                }
                listener.onAdClick();
            });
            adView.addView(body, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            TextView close = label("X", Color.rgb(200, 30, 30), Color.WHITE);
            close.setContentDescription("close");
            close.setOnClickListener(v -> {
                detach(adView);
                listener.onAdDismissed();
            });
            adView.addView(close, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            FrameLayout.LayoutParams params;
            if (type == AdType.AD_INTERSTITIAL) {
                params = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER);
            } else if (type == AdType.AD_FLOAT_AD) {
                params = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, FloatAd.gravity);
            } else {
                params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
            }
            container.addView(adView, params);
            views.add(adView);
            handler.post(listener::onAdPresent);
        }

        private TextView label(String text, int background, int textColor) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setBackgroundColor(background);
            view.setTextColor(textColor);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            views.remove(view);
        }

        @Override
        public View updateAdView(View convertView, int index) {
            TextView app = label("promoted app " + (index + 1), Color.rgb(235, 235, 235), Color.BLACK);
            app.setContentDescription("promoted app");
            app.setOnClickListener(v -> {
                listener.onAdClick();
                listener.onStimulateSuccess();
            });
            views.add(app);
            handler.post(listener::onAdPresent);
            return app;
        }

        @Override
        public void recycle() {
            ready = false;
            for (View view : new ArrayList<>(views)) {
                detach(view);
            }
        }
    }
}

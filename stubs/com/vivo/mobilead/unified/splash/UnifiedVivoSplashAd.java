// Stand-in for the vivo splash ad (ad SDK, not rebuilt): nothing is fetched; a load yields a blank placeholder view at price 0 that reports show, click, skip and time-over.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    private static final long SHOW_MILLIS = 5000;
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams adParams;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOver = this::timeOver;
    private FrameLayout adView;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams adParams) {
        this.activity = activity;
        this.listener = listener;
        this.adParams = adParams;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(adParams.getPositionId())) {
                listener.onAdFailed(new VivoAdError(402, "position id is empty"));
                return;
            }
            adView = new FrameLayout(activity);
            adView.setOnClickListener(v -> listener.onAdClick());
            TextView skip = new TextView(activity);
            skip.setText("跳过");
            skip.setOnClickListener(v -> finish(true));
            adView.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                    handler.postDelayed(timeOver, SHOW_MILLIS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(timeOver);
                }
            });
            listener.onAdReady(adView);
        });
    }

    private void timeOver() {
        finish(false);
    }

    private void finish(boolean skipped) {
        handler.removeCallbacks(timeOver);
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    /**
     * Always 0, and getPriceLevel is always empty, where the vivo SDK reports the loaded splash
     * ad's bid price.
     */
    public int getPrice() {
        return 0;
    }

    public String getPriceLevel() {
        return "";
    }

    /**
     * Does nothing here, while the vivo SDK reports the winning bid price back to its server.
     */
    public void sendWinNotification(int price) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adView = null;
    }
}

/*
 * Adapts a vivo splash ad to the AnyThink custom splash interface, with a bidding path and a plain
 * load path. Both read the ids into appId and unitId, initialise the SDK through LuckHelper and
 * call startLoad. startLoad creates the SDK splash ad in splashAd and loads it; its listener keeps
 * the rendered View in adView when ready and reports bid, load and impression results. show places
 * that view into the caller's container. Skip, time-over and destory hide and clear the view, so
 * isAdReady turns false once the splash has ended.
 */
package com.talrevo.luck.ads.define.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.listener.VivoInitCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.Map;

public class VivoSplashAdapter extends CustomSplashAdapter {

    private static final String TAG = VivoSplashAdapter.class.getSimpleName();
    private View adView;
    private UnifiedVivoSplashAd splashAd;
    /**
     * Both start as empty strings, and an id that fails to read keeps its earlier value.
     */
    private String unitId = "";
    private String appId = "";

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        Log.e(TAG, "startBiddingRequest---");

        // A key present with a null value makes toString throw; the exception is printed and the
        // remaining reads in this block are skipped.
        try {
            if (serviceExtras.containsKey("app_id")) {
                appId = serviceExtras.get("app_id").toString();
            }
            if (serviceExtras.containsKey("unit_id")) {
                unitId = serviceExtras.get("unit_id").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loading starts only after initialisation succeeds; an init failure or any exception from
        // startLoad, such as a failed Activity cast, is reported as a failed bid with its message.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    startLoad(context, biddingListener);
                } catch (Throwable e) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
                }
            }
        });

        return true;
    }


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        Log.e(TAG, "loadCustomNetworkAd---");

        try {
            if (serviceExtras.containsKey("app_id")) {
                appId = serviceExtras.get("app_id").toString();
            }
            if (serviceExtras.containsKey("unit_id")) {
                unitId = serviceExtras.get("unit_id").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the unit id is required on this path; an empty appId still goes on to
        // initialisation.
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }


        // Initialisation gets no callback and loading starts right after, with a null bidding
        // listener so results go only to mLoadListener.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, null);

        startLoad(context, null);
    }


    /**
     * context must be an Activity, since it is cast for the SDK constructor; each call replaces
     * splashAd with a new instance.
     */
    private void startLoad(Context context, ATBiddingListener biddingRequestListener) {


        UnifiedVivoSplashAdListener splashAdListener = new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            // Reports the failure to the bid listener by message and to the load listener with
            // code and message turned into strings.
            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.d(TAG, "onAdFailed: " + vivoAdError.getMsg());
                if (biddingRequestListener != null) {
                    biddingRequestListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }

                if (mLoadListener != null)
                    mLoadListener.onAdLoadError("" + vivoAdError.getCode(), "" + vivoAdError.getMsg());
            }

            @Override
            public void onAdReady(View view) {
                Log.d(TAG, "onAdReady");
                // Storing the view is what makes isAdReady true and gives show something to add.
                adView = view;

                // A bid is reported only when the SDK returned a positive price or a non-empty
                // price level, with the price given as RMB cents; otherwise the bid fails.
                if (splashAd.getPrice() > 0 || !TextUtils.isEmpty(splashAd.getPriceLevel())) {
                    if (biddingRequestListener != null) {
                        // The win notice is sent once the framework reports that this bid won.
                        ATBiddingNotice biddingNotice = costPrice -> splashAd.sendWinNotification(splashAd.getPrice());
                        // The bid token joins appId and the current time in milliseconds, e.g.
                        // appId "123" at time 4567 gives "1234567".
                        biddingRequestListener.onC2SBiddingResultWithCache(ATBiddingResult.success(splashAd.getPrice(), appId + System.currentTimeMillis(), biddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                    }
                } else if (biddingRequestListener != null) {
                    biddingRequestListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo price is empty"), null);
                }

                // Reported even when the bid failed for lack of a price.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                if (mImpressionListener != null)
                    mImpressionListener.onSplashAdClicked();
            }

            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");

                // Hiding and clearing the view makes isAdReady false and stops a later show from
                // re-adding it, before the dismiss is reported.
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    adView = null;
                }

                if (mImpressionListener != null)
                    mImpressionListener.onSplashAdDismiss();
            }

            // Ends the splash the same way as a skip.
            @Override
            public void onAdTimeOver() {
                Log.d(TAG, "onAdTimeOver");
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    adView = null;
                }
                if (mImpressionListener != null)
                    mImpressionListener.onSplashAdDismiss();
            }
        };

        AdParams.Builder adParamsBuilder = new AdParams.Builder(unitId);
        // Passes the framework's fetch timeout, mFetchAdTimeout from the base class, on to the
        // SDK.
        adParamsBuilder.setFetchTimeout(mFetchAdTimeout);
        adParamsBuilder.setSplashOrientation(1);
        AdParams adParams = adParamsBuilder.build();
        splashAd = new UnifiedVivoSplashAd((Activity) context, splashAdListener, adParams);
        splashAd.loadAd();
    }


    @Override
    public boolean isAdReady() {
        return splashAd != null && adView != null;
    }

    /**
     * Makes the container visible and empties it so the splash view is its only child; nothing
     * happens when no view is ready, and container must not be null otherwise.
     */
    @Override
    public void show(Activity activity, ViewGroup container) {
        if (adView != null) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(adView);
        }
    }

    /**
     * Hides and clears the view, then destroys the SDK ad; splashAd keeps its reference, so
     * isAdReady stays false only because adView is null.
     */
    @Override
    public void destory() {

        if (adView != null) {
            adView.setVisibility(View.GONE);
            adView = null;
        }

        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "5.8.3.1";
    }

    @Override
    public String getNetworkName() {
        return "vivo";
    }
}

/*
 * Wraps a vivo rewarded video ad as a custom AnyThink adapter, with a bidding path
 * (startBiddingRequest) and a plain load path (loadCustomNetworkAd). Both read app_id and unit_id
 * from serviceExtras, initialise the SDK through LuckHelper, then call startLoad. startLoad builds
 * the SDK ad into the shared vivoRewardVideoAd field, and its listener turns SDK events into bid
 * results, load results and impression callbacks. The onAdReady flag set there is what isAdReady
 * and show rely on, and destory drops the ad so readiness turns false.
 */
package com.talrevo.luck.ads.define.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.talrevo.luck.LuckHelper;
import com.talrevo.luck.listener.VivoInitCallback;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.Map;

public class VivoRewardVideoAdapter extends CustomRewardVideoAdapter {

    private static final String TAG = VivoRewardVideoAdapter.class.getSimpleName();
    String appId;
    String unitId;
    /**
     * Set true when the SDK reports the ad ready and false when loading fails; isAdReady also
     * needs the SDK ad to still exist, since destory clears the ad without resetting this flag.
     */
    private boolean onAdReady;
    UnifiedVivoRewardVideoAd vivoRewardVideoAd;


    /**
     * Loads only after SDK initialisation reports back, and reports the outcome through
     * biddingListener rather than the return value, which is true straight away.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        Log.d(TAG, "startBiddingRequest---");
        // Values are cast straight to String, so a non-String value throws here before any SDK
        // call, and a missing key gives null.
        appId = (String) serviceExtras.get("app_id");
        unitId = (String) serviceExtras.get("unit_id");


        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                // Any exception while building or loading the ad becomes a failed bid carrying its
                // message, so the framework still gets an answer.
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


    /**
     * Each id key must be present or the load fails and returns before the SDK is touched; only
     * presence is checked, so a key mapped to null still passes.
     */
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        Log.d(TAG, "loadCustomNetworkAd---");
        if (serviceExtras.containsKey("unit_id")) {
            unitId = (String) serviceExtras.get("unit_id");
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }
        if (serviceExtras.containsKey("app_id")) {
            appId = (String) serviceExtras.get("app_id");
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo app_id is empty.");
            }
            return;
        }

        // No init callback is passed and loading starts right after, with a null bidding listener
        // so results reach only mLoadListener.
        LuckHelper.INSTANCE.initVivoSdk(context.getApplicationContext(), appId, null);
        startLoad(context, null);
    }


    /**
     * Only logs playback events; one shared instance is attached to each newly built ad and
     * detached by destory.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Log.d(TAG, "onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.d(TAG, "onVideoError: " + vivoAdError.toString());
        }

        @Override
        public void onVideoCompletion() {
            Log.d(TAG, "onVideoCompletion");
        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, "onVideoCached");
        }
    };

    /**
     * Each call replaces any earlier ad in vivoRewardVideoAd; a null biddingListener, as on the
     * plain load path, turns the bid branches in the listener into no-ops.
     */
    private void startLoad(Context context, ATBiddingListener biddingListener) {


        UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "onAdReady");
                onAdReady = true;

                // A bid is reported only when the SDK returned a positive price or a non-empty
                // price level; otherwise the bid fails. The price is passed on as RMB cents.
                if (vivoRewardVideoAd.getPrice() > 0 || !TextUtils.isEmpty(vivoRewardVideoAd.getPriceLevel())) {
                    if (biddingListener != null) {
                        // The win notice carries the ad's own price and is sent once the framework
                        // reports that this bid won.
                        ATBiddingNotice biddingNotice = costPrice -> vivoRewardVideoAd.sendWinNotification(vivoRewardVideoAd.getPrice());

                        // The bid token is appId followed by the current time in milliseconds,
                        // e.g. appId "123" at time 4567 gives "1234567".
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(vivoRewardVideoAd.getPrice(), appId + System.currentTimeMillis(), biddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                    }
                } else if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo price is empty"), null);
                }

                // The load listener hears that the ad is cached even when the bid failed for lack
                // of a price.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            // Clears readiness, then reports the error by message to the bid listener and with
            // code and message as strings to the load listener.
            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.d(TAG, "onAdFailed: " + vivoAdError.toString());
                onAdReady = false;
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }

                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + vivoAdError.getCode(), "" + vivoAdError.getMsg());
                }
            }

            // Click, show, close and reward-verify events each map to one framework impression
            // callback, skipped when no impression listener is set.
            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onRewardVerify() {
                Log.d(TAG, "onRewardVerify");
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }
        };


        // The ad params carry only the unit id, and the media listener is attached before loadAd
        // is called.
        vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(context, new AdParams.Builder(unitId).build(), rewardVideoAdListener);
        vivoRewardVideoAd.setMediaListener(mediaListener);
        vivoRewardVideoAd.loadAd();
    }


    @Override
    public boolean isAdReady() {
        if (vivoRewardVideoAd == null) {
            return false;
        }
        return onAdReady;
    }

    /**
     * Does nothing unless the ad is loaded and not destroyed; a skipped show reports no error.
     */
    @Override
    public void show(Activity activity) {
        if (vivoRewardVideoAd != null && isAdReady()) {
            vivoRewardVideoAd.showAd(activity);
        }
    }

    /**
     * Detaches the media listener and drops the reference, after which isAdReady returns false and
     * show does nothing; exceptions are ignored.
     */
    @Override
    public void destory() {
        try {
            if (vivoRewardVideoAd != null) {
                vivoRewardVideoAd.setMediaListener(null);
                vivoRewardVideoAd = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the unit id from the latest request, or null before any request.
     */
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

    /**
     * Always returns false and passes no consent setting to the SDK.
     */
    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }


}

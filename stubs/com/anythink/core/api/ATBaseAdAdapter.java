// Stand-in for AnyThink's adapter base (ad SDK, not rebuilt): the members a custom network adapter overrides, and the load entry the mediation calls.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;

    public final void internalLoad(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATCustomLoadListener listener) {
        mLoadListener = listener;
        loadCustomNetworkAd(context, serviceExtras, localExtras);
    }

    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        return false;
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras);

    public abstract boolean isAdReady();

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }
}

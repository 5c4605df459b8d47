// Stand-in for AnyThink's ATBiddingListener (ad SDK, not rebuilt): receives an adapter's client-side bid.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, Object baseAd);
}

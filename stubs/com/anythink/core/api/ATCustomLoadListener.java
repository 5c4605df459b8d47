// Stand-in for AnyThink's load listener (ad SDK, not rebuilt): told when an adapter's ad is cached or failed.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded();

    void onAdLoadError(String errorCode, String errorMsg);
}

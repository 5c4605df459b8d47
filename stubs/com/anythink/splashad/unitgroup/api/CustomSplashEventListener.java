// Stand-in for AnyThink's splash event listener (ad SDK, not rebuilt).
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}

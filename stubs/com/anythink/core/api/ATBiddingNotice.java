// Stand-in for AnyThink's ATBiddingNotice (ad SDK, not rebuilt): the framework calls it when an adapter's client-side bid wins.
package com.anythink.core.api;

public interface ATBiddingNotice {
    void notifyBidWin(double costPrice);
}

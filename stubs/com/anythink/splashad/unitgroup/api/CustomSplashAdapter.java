// Stand-in for AnyThink's splash adapter base (ad SDK, not rebuilt): fetch timeout, event listener, and the show entry the mediation calls.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;
    protected int mFetchAdTimeout = 5000;

    public final void internalShow(Activity activity, ViewGroup container, CustomSplashEventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }

    public abstract void show(Activity activity, ViewGroup container);
}

/*
 * Builds a BKGuideView and shows it over an activity's decor view. Callers first chain addView,
 * listenter and dismiss to register the target views, click handling and a dismiss callback. They
 * then call show, which waits for the next global layout before attaching the overlay, so the
 * targets have real window positions.
 */
package com.velbedor.weather.prophet.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BKGuideViewHelper {
    private BKGuideView guideView;
    private Context context;
    private ViewGroup rootView;

    public BKGuideViewHelper(Activity context) {
        // The decor view is the root for lookups by id and for attaching the overlay, so the
        // overlay covers the whole window.
        rootView = (ViewGroup) context.getWindow().getDecorView();
        this.context = context;
        guideView = new BKGuideView(this.context);
    }

    public void show() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the overlay is added once, not on every
                // later layout; API levels below 16 only have the older method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                showAll();
            }
        });

    }

    private void showAll() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(guideView, layoutParams);
    }

    public BKGuideViewHelper addView(View view, int type) {
        guideView.setView(view, type);
        return this;
    }

    /**
     * findViewById returns null for an id not found in the window; onDraw then skips that step's
     * bitmaps.
     */
    public BKGuideViewHelper addView(int id, int type) {
        View view = rootView.findViewById(id);
        guideView.setView(view, type);
        return this;
    }

    public BKGuideViewHelper listenter() {
        // Without this call, clicks neither advance steps nor dismiss the overlay, because the
        // view's own onClick is never attached.
        guideView.setOnClickListener(guideView);
        return this;
    }

    public BKGuideViewHelper dismiss(BKGuideView.OnDismissListener listener) {
        guideView.setOnDismissListener(listener);
        return this;
    }


}

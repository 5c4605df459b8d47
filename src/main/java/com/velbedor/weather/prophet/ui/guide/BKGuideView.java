/*
 * Draws a full-screen guide overlay: a translucent black mask plus step-specific bitmaps placed
 * relative to target views registered under types 0, 1 and 2. The field next selects the step.
 * onDraw reads each target's window position to place the bitmaps. onClick either advances next
 * and invalidates to redraw, or removes the overlay from its parent and fires the
 * OnDismissListener. Targets must be registered through setView before the overlay is drawn or
 * clicked.
 */
package com.velbedor.weather.prophet.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class BKGuideView extends FrameLayout implements View.OnClickListener {
    private int maskColor;
    private Paint rectPaint, textPaint, rPaint;
    /**
     * Keys are step numbers 0, 1 and 2; a missing key makes onDraw skip that step's bitmaps.
     */
    private Map<Integer, View> map;

    private Bitmap mBitmap11, mBitmap12, mBitmap21, mBitmap22, mBitmap31, mBitmap32;

    /**
     * Current step, 0, 1 or 2; onClick moves it forward and onDraw branches on it.
     */
    private int next = 0;

    public BKGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BKGuideView(Context context) {
        this(context, null);
    }

    public BKGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * An overload taking 0 to 255, not View's float setAlpha; it only changes the mask colour's
     * alpha, which takes effect on the next draw.
     */
    public void setAlpha(int alpha) {
        maskColor = Color.argb(alpha, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The mask covers the whole view on each frame before the step bitmap is drawn over it.
        canvas.drawColor(maskColor);

        if (next == 0) {
            if (map.get(0) != null) {
                int[] location = new int[2];
                map.get(0).getLocationInWindow(location);
                int measuredWidth = map.get(0).getMeasuredWidth();
                int width = mBitmap11.getWidth();
                int mbH = mBitmap11.getHeight();
                // meH scales the bitmap height to the target's width; for example, a 300x600
                // bitmap over a 1080 px wide target gives 600*1080/300 = 2160. It only feeds the
                // log line.
                int meH = (mbH * measuredWidth) / width;
                Log.i("GuideView", "meH:" + meH + "=" + ((meH - map.get(0).getMeasuredHeight()) / 2) + getMeasuredHeight() + location[1]);
                // Inset 94.5dp from the left edge and 94.5dp from the target's measured width on
                // the right; vertically it spans from 74.5dp to 263dp below the target's top in
                // window coordinates.
                RectF rectF3 = new RectF(toPx(94.5f), location[1] + toPx(74.5f),
                        map.get(0).getMeasuredWidth() - toPx(94.5f)
                        , location[1] + toPx(263f));
                Log.i("GuideView2", rectF3.toString());

                canvas.drawBitmap(mBitmap12, null, rectF3, rectPaint);
            }
        } else if (next == 1) {
            if (map.get(1) != null) {
                int[] location = new int[2];
                map.get(1).getLocationInWindow(location);
                // Step 1 uses fixed horizontal bounds of 186dp to 322.5dp; only the vertical
                // position follows the target.
                RectF rectF3 = new RectF(toPx(186), location[1] + toPx(92f),
                        toPx(322.5f)
                        , location[1] + toPx(270f));
                Log.i("GuideView3", rectF3.toString());
                canvas.drawBitmap(mBitmap22, null, rectF3, rectPaint);
            }
        } else if (next == 2) {
            // Step 2 also requires the target to be visible, since its first bitmap is drawn over
            // the target's own bounds.
            if (map.get(2) != null && map.get(2).getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                map.get(2).getLocationInWindow(location);
                RectF rectF3 = new RectF(location[0], location[1],
                        location[0] + map.get(2).getMeasuredWidth(), location[1] + map.get(2).getMeasuredHeight()
                        );
                // The second bitmap sits above the target, from 131.5dp to 8dp above its top,
                // inset 58dp from each side of this overlay.
                RectF rectF4 = new RectF(toPx(58f), location[1] - toPx(131.5f),
                        getMeasuredWidth() - toPx(58f)
                        , location[1] - toPx(8f));
                canvas.drawBitmap(mBitmap31, null, rectF3, rectPaint);

                canvas.drawBitmap(mBitmap32, null, rectF4, rectPaint);
            }
        }


    }

    private void drawTriangle(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2, int arrowHeight, int arrowWidth) {
        // h is the segment length. The arrowhead's base lies arrowHeight back from (x2, y2) along
        // the segment and spreads arrowWidth each way along the perpendicular. Example: (0,0) to
        // (0,100) with arrowHeight 20 gives a base centre at (0,80) and corners at (arrowWidth,
        // 80) and (-arrowWidth, 80).
        float h = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        try {
            float adjX1 = (x2 - x1) * (h - arrowHeight) / h + x1;
            float adjY1 = (y2 - y1) * (h - arrowHeight) / h + y1;
            mPath.reset();
            mPath.moveTo(x2, y2);
            mPath.lineTo(adjX1 + arrowWidth * (y2 - y1) / h, adjY1 - arrowWidth * (x2 - x1) / h);
            mPath.lineTo(adjX1 - arrowWidth * (y2 - y1) / h, adjY1
                    + arrowWidth * (x2 - x1) / h);
            mPath.close();
            canvas.drawPath(mPath, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnDismissListener listener;

    private void init() {
        rectPaint = new Paint();
        maskColor = Color.argb(170, 0, 0, 0);
        map = new HashMap<>();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(70);
        textPaint.setTextAlign(Paint.Align.CENTER);
        rPaint = new Paint();
        rPaint.setStyle(Paint.Style.FILL);
        rPaint.setColor(0xFF3C7BFF);
        rPaint.setAntiAlias(true);
        mPath = new Path();
        // ViewGroups skip onDraw by default; without this line the mask and bitmaps would not be
        // drawn.
        setWillNotDraw(false);
        // Clickable so the overlay takes touches instead of passing them to the views beneath.
        setClickable(true);

    }


    public int getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Returns bounds.bottom plus the bounds height, measured from the text's bounds rather
        // than from font metrics.
        return bounds.bottom + bounds.height();
    }

    private Path mPath;

    @Override
    public void onClick(View v) {
        if (next == 0) {
            // Views for types 1 and 2 must be registered before clicks at steps 0 and 1, since
            // their visibility is read with no null check. A hidden next target ends the guide
            // instead of showing an empty step.
            if (map.get(1).getVisibility() == View.VISIBLE) {
                next = 1;
                invalidate();
            } else {
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        } else if (next == 1) {
            if (map.get(2).getVisibility() == View.VISIBLE) {
                next = 2;
                invalidate();
            } else {
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }

        } else {
            remove();
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    /**
     * Requires the overlay to be attached; the parent is cast to ViewGroup, which then detaches
     * the overlay.
     */
    private void remove() {
        ((ViewGroup) getParent()).removeView(this);
    }

    public void setView(View view, int type) {
        // A later call with the same type replaces the earlier view.
        map.put(type, view);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public interface OnDismissListener {
        void dismiss();
    }

    public int toPx(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel; for example, 94.5dp at density
        // 3 is 283.5 + 0.5 = 284.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

}

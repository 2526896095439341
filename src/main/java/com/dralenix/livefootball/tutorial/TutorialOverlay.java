/*
 * Full-size view that dims everything with BLUR_BACKGROUND_COLOR and cuts transparent circles at a
 * list of screen points, which leaves chosen spots visible as tutorial highlights. The overlay is
 * rendered into a cached bitmap by generate(), which runs on size changes and after every change
 * to the points. onDraw then only copies that bitmap.
 */
package com.dralenix.livefootball.tutorial;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dralenix.livefootball.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialOverlay extends View {

    /**
     * Points are in absolute screen coordinates; generate() converts them to view-local
     * coordinates.
     */
    private List<Point> mPoints;
    /**
     * With the CLEAR transfer mode set in init(), drawing with this paint erases pixels to
     * transparent instead of painting them.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cached overlay. It is null until generate() first runs with a non-zero size.
     */
    private Bitmap mBitmap;

    public TutorialOverlay(Context context) {
        super(context);
        init();
    }

    public TutorialOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TutorialOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TutorialOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPoints = new ArrayList<>();
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        generate();
    }

    private void generate() {
        // With a zero width or height nothing is built, and the previous bitmap, or null, is kept.
        if (getWidth() > 0 && getHeight() > 0) {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            mBitmap.eraseColor(Color.TRANSPARENT);

            // Draw full screen background
            int color = ContextCompat.getColor(getContext(), R.color.BLUR_BACKGROUND_COLOR);
            canvas.drawColor(color);

            int absCoord[] = new int[2];
            // Example: a point at screen (300, 500) on a view whose top-left is at screen (0, 200)
            // gives a circle centred at (300, 300) in the bitmap.
            getLocationOnScreen(absCoord);
            // Draw circle
            for (Point point : mPoints) {
                canvas.drawCircle(point.x - absCoord[0], point.y - absCoord[1], this.getResources().getDimension(R.dimen.tutorial_circle_radius), mPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap == null) {
            // Lazy build for the case where no size change or point change has produced a bitmap
            // yet.
            generate();
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    public void addPoint(Point point) {
        mPoints.add(point);
        // The bitmap is rebuilt before invalidate() so the next onDraw shows the new set of
        // circles.
        generate();
        invalidate();
    }

    public void removePoint(Point point) {
        // List.remove(Object) relies on Point.equals, so any point with the same x and y is
        // removed, not only the same instance.
        mPoints.remove(point);
        generate();
        invalidate();
    }

    public void removeAllPoints() {
        mPoints.clear();
        generate();
        invalidate();
    }

    public void setPoints(List<Point> mPoints) {
        // The caller's list is kept by reference, so later changes to it appear only after one of
        // these methods triggers generate() again.
        this.mPoints = mPoints;
        generate();
        invalidate();
    }


}

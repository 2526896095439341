/*
 * Shades the whole view with a background colour and cuts transparent circles at given screen
 * points, drawing from a cached bitmap. generate() rebuilds that bitmap whenever the size or the
 * point list changes, turning each screen point into view-local coordinates by subtracting the
 * view's position on screen. onDraw only copies the cached bitmap, creating it lazily when no size
 * change has produced it yet. Callers add or replace points, and each change rebuilds the bitmap
 * and requests a redraw.
 */
package com.dralenix.livefootball.Navigation.Card.Tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

import java.util.ArrayList;
import java.util.List;

public class TutorialOverlay extends View
{
    /**
     * Set up in init with the CLEAR transfer mode, so shapes drawn with it erase pixels to
     * transparent instead of painting colour.
     */
    private final Paint mPaint;
    private Bitmap mBitmap;
    /**
     * Points are in screen coordinates, not view coordinates.
     */
    private List<Point> mPoints;

    public TutorialOverlay(Context context)
    {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Tracker.log("TutorialOverlay");
        // init() needs mPaint, which is why every constructor assigns mPaint before calling it.
        init();
    }

    public TutorialOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Tracker.log("TutorialOverlay");
        init();
    }

    public TutorialOverlay(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Tracker.log("TutorialOverlay");
        init();
    }

    public TutorialOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Tracker.log("TutorialOverlay");
        init();
    }

    private void init()
    {
        mPoints = new ArrayList<>();
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        generate();
    }

    private void generate()
    {
        // Before layout the size is zero, so nothing is built and any earlier bitmap is kept.
        if (getWidth() > 0 && getHeight() > 0)
        {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            mBitmap.eraseColor(Color.TRANSPARENT);
            // The bitmap is first made fully transparent, then covered with the background colour;
            // only the circles cut below stay see-through.
            canvas.drawColor(ContextCompat.getColor(getContext(), R.color.BLUR_BACKGROUND_COLOR));

            int[] location = new int[2];
            getLocationOnScreen(location);
            for (Point point : mPoints)
            {
                // Example: a point at screen (500, 900) with the view placed at (0, 200) on screen
                // gives a hole centred at (500, 700) in the view.
                canvas.drawCircle(point.x - location[0], point.y - location[1], getResources().getDimension(R.dimen.tutorial_circle_radius), mPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(mBitmap == null)
        {
            generate();
        }

        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    public void addPoint(Point point)
    {
        mPoints.add(point);
        // Every point change rebuilds the full bitmap, not just the new circle.
        generate();
        invalidate();
    }

    public void removeAllPoints()
    {
        mPoints.clear();
        generate();
        invalidate();
    }

    public void setPoints(List<Point> points)
    {
        // Stores the caller's list itself, so later addPoint and removeAllPoints calls change that
        // same list.
        mPoints = points;
        generate();
        invalidate();
    }
}

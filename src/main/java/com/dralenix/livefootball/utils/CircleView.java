/*
 * Draws a pie chart: a full disc in one colour with a wedge in a second colour covering the given
 * percentage, starting at twelve o'clock and running clockwise.
 */
package com.dralenix.livefootball.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private Paint paint;
    private Paint bgpaint;
    /**
     * Fraction of the full circle, since setPercentage divides its argument by 100.
     */
    private float percentage = 0.0f;
    private RectF rect;

    public CircleView(Context context) {

        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        paint = new Paint();
        paint.setColor(Color.rgb(255, 129, 2));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        bgpaint = new Paint();
        bgpaint.setColor(Color.rgb(2, 207, 158));
        bgpaint.setAntiAlias(true);
        bgpaint.setStyle(Paint.Style.FILL);

        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int x = getWidth();

        // The bounds are a square the width of the view, so the view's height plays no part in the
        // size of the disc.
        rect.set(0 + 0, 0 + 0,x, x);
        canvas.drawArc(rect, -90, 360, true, bgpaint);

        // With a zero percentage only the background disc is drawn.
        if(percentage != 0.0f) {
            canvas.drawArc(rect, -90, percentage * 360, true, paint);
        }
    }

    public void setPercentage(float percent) {

        // For example, 25 becomes 0.25, a 90-degree wedge. invalidate schedules a redraw with the
        // new value.
        percentage = percent / 100;
        invalidate();
    }
}

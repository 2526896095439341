/*
 * Draws a pie in the same way as CircleView, a full disc with a wedge from twelve o'clock sized by
 * the percentage, but paints both the disc and the wedge white.
 */
package com.dralenix.livefootball.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleWhiteView extends View {

    private Paint   paint   ;
    private Paint   bgpaint ;
    /**
     * Fraction of the full circle, since setPercentage divides its argument by 100.
     */
    private float   percentage = 0.0f;
    private RectF rect;

    public CircleWhiteView(Context context) {

        super(context);
        init();
    }

    public CircleWhiteView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public CircleWhiteView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        bgpaint = new Paint();
        bgpaint.setColor(Color.WHITE);
        bgpaint.setAntiAlias(true);
        bgpaint.setStyle(Paint.Style.FILL);

        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);


        int x = getWidth();


        // The bounds are a width-by-width square, so the view's height plays no part in the size
        // of the disc.
        rect.set(0+0, 0 +0,x, x);
        canvas.drawArc(rect, -90, 360, true, bgpaint);

        // With a zero percentage only the disc is drawn.
        if (percentage != 0.0f) {
            canvas.drawArc(rect, -90, percentage * 360, true, paint);
        }
    }

    public void setPercentage(float percent) {
        // For example, 50 becomes 0.5, a 180-degree wedge. invalidate schedules a redraw.
        percentage = percent/100;
        invalidate();
    }
}

/*
 * Draws a stroked arc that starts at the top of its box and sweeps clockwise by a settable angle.
 * One of the two setParameters overloads must run before anything is drawn: it builds the paint,
 * either a solid colour or a vertical gradient, and the arc rectangle. The angle is read on each
 * draw, so an animation can change it step by step.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {

    private RectF mRect;
    private Paint mPaint;

    /**
     * Pixels per dp, read once in the constructor; setParameters multiplies every stroke width and
     * inset by it.
     */
    private float density = 0f;

    /**
     * Sweep of the arc in degrees, starting at 0, so nothing shows until an angle is set.
     */
    private float angle = 0;

    /**
     * On an Android canvas 0 degrees points right and positive sweeps go clockwise, so 270 starts
     * the arc at the top. An angle of 90 draws the quarter from top to right.
     */
    private static final int START_ANGLE_POINT = 270;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The insets are the four edges of the arc rectangle in dp, not margins. For example, left 5
     * and right 105 at density 2 give x from 10 to 210 px.
     */
    public void setParameters(float pStrokeWidth, float pInsetLeft, float pInsetTop, float pInsetRight, float pInsetBottom, int pColor) {
        // Circle color
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(pStrokeWidth * this.density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setPathEffect(new CornerPathEffect(10f));
        mPaint.setColor(pColor);

        mRect = new RectF(pInsetLeft * this.density, pInsetTop * this.density, pInsetRight * this.density, pInsetBottom * this.density);
    }

    /**
     * Same setup as the colour overload, but the stroke is shaded from pRadiantStart at the top to
     * pRadiantEnd at the bottom.
     */
    public void setParameters(float pStrokeWidth, float pInsetLeft, float pInsetTop, float pInsetRight, float pInsetBottom, int pRadiantStart, int pRadiantEnd) {
        // Circle color
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(pStrokeWidth * this.density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setPathEffect(new CornerPathEffect(10f));

        // The gradient spans 0 to the view height at the moment of this call, so its length is
        // fixed by the size the view has then.
        mPaint.setShader(new LinearGradient(0f, 0f, 0f, this.getHeight(), pRadiantStart, pRadiantEnd, Shader.TileMode.MIRROR));

        mRect = new RectF(pInsetLeft * this.density, pInsetTop * this.density, pInsetRight * this.density, pInsetBottom * this.density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws nothing until a setParameters overload has built the paint and rectangle.
        if(mRect != null && mPaint != null)
            canvas.drawArc(mRect, START_ANGLE_POINT, angle, false, mPaint);
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Only stores the value; the caller must request a redraw, as CircleAngleAnimation does after
     * each step.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

}

package com.dralenix.livefootball.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a Circle's angle linearly to newAngle.
 */
public class CircleAngleAnimation extends Animation {
    private Circle circle;

    private float oldAngle;
    private float newAngle;

    /**
     * Initializes the animation
     *
     * @param circle The Circle to operate on
     * @param newAngle The angle to move to
     */
    public CircleAngleAnimation(Circle circle, float newAngle) {
        // The start angle is captured at construction, not when the animation starts.
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // For example, from 0 to 360 at interpolatedTime 0.25 gives 90.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

        circle.setAngle(angle);
        circle.requestLayout();
    }

}

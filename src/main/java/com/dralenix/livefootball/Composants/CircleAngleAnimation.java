/*
 * Animates a Circle's sweep from the angle it had when the animation was built to a target angle.
 */
package com.dralenix.livefootball.Composants;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAngleAnimation extends Animation {

    private final Circle circle;

    private final float oldAngle;
    private final float newAngle;

    public CircleAngleAnimation(Circle circle, float newAngle) {
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend of the two angles by animation progress; from 0 to 180, progress 0.5 gives
        // 90.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

        circle.setAngle(angle);
        // Triggers the pass that redraws the arc with the new angle.
        circle.requestLayout();
    }
}

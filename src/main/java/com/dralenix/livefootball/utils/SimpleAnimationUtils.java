/*
 * Creates Animation objects that change a view's layout params or colors on each frame instead of
 * transforming its drawing. The methods return them unstarted, so the caller must start them.
 * Starting values are captured when each animation is created, not when it runs. Only the blink
 * and slide animations set their own duration.
 */
package com.dralenix.livefootball.Utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;

public abstract class SimpleAnimationUtils {
    public static Animation animateMarginTop(final View v, final int targetMargin) {
        // Requires RelativeLayout params. Each frame moves linearly from the start margin to
        // targetMargin: start 100, target 0 and time 0.25 give 0 + 100 * 0.75 = 75.
        final int startMargin = ((RelativeLayout.LayoutParams) v.getLayoutParams()).topMargin;

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                layoutParams.topMargin = (int) ((targetMargin + (startMargin - targetMargin) * (1.0f - interpolatedTime)));
                v.setLayoutParams(layoutParams);
                v.requestLayout();
            }
        };

        return anim;
    }

    /**
     * Expand an hidden view with animation.
     *
     * @param v The view to expand.
     * @param width The measured width spec of the view (View.MeasureSpec.constructor()).
     * @param height The measured height spec of the view (View.MeasureSpec.constructor()), also used as the final height.
     *
     * @return The animation object.
     */
    public static Animation animateExpandHeight(final View v, int width, final int height) {
        // Measuring with the given specs yields finalHeight, the pixel height the frames grow
        // toward: 200 at time 0.5 gives 100.
        v.measure(width, height);
        final int finalHeight = v.getMeasuredHeight();

        // Height 1 is set before the view becomes visible, so it does not show at full size before
        // the first frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame assigns the height argument as passed, not finalHeight.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? height
                        : (int) (finalHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        return a;
    }

    public static Animation animateCollapseHeight(final View v) {
        // Starts from the height of the view's last measure: 200 at time 0.25 gives 150, and the
        // last frame sets exactly 0. Visibility is left unchanged.
        final int startedHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.getLayoutParams().height = 0;
                } else {
                    v.getLayoutParams().height = (int) (startedHeight * (1 - interpolatedTime));
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        return a;
    }

    public static Animation animateBlinkScoreBackground(final TextView v) {
        final int color = ContextCompat.getColor(v.getContext(), R.color.colorPrimary);
        final float density = v.getContext().getResources().getDisplayMetrics().density;

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Triangle wave with five pulses over the 5000 ms: time 0 gives alpha 0, time 0.1
                // gives 1, and time 0.2 gives 0 again.
                float alpha = 1 - Math.abs(10*interpolatedTime % 2 - 1);

                // The background must be a LayerDrawable whose score_background layer is a
                // GradientDrawable, or the casts throw.
                LayerDrawable background = (LayerDrawable) v.getBackground();
                GradientDrawable backgroundDrawable = (GradientDrawable) background.findDrawableByLayerId(R.id.score_background);
                // The stroke is density pixels wide, which is one dp, in the primary color at the
                // current alpha.
                backgroundDrawable.setStroke((int) (density), Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));

                v.setTextColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
                // At time 1 the alpha is 0, so the text color is reset to the list score color
                // while the stroke stays fully transparent.
                if (interpolatedTime == 1) {
                    v.setTextColor(ContextCompat.getColor(v.getContext(), R.color.EVENT_LIST_SCORE));
                }
            }
        };
        a.setDuration(5000);

        return a;
    }

    public static Animation animateSlideTopdeWithFadeOut(final TextView textView) {
        final int yStartPosition = textView.getTop();
        final int height = textView.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The top margin goes from the starting top y to minus the height: top 40 and
                // height 20 give 10 at time 0.5 and -20 at the end, leaving the view above the
                // parent's top.
                int margin = (int) (yStartPosition - (height + yStartPosition) * interpolatedTime);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.topMargin = margin;
                if (interpolatedTime == 0){
                    // Clearing CENTER_VERTICAL on the first frame lets the top margin position the
                    // view.
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }
                textView.setLayoutParams(layoutParams);
            }
        };
        a.setDuration(500);
        return a;
    }

    public static Animation animateSlideTopdeWithFadeIn(final TextView textView) {
        final int startPosition = ((RelativeLayout.LayoutParams) textView.getLayoutParams()).topMargin;
        // Target margin that centers the view in its parent, computed from the measured heights of
        // both.
        final int finalPosition = (((ViewGroup) textView.getParent()).getMeasuredHeight()- textView.getMeasuredHeight()) / 2;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int margin = (int) (finalPosition + (1 - interpolatedTime) * (startPosition - finalPosition));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.topMargin = margin;
                // The last frame restores CENTER_VERTICAL, so centering no longer depends on the
                // computed margin.
                if (interpolatedTime == 1) {
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                }
                textView.setLayoutParams(layoutParams);
            }
        };
        a.setDuration(500);
        return a;
    }
}

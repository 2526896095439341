/*
 * Being abstract with no abstract method, it can be used only as a subclass, often an anonymous
 * one, that overrides the callbacks it needs while the others stay no-ops.
 */
package com.dralenix.livefootball.Utils;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing, so callers override only the ones they need.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

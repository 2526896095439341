/*
 * Hosts the shared AATKit banner for the app's banner placement inside a frame taken from its
 * inflated layout.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltator.addapptr.AATKit;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;

/** Implementation of the Ad View in our App **/
public class CustomBannerView extends LinearLayout {

    private FrameLayout mAdFrame;

    public CustomBannerView(Context context) {
        super(context);
        init();
    }

    public CustomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the frame exists before any banner call.
     */
    private void init() {
        inflate(getContext(), R.layout.custom_banner, this);
        mAdFrame = (FrameLayout) findViewById(R.id.adFrame);
    }

    /**
     * Clears the frame, then moves the placement's banner into it and returns the frame, not the
     * banner view.
     */
    public View getAddapptrBanner() {
        mAdFrame.removeAllViews();

        View bannerView = AATKit.getPlacementView(LiveFootball.getBannerPlacementId());

        // A view can have only one parent, so the banner is detached from wherever it was shown
        // last; addView would throw otherwise.
        if(bannerView.getParent() != null)
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Keeps the wrap-sized banner centred horizontally at the bottom of the frame.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mAdFrame.addView(bannerView, params);
        return mAdFrame;
    }

    /**
     * Empties the frame; the banner view stays owned by AATKit for later reuse.
     */
    public void removeAddapptrBanner() {
        mAdFrame.removeAllViews();
    }
}

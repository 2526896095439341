/*
 * FrameLayout wrapper whose constructors all inflate custom_banner into themselves and keep a
 * reference to the BannerView with id banner_bribetra, so callers reach the banner through the
 * wrapper.
 */
package com.dralenix.livefootball.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bribetra.sdk.BannerView;
import com.dralenix.livefootball.R;

/**
 * FrameLayout that inflates the custom_banner layout and exposes the banner inside it through
 * getBannerBribetra().
 */
public class CustomBannerView extends FrameLayout {

    private BannerView banner;

    public CustomBannerView(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    public CustomBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout as children, which is what lets
        // the findViewById call below find the banner.
        inflate(getContext(), R.layout.custom_banner, this);
        banner = (BannerView) findViewById(R.id.banner_bribetra);
    }

    public BannerView getBannerBribetra() {
        return banner;
    }
}

package com.alviro.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

/**
 * Moves an ad creative view out of its parent into a transparent full-screen overlay on the
 * activity content view. A placeholder holds its original slot and index so shrink() can put it
 * back.
 */
class AdCreativeViewResizer {
	private AdCreativeViewPlaceholder mPlaceholder;
	private FrameLayout mOverlayView;
	
	private AdCreativeView mResizedAdCreativeView;
	
	// Previous close button state.
	private int mPrevCloseButtonVisibility;
	private boolean mPrevCustomCloseButtonFlag;
	private int mPrevCloseButtonGravity;
	
	// Constructors.
	public AdCreativeViewResizer(Context context) {
		mPlaceholder = new AdCreativeViewPlaceholder(context);
		
		mOverlayView = new FrameLayout(context);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mOverlayView.setLayoutParams(lp2);
		mOverlayView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	// Public methods.
	public boolean isResized() {
		return mResizedAdCreativeView != null;
	}
	
	public void resize(AdCreativeView adCreativeView, int x, int y, int w, int h, int closeButtonGravity, boolean allowOffscreen) {
		// Find content view.  
		ViewGroup contentView = (ViewGroup)adCreativeView.getRootView().findViewById(android.R.id.content);
		
		// Get the content view absolute screen coordinates.
		int[] contentViewScreenLocation = new int[2];
		contentView.getLocationOnScreen(contentViewScreenLocation);
		
		// Get the ad creative view absolute screen coordinates.
		int[] adCreativeViewScreenLocation = new int[2];
		// Once resized, the creative view lives in the overlay, so the placeholder marks the
		// original slot. x and y are always offsets from that slot.
		if (mResizedAdCreativeView == null) {
			adCreativeView.getLocationOnScreen(adCreativeViewScreenLocation);
		} else {
			mPlaceholder.getLocationOnScreen(adCreativeViewScreenLocation);
		}
		
		// Calculate the position relative to the content view.
		int resizedX = adCreativeViewScreenLocation[0] - contentViewScreenLocation[0] + x;
		// Example: slot at screen (100, 300), content view at (0, 75), x = 10, y = -20 gives
		// resizedX = 110, resizedY = 205 inside the content view.
		int resizedY = adCreativeViewScreenLocation[1] - contentViewScreenLocation[1] + y;
		
		// Ensure that resized ad creative view is in visible portion of the screen.
		if (!allowOffscreen) {
			// With allowOffscreen set, the position is used as computed, even past the content
			// view's bounds.
			resizedX = Utils.fitInContainer(resizedX, w, 0, contentView.getWidth());
			resizedY = Utils.fitInContainer(resizedY, h, 0, contentView.getHeight());
		}
		
		if (mResizedAdCreativeView == null) {
			// Swap ad creative view with placeholder.
			mResizedAdCreativeView = adCreativeView;
			swapAdCreativeViewWithPlaceholder();
			// Attach ad creative view.
			attachAdCreativeView(contentView, resizedX, resizedY, w, h, closeButtonGravity);
		} else {
			// Resize ad creative view.
			resizeAdCreativeView(resizedX, resizedY, w, h, closeButtonGravity);
		}
	}
	
	public void shrink() {
		if (mResizedAdCreativeView != null) {
			// Detach ad creative view.
			detachAdCreativeView();
			// Swap placeholder with ad creative view.
			swapPlaceholderWithAdCreativeView();
			// Cleared last, because detach and swap both read this field.
			mResizedAdCreativeView = null;
		}
	}
	
	// Private methods.
	private void attachAdCreativeView(ViewGroup contentView, int x, int y, int w, int h, int closeButtonGravity) {
		// Initialize ad creative view.
		LayoutParams lp1 = new LayoutParams(w, h);
		mResizedAdCreativeView.setLayoutParams(lp1);
    	
		// The swap has already removed the view from its old parent. Android refuses to add a
		// child that still has one.
		mOverlayView.addView(mResizedAdCreativeView);
		
    	contentView.addView(mOverlayView);
		
    	// Save previous close button state.
		mPrevCloseButtonVisibility = mResizedAdCreativeView.getCloseButtonVisibility();
		mPrevCustomCloseButtonFlag = mResizedAdCreativeView.getCustomCloseButtonFlag();
		mPrevCloseButtonGravity = mResizedAdCreativeView.getCloseButtonGravity();
    	
    	// Update close button state.
    	mResizedAdCreativeView.setCloseButtonVisibility(View.VISIBLE);
    	mResizedAdCreativeView.setCustomCloseButtonFlag(true);
    	
    	resizeAdCreativeView(x, y, w, h, closeButtonGravity);
    }
	
	/**
	 * The cast holds because attachAdCreativeView gave the view FrameLayout params. The width,
	 * height, margins and close button gravity are all updated here.
	 */
	private void resizeAdCreativeView(int x, int y, int w, int h, int closeButtonGravity) {
		// Update ad creative view position.
		LayoutParams lp1 = (LayoutParams)mResizedAdCreativeView.getLayoutParams();
		lp1.width = w;
		lp1.height = h;
		lp1.leftMargin = x;
		lp1.topMargin = y;
		
		// Update close button position.
		mResizedAdCreativeView.setCloseButtonGravity(closeButtonGravity);
		
		// Request ad creative view layout update.
		mResizedAdCreativeView.requestLayout();
	}
	
	/**
	 * Close button state is restored before the view leaves the overlay, so it returns to its slot
	 * as it was before resizing.
	 */
	private void detachAdCreativeView() {
		// Restore close button state.
    	mResizedAdCreativeView.setCloseButtonVisibility(mPrevCloseButtonVisibility);
    	mResizedAdCreativeView.setCustomCloseButtonFlag(mPrevCustomCloseButtonFlag);
    	mResizedAdCreativeView.setCloseButtonGravity(mPrevCloseButtonGravity);
    	
    	// Remove ad creative view.
		mOverlayView.removeView(mResizedAdCreativeView);
		
		// Detach overlay view.
		ViewGroup parent = (ViewGroup)mOverlayView.getParent();
		parent.removeView(mOverlayView);
	}
	
	private void swapAdCreativeViewWithPlaceholder() {
		// Initialize placeholder.
		ViewGroup.LayoutParams lp = mResizedAdCreativeView.getLayoutParams();
    	// The placeholder takes the view's layout params so the parent keeps the same layout while
    	// the view is away.
    	mPlaceholder.setLayoutParams(lp);
    	
    	ViewGroup parentView = (ViewGroup)mResizedAdCreativeView.getParent();
    	
    	// Find ad creative view index.
    	int adCreativeViewIndex = parentView.indexOfChild(mResizedAdCreativeView);
    	
    	// Swap ad creative view with the placeholder.
    	parentView.removeView(mResizedAdCreativeView);
    	// Reusing the index keeps sibling order in the parent.
    	parentView.addView(mPlaceholder, adCreativeViewIndex);
    	
    	// Update resized ad creative view default position source.
    	mResizedAdCreativeView.setDefaultPositionSource(mPlaceholder.getDefaultPositionSource());
	}
	
	private void swapPlaceholderWithAdCreativeView() {
		// Reset ad creative view default position source.
		mResizedAdCreativeView.setDefaultPositionSource(null);
		
		ViewGroup parentView = (ViewGroup)mPlaceholder.getParent();
		
		// Find placeholder index.
		int adCreativeViewIndex = parentView.indexOfChild(mPlaceholder);
		
		// Swap placeholder with ad creative view.
		mResizedAdCreativeView.setLayoutParams(mPlaceholder.getLayoutParams());
    	parentView.removeView(mPlaceholder);
    	parentView.addView(mResizedAdCreativeView, adCreativeViewIndex);
	}
}

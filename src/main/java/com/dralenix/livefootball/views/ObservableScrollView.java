/*
 * Tracks the horizontal scroll and toggles the two arrow views after every scroll change;
 * setFleches must be called before the first scroll.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that shows or hides its left and right arrows
 * depending on the scroll position.
 */
public class ObservableScrollView extends HorizontalScrollView {

	private View flecheGauche;
	private View flecheDroite;
	private Context context;

	public ObservableScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setFleches(View flecheGauche, View flecheDroite) {
		this.flecheGauche = flecheGauche;
		this.flecheDroite = flecheDroite;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		notifyView(l);
	}

	/**
	 * Needs at least one child and both arrows set; it measures against the last child. With child
	 * right 1000, width 400 and scrollX 500, 100 px remain to the right, so the right arrow shows.
	 */
	public void notifyView(int l) {
		View tab = getChildAt(getChildCount() - 1);
		int viewWidth = tab.getRight() - (getWidth() + getScrollX());

		// l is the horizontal scroll offset; a 10 px margin keeps an arrow hidden when the view is
		// only slightly scrolled.
		boolean startFlecheVisible = (l > 10);
		boolean endFlecheVisible = (viewWidth > 10);
		// A last child whose right edge is 0 has not been laid out yet, so both arrows are hidden
		// instead of trusting the measurement.
		if (tab.getRight() == 0) {
			startFlecheVisible = false;
			endFlecheVisible = false;
		}

		flecheGauche.setVisibility(startFlecheVisible ? View.VISIBLE
				: View.INVISIBLE);
		flecheDroite.setVisibility(endFlecheVisible ? View.VISIBLE
				: View.INVISIBLE);
	}
}

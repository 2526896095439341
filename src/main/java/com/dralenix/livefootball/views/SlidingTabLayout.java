/*
 * Builds its tabs from the pager's adapter once, in setViewPager, and keeps them in step through
 * relay, which it registers on the pager. A caller's listener is stored in pageChangeListener and
 * fed by relay; it is never added to the pager itself. A tab click goes to the pager, and the
 * pager's new page comes back through relay.onPageSelected to selectTab. Both directions of
 * selection therefore meet in one method.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager (its page titles): a tap shows that page, and the
 * tab of the page shown is selected.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final LinearLayout tabStrip;
	/**
	 * The pager that is wired now. It is kept so that a later setViewPager can detach relay from
	 * it.
	 */
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/** Selects the tab of the page shown and passes the pager's events on to pageChangeListener. */
	private final ViewPager.OnPageChangeListener relay = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectTab(position);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to the full width when the tabs together are narrower than the view.
		setFillViewport(true);
		tabStrip = new LinearLayout(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		// Rebuilds from scratch. Old tabs go first, and relay leaves the previous pager so that
		// pager no longer selects tabs of a strip built for another adapter.
		tabStrip.removeAllViews();
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(relay);
		}
		viewPager = pager;
		if (pager == null) {
			return;
		}
		pager.addOnPageChangeListener(relay);
		PagerAdapter adapter = pager.getAdapter();
		// A null adapter gives no tabs. The tab count is fixed when built, so a change in the
		// adapter needs another setViewPager call.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Copied into a final local so each click listener captures its own index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 24, 24, 24);
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab);
		}
		// Sets the initial selection, because relay reacts only to later page changes. For
		// example, a pager already on page 2 marks the third tab at once.
		selectTab(pager.getCurrentItem());
	}

	/**
	 * Selects exactly one child when position is in range. An out-of-range position, such as -1,
	 * deselects every tab.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
	}
}

/*
 * Makes a ListView as tall as all its rows so that it doesn't scroll inside a parent, resizing
 * itself whenever the item count has changed since the last draw.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

	private int old_count = 0;
	private ViewGroup.LayoutParams params;

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (getCount() != old_count) {

			old_count = getCount();

			params = getLayoutParams();
			// The height is the count times the first child's height, e.g. 5 rows of 40 px gives
			// 200; zero items give zero height.
			params.height = old_count * (old_count > 0 ? getChildAt(0).getHeight() : 0);

			this.setLayoutParams(params);
		}

		super.onDraw(canvas);
	}
}

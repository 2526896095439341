/*
 * A TextSwitcher whose factory inflates each child from the text_defilant layout, so both
 * constructors yield the same styled TextViews.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dralenix.livefootball.R;

public class MyTextSwitcher extends TextSwitcher {

	public MyTextSwitcher(Context context) {
		super(context);
		init();
	}

	public MyTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
        setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                // The layout's root must be a TextView, since the result is cast directly.
                TextView textView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.text_defilant, null);
                return textView;
            }
        });
	}
	
}

/*
 * Holds one ImageView for a banner bitmap. Click listeners are redirected to the image, so only
 * taps on the image reach them.
 */
package com.dralenix.livefootball.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class STAdView extends LinearLayout {
	private ImageView image;
	private Context context;
	
	public STAdView(Context context) {
		super(context);
		this.context = context;
		image = new ImageView(context);
		addView(image);
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		image.setOnClickListener(listener);
	}

	public void setImage(Bitmap bitmap) {
		image.setImageBitmap(bitmap);
	}
}

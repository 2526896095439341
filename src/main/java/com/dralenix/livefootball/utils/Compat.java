/*
 * Sets a view's background either from a drawable resource id, resolved through ContextCompat with
 * the view's own context, or from a given Drawable.
 */
package com.dralenix.livefootball.Utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

public class Compat {
	public static void setBackgroundDrawable(View view, int id)
	{
		view.setBackground(ContextCompat.getDrawable(view.getContext(), id));
	}
	
	public static void setBackgroundDrawable(View view, Drawable drawable)
	{
		view.setBackground(drawable);
	}
}

/*
 * Shows an interstitial in a PopupWindow built from the interstitiel layout: an image or a web
 * page, one at a time, plus a close button. The constructors inflate the layout and hide both
 * content views, and setImage or setWebView reveals one of them. show places the popup at the
 * bottom of entryPoint's window, with entryPoint's height. The close button and a web view click
 * both dismiss the popup and call onDismissAd, so setAdSTListener must be called before the user
 * can tap. setActivity must come before show, which does nothing without an activity.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.Publicite;

public class STInterstitielView extends PopupWindow {
	private Context context;
	private Button closeButton;
	private ImageView imageView;
	private WebView webView;
	private InterstitielSTListener listener;
	private Publicite publicite;
	private Activity activity;
	
	public STInterstitielView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public STInterstitielView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public void setContentView(int layoutResID) {
		// Inflated with no parent, so the layout's root parameters are not applied; the size comes
		// from setWidth and setHeight in show.
		setContentView(LayoutInflater.from(context).inflate(layoutResID, null));
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	private void initViews() {
		setContentView(R.layout.interstitiel);
		closeButton = (Button)getContentView().findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onDismissAd();
			}
		});
		
		imageView = (ImageView)getContentView().findViewById(R.id.fondInterstitiel);
		// Both content views stay hidden until setImage or setWebView picks one.
		imageView.setVisibility(View.GONE);
		
		webView = (WebView)getContentView().findViewById(R.id.fondWebInterstitiel);
		webView.setVisibility(View.GONE);
		webView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onDismissAd();
			}
		});
	}
	
	public void setImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		webView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}
	
	public void setWebView(String url) {
		// JavaScript is enabled before the page loads so that it can run its scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		imageView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}
	
	public void setAdSTListener(InterstitielSTListener listener) {
		this.listener = listener;
	}
	
	public void setPublicite(Publicite publicite) {
		this.publicite = publicite;
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	
	public void setOnClickInterstitiel(View.OnClickListener listener) {
		// Applies only to the image view; a click on the web view instead dismisses the popup.
		imageView.setOnClickListener(listener);
	}
	
	public void show(View entryPoint) {
		// Does nothing if no activity is set, the activity is finishing, or the popup is already
		// showing, so repeated calls never stack popups.
		if (activity != null && !activity.isFinishing() && !isShowing()) {
			setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// Uses entryPoint's current height, which is 0 if it has not been laid out yet.
			setHeight(entryPoint.getHeight());
			showAtLocation(entryPoint, Gravity.BOTTOM, 0, 0);
		}
	}
	
	public interface InterstitielSTListener {
		public void onReceiveAd();
		public void onFailedToReceiveAd(Exception err);
		public void onDismissAd();
	}
}

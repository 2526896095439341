/*
 * Loads the page named by the "URL" intent extra in a WebView that fills the screen, with
 * JavaScript enabled, the title and progress bar following the load, and Back stepping through
 * page history. Each start adds one to a usage count kept in the "AVIS" preferences.
 */
package com.dralenix.livefootball;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class WebViewActivity extends Activity
{
	private WebView mWebView = null;
	
	protected Handler uiThreadCallback = new Handler();
	
	@Override
	public void finish()
	{
		super.finish();
	}
	
	@Override  
    protected void onStart()
	{
		super.onStart();
		
		// Incrémente le nombre d'utilisations pour la gestion des avis
		SharedPreferences prefAvis = getSharedPreferences("AVIS", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefAvis.edit();
		// The count defaults to 0 when unset, so the first start stores 1.
		editor.putInt("AVIS_NBRE_UTILISATION", prefAvis.getInt("AVIS_NBRE_UTILISATION", 0) + 1);
		editor.commit();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		FlurryAgent.logEvent("PageView");
	}
	
	@Override
	protected void onStop()
	{		
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The progress feature has to be requested before setContentView, otherwise the window
		// rejects it.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		
		mWebView = new WebView(this);
		setContentView(mWebView);
		
		final Activity activity = this;
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient()
        {
        	public void onProgressChanged(WebView view, int progress)
	        {
	            activity.setTitle(getString(R.string.chargement));
	            // The WebView reports 0 to 100 while the window progress bar runs 0 to 10000,
	            // hence the factor 100; at 100 the title goes back to the app name.
	            activity.setProgress(progress * 100);
	            if (progress == 100)
	            {
	              activity.setTitle(R.string.app_name);
	            }
	        }
        });
        
        mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.loadUrl(getIntent().getExtras().getString("URL"));
	}
	
	private class HelloWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Links open inside this WebView instead of leaving for another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Load errors are shown as a short toast with the WebView's description.
			Toast.makeText(WebViewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes to the previous page while the WebView has history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
		{
			mWebView.goBack();
			return true;
		}
		else
		{
			finish();
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	
}

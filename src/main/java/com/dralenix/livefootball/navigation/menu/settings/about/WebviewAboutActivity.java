/*
 * Shows the web page named by the launching intent's "link" extra, under an action-bar title taken
 * from its "title" extra. JavaScript is enabled so that, after each page load, an injected script
 * can hide parts of the page before the loading view is removed. Resume and pause are reported to
 * LiveFootball, and the up arrow closes the screen.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

public class WebviewAboutActivity extends AppCompatActivity {

    /**
     * Each instance is logged to Tracker when it is constructed.
     */
    public WebviewAboutActivity() {
        Tracker.log("WebviewAboutActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_about);

        ActionBar actionBar = getSupportActionBar();
        // These two calls show the up arrow, whose click arrives in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        String link = intent.getStringExtra("link");
        actionBar.setTitle(intent.getStringExtra("title"));

        final View initLoader = findViewById(R.id.loader);
        //webview
        final WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on, or the "javascript:" URL loaded in onPageFinished would not run
        // the script.
        webSettings.setJavaScriptEnabled(true);
        // onPageFinished runs after the page loads, so the script finds the page's elements
        // already built.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Hide the page's own toolbar and bottom navigation
                webView.loadUrl("javascript:(function() { " +
                        "var head = document.getElementsByClassName('white--text v-toolbar v-toolbar--clipped v-toolbar--fixed theme--light')[0].style.display='none'; " +
                        "var head = document.getElementsByClassName('v-item-group v-bottom-nav bottom-nav theme--light v-bottom-nav--fixed v-bottom-nav--active white')[0].style.display='none'; " +
                        "})()");
                // The loader covers the page until the first load finishes; later navigations only
                // hide it again.
                initLoader.setVisibility(View.GONE);
            }
        });

        webView.loadUrl(link);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume is matched by activityPaused in onPause, so LiveFootball is told whenever
        // this screen is in front.
        LiveFootball.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        LiveFootball.activityPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes this screen and returns to the one below it.
            case android.R.id.home :
                finish();
                break;
        }
        // The call still falls through to the superclass, and its result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows an internal interstitial, either a downloaded bitmap or a web page, in an
 * STInterstitielView popup anchored to entryPoint. loadAd works on a background thread:
 * loadImageInterstitiel decides from urlImage whether the ad is an image (downloaded into the
 * Publicite's bitmap) or a "php" page (urlWeb is rewritten to the page address). Then, on the UI
 * thread, isInterstitielImage and isInterstitielWeb pick the display path and the listener is told
 * the outcome. The shared Publicite is changed on every load, because its bitmap and urlWeb are
 * overwritten.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.dralenix.livefootball.entities.Publicite;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DraleNixInterstitielController extends InterstitielController {
	private STInterstitielView interstitialView;
	private Publicite publicite;
	private View entryPoint;
	
	public DraleNixInterstitielController(Activity mContext, Publicite pub, View entryPoint, CustomAdListener listener) {
		super(mContext, listener);
		this.publicite = pub;
		this.typeAnnonceur = TypeAnnonceur.INTERNE;
		this.entryPoint = entryPoint;
	}

	@Override
	protected void init() {
		interstitialView = new STInterstitielView(mActivity);
		interstitialView.setActivity(mActivity);
		// Only the image view gets this listener. A click dismisses the popup before opening
		// urlWeb, so the popup is not left above the launched app.
		interstitialView.setOnClickInterstitiel(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// La publicite est cliquee et lance l'application exterieur pour son lancement
				if (publicite.getUrlWeb() != null && !publicite.getUrlWeb().equals("")) {
					// On ferme l'interstitiel avant d'ouvrir le lien
					onDestroy();
					// Mise en place de l'URL externe
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(publicite.getUrlWeb()));
					mActivity.startActivity(i);
				}
			}
		});
		
		interstitialView.setAdSTListener(new STInterstitielView.InterstitielSTListener() {
			@Override
			public void onReceiveAd() {
				
			}

			@Override
			public void onFailedToReceiveAd(Exception err) {
				// Forwards a failure from the view to the listener; the manager then moves on to
				// its next advertiser.
				listener.onFailedToReceiveAd();
			}

			@Override
			public void onDismissAd() {
				// Fired when the close button or the web view is clicked; the manager uses
				// onAdClosed to end its run.
				listener.onAdClosed();
			}
		});
	}
	
	@Override
	public void loadAd() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no ad, image name or activity the load stops at once. Without an activity
				// there is no UI thread to report on, so the listener gets no call at all.
				if (publicite == null || publicite.getUrlImage() == null || mActivity == null) {
					if (mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onFailedToReceiveAd();
							}
						});
					}
					return;
				}
				// Called on this background thread because it may block on an HTTP download.
				loadImageInterstitiel();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may have finished during the download; then nothing is
						// shown and the listener gets no call.
						if (mActivity == null || mActivity.isFinishing()) {
							return;
						}
						if (isInterstitielImage()) {
							interstitialView.setImage(publicite.getBitmap());
							interstitialView.show(entryPoint); 
							// Null is passed as the view because the popup displays itself and no
							// view needs placing.
							listener.onReceiveAd(typeAnnonceur, null);
						} else if (isInterstitielWeb()) {
							interstitialView.setWebView(publicite.getUrlWeb());
							interstitialView.show(entryPoint); 
							listener.onReceiveAd(typeAnnonceur, null);
						} else {
							// For example, a non-"php" image whose download failed leaves the
							// bitmap null, so neither check passes and failure is reported.
							listener.onFailedToReceiveAd();
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Image ad: the name has no "php" and a bitmap was decoded by loadImageInterstitiel.
	 */
	private boolean isInterstitielImage() {
		return publicite != null && publicite.getBitmap() != null && publicite.getUrlImage() != null
				&& !publicite.getUrlImage().contains("php");
	}
	
	/**
	 * Web ad: the name contains "php", and loadImageInterstitiel has already pointed urlWeb to the
	 * page.
	 */
	private boolean isInterstitielWeb() {
		return publicite != null && publicite.getUrlWeb() != null && publicite.getUrlImage() != null
				&& publicite.getUrlImage().contains("php");
	}
	
	private void loadImageInterstitiel() {
		if (publicite != null && publicite.getBitmap() != null) {
			// A bitmap left over from an earlier load is released before the next download.
			publicite.getBitmap().recycle();
			// Une image recyclee ne doit plus etre affichee
			publicite.setBitmap(null);
		}
		if (publicite != null && publicite.getUrlImage() != null && !publicite.getUrlImage().equals("")
				&& !publicite.getUrlImage().contains("php")) {
			String url = "http://www.ads-host.example/meas/pubs/"
					+ publicite.getUrlImage() + "@2x.png";
			try {
				URL urllink = new URL(url);
				HttpURLConnection urlconn = (HttpURLConnection) urllink.openConnection();
				urlconn.setDoInput(true);
				urlconn.connect();
				InputStream is = urlconn.getInputStream();
				publicite.setBitmap(BitmapFactory.decodeStream(is));
			} catch (MalformedURLException e) {
				// Failures are only logged. The bitmap stays null, so isInterstitielImage is false
				// and loadAd reports a failure.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (publicite != null && publicite.getUrlImage() != null &&
				!publicite.getUrlImage().equals("") && publicite.getUrlImage().contains("php")) {
			String url = "http://www.ads-host.example/meas/pub_html/"
					+ publicite.getUrlImage();
			// The page address replaces urlWeb, so setWebView and the click handler both use it,
			// and the bitmap is cleared so no image path applies.
			publicite.setUrlWeb(url);
			publicite.setBitmap(null);
		}
	}
	
	@Override
	public void onDestroy() {
		// Null until init has created the view.
		if (interstitialView != null) {
			interstitialView.dismiss();
		}
	}
}

/*
 * Loads one internal banner image over HTTP on a background thread and hands the resulting
 * STAdView to the listener. The Handler is created in the constructor, so every result is posted
 * back to the thread that built the controller. init creates the view and links its click to the
 * ad's web link, and loadAd's success callback uses that view, so init must have run before a
 * download succeeds. Each path through loadAd ends in exactly one listener call, onReceiveAd or
 * onFailedToReceiveAd. The lifecycle callbacks do nothing.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.helper.DimensionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DraleNixBanniereController extends BanniereController {
	private static final String DOSSIERS_BANNIERE = "pubs_foot/";
	private Publicite publicite;
	private Bitmap bitmap;
	private Handler handler;
	private STAdView adView;
	
	public DraleNixBanniereController(Activity context, Publicite pub, CustomAdListener listener) {
		super(context, listener);
		// Bound to the constructing thread's Looper; the download thread sends every listener call
		// through it rather than touching views itself.
		handler = new Handler();
		this.publicite = pub;
		typeAnnonceur = TypeAnnonceur.INTERNE;
	}
	
	@Override
	protected void init() {
		adView = new STAdView(mActivity.getApplicationContext());
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty web URL makes the click do nothing; otherwise the URL opens in
				// whichever app handles ACTION_VIEW.
				if (publicite.getUrlWeb() != null && !publicite.getUrlWeb().equals("")) {
					// Mise en place de l'URL externe
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(publicite.getUrlWeb()));
					mActivity.startActivity(i);
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void loadAd() {
		new Thread() {
			@Override
			public void run() {
				if (publicite != null) {
					try {
						// An empty image name reports failure without opening a connection.
						if (!publicite.getUrlImage().equals("")) {
							// The requested file is the banner folder, then urlImage, then the
							// suffix from DimensionHelper.getPictureDensity, then ".png", so the
							// file fetched depends on the activity's screen.
							String url = "http://www.ads-host.example/meas/" + DOSSIERS_BANNIERE + publicite.getUrlImage()  + DimensionHelper.getPictureDensity(mActivity) + ".png";
							URL urllink = new URL(url);
							HttpURLConnection urlconn = (HttpURLConnection)urllink.openConnection();
							urlconn.setDoInput(true);
							urlconn.connect();
							InputStream is = urlconn.getInputStream();
							bitmap = BitmapFactory.decodeStream(is);
							// The bitmap is decoded here on the background thread, but it is
							// applied to the view and reported to the listener only on the
							// handler's thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									adView.setImage(bitmap);
									adView.invalidate();
									listener.onReceiveAd(typeAnnonceur, adView);
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onFailedToReceiveAd();
								}
							});
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailedToReceiveAd();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onFailedToReceiveAd();
							}
						});
					}
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailedToReceiveAd();
						}
					});
				}
			}
		}.start();
	}
}

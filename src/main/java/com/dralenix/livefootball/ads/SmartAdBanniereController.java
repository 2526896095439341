/*
 * Wraps a SmartAdServer SASBannerView. init sizes it to full width and banner height, and loadAd
 * requests an ad with the site, page and format ids from the Publicite's SmartAd config. Success
 * is reported with the view, and failure without detail. The lifecycle hooks do nothing, and
 * onDestroy releases the view.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.dralenix.livefootball.entities.Publicite;

public class SmartAdBanniereController extends BanniereController {


	private SASAdView smartAdBanner;

	private Publicite	publicite;



	public SmartAdBanniereController(Activity context, Publicite pub, TypeAnnonceur type, AnnonceurController.CustomAdListener listener) {
		super(context, listener);
		publicite = pub;
		// The type comes from the caller, so one class serves whichever TypeAnnonceur is named.
		typeAnnonceur = type;
	}

	@Override
	protected void init() {
		this.smartAdBanner = new SASBannerView(mContext);
		this.smartAdBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeightBanner()));

	}

	@Override
	public void onStart() {}

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}




	public void loadAd() {

		// smartAdBanner is used without a check, so init must run first.
		this.smartAdBanner.loadAd(publicite.getSmartAdConfig().siteId, publicite.getSmartAdConfig().pageId, publicite.getSmartAdConfig().formatId, true, "", new SASAdView.AdResponseHandler(){
			public void adLoadingCompleted(SASAdElement adElement) {
				listener.onReceiveAd(typeAnnonceur,smartAdBanner);
			}

			public void adLoadingFailed(Exception e) {
				// The exception is discarded; the listener only learns that loading failed.
				listener.onFailedToReceiveAd();
			}
		});
	}


	@Override
	public void onDestroy() {
		if (smartAdBanner != null) {
			smartAdBanner.onDestroy();
		}
	}




}

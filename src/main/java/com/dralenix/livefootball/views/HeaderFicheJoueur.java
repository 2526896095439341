/*
 * A header view for the player sheet that shows a tinted background, the portrait, name, position,
 * club logo and name, and a shirt with its number. The caller calls loadView to inflate and find
 * the child views, setFicheJoueur to give the data, then initializeDataView to bind it. Every
 * image goes through loadImage, which fetches it asynchronously and sets it as the target view's
 * background rather than its image.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.FicheJoueur;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

public class HeaderFicheJoueur extends RelativeLayout {

	private FicheJoueur ficheJoueur;
	private ImageView background;
	private ImageView portrait;
	private TextView nom;
	private HorizontalScrollView nomScrollView;
	private TextView role;
	
	private ImageView logoClub;
	private TextView nomClub;
	
	private LinearLayout maillot;
	private TextView numero;
	
	public HeaderFicheJoueur(Context context) {
		super(context);
	}
	
	public HeaderFicheJoueur(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.fiche_joueur_entete, null);
		
		background = (ImageView) v.findViewById(R.id.background);
		portrait = (ImageView) v.findViewById(R.id.portrait);
		nom = (TextView) v.findViewById(R.id.nom);
		nomScrollView = (HorizontalScrollView) v.findViewById(R.id.nomScrollView);
		// Re-runs the name scroll animation each time the name's layout changes, for example when
		// new text changes its width.
		nom.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
            	DimensionHelper.animateTextView(nom, nomScrollView);
            }
          });
		role = (TextView) v.findViewById(R.id.role);
		
		logoClub = (ImageView) v.findViewById(R.id.logoClub);
		nomClub = (TextView) v.findViewById(R.id.nomClub);
		
		maillot = (LinearLayout) v.findViewById(R.id.maillot);
		numero = (TextView) v.findViewById(R.id.numero);
		
		addView(v);
	}
	
	public void initializeDataView() {
		
		// Same tint rule as the team header: "#50" plus a six-digit shirt colour gives a
		// translucent SCREEN filter, and anything else clears the filter.
		if(this.ficheJoueur.getCouleurMaillot()!=null && this.ficheJoueur.getCouleurMaillot().length()==6) {
			int bgColor = Color.parseColor("#50"+this.ficheJoueur.getCouleurMaillot());
			background.getDrawable().setColorFilter(bgColor, PorterDuff.Mode.SCREEN);
		}
		else {
			background.getDrawable().clearColorFilter();
		}
		
		// The portrait is fetched only when there is a non-empty image name; clearing the image
		// drawable leaves the loaded background visible.
		if(this.ficheJoueur.getJoueur()!=null && this.ficheJoueur.getJoueur().getImage()!=null && !this.ficheJoueur.getJoueur().getImage().equals("")) {
			String url = ImageDownloader.getImageUri(getContext(), "joueurs/fiches/", this.ficheJoueur.getJoueur().getImage());			
		    portrait.setImageDrawable(null);
			loadImage(url, portrait);
		}
		
		// getJoueur() must be non-null here, since it is read without the check used above.
		nom.setText(this.ficheJoueur.getJoueur().getNom());
		role.setText(this.ficheJoueur.getJoueur().getPoste());
		
		// Club logo, club name and shirt are filled only when the sheet carries a header team.
		if(this.ficheJoueur.getEquipeHeader()!=null) {
			if(this.ficheJoueur.getEquipeHeader().getLogoEquipe()!=null) {
				String url = ImageDownloader.getImageUri(getContext(), "fiches/", this.ficheJoueur.getEquipeHeader().getLogoEquipe());
				logoClub.setImageDrawable(null);
				loadImage(url, logoClub);
			}
			
			nomClub.setText(this.ficheJoueur.getEquipeHeader().getNom());
			
			if(this.ficheJoueur.getMaillot()!=-1) {
				// -1 means no shirt; otherwise the file name is built from the value, so 12 gives
				// "maillot_12".
				String url = ImageDownloader.getImageUri(getContext(), "maillots/", "maillot_"+Integer.toString(this.ficheJoueur.getMaillot()));
				loadImage(url, maillot);
				
				// A shirt number of 0 or less is shown as "-".
				if(this.ficheJoueur.getJoueur().getNumMaillot()>0) {
					numero.setText(String.valueOf(this.ficheJoueur.getJoueur().getNumMaillot()));
				}
				else {
					numero.setText("-");
				}
			}
		}
		
	}

	/**
	 * Loads the bitmap asynchronously and, once it arrives, sets it as the background of v, so any
	 * view type works, including the shirt's LinearLayout. A failed or cancelled load leaves v
	 * unchanged.
	 */
	private void loadImage(String url, final View v) {
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {/* Nothing to do */}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {/* Nothing to do */}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {					
				v.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {/* Nothing to do */}
		});
	}
	
	public void setFicheJoueur(FicheJoueur fiche) {
		this.ficheJoueur = fiche;
	}
	
}

/*
 * Draws one football player as a small vertical widget: a row holding a substitution arrow, a
 * shirt with the player's number and a card icon, with the name below. The Activity constructor
 * builds the child views, setMaillot loads a shirt image chosen by number, and setJoueur fills the
 * views from a JoueurFoot and adds them to the layout. Tapping the widget opens
 * FicheJoueurActivity for a player with a positive id, passing the competition id and match title
 * given to the constructor.
 */
package com.dralenix.livefootball.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dralenix.livefootball.FicheJoueurActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

public class JoueurUI extends LinearLayout
{
	/** Le joueur à afficher */
	JoueurFoot joueur;
	/** Son contexte */
	private Activity activity; 
	/** Le maillot */
	LinearLayout maillot;
	LinearLayout maillotLayout;
	ImageView fleche;
	/** Son carton */
	ImageView carton;
	/** Le tv pour le numéro du joueur */
	TextView numeroMaillot;
	/** Le nom du joueur */
	TextView nom;
	View nomView;
	/** id de la competition du match */
	private final long idChamp;
	
	private int numMaillot;
	private boolean affSeulementMaillot;
	
	/**
	 * The tap handler reads joueur when tapped, so it does nothing until setJoueur receives a
	 * player whose idJoueur is above 0.
	 */
	public JoueurUI(Activity activity, long idChamp,final String nomMatch) {
		super(activity);
		this.activity = activity;
		this.idChamp=idChamp;
		setAffSeulementMaillot(false);
		// In a layout editor init is skipped and the child view fields stay null.
		if (!isInEditMode())
			init(activity);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(joueur!=null && joueur.getIdJoueur()>0){
					Intent intent = new Intent(JoueurUI.this.activity, FicheJoueurActivity.class);
					intent.putExtra("idChamp", JoueurUI.this.idChamp);
					intent.putExtra("joueur", joueur);
					intent.putExtra("from",0);
					intent.putExtra("nomMatch",nomMatch);
					JoueurUI.this.activity.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Initialiser la vue des elements nécessaires
	 * @param context Le contexte de l'activité
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		carton = new ImageView(context);
		carton.setBackgroundResource(R.drawable.maillot_carton_jaune);
		fleche = new ImageView(context);
		fleche.setBackgroundResource(R.drawable.maillot_entrant);
		maillot = new LinearLayout(context);
		maillot.setBackgroundResource(R.drawable.vide);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// A 40 by 35 dp shirt converted to pixels, for example 80 by 70 px at a density of 2.0.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, displayMetrics);
		maillot.setLayoutParams(new LayoutParams(width,height));
		maillot.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		numeroMaillot = new TextView(context);
		numeroMaillot.setTextAppearance(context, R.style.numeroMaillotClaire);
		numeroMaillot.setPadding(0, DimensionHelper.getPaddingNumeroJoueur(context), 0, 0);
		nomView =  inflate(context, R.layout.nom_joueur_foot, null);
		nom = (TextView)nomView.findViewById(R.id.nomJoueur);
		maillotLayout=new LinearLayout(context);
		maillotLayout.setOrientation(LinearLayout.HORIZONTAL);
		maillotLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	
	/**
	 * Mettre à jour le joueur à afficher
	 */
	public void setJoueur(JoueurFoot joueur) {
		// A null player is stored but nothing is drawn; call setAffSeulementMaillot first, because
		// updateData reads that flag only here.
		this.joueur = joueur;
		if (joueur != null)
			updateData();
	}
	/**
	 * Afficher le bon maillot
	 * @param maillotNumero
	 */
	public void setMaillot(int maillotNumero) {
		// The number is stored before the asynchronous load so the failure callback can tell
		// whether shirt 1 already failed.
		this.numMaillot=maillotNumero;
		String uri=ImageDownloader.getImageUri(activity, "maillots/", "maillot_"+Integer.toString(maillotNumero));
		ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Repli sur le maillot par défaut
				if(numMaillot!=1)
				{
					// Once shirt 1 itself fails the check above stops, so retries end there.
					setMaillot(1);
				}				
			}
			
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
					// The loaded bitmap becomes the shirt's background, so the number TextView
					// added inside it draws on top.
					maillot.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), loadedImage));
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}
	
	/**
	 * Mettre à jour les data du joueur
	 */
	private void updateData() {
		// Missing substitution or card data makes the arrow or card INVISIBLE, which keeps its
		// space in the row; in shirt-only mode all three are GONE instead.
		if(!affSeulementMaillot)
		{
			nom.setText(formatNomJoueur());
			if (joueur.getRemplacantType() != null) {
				switch (joueur.getRemplacantType()) {
				case ENTRANT:
					fleche.setBackgroundResource(R.drawable.maillot_entrant);
					break;
				case SORTANT:
					fleche.setBackgroundResource(R.drawable.maillot_sortant);
					break;
				}
			} else {
				fleche.setVisibility(View.INVISIBLE);
			}
			if (joueur.getCartonType() != null) {
				switch (joueur.getCartonType()) {
				case ROUGE:
					carton.setBackgroundResource(R.drawable.maillot_carton_rouge);
					break;
				case JAUNE:
					carton.setBackgroundResource(R.drawable.maillot_carton_jaune);
					break;
				case JAUNE_ROUGE:
					carton.setBackgroundResource(R.drawable.maillot_carton_jr);
					break;				
				}
			} else {
				carton.setVisibility(View.INVISIBLE);
			}
		}else
		{
			nom.setVisibility(View.GONE);
			fleche.setVisibility(View.GONE);
			carton.setVisibility(View.GONE);
		}
		// Children go in as arrow, shirt, card across the row, then the row and the name stacked
		// vertically.
		numeroMaillot.setText(Integer.toString(joueur.getNumMaillot()));
		maillot.addView(numeroMaillot);
		maillotLayout.addView(fleche);
		maillotLayout.addView(maillot);
		maillotLayout.addView(carton);
		addView(maillotLayout);
		addView(nom);
	}
	
	/**
	 * Formater le nom du joueur
	 */
	private CharSequence formatNomJoueur() {
		// Names over 12 characters keep only the first word's initial. "Abcdef Ghijklmnop" becomes
		// "A Ghijklmnop" (12, kept). "Abcdef Ghijklmnopqr" becomes "A Ghijklmnopqr" (14), cut to
		// "A Ghijklm..." of 12 characters. A null name returns null.
		String name = null;
		if (joueur.getNom() != null) {
			//Si le nom du joueur est trop long, abbréger le prenom
			if (joueur.getNom().length() > 12) {
				String[] splitNom = joueur.getNom().split(" ");
				name = splitNom[0].substring(0, 1);
				for (int i = 1; i < splitNom.length; i ++) {
					name += " " + splitNom[i];
				}
				if (name.length() > 12)
					name = name.substring(0, 9) + "...";
			} else {
				name = joueur.getNom();
			}
		}
		return name;
	}

	public boolean isAffSeulementMaillot() {
		return affSeulementMaillot;
	}

	public void setAffSeulementMaillot(boolean affSeulementMaillot) {
		this.affSeulementMaillot = affSeulementMaillot;
	}
}

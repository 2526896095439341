/*
 * A header view for the team sheet that shows the logo, a tinted background, the team name,
 * stadium details and a favourite toggle. It is built from XML through the two-argument
 * constructor. setActivity, setSport and setFicheEquipe must be called and loadView must inflate
 * the child views before initializeDataView binds data to them. The favourite button sends an add
 * or remove action through GCMIntentService.notifAction, using the stored activity and sport.
 */
package com.dralenix.livefootball.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entities.FicheEquipe;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.favoris.AddEquipeAction;
import com.dralenix.livefootball.favoris.RemoveEquipeAction;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;

public class HeaderFicheEquipe extends RelativeLayout {

	/**
	 * Kept from the constructor; its application context is used to build the logo URI.
	 */
	private Context context;
	private FicheEquipe ficheEquipe;
	private Sport sport;
	
	private ImageView favoris;
	private ImageView logo;
	private ImageView background;
	private TextView equipe;
	private LinearLayout stadeLayout;
	private TextView infosStade;
	private HorizontalScrollView infosStadeScrollView;
	/**
	 * Used by the favourite click and for the capacity label string, so it must be set before
	 * initializeDataView.
	 */
	private Activity activity;
	
	public HeaderFicheEquipe(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	// Animates the header towards the target height, duration proportional to the distance
	public void changeHeight(final int targetHeight) {
		  Animation a = new Animation() {
			  @Override
			  protected void applyTransformation(float interpolatedTime, Transformation t) {
			    // Each frame sets the height straight to the target and asks for a new layout.
			    getLayoutParams().height = targetHeight;
			    requestLayout();
			  }
			  
			  @Override
			  public boolean willChangeBounds() {
			    // Tells the animation framework that this animation changes the view's bounds.
			    return true;
			  }
		  };
		  
		  // 5 ms per pixel of difference: going from 300 to 100 px gives 200 × 5 = 1000 ms, and
		  // equal heights give 0.
		  long duree = Math.abs(getHeight() - targetHeight)*5;
		  a.setDuration(duree);
		  this.startAnimation(a);
	}
	
	public void loadView() {
		// Inflated without a parent, then attached to this layout by addView at the end.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.fiche_equipe_entete, null);

		favoris = (ImageView) view.findViewById(R.id.Favoris);
		logo = (ImageView) view.findViewById(R.id.LogoEquipe);
		equipe = (TextView) view.findViewById(R.id.NomEquipe);
		
		stadeLayout = (LinearLayout) view.findViewById(R.id.StadeLayout);
		
		infosStade = (TextView) view.findViewById(R.id.InfosStade);
		// The listener reads infosStadeScrollView only when it fires, which happens after the
		// field is assigned below.
		infosStade.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
            	DimensionHelper.animateTextView(infosStade, infosStadeScrollView);
            }
          });
		
		infosStadeScrollView = (HorizontalScrollView) view.findViewById(R.id.InfosStadeScrollView);
		
		background = (ImageView) view.findViewById(R.id.background);
		
		addView(view);
	}
	
	public void initializeDataView() {
		
		favoris.setSelected(ficheEquipe.isFavorite());
		favoris.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// Disabled to block repeated taps; the view itself is handed to notifAction.
				v.setEnabled(false);
				// Unselected means add, using the team id; selected means remove, using
				// getIdCotes() instead.
				if(!v.isSelected())
					GCMIntentService.notifAction(activity, new AddEquipeAction(), sport.id, ficheEquipe.getEquipe(), Long.toString(ficheEquipe.getEquipe().getId()), v);
				else
					GCMIntentService.notifAction(activity, new RemoveEquipeAction(), sport.id, ficheEquipe.getEquipe(), Long.toString(ficheEquipe.getEquipe().getIdCotes()), v);
			}
		});
		
		// Logo, tint and name are set only when the sheet has a team; otherwise the views keep
		// their current contents.
		if(this.ficheEquipe.getEquipe()!=null) {
			String uriEquipe = ImageDownloader.getImageUri(context.getApplicationContext(),
					"fiches/", this.ficheEquipe.getEquipe().getLogoEquipe());
			ImageLoader.getInstance().displayImage(uriEquipe, logo, ImageDownloader.getDisplayFicheOptions(sport.id));
			
			if(this.ficheEquipe.getEquipe().getCouleur()!=null && this.ficheEquipe.getEquipe().getCouleur().length()==6) {
				// The "#50" prefix adds an alpha byte to the six hex digits, so "FF0000" becomes
				// "#50FF0000", a translucent red that SCREEN blends over the background image.
				int bgColor = Color.parseColor("#50"+this.ficheEquipe.getEquipe().getCouleur());
				background.getDrawable().setColorFilter(bgColor, PorterDuff.Mode.SCREEN);
			}
			else {
				// Clears any filter left from an earlier call when the colour is missing or not
				// six characters long.
				background.getDrawable().clearColorFilter();
			}
			
			equipe.setText(this.ficheEquipe.getEquipe().getNom());
		}
		// -1 spectators counts as unknown; INVISIBLE hides the stadium row but keeps its space in
		// the layout.
		if(this.ficheEquipe.getNomStade() == null || this.ficheEquipe.getVilleStade() == null || this.ficheEquipe.getSpectateursStade() == -1) {
			stadeLayout.setVisibility(View.INVISIBLE);
		}
		else {
			stadeLayout.setVisibility(View.VISIBLE);
			infosStade.setText(formatTextInfosStade());
		}
	}
	
	private String formatTextInfosStade(){
		String infosStade = this.ficheEquipe.getNomStade() + " (" + this.ficheEquipe.getVilleStade() + ")";
		// Capacity is added only when positive, so name "A", city "B" and 0 spectators give "A
		// (B)".
		if(this.ficheEquipe.getSpectateursStade()>0)
			infosStade += " - "+activity.getString(R.string.capacite_stade)+" : "+this.ficheEquipe.getSpectateursStade();
		
		return infosStade;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Sport getSport() {
		return sport;
	}

	public void setSport(Sport sport) {
		this.sport = sport;
	}
	
	public FicheEquipe getFicheEquipe() {
		return ficheEquipe;
	}

	public void setFicheEquipe(FicheEquipe ficheEquipe) {
		this.ficheEquipe = ficheEquipe;
	}
	
}

/*
 * Builds and fills the header of a football match page: team names and logos, kick-off date or
 * elapsed time, scores, competition label and star toggles for following the match or either team.
 * Callers set the activity, sport and match, then call loadView to inflate fiche_match_foot and
 * keep its views. Next, initializeDataView binds names, logos, tap handlers and favourite states,
 * and redrawViewEntete sets time and scores. redrawViewEntete only sets text, drawables and
 * visibility, so it can be repeated. Star taps pass an add or remove action to
 * GCMIntentService.notifAction. Taps on a team logo or name open FicheEquipeActivity when
 * openFicheEquipe's conditions hold.
 */
package com.dralenix.livefootball.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralenix.livefootball.FicheEquipeActivity;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.favoris.AddEquipeAction;
import com.dralenix.livefootball.favoris.AddMatchAction;
import com.dralenix.livefootball.favoris.RemoveEquipeAction;
import com.dralenix.livefootball.favoris.RemoveMatchAction;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;
import com.squareup.picasso.Picasso;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HeaderFicheMatch extends RelativeLayout
{

	private String nomMatch;
	private ImageView favoris;
	private ImageView favorisJ1;
	private ImageView favorisJ2;
	private Activity activity;
	/**
	 * Public copies of the first score entry's goals, written by redrawViewEntete; they keep their
	 * last values when the score list is null or empty.
	 */
	public int scoreFinalJ1;
	public int scoreFinalJ2;
	private Sport sport;
	private Match match;
	private Context context;
	private TextView temps;
	private TextView scoreFinal;
	private TextView scoreMiTemps;
	private TextView equipe1Text;
	private TextView equipe2Text;
	private TextView phaseCompetition;
	private TextView champs;
	private ImageView bgLogoEquipe1;
	private ImageView bgLogoEquipe2;
	private ImageView logoEquipe1;
	private ImageView logoEquipe2;
	private NavigationView navigationLayout;
	private FrameLayout navigation;
	/**
	 * When true, set through isFromFicheEquipe(boolean), team taps never navigate and
	 * redrawViewEntete uses the plain logo backgrounds.
	 */
	private boolean isFromFicheEquipe;
	/**
	 * 24-hour hours and minutes appended to the kick-off date, for example 20:45.
	 */
	private SimpleDateFormat dfHeure=new SimpleDateFormat("HH:mm");

	/**
	 * Only the context is stored here; all child views are created later by loadView.
	 */
	public HeaderFicheMatch(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context=context;
	}

	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public Match getMatch() {
		return match;
	}
	public void setMatch(Match match) {
		this.match = match;
	}

	/**
	 * Must run before the other methods, since it assigns every view field they use; the match
	 * star is built in code and placed inside a NavigationView in the Navigation frame rather than
	 * taken from the layout.
	 */
	public void loadView()
	{
		View ficheMatch = LayoutInflater.from(getContext()).inflate(R.layout.fiche_match_foot, null);
		temps=(TextView)ficheMatch.findViewById(R.id.Temps);
		scoreFinal=(TextView)ficheMatch.findViewById(R.id.ScoreFinal);
		scoreMiTemps=(TextView)ficheMatch.findViewById(R.id.ScoreM1);
		phaseCompetition=(TextView)ficheMatch.findViewById(R.id.Phase);
		equipe1Text=(TextView)ficheMatch.findViewById(R.id.NomEquipe1);
		equipe2Text=(TextView)ficheMatch.findViewById(R.id.NomEquipe2);
		favorisJ1=(ImageView)ficheMatch.findViewById(R.id.FavorisJ1);
		favorisJ2=(ImageView)ficheMatch.findViewById(R.id.FavorisJ2);
		champs=(TextView)ficheMatch.findViewById(R.id.Championnat);
		bgLogoEquipe1=(ImageView)ficheMatch.findViewById(R.id.layoutLogoEq1Background);
		bgLogoEquipe2=(ImageView)ficheMatch.findViewById(R.id.layoutLogoEq2Background);
		logoEquipe1=(ImageView)ficheMatch.findViewById(R.id.LogoEquipe1);
		logoEquipe2=(ImageView)ficheMatch.findViewById(R.id.LogoEquipe2);
		navigation=(FrameLayout)ficheMatch.findViewById(R.id.Navigation);
		favoris=new ImageView(context);
		favoris.setBackgroundResource(R.drawable.etoile_favoris);
		favoris.setId(1601);
		navigationLayout=new NavigationView(context,true);
		navigationLayout.addView(favoris);
		navigation.addView(navigationLayout);
		addView(ficheMatch);
	}

	/**
	 * Needs loadView done and match, activity and sport set; both teams of the match are
	 * dereferenced directly, and sport and activity are read when a star is tapped.
	 */
	public void initializeDataView()
	{
		// Built as the two team names joined by " - "; it titles the navigation bar and is later
		// passed to team pages.
		nomMatch=match.getEquipe1().getNom()+" - "+match.getEquipe2().getNom();
		navigationLayout.setText(nomMatch);
		String uriEquipe1=ImageDownloader.getImageUri(context.getApplicationContext(), "fiches/", match.getEquipe1().getImg());
		String uriEquipe2=ImageDownloader.getImageUri(context.getApplicationContext(), "fiches/", match.getEquipe2().getImg());

		// An empty URI leaves the logo view untouched.
		if(!uriEquipe1.isEmpty())
		{
			Picasso.get().load(uriEquipe1).fit().centerInside().into(logoEquipe1);
		}
		if(!uriEquipe2.isEmpty())
		{
			Picasso.get().load(uriEquipe2).fit().centerInside().into(logoEquipe2);
		}
		
		// Each team's logo and name taps go through openFicheEquipe; after the -1 check here it
		// still tests idCotes > 0, so only positive ids navigate.
		logoEquipe1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(match.getEquipe1().getIdCotes()!=-1)
					openFicheEquipe(match.getEquipe1());
				
			}
		});
		logoEquipe2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(match.getEquipe2().getIdCotes()!=-1)
					openFicheEquipe(match.getEquipe2());
			}
		});
		
		equipe1Text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(match.getEquipe1().getIdCotes()!=-1)
					openFicheEquipe(match.getEquipe1());
				
			}
		});
		equipe2Text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(match.getEquipe2().getIdCotes()!=-1)
					openFicheEquipe(match.getEquipe2());
			}
		});

		if(match.isFavorites())
		{
			favoris.setSelected(true);
		}
		favoris.setVisibility(View.VISIBLE);
		// Selected means a tap removes the match from favourites, unselected means it adds it.
		favoris.setSelected(match.isFavorites());
		favoris.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The star is disabled before the request and handed to notifAction along with the
				// action; this handler never toggles the selected state itself.
				v.setEnabled(false);
				if(!v.isSelected()){
					GCMIntentService.notifAction(activity, new AddMatchAction(),sport.id, match , Long.toString(match.getId()),v);	
				}
				else{
					GCMIntentService.notifAction(activity, new RemoveMatchAction(),sport.id, match , Long.toString(match.getId()),v);
				}			
			}
		});
		favoris.invalidate();
		// A team star is shown only for a non-zero idCotes, which is sent as the string key; a
		// zero id hides it with INVISIBLE, so its space is kept.
		if(match.getEquipe1().getIdCotes()!=0){
			favorisJ1.setVisibility(View.VISIBLE);
			favorisJ1.setSelected(match.getEquipe1().isFavorites());
			favorisJ1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					if(!v.isSelected()){
						GCMIntentService.notifAction(activity, new AddEquipeAction(),sport.id, match.getEquipe1(), Long.toString(match.getEquipe1().getIdCotes()),v);

					}
					else{
						GCMIntentService.notifAction(activity, new RemoveEquipeAction(), sport.id,match.getEquipe1(),Long.toString(match.getEquipe1().getIdCotes()),v);
					}

				}
			});
			favorisJ1.invalidate();
		}else
		{
			favorisJ1.setVisibility(View.INVISIBLE);
		}
		if(match.getEquipe2().getIdCotes()!=0){
			favorisJ2.setVisibility(View.VISIBLE);
			favorisJ2.setSelected(match.getEquipe2().isFavorites());
			favorisJ2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					if(!v.isSelected()){
						GCMIntentService.notifAction(activity, new AddEquipeAction(),sport.id, match.getEquipe2(), Long.toString(match.getEquipe2().getIdCotes()),v);

					}
					else{
						GCMIntentService.notifAction(activity, new RemoveEquipeAction(),sport.id, match.getEquipe2(), Long.toString(match.getEquipe2().getIdCotes()),v);
					}

				}
			});
			favorisJ2.invalidate();
		}else
		{
			favorisJ2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Needs loadView done and a match with a start date and both teams.
	 */
	public void redrawViewEntete() {
		Calendar c = Calendar.getInstance();
		c.setTime(match.getDebut());
		// DAY_OF_WEEK runs from 1 to 7 and getWeekdays() is indexed by those same constants, while
		// MONTH is zero-based like getMonths(), so neither lookup needs an offset.
		int day=c.get(Calendar.DAY_OF_WEEK);
		int month=c.get(Calendar.MONTH);
		// For any etat above 2 except 7 the match star is removed from the layout; nothing here
		// makes it visible again.
		if(match.getEtat()>2&&match.getEtat()!=7){favoris.setVisibility(View.GONE);}

		// Day and month names follow the locale held by the app cache, not the device default.
		DateFormatSymbols symbols = new DateFormatSymbols(Cache.getInstance(context).helper.getLocale());

		char[] c_table=symbols.getWeekdays()[day].toCharArray();
		// Only the first letter of the weekday is upper-cased; the month name is lower-cased
		// below.
		c_table[0] = Character.toUpperCase(c_table[0]);
		if(match.getPhaseCompetition()!=null&&!match.getPhaseCompetition().equals(""))
		{phaseCompetition.setText(match.getPhaseCompetition());}	
		else
		{((TextView)findViewById(R.id.textView1)).setText("");}

		// Joins the capitalised weekday, day of month, month name, year and HH:mm time with single
		// spaces.
		String dateDebutMatch=new String(c_table)+" "+c.get(Calendar.DAY_OF_MONTH)+" "+symbols.getMonths()[month].toLowerCase()+" "+c.get(Calendar.YEAR)+" "+dfHeure.format(match.getDebut());

		// From etat 2 upward the elapsed-time text replaces the kick-off date; below 2 the date is
		// shown in the tempsNormal style.
		if(match.getEtat()>=2){temps.setText(match.getTempsEcoule());	}
		else{temps.setText(dateDebutMatch);temps.setTextAppearance(context, R.style.tempsNormal);}

		// For etat 5 or 6 every character '1' becomes the first team's name and every '2' the
		// second's, overwriting the text set just above.
		if(match.getEtat()==5 || match.getEtat()==6)
		{	
			temps.setText(match.getTempsEcoule().replace("1", match.getEquipe1().getNom()).replace("2", match.getEquipe2().getNom()));
		}

		// Entries are read by position. Index 0 fills the main score, in the live style when
		// flagged new. Index 1 fills the bracketed line. With four or more entries that line shows
		// index 2 after 90' and ScoreAP shows index 1 after 45'. With exactly five, the last entry
		// follows the tab string in the time text: a last entry of 4-3 gives "<elapsed> - <tab> (4
		// - 3)".
		if(match.getScore()!=null){
			if(match.getScore().size()>0){
				scoreFinalJ1=match.getScore().get(0).getScoreJ1();
				scoreFinalJ2=match.getScore().get(0).getScoreJ2();
				scoreFinal.setText(scoreFinalJ1+"  -  "+scoreFinalJ2);
				if(match.getScore().get(0).isNouveauScore())
				{
					scoreFinal.setTextAppearance(context, R.style.scoreFicheMatchLive);
				}else{
					scoreFinal.setTextAppearance(context, R.style.scoreFicheMatch);
				}
			}
			if(match.getScore().size()>1){scoreMiTemps.setText("("+match.getScore().get(1).getScoreJ1()+" - "+match.getScore().get(1).getScoreJ2()+")");}

			if(match.getScore().size()>3){
				scoreMiTemps.setText("(90' : "+match.getScore().get(2).getScoreJ1()+" - "+match.getScore().get(2).getScoreJ2()+")");
				((TextView)findViewById(R.id.ScoreAP)).setText("(45' : "+match.getScore().get(1).getScoreJ1()+" - "+match.getScore().get(1).getScoreJ2()+")");
			}
			if(match.getScore().size()==5)
			{
				temps.setText(String.format("%1$s - %2$s (%3$d - %4$d)",
						match.getTempsEcoule(),
						context.getString(R.string.tab),
						match.getScore().get(match.getScore().size()-1).getScoreJ1(),
						match.getScore().get(match.getScore().size()-1).getScoreJ2()));
			}
		}

		// The _infos backgrounds use the same three conditions openFicheEquipe tests, so the
		// highlighted look matches logos that navigate.
		if(match.getEquipe1().isFicheEquipe() && !isFromFicheEquipe && match.getEquipe1().getIdCotes()>0)
		{
			bgLogoEquipe1.setImageDrawable(getResources().getDrawable(R.drawable.foot_bg_eq1_infos));
		}else
		{
			bgLogoEquipe1.setImageDrawable(getResources().getDrawable(R.drawable.foot_bg_eq1));
		}
		if(match.getEquipe2().isFicheEquipe() && !isFromFicheEquipe && match.getEquipe2().getIdCotes()>0)
		{
			bgLogoEquipe2.setImageDrawable(getResources().getDrawable(R.drawable.foot_bg_eq2_infos));
		}else
		{
			bgLogoEquipe2.setImageDrawable(getResources().getDrawable(R.drawable.foot_bg_eq2));
		}
		
		equipe1Text.setText(DimensionHelper.getFicheMatchEquipeLabel(context,match.getEquipe1().getNom()));
		equipe2Text.setText(DimensionHelper.getFicheMatchEquipeLabel(context,match.getEquipe2().getNom()));
		champs.setText(match.getLibelleChampionnat());
	}

	public Sport getSport() {
		return sport;
	}

	public void setSport(Sport sport) {
		this.sport = sport;
	}
	
	/**
	 * Starts FicheEquipeActivity only when the header was not opened from a team page and the team
	 * has a positive idCotes and a team page; extras carry the team and competition ids, from=0
	 * and the match title.
	 */
	public void openFicheEquipe(Equipe equipe)
	{
		if(!isFromFicheEquipe && equipe.getIdCotes()>0 && equipe.isFicheEquipe())
		{
			Intent intent=new Intent(activity, FicheEquipeActivity.class);
			intent.putExtra("idEquipe",equipe.getIdCotes());
			intent.putExtra("idChamp",match.getIdCoteChampionnat());
			intent.putExtra("from",0);
			intent.putExtra("nomMatch",nomMatch);
			activity.startActivity(intent);
		}
	}

	/**
	 * Stores the flag read by openFicheEquipe and redrawViewEntete; set it before redrawViewEntete
	 * for the backgrounds to match.
	 */
	public void isFromFicheEquipe(boolean b) {
		isFromFicheEquipe=b;
	}

}

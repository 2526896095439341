/*
 * Builds and fills a scrolling statistics tab for one football match: the constructors inflate the
 * layout and wire adapters and listeners once, then dessinerOnglet(Match) fills each section from
 * the match. The sections are match stats, the two teams' recent form and last matches, the
 * head-to-head history with win and draw percentages, and an opponent standings table. Each
 * section is hidden when its data is empty, and four boolean flags computed at the start of each
 * draw decide which of the ad slots carries the match's ad. The matchAffiche and typeClassement
 * fields are shared between drawing and the click handlers. The standings buttons and list item
 * clicks read matchAffiche, so dessinerOnglet must run before they are used.
 */
package com.dralenix.livefootball.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.ClassementTabActivity;
import com.dralenix.livefootball.FicheMatchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.adapter.ListeClassementAdversaireAdapter;
import com.dralenix.livefootball.adapter.ListeDerniersMatchsAdapter;
import com.dralenix.livefootball.adapter.ListeHistoriqueFootAdapter;
import com.dralenix.livefootball.adapter.ListeStatsDuMatchAdapter;
import com.dralenix.livefootball.entities.Historique;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.helper.ImageDownloader;
import com.dralenix.livefootball.helper.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the four standings-type buttons and for the full-standings
 * row; list item clicks use separate anonymous listeners.
 */
public class StatistiqueLayout extends ScrollView implements View.OnClickListener
{
	private ListView statsDuMatchs;
	private ListeStatsDuMatchAdapter statsAdapter;
	
	private ExpandableListView derniersMatchsView;
	private ListeDerniersMatchsAdapter derniersMatchsAdapter;
	
	/**
	 * Activity given to the constructors; used to start activities, read strings and apply text
	 * styles.
	 */
	private Context mActivity;
	
	//Fiche equipe
	private boolean isFromFicheEquipe;
	
	/**
	 * Match from the latest dessinerOnglet call; click listeners read it when they fire, so they
	 * always act on the match drawn last, not the one drawn when they were registered.
	 */
	private Match matchAffiche;
	
	public TextView textView1, textView2;
    public TextView forme1Equipe1,forme1Equipe2, forme2Equipe1,forme2Equipe2, forme3Equipe1,forme3Equipe2, forme4Equipe1,forme4Equipe2,
    forme5Equipe1,forme5Equipe2, forme6Equipe1,forme6Equipe2;
    public TextView avertissement;
    
    private ListView dernieresConfrontations;
    private ListeHistoriqueFootAdapter dernieresConfrontationsAdapter;
    
    private ListView classementAdversaires;
    
    private ListeClassementAdversaireAdapter classementAdversairesAdapter;
    
    private LinearLayout selecteurClassement;
    public TextView boutonGeneral, boutonDomicile, boutonExterieur, boutonTempsReel;
    /**
     * Key of the standings category on screen (1000, 1010, 1020 or 1060 as handled below), or -1
     * before any match with standings has been drawn.
     */
    private int typeClassement;
	public TextView suiteClassement;
	public ImageView pub;
    /**
     * Emptiness flags recomputed at the start of each draw; the ad-placement conditions combine
     * them, so they must be set before any section is filled.
     */
    private boolean isStatVide;
	private boolean isHistoVide;
	private boolean isFormeVide;
	private boolean isClassement;
    
	/**
	 * Inflation constructor; isFromFicheEquipe stays false here.
	 */
	public StatistiqueLayout(Activity activity, AttributeSet attrs)
	{
		super(activity, attrs);
		mActivity = activity;
        // In the layout editor preview init is skipped, so no views are bound and no adapters are
        // created.
        if (!isInEditMode()) 
        {
        	init(activity);
        }
	}

	public StatistiqueLayout(Activity activity, boolean isFromFicheEquipe)
	{
		super(activity);
		mActivity = activity;
		// Must be assigned before init, because init passes this flag to the history and
		// last-matches adapters when it creates them.
		this.isFromFicheEquipe = isFromFicheEquipe;
        if (!isInEditMode()) 
        {
        	init(activity);
        }
	}
	
    private void init(Context context)
    {
    	// Inflates the tab layout into this ScrollView; every findViewById call below depends on
    	// it.
    	inflate(context, R.layout.onglet_statistique, this);
    	
    	statsDuMatchs = (ListView) findViewById(R.id.listeStatsDuMatch);
		statsAdapter = new ListeStatsDuMatchAdapter(1, this.mActivity);
		statsDuMatchs.setDividerHeight(0);
		statsDuMatchs.setAdapter(statsAdapter);
    	
    	textView1 = (TextView)findViewById(R.id.titreTopStats);
    	textView2 = (TextView)findViewById(R.id.statCleValeur);
    	
    	suiteClassement = (TextView)findViewById(R.id.suiteClassement);
        RelativeLayout classementComplet = (RelativeLayout)findViewById(R.id.suiteClassementLayout);
        classementComplet.setOnClickListener(this);
        
        boutonGeneral = (TextView)findViewById(R.id.boutonGeneral);
        boutonGeneral.setOnClickListener(this);
        
        boutonDomicile = (TextView)findViewById(R.id.boutonDomicile);
        boutonDomicile.setOnClickListener(this);
        
        boutonExterieur = (TextView)findViewById(R.id.boutonExterieur);
        boutonExterieur.setOnClickListener(this);
        
        boutonTempsReel = (TextView)findViewById(R.id.boutonTempsReel);
        boutonTempsReel.setOnClickListener(this);
        
        selecteurClassement = (LinearLayout)findViewById(R.id.selecteurClassement);
        
    	forme1Equipe1 = (TextView)findViewById(R.id.forme1Equipe1);
    	forme2Equipe1 = (TextView)findViewById(R.id.forme2Equipe1);
    	forme3Equipe1 = (TextView)findViewById(R.id.forme3Equipe1);
    	forme4Equipe1 = (TextView)findViewById(R.id.forme4Equipe1);
    	forme5Equipe1 = (TextView)findViewById(R.id.forme5Equipe1);
    	forme6Equipe1 = (TextView)findViewById(R.id.forme6Equipe1);
    	
    	forme1Equipe2 = (TextView)findViewById(R.id.forme1Equipe2);
    	forme2Equipe2 = (TextView)findViewById(R.id.forme2Equipe2);
    	forme3Equipe2 = (TextView)findViewById(R.id.forme3Equipe2);
    	forme4Equipe2 = (TextView)findViewById(R.id.forme4Equipe2);
    	forme5Equipe2 = (TextView)findViewById(R.id.forme5Equipe2);
    	forme6Equipe2 = (TextView)findViewById(R.id.forme6Equipe2);
    	
    	avertissement = (TextView)findViewById(R.id.texte_avertissement_forme);
		pub = (ImageView)findViewById(R.id.pub_forme);
		dernieresConfrontations = (ListView)findViewById(R.id.listeDernieresConfrontations);
		
		dernieresConfrontations.setCacheColorHint(0);
		dernieresConfrontations.setDivider(getResources().getDrawable(R.drawable.divider));
		
		// The listener reads dernieresConfrontationsAdapter only when an item is clicked, so
		// assigning the adapter a few lines later is enough. Items whose id is 0 open nothing.
		dernieresConfrontations.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
					{
						if(((Match)dernieresConfrontationsAdapter.getItem(arg2)).getId()!=0)
						{
							Intent i = new Intent(mActivity, FicheMatchActivity.class);
							i.putExtra("sport", 1);
							i.putExtra("fromstats", 1);
							if(isFromFicheEquipe)
							{
								i.putExtra("fromficheequipe", isFromFicheEquipe);
							}

							// The title comes from the displayed match's two team names, not from
							// the clicked history item.
							i.putExtra("nomMatch", matchAffiche.getEquipe1().getNom()+" - "+matchAffiche.getEquipe2().getNom());
							i.putExtra("match", (Match)dernieresConfrontationsAdapter.getItem(arg2));

							mActivity.startActivity(i);
						}
					}
			});
		
		dernieresConfrontationsAdapter = new ListeHistoriqueFootAdapter(mActivity, this.isFromFicheEquipe);
		dernieresConfrontations.setAdapter(dernieresConfrontationsAdapter);
    	
        classementAdversaires = (ListView)findViewById(R.id.listeClassement);
        classementAdversaires.setDividerHeight(2);
        classementAdversaires.setDivider(getResources().getDrawable(R.drawable.divider));
        classementAdversairesAdapter = new ListeClassementAdversaireAdapter(mActivity);
        classementAdversaires.setAdapter(classementAdversairesAdapter);
        
        
    	derniersMatchsView = (ExpandableListView)findViewById(R.id.derniersMatchsView);
		derniersMatchsAdapter = new ListeDerniersMatchsAdapter(mActivity, isFromFicheEquipe);
    
		// Returning true consumes every child click, including those on items with id 0 that open
		// nothing.
		derniersMatchsView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
		{
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,	int arg2, int arg3, long arg4) 
			{
				if(((Match)derniersMatchsAdapter.getChild(arg2,arg3)).getId()!=0)
				{
					Intent i = new Intent(mActivity, FicheMatchActivity.class);
					i.putExtra("sport", 1);
					i.putExtra("fromstats", 1);
					if(isFromFicheEquipe)
					{
						i.putExtra("fromficheequipe", true);
					}
					i.putExtra("match", (Match)derniersMatchsAdapter.getChild(arg2,arg3));
					mActivity.startActivity(i);
				}
				return true;
			}
		});
		
		derniersMatchsView.setAdapter(derniersMatchsAdapter);
		
		derniersMatchsView.setChildDivider(getResources().getDrawable(R.drawable.divider));
		derniersMatchsView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
		
		// The number of visible rows changes on each expand and collapse, so
		// DimensionHelper.getListViewSize is called again on each of them, as it is after every
		// data change.
		derniersMatchsView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() 
		{
			@Override
			public void onGroupExpand(int groupPosition) 
			{
				DimensionHelper.getListViewSize(derniersMatchsView);
			}
		});
		
		
		derniersMatchsView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() 
		{
			@Override
			public void onGroupCollapse(int groupPosition) 
			{
				DimensionHelper.getListViewSize(derniersMatchsView);
			}
		});
      
        // Sentinel telling dessinerOnglet that no standings category has been chosen yet.
        typeClassement = -1;
    }
    
    public int GetDipsFromPixel(float pixels)
    {
        final float scale = getResources().getDisplayMetrics().density;
        // Multiplies by the display density and adds 0.5 so the int cast rounds to the nearest
        // value for positive input: 7 at density 1.5 gives 10.5 + 0.5 = 11.0, so 11.
        return (int) (pixels * scale + 0.5f);
    }
    
    /**
     * Resets all four buttons to the normal style, highlights the one for the key, then loads that
     * category's rows into the standings adapter. It reads matchAffiche, so it needs a prior
     * dessinerOnglet.
     */
    private void selectionnerClassement(int typeClassement)
    {
    	this.typeClassement = typeClassement;
    	boutonGeneral.setTextAppearance(mActivity, R.style.titreClassementStats);
    	boutonTempsReel.setTextAppearance(mActivity, R.style.titreClassementStats);
    	boutonDomicile.setTextAppearance(mActivity, R.style.titreClassementStats);
    	boutonExterieur.setTextAppearance(mActivity, R.style.titreClassementStats);
    	
    	switch (typeClassement) 
    	{
			case 1000:
				boutonGeneral.setTextAppearance(mActivity, R.style.titreClassementStatsHighlighted);
				break;
			case 1010:
				boutonDomicile.setTextAppearance(mActivity, R.style.titreClassementStatsHighlighted);
				break;
			case 1020:
				boutonExterieur.setTextAppearance(mActivity, R.style.titreClassementStatsHighlighted);
				break;
			case 1060:
				boutonTempsReel.setTextAppearance(mActivity, R.style.titreClassementStatsHighlighted);
				break;
			default:
				break;
		}
    	
    	classementAdversairesAdapter.setNBA(false);
        // Rows are looked up by key in the match's category map; the caller and the buttons only
        // pass keys that map holds.
        classementAdversairesAdapter.setChildren(this.typeClassement ,matchAffiche.getClassementsParCategorie().get(new Integer(typeClassement)));
        classementAdversairesAdapter.notifyDataSetChanged();
    }
    
	/**
	 * Opens the full standings screen with the country id, label and image of the displayed match.
	 */
	private void openClassementTabActivity()
	{
		Intent i = new Intent(mActivity, ClassementTabActivity.class);
		i.putExtra("sport", 1);
		i.putExtra("fromstats", 1);
		
		i.putExtra("categorieId", matchAffiche.getIdPaysClassement());
		i.putExtra("libellePays", matchAffiche.getLabelPaysClassement());
		i.putExtra("imgPays", matchAffiche.getImgPays());
		
		mActivity.startActivity(i);
	}
	
    /**
     * Fills every section from match in a fixed order: stats, form, history, standings, then the
     * tab-wide ad. The match is used without a null check, so it must not be null.
     */
    public void dessinerOnglet(final Match match)
    {
    	matchAffiche = match;
    	
    	isStatVide = matchAffiche.getListeStats() == null || matchAffiche.getListeStats().size() == 0;
		isHistoVide = matchAffiche.getHistorique() == null || matchAffiche.getHistorique().size() == 0;
		// Form counts as empty only when both teams' form strings are null, so a single team's
		// form still shows the section.
		isFormeVide = matchAffiche.getForme() == null || (matchAffiche.getForme().getFormeEquipe1() == null && matchAffiche.getForme().getFormeEquipe2() == null);
        isClassement = matchAffiche.getClassementsParCategorie() != null && matchAffiche.getClassementsParCategorie().size() > 0;
		
		
    	if(!isStatVide)
    	{
    		// Copies the stats map's values into a new list in the map's iteration order, so the
    		// adapter does not hold the map's live view.
    		statsAdapter.setChildren(new ArrayList<>(match.getListeStats().values()));
            statsAdapter.notifyDataSetChanged();
            DimensionHelper.getListViewSize(statsDuMatchs);
            
            // The stats section hosts the ad whenever stats exist and the ad has a non-empty image
            // URL.
            if(match.getPub() != null && match.getPub().getUrlImage() != null && !match.getPub().getUrlImage().equals(""))
            {
            	ImageView imgPub = (ImageView)findViewById(R.id.pub_stats);
            	
            	imgPub.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						// The target URL is read from matchAffiche at click time, not from the
						// match passed in.
						i.setData(Uri.parse(matchAffiche.getPub().getUrlWeb()));
						mActivity.startActivity(i);
					}
				});
            	
            	String imageUri = ImageDownloader.getImageUri(mActivity.getApplicationContext(), "pubs/", match.getPub().getUrlImage());
            	ImageLoader imageLoader = ImageLoader.getInstance();
    		    
    		    imageLoader.displayImage(imageUri, (ImageView)findViewById(R.id.pub_stats), ImageDownloader.getDisplayPubOptions());
            }
            else
            {
            	((ImageView)findViewById(R.id.pub_stats)).setVisibility(View.GONE);
            	((TextView)findViewById(R.id.texte_avertissement_stats)).setVisibility(View.GONE);
            }
            
            ((LinearLayout)(findViewById(R.id.statsDuMatchLayout))).setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		((LinearLayout)(findViewById(R.id.statsDuMatchLayout))).setVisibility(View.GONE);
    	}
    	
    	if(!isFormeVide)
    	{
    		// Two spaces appended after each result label.
    		String espace = "  ";
    		
           textView1.setText(match.getForme().getNomEquipe1());
           textView2.setText(match.getForme().getNomEquipe2());
           
           // Each form string is read one letter per slot for six slots. A shorter string throws
           // at its first missing index, and the catch keeps the slots already set. Example "WWD"
           // sets slots 1 to 3, then substring(3,4) throws, so slots 4 to 6 keep the text from an
           // earlier draw.
           try{
	           if(match.getForme().getFormeEquipe1() != null)
	           {
	        	   getLibelleStatus(forme1Equipe1,match.getForme().getFormeEquipe1().substring(0,1).toUpperCase(), match.getForme().getFormeEquipe1(), espace);
	        	   getLibelleStatus(forme2Equipe1,match.getForme().getFormeEquipe1().substring(1,2).toUpperCase(), match.getForme().getFormeEquipe1(), espace);
	        	   getLibelleStatus(forme3Equipe1,match.getForme().getFormeEquipe1().substring(2,3).toUpperCase(), match.getForme().getFormeEquipe1(), espace);        
	        	   getLibelleStatus(forme4Equipe1,match.getForme().getFormeEquipe1().substring(3,4).toUpperCase(), match.getForme().getFormeEquipe1(), espace);
	        	   getLibelleStatus(forme5Equipe1,match.getForme().getFormeEquipe1().substring(4,5).toUpperCase(), match.getForme().getFormeEquipe1(), espace);        
	        	   getLibelleStatus(forme6Equipe1,match.getForme().getFormeEquipe1().substring(5,6).toUpperCase(), match.getForme().getFormeEquipe1(), espace);
	           }
           }catch(StringIndexOutOfBoundsException e){
           }
           
           try{
	           if(match.getForme().getFormeEquipe2() != null)
	           {
	        	   getLibelleStatus(forme1Equipe2,match.getForme().getFormeEquipe2().substring(0,1).toUpperCase(), match.getForme().getFormeEquipe2(), espace);
	        	   getLibelleStatus(forme2Equipe2,match.getForme().getFormeEquipe2().substring(1,2).toUpperCase(), match.getForme().getFormeEquipe2(), espace);
	        	   getLibelleStatus(forme3Equipe2,match.getForme().getFormeEquipe2().substring(2,3).toUpperCase(), match.getForme().getFormeEquipe2(), espace);          
	        	   getLibelleStatus(forme4Equipe2,match.getForme().getFormeEquipe2().substring(3,4).toUpperCase(), match.getForme().getFormeEquipe2(), espace);
	        	   getLibelleStatus(forme5Equipe2,match.getForme().getFormeEquipe2().substring(4,5).toUpperCase(), match.getForme().getFormeEquipe2(), espace);          
	        	   getLibelleStatus(forme6Equipe2,match.getForme().getFormeEquipe2().substring(5,6).toUpperCase(), match.getForme().getFormeEquipe2(), espace);
	           }
           }catch(StringIndexOutOfBoundsException e){
           }
            
           // The form section hosts the ad only when both the stats and the history sections are
           // empty.
           if(isStatVide && isHistoVide &&  match.getPub() != null && match.getPub().getUrlImage() != null && !match.getPub().getUrlImage().equals(""))
           {
           	pub.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(matchAffiche.getPub().getUrlWeb()));
						mActivity.startActivity(i);
					}
				});
           	
	        	String imageUri = ImageDownloader.getImageUri(mActivity.getApplicationContext(), "pubs/", match.getPub().getUrlImage());
	        	ImageLoader imageLoader = ImageLoader.getInstance();
			    
			    imageLoader.displayImage(imageUri, pub, ImageDownloader.getDisplayPubOptions());
	            
           }
           else
           {
        	   pub.setVisibility(View.GONE);
        	   avertissement.setVisibility(View.GONE);
           }
           
        // Both teams' last matches go into one adapter, team 1's first. It is cleared first so
        // that redrawing does not add the same rows twice.
        if(match.getForme().getDerniersMatchEq1() != null ||
        		match.getForme().getDerniersMatchEq2() != null)
	    {
        	derniersMatchsAdapter.clear();
    		if(match.getForme().getDerniersMatchEq1() != null)
    		{
		    	for(Historique histo: match.getForme().getDerniersMatchEq1())
				{
					derniersMatchsAdapter.addItem(histo);
				}
    		}
    		
			if(match.getForme().getDerniersMatchEq2() != null)
			{
				for(Historique histo: match.getForme().getDerniersMatchEq2())
				{
					derniersMatchsAdapter.addItem(histo);
				}
			}
			
			derniersMatchsAdapter.notifyDataSetChanged();
			DimensionHelper.getListViewSize(derniersMatchsView);
		}
        else
        {
        	// With no last matches for either team, the list is emptied so rows from a previously
        	// drawn match do not remain.
        	derniersMatchsAdapter.clear();
        	derniersMatchsAdapter.notifyDataSetChanged();
        	DimensionHelper.getListViewSize(derniersMatchsView);
        }
	    
           
           ((LinearLayout)(findViewById(R.id.formeLayout))).setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		((LinearLayout)(findViewById(R.id.formeLayout))).setVisibility(View.GONE);
    	}
        
    	// History is non-empty here, so total is at least 1 and the divisions below never divide
    	// by zero.
    	if(!isHistoVide)
    	{
    		int eq1Vainqueur = 0;
    		int eq2Vainqueur = 0;
    		int nulle = 0;
    		// Held as a double so valeur / total in getValeurPourcentage is floating-point
    		// division.
    		double total = match.getHistorique().size();
    		
    		for(Historique historique : match.getHistorique())
    		{
    			// getDomicile() == 1 maps the historical match's first team to the displayed
    			// match's team 1; any other value swaps them. A match with neither team marked as
    			// winner counts as a draw.
    			if(historique.getEquipe1().isGagnant())
    			{
    				if(historique.getDomicile() == 1)
    					eq1Vainqueur++;
    				else
    					eq2Vainqueur++;
    			}
    			else if(historique.getEquipe2().isGagnant())
    			{
    				if(historique.getDomicile() == 1)
    					eq2Vainqueur++;
    				else
    					eq1Vainqueur++;
    			}
    			else
    				nulle++;
    		}
    		
    		// Each share is rounded on its own, so the three can miss 100: one win, one loss and
    		// one draw of 3 give 33.33 each, shown as 33, 33 and 33.
    		int pourcentageEq1 = getValeurPourcentage(eq1Vainqueur, total);
    		int pourcentageEq2 = getValeurPourcentage(eq2Vainqueur, total);
    		int pourcentageNulle = getValeurPourcentage(nulle, total);
    			
    		((ProgressBar)findViewById(R.id.statBarEq1)).setProgress(pourcentageEq1);
    		((ProgressBar)findViewById(R.id.statBarEq2)).setProgress(pourcentageEq2);
    		((ProgressBar)findViewById(R.id.statBarNull)).setProgress(pourcentageNulle);
    		
    		// Produces text like "Name (33%)"; %% is a literal percent sign.
    		String format = "%1$s (%2$s%%)";
    		((TextView)findViewById(R.id.statsEq1)).setText(String.format(format, Utils.getLibelle(match.getEquipe1().getNom(),6,"."), pourcentageEq1));
    		((TextView)findViewById(R.id.statsEq2)).setText(String.format(format, Utils.getLibelle(match.getEquipe2().getNom(), 6,"."), pourcentageEq2));
    		((TextView)findViewById(R.id.statsNull)).setText(String.format(format, mActivity.getString(R.string.nul), pourcentageNulle));
    		
    		((TextView)findViewById(R.id.ratioEq1)).setText(String.format("%1$s/%2$s", eq1Vainqueur, (int)total));
    		((TextView)findViewById(R.id.ratioEq2)).setText(String.format("%1$s/%2$s", eq2Vainqueur, (int)total));
    		((TextView)findViewById(R.id.ratioNull)).setText(String.format("%1$s/%2$s", nulle, (int)total));
    		
    		((ProgressBar)findViewById(R.id.statBarNull)).setVisibility(matchAffiche.isAfficherMatchsNuls() == 1 ? View.VISIBLE : View.GONE);
    		((TextView)findViewById(R.id.statsNull)).setVisibility(matchAffiche.isAfficherMatchsNuls() == 1 ? View.VISIBLE : View.GONE);
    		((TextView)findViewById(R.id.ratioNull)).setVisibility(matchAffiche.isAfficherMatchsNuls() == 1 ? View.VISIBLE : View.GONE);
    		
        	// The history list shows the same entries the percentages were computed from.
        	dernieresConfrontationsAdapter.setChildren(match.getHistorique());
        	
        	dernieresConfrontationsAdapter.notifyDataSetChanged();
            DimensionHelper.getListViewSize(dernieresConfrontations);
        
            // The history section hosts the ad when there are no stats or when there are more than
            // five history entries.
            if((isStatVide || match.getHistorique().size() > 5) && match.getPub() != null && match.getPub().getUrlImage() != null && !match.getPub().getUrlImage().equals(""))
           {
           	((ImageView)findViewById(R.id.pub_histo)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(matchAffiche.getPub().getUrlWeb()));
						mActivity.startActivity(i);
					}
				});
           	
	        	String imageUri = ImageDownloader.getImageUri(mActivity.getApplicationContext(), "pubs/", match.getPub().getUrlImage());
	        	ImageLoader imageLoader = ImageLoader.getInstance();
			    
			    imageLoader.displayImage(imageUri, (ImageView)findViewById(R.id.pub_histo), ImageDownloader.getDisplayPubOptions());
	            
           }
           else
           {
        	   ((ImageView)findViewById(R.id.pub_histo)).setVisibility(View.GONE);
        	   ((TextView)findViewById(R.id.texte_avertissement_histo)).setVisibility(View.GONE);
           }
    	   
            ((LinearLayout)(findViewById(R.id.dernieresConfrontationsLayout))).setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		((LinearLayout)(findViewById(R.id.dernieresConfrontationsLayout))).setVisibility(View.GONE);
    	}
        
        
        if(isClassement)
        {
        	// -1 means no standings type has been chosen yet. The first draw picks the lowest key
        	// in the sorted map. Later draws keep the type the user last chose when the new match
        	// has it, and fall back to the lowest key otherwise.
        	if(typeClassement == -1 || !match.getClassementsParCategorie().containsKey(typeClassement)) typeClassement = match.getClassementsParCategorie().firstKey();
        	// The selector row is shown only when the match has more than one standings category.
        	refreshSelecteurClassement();
        	
        	//ClassementTab
            selectionnerClassement(typeClassement);
            
        	// Called after selectionnerClassement has loaded the new rows into the adapter.
        	DimensionHelper.getListViewSize(classementAdversaires);
            
            //Image + suite du classement
            ((RelativeLayout)findViewById(R.id.suiteClassementLayout)).setVisibility(match.getIdPaysClassement() != -1 ? View.VISIBLE : View.GONE);
            suiteClassement.setText(String.format(mActivity.getString(R.string.classement_complet), match.getLabelPaysClassement()));
            ((RelativeLayout)findViewById(R.id.colonnesClassement)).setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.colonnesClassementUS)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.Points)).setText(matchAffiche.isNBA() ? R.string.classement_pourcentageVictoire : R.string.classement_pts);
            ((TextView)findViewById(R.id.PointsUS)).setText(matchAffiche.isNBA() ? R.string.classement_pourcentageVictoire : R.string.classement_pts);
            
            ((LinearLayout)findViewById(R.id.classementLayout)).setVisibility(View.VISIBLE);
        	
    	}
    	else
    	{
    	 	((LinearLayout)findViewById(R.id.classementLayout)).setVisibility(View.GONE);
    	}
        
        // The tab-wide ad slot is used only when every section is empty and the ad has a non-empty
        // image URL.
        if(!isClassement && isStatVide && isFormeVide && isHistoVide && match.getPub() != null && match.getPub().getUrlImage() != null
        		&& !match.getPub().getUrlImage().equals(""))
		{
			((ImageView)findViewById(R.id.pub_onglet)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(matchAffiche.getPub().getUrlWeb()));
					mActivity.startActivity(i);
				}
			});
			
			String imageUri = ImageDownloader.getImageUri(mActivity.getApplicationContext(), "pubs/", match.getPub().getUrlImage());
			ImageLoader imageLoader = ImageLoader.getInstance();
			
			imageLoader.displayImage(imageUri, (ImageView)findViewById(R.id.pub_onglet), ImageDownloader.getDisplayPubOptions());
			
			((RelativeLayout)findViewById(R.id.pubsLayout)).setVisibility(View.VISIBLE);
		}
		else
		{
			((RelativeLayout)findViewById(R.id.pubsLayout)).setVisibility(View.GONE);
		}
		
		// Requests a redraw after all the visibility and content changes above.
		invalidate();
        
    }
    
    /**
     * Turns valeur out of total into a whole percentage. Values with a fractional part other than
     * exactly .5 go to the nearer of floor and ceil: 1 of 3 is 33.33, so 33. Exact halves go to
     * the odd neighbour: 1 of 8 is 12.5 with floor 12 (even), and Math.round gives 13; 3 of 8 is
     * 37.5 with floor 37 (odd), which is returned as is.
     */
    private int getValeurPourcentage(int valeur, double total)
    {
    	double resultat = ((double)valeur / total * 100);
    	// Built from the exact double; intValue then truncates, which for these non-negative
    	// values equals the floor.
    	BigDecimal valeurExacte = new BigDecimal(resultat);
    	
    	double valeurDecimale = resultat - Math.floor(resultat);
    	
    	double valeurAvantFloat = Math.floor(resultat);
    	double valeurApresFloat = Math.ceil(resultat);
    	
    	if(valeurDecimale == 0.5)
    	{
    		if(valeurExacte.intValue() % 2 == 0)
    			return (int)Math.round(resultat);
    		else
    			return valeurExacte.intValue();
    	}
    	
    	// For a whole result, floor and ceil are equal and the floor is returned.
    	if(Math.abs(valeurApresFloat-resultat) < Math.abs(valeurAvantFloat-resultat))
    		return (int)valeurApresFloat;
    	else
    		return (int)valeurAvantFloat;
    }
    
    /**
     * Hides all four buttons, then shows only those whose key is in the match's category map. Keys
     * other than the four handled get no button. With a single category the whole selector stays
     * hidden.
     */
    private void refreshSelecteurClassement()
    {
    	boutonGeneral.setVisibility(View.GONE);
    	boutonDomicile.setVisibility(View.GONE);
    	boutonExterieur.setVisibility(View.GONE);
    	boutonTempsReel.setVisibility(View.GONE);
    	
    	if(matchAffiche.getClassementsParCategorie().size() > 1)
    	{
    		for (Integer idClassement : matchAffiche.getClassementsParCategorie().keySet()) 
    		{
    			switch (idClassement.intValue()) 
    			{
					case 1000:
						boutonGeneral.setVisibility(View.VISIBLE);
						break;
					case 1010:
						boutonDomicile.setVisibility(View.VISIBLE);
						break;
					case 1020:
						boutonExterieur.setVisibility(View.VISIBLE);
						break;
					case 1060:
						boutonTempsReel.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
    		
	    	selecteurClassement.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		selecteurClassement.setVisibility(View.GONE);
    	}
    	
    }
    
    /**
     * Applies the style and label for a single result letter of the form string forme. V or W
     * means a win, and D or L means a loss, except that D is a draw in a form that holds W or L
     * (English letters: win, draw, loss). Anything else, including an empty slot, is shown as a
     * draw.
     */
    private void getLibelleStatus(TextView formeView, String status, String forme, String espace) {
 	   if (isVictoire(status)) 
 	   {
 			 formeView.setTextAppearance(mActivity, R.style.victoireStyle);
 	         formeView.setText(mActivity.getString(R.string.victoire) + espace);
 		   } 
 	       else if (isDefaite(status, forme)) 
 	       {
 	    	  formeView.setTextAppearance(mActivity, R.style.defaiteStyle);
 	          formeView.setText(mActivity.getString(R.string.defaite) + espace);
 	       } 
 	       else
 	       {
 	    	   formeView.setTextAppearance(mActivity, R.style.textFormeClassique);
 	           formeView.setText(mActivity.getString(R.string.nul) + espace);
 	       }
 	  }

	 
	 /**
	  * && binds tighter than ||, so this is (D and the form has no W or L) or L. Example: in
	  * "VDN", D is a defeat, while in "WDL" the D is not, but the L is.
	  */
	 private static boolean isDefaite(String resultat, String forme) 
	 {
		 return 	resultat.equals("D") && !forme.toUpperCase().matches(".*[WL].*") || 
		 			resultat.equals("L");
	 }

	 private static boolean isVictoire(String resultat) 
	 {
		 // Both V and W count as a win, so a form written with either letter set is read
		 // correctly.
		 return 	resultat.equals("V") || 
				 	resultat.equals("W");
	 }

	@Override
	public void onClick(View v) {
		// Each standings button passes its category key; buttons are visible only for keys the
		// displayed match holds.
		switch (v.getId()) {
		case R.id.boutonGeneral:
			selectionnerClassement(1000);
			break;
		case R.id.boutonTempsReel:
			selectionnerClassement(1060);
			break;
		case R.id.boutonDomicile:
			selectionnerClassement(1010);
			break;
		case R.id.boutonExterieur:
			selectionnerClassement(1020);
			break;
		case R.id.suiteClassementLayout:
			openClassementTabActivity();
			break;
		default:
			break;
		}
		
	}
    
}

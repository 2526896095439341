/*
 * Holds app-wide state in one lazily created instance reached through static methods: language id
 * and locale, refresh interval, ranking tabs, ad state, the football Sport and its favorites.
 * newInstance builds the instance, reads the device locale and the stored interval, picks the
 * language, and creates the football Sport. getInstance and getRegistrationID create it on demand,
 * but the other static methods dereference cacheApplication directly, so they need an instance to
 * exist first. isApplicationLoaded turns true only after loadAppPreferences, loadAllFavorites and
 * the parameter task have each set their flag. The favorite lookups scan a list for a type code
 * and id.
 */
package com.dralenix.livefootball.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;
import com.dralenix.livefootball.GCMIntentService;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ads.DonneesParametre;
import com.dralenix.livefootball.ads.TypeAnnonceur;
import com.dralenix.livefootball.entities.Alerte;
import com.dralenix.livefootball.entities.MyFavoris;
import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.entities.PubliciteDefilante;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.MemoryCache;
import com.dralenix.livefootball.services.ProxyServices;
import com.dralenix.livefootball.views.Onglet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

public class Cache {
	private static Cache cacheApplication;
	private Context context;
   
    /**
     * Default language id. loadLocalFromDevice resets to it and keeps it when the device language
     * is not in getLanguesApp.
     */
    public int idLangue = 2057;
    public Locale localeDevice;
    public String registrationID;
    private boolean allFavoritesLoaded;
    private boolean appDataLoaded;
    
    public MemoryCache memoryCache = new MemoryCache();

    public Onglet generalOnglet;
    public Onglet tempsReelOnglet;
    public Onglet domicileOnglet;
    public Onglet exterieurOnglet;
    public Onglet formeOnglet;
    public Onglet calendrierOnglet;
    public Onglet buteursOnglet;
    public Onglet passeursOnglet;
    public Alerte alerte;
    /**
     * newInstance sets interval from the "intervalle" preference, 30000 when absent.
     * intervalMinimum starts at 15.
     */
    public int interval, intervalMinimum = 15;
    public long deltaT;
    public String date_selected_favoris;
    public Sport football;
    public DataHelper helper;
    public DonneesParametre parametreApplication;
    
    public boolean isLoadingParametres;
    public boolean parametresSTLoaded;
    
    public String textesDefilantsJSON;
  	
	public Queue<TypeAnnonceur> pileAnnonceurBandeau, pileAnnonceurInterstitiel;
    public PubliciteDefilante publiciteDefilante;
	public Publicite publiciteBandeau, publiciteInterstitiel;
    
	public Cache(Context ctx)
	{		
    	context = ctx;
	    
	    publiciteDefilante = new PubliciteDefilante();
	}
    
    /**
     * Each tab gets a number, a label from resources and a third argument running 0 through 7 in
     * declaration order. The last three tabs get no event.
     */
    public void instanciateOngletsClassement() {
		generalOnglet = new Onglet(6, context.getString(R.string.general), 0);
		generalOnglet.setFlurryEvent(Constants.Flurry.BOUTON_GENERAL);
		tempsReelOnglet = new Onglet(12, context.getString(R.string.temps_reel), 1);
		tempsReelOnglet.setFlurryEvent(Constants.Flurry.BOUTON_TEMPS_REEL);
		domicileOnglet = new Onglet(7, context.getString(R.string.domicile), 2);
		domicileOnglet.setFlurryEvent(Constants.Flurry.BOUTON_DOMICILE);
		exterieurOnglet = new Onglet(8, context.getString(R.string.exterieur), 3);
		exterieurOnglet.setFlurryEvent(Constants.Flurry.BOUTON_EXTERIEUR);
		formeOnglet = new Onglet(9, context.getString(R.string.forme), 4);
		formeOnglet.setFlurryEvent(Constants.Flurry.BOUTON_FORME);

		calendrierOnglet = new Onglet(10, context.getString(R.string.calendrier), 5);
		calendrierOnglet.setFlurryEvent(null);
		buteursOnglet = new Onglet(11, context.getString(R.string.buteurs), 6);
		buteursOnglet.setFlurryEvent(null);
		passeursOnglet = new Onglet(13, context.getString(R.string.passeurs), 7);
		passeursOnglet.setFlurryEvent(null);
    }

	/**
	 * Maps two-letter language codes to numeric language ids. A fresh map is built on every call.
	 */
	private HashMap<String, Integer> getLanguesApp(){
		HashMap<String, Integer> mapLangue = new HashMap<String, Integer>();
		mapLangue.put("fr", 1036);
	    mapLangue.put("en", 2057);
	    mapLangue.put("pt", 2070);
	    mapLangue.put("nl", 1043);
	    mapLangue.put("de", 1031);
	    mapLangue.put("it", 1040);
	    mapLangue.put("es", 1034);
		return mapLangue;
	}

	/**
	 * Holds the sport's lock while it replaces listeFavoris with a freshly read list and then
	 * appends the match favorites, so match entries always follow the others.
	 */
	public void loadMyFavorites(LiveFootball app, Sport sport)
	{
		synchronized (sport) {
			sport.listeFavoris = app.getDataFavoritesHelper().getListeFavoris(sport.id);
			List<MyFavoris> liste = app.getDataFavoritesHelper().getMatchFavoris(sport.id);

			if (liste != null)
			{
				for( MyFavoris favoris : liste )
				{
					//on le met dans la liste
					sport.listeFavoris.add(favoris);
				}
			}
			else
			{			
				// liste des favoris de match non lue : les autres favoris sont conservés
			}
		}
	}
	
	/**
	 * Iterates a shallow clone, so later changes to the original list don't alter this loop.
	 * Returns true when an entry has type 1101 and the given id.
	 */
	public boolean containsMatchFavoris(long idMatch, long date, ArrayList<MyFavoris> listeFavoris)
	{
		if( listeFavoris != null )
		{
			@SuppressWarnings("unchecked")
			ArrayList<MyFavoris> listeFavorisCpy = (ArrayList<MyFavoris>) listeFavoris.clone();
			for( int i = 0; i < listeFavorisCpy.size(); i++ )
			{
				MyFavoris favoris = listeFavorisCpy.get(i);
				if( favoris.getType() == 1101 && favoris.getId() == idMatch )
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same clone-and-scan as the match lookup, matching type 1102.
	 */
	public boolean containsChampionnatFavoris(long idCoteChampionnat, ArrayList<MyFavoris> listeFavoris)
	{
		if( listeFavoris != null )
		{
			@SuppressWarnings("unchecked")
			ArrayList<MyFavoris> listeFavorisCpy = (ArrayList<MyFavoris>) listeFavoris.clone();
			for( MyFavoris favoris : listeFavorisCpy )
			{
				if( favoris.getType() == 1102 && favoris.getId() == idCoteChampionnat)
				{	
					return true;
				}
			}
		}

		return false;
		
	}
	
	/**
	 * Returns the matching entry itself rather than a boolean, or null. Unlike the other lookups
	 * it iterates the original list directly.
	 */
	public MyFavoris containsEquipeFavoris(long idCote, ArrayList<MyFavoris> listeFavoris)
	{
		if( listeFavoris != null )
		{
			for( MyFavoris favoris : listeFavoris)
			{
				if( favoris.getType() == 1100 && favoris.getId() == idCote)
				{	
					return favoris;
				}
			}
		}

		return null;
		
	}
	

	

    /**
     * Starts a task only when no parameter load is running. From API 11 the thread pool executor
     * is used, so the task runs alongside other AsyncTasks instead of queueing behind them.
     */
    public static void loadSTParameters(LiveFootball application, Activity act)
    {
    	if( !cacheApplication.parametreApplication.isLoadingParametres() )
    	{
    		AsyncHttpTask task = new AsyncHttpTask();
    		task.application = application;
			if (android.os.Build.VERSION.SDK_INT >= 11){
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, act);
			} else {
				task.execute(act);
			}
		}
    }


	public static void loadAppPreferences()
	{
		// Reads the device's android_id setting into the shared notification constant.
		Constants.Notification.UDID = Settings.System.getString(cacheApplication.context.getContentResolver(),
                "android_id");

		// The football Sport is created only once, so repeated calls keep its favorites.
		if (cacheApplication.football == null) {
			cacheApplication.football = new Sport(1, cacheApplication.context);		
		}
		
		cacheApplication.appDataLoaded = true;

	}

	/**
	 * Example: locale "fr_FR" gives "fr", which maps to 1036, and a DataHelper built with "fr".
	 * Locale "ja_JP" gives "ja", which is not in the map, so the values stay 2057 and "en".
	 */
	public static void loadLocalFromDevice(Context context) {
		//initialisation des languages Backs
		cacheApplication.idLangue = 2057;
		cacheApplication.helper = new DataHelper(context,cacheApplication.idLangue,"en");// en par defaut


		String userCodeLangue;
		// A missing locale or one shorter than two characters falls back to "en".
		if (cacheApplication.localeDevice != null && cacheApplication.localeDevice.toString().length() >= 2)
			userCodeLangue = cacheApplication.localeDevice.toString().substring(0, 2).toLowerCase();
		else
			userCodeLangue = "en";

		//nous verifions que la clé du language de l'utilisateur existe bien dans la list des languages de l'application
		for (Map.Entry<String, Integer> langue : cacheApplication.getLanguesApp().entrySet()) {
			if (langue.getKey().equals(userCodeLangue)) {
				cacheApplication.idLangue =  langue.getValue();
				cacheApplication.helper = new DataHelper(context, langue.getValue(), userCodeLangue);
				break;
			}
		}

	}

    public static boolean isApplicationLoaded(){
		return cacheApplication != null && cacheApplication.appDataLoaded && cacheApplication.parametresSTLoaded && cacheApplication.allFavoritesLoaded;
    }
    
    
    public static void loadAllFavorites(Context context, LiveFootball application){
    	cacheApplication.loadMyFavorites(application, cacheApplication.football);
    	cacheApplication.allFavoritesLoaded = true;
        
    }

    /**
     * On first run it records the chosen language id. Later, if the stored id differs, for example
     * a stored 1036 while the device now resolves to 2057, it overwrites the preference and calls
     * updateNotifProfil.
     */
    public static void checkLocalApp(Context context)
    {
		loadLocalFromDevice(context);
    	SharedPreferences settings = context.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);
    	int languePreference = settings.getInt("idLangue", -1);
    	if (languePreference == -1) {
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putInt("idLangue", cacheApplication.idLangue);
    		editor.commit();
    	} else {
			boolean delete = false;
	    	if (languePreference != cacheApplication.idLangue) {
	    		delete = true;
    		}
			if (delete) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("idLangue", cacheApplication.idLangue);
				editor.commit();
				GCMIntentService.updateNotifProfil(context);
			}
		}
    }  
    
	/**
	 * A value stored under "REGISTRATION" takes precedence. Only when none is stored is
	 * GCMRegistrar asked.
	 */
	public static String getRegistrationID(Context context) {
		if( cacheApplication == null )
		{
			newInstance(context);
		}
		
		SharedPreferences settings = context.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);
    	cacheApplication.registrationID = settings.getString("REGISTRATION", null);
		if( cacheApplication.registrationID == null)
		{
			cacheApplication.registrationID = GCMRegistrar.getRegistrationId(context);
		}
		
		return cacheApplication.registrationID;
	}
	    
	public static Cache getInstance(Context context)
	{
		if( cacheApplication == null )
		{
			newInstance(context);
		}
		return cacheApplication;
	}
	
	/**
	 * Replaces any existing instance. localeDevice must be set before loadLocalFromDevice reads
	 * it, and loadAppPreferences needs the new instance's context.
	 */
	public static void newInstance(Context context)
	{
		cacheApplication = new Cache(context); 
		cacheApplication.localeDevice = context.getResources().getConfiguration().locale;
		cacheApplication.interval = PreferenceManager.getDefaultSharedPreferences(context).getInt("intervalle", 30000);
		cacheApplication.parametreApplication = new DonneesParametre(context);
		
		loadLocalFromDevice(context);
		loadAppPreferences();
	}
	
	/**
	 * onPreExecute runs on the calling thread inside execute, so the loading flag is already set
	 * when loadSTParameters returns, and a second call starts no duplicate task.
	 */
	private static class AsyncHttpTask extends AsyncTask<Activity, Void, Void>
	{
	    LiveFootball application;
 
	    @Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();
	        cacheApplication.parametreApplication.setLoadingParametres(true);
	    } 
	   
	    @Override
	    protected Void doInBackground(Activity ... param) 
	    {
	    	// Passes the current language id and whether the stored parameter data is still valid.
	    	ProxyServices.getParametres(application, param[0], cacheApplication.idLangue, cacheApplication.parametreApplication.isDonneeValide());
	    	
	    	return null;
	    }
	    
	    @Override
	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	        
	        // Clears the loading flag and marks the parameters loaded, the condition
	        // isApplicationLoaded checks through parametresSTLoaded.
	        if (cacheApplication != null )
	        {
		        cacheApplication.parametreApplication.setLoadingParametres(false);
		        cacheApplication.parametresSTLoaded = true;
	       	}      
	    }
	}
}

/*
 * Groups flat lists of matches by category, counts them, and formats match dates for display.
 * sortListeMatchByPays first collects the distinct categories through containsCategorie, then
 * fills each one with getListeMatchForCategorie, which filters and sorts. getListSortByCategorie
 * then prepends an all-matches entry and writes per-category totals. The date helpers parse
 * yyyy-MM-dd strings through one lazily created shared formatter, and getDateValue takes its
 * locale from the DataHelper held by Cache. Other static helpers give the time zone offset,
 * foreground state, fresh view ids and statistic label resources.
 */
package com.dralenix.livefootball.helper;

import android.app.ActivityManager;
import android.content.Context;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorCategorieByOrdre;
import com.dralenix.livefootball.comparator.ComparatorMatchByOrdreChamp;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Match;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class DataHelper {
	
	/**
	 * Sentinel category id meaning every match. getListeMatchForCategorie returns the whole list
	 * for it, and getListSortByCategorie gives it to its all-matches entry.
	 */
	public static final long TOUS_LES_MATCHS = -1;
	private Context context;
	/**
	 * Built from the language code given to the constructor. getDateValue reads it through Cache's
	 * helper to name weekdays and months.
	 */
	private Locale locale;
	private int idLocale;
	/**
	 * The three formatters below are created on first use and then shared by every caller. They
	 * use the default locale and time zone.
	 */
	private static SimpleDateFormat dateFormat;
	private static SimpleDateFormat dateCourteFormat;
	private static SimpleDateFormat heureFormat;
	/**
	 * Next id handed out by generateViewId. It starts at 1 so that 0 is never returned.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	
	public DataHelper(Context context, int idLocale, String codeLangue) {
		this.context= context;
		this.locale = new Locale(codeLangue);
		this.idLocale = idLocale;
	}
	
	/**
	 * Regroupe une liste de match par catégorie
	 * @param idSport 1 si le catégorie trié est le pays sinon c'est le championnat
	 */
	public static HashMap<Categorie,ArrayList<Match>> sortListeMatchByPays(ArrayList<Match> liste, long idSport){
		// Categories in the order their first match appears; the returned HashMap does not keep
		// that order.
		ArrayList<Categorie> listeCategories = new ArrayList<Categorie>();
		HashMap<Categorie,ArrayList<Match>> map = new HashMap<Categorie,ArrayList<Match>>();
		//récupère les catégories
		if(liste!=null){
			// Sport 1 groups by country; every other sport groups by championship, labelled
			// "country : championship". Both use the country image.
			if(idSport ==1){
				for (Match match : liste) {
					// Linear search, so a category is created only for the first match carrying
					// its id.
					if(containsCategorie(match.getIdPays(), listeCategories)==null){
						Categorie categorie = new Categorie();
						categorie.setLibelle(match.getLibellePays());
						categorie.setIdSport(idSport);
						categorie.setId(match.getIdPays());
						categorie.setImg(match.getImgPays());
						listeCategories.add(categorie);
					}	
				}
			}else{
				for (Match match : liste) {
					if(containsCategorie(match.getIdChampionnat(), listeCategories)==null){
						Categorie categorie = new Categorie();
						categorie.setLibelle(match.getLibellePays()+" : "+match.getLibelleChampionnat());
						categorie.setIdSport(idSport);
						categorie.setId(match.getIdChampionnat());
						categorie.setImg(match.getImgPays());
						listeCategories.add(categorie);
					}	
				}
			}
			
		}
		
		// Second pass: each category's matches are filtered again from the full list. With n
		// matches and k categories this is k scans of n. A null input list gives an empty map.
		for (Categorie cat : listeCategories) {
			map.put(cat, DataHelper.getListeMatchForCategorie(cat.getId(), liste,idSport));
		}
		
		return map;
	}
	
	
	/**
	 * Always returns a new list, so the caller's list is never reordered. A null input gives an
	 * empty list, and unknown ids also give an empty list. The result is sorted by
	 * ComparatorMatchByOrdreChamp in both branches.
	 */
	public static ArrayList<Match> getListeMatchForCategorie(long idCategorie,ArrayList<Match> map, long idSport ){
		ArrayList<Match> liste = new ArrayList<Match>();
		if(idCategorie==TOUS_LES_MATCHS){
			//on récupère tous les matchs
			if(map != null){
				Iterator<Match> iterator = map.iterator();
				while (iterator.hasNext()) {
					Match match = iterator.next();
					liste.add(match);
				}
				//on ordonne la liste
				Collections.sort(liste, new ComparatorMatchByOrdreChamp());
				return liste;
			}else{
				return liste;
			}
			
		}else{
			if(map!=null){
				Iterator<Match> iterator = map.iterator();
				while (iterator.hasNext()) {
					Match match = iterator.next();
					//la catégorie est le pays pour le sport 1, sinon le championnat
					long idMatchCategorie = idSport==1 ? match.getIdPays() : match.getIdChampionnat();
					if(idMatchCategorie==idCategorie){
						liste.add(match);
					}					
				}
				//on ordonne la liste
				Collections.sort(liste, new ComparatorMatchByOrdreChamp());
				return liste;
			}else{
				return liste;
			}
			
		}
	}
	
	/**
	 * 
	 * @return la liste des pays avec le décompte en tête de liste des matchs du jour
	 */
	@Deprecated
	public static ArrayList<Categorie> getListSortByCategorie(Context context, HashMap<Categorie,ArrayList<Match>> map, int idSport){
		// Mutates the map's Categorie keys in place, resetting and recounting their match and live
		// totals.
		ArrayList<Categorie> liste = new ArrayList<Categorie>();
		//tous les matchs
		Categorie tous = new Categorie();
		tous.setId(TOUS_LES_MATCHS);
		tous.setImg("football_item");
		tous.setLibelle(context.getString(R.string.tous_les_matchs));
		tous.setIdSport(idSport);
		liste.add(tous);
		
		Iterator<Map.Entry<Categorie, ArrayList<Match>>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Categorie, ArrayList<Match>> cat = iterator.next();
			liste.add(cat.getKey());
			// Reset first, so calling this twice on the same map does not double the live count.
			cat.getKey().setMatchsLive(0);
			//on compte le nombre de match 
			tous.setMatchs(tous.getMatchs()+cat.getValue().size());
			//on compte le nombre de match du pays
			cat.getKey().setMatchs(cat.getValue().size());
			//on compte le nombre de live pour le pays
			Iterator<Match> iteratorMatch = cat.getValue().iterator();
			while (iteratorMatch.hasNext()) {
				Match match = iteratorMatch.next();
				// Overwritten for each match, so the category keeps the country order of its last
				// match.
				cat.getKey().setOrdre(match.getOrdrePays());
				// Matches with état 2 add one to both the category's live count and the
				// all-matches live count.
				if(match.getEtat()==2){
					//on compte le nombre de live pour le pays
					cat.getKey().setMatchsLive(cat.getKey().getMatchsLive()+1);
					//on compte le nombre de live pour tous les matchs
					tous.setMatchsLive(tous.getMatchsLive()+1);
				}
			}
		}
		
		//on ordonne la liste
		Collections.sort(liste, new ComparatorCategorieByOrdre());
		return liste;
	}

	@Deprecated
	private static Categorie containsCategorie(long idCategorie, ArrayList<Categorie> liste) {
		Iterator<Categorie> iterator = liste.iterator();
		while (iterator.hasNext()) {
			Categorie cat = iterator.next();
			if(cat.getId()==idCategorie){
				return cat;
			}
			
		}
		
		return null;
	}


	/**
	 * The tab id picks the fallback text: tabs 0 and 4 get the today label, tab 2 gets the
	 * all-prognostics label, and any other tab gets null. A date string that parses replaces that
	 * fallback.
	 */
	public static CharSequence getDateValue(Context context, String dateResultatCourante, int idOnglet) {
		
		CharSequence valeurDefaut = null;
		switch (idOnglet) {
		case 0:
		case 4:
			valeurDefaut = context.getString(R.string.aujourdhui);
			break;	
		case 2:
			valeurDefaut = context.getString(R.string.tous_les_pronos);
			break;	
		default:
			break;			
		}
		
		if(dateResultatCourante!= null){
			Date dateCourante;
			try {
				dateCourante = getDateFormat().parse(dateResultatCourante);	
			
				// isToday parses the same string a second time; a date that is today gives the
				// today label whatever the tab.
				if(isToday(dateResultatCourante)){
					valeurDefaut = context.getString(R.string.aujourdhui);
				}else{
					DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Cache.getInstance(context).helper.getLocale());
					Calendar c = Calendar.getInstance(Cache.getInstance(context).helper.getLocale());
					c.setTime(dateCourante);
					int day = c.get(Calendar.DAY_OF_WEEK);
					int month = c.get(Calendar.MONTH);
					int date = c.get(Calendar.DAY_OF_MONTH);
					int year = c.get(Calendar.YEAR);
					String jour = null;
					
					// DAY_OF_WEEK runs from 1 to 7, which matches getWeekdays, whose index 0 is
					// empty. Only the first letter is upper-cased, giving "Weekday day Month year"
					// in the helper's locale.
					char char_table[] = dateFormatSymbols.getWeekdays()[day].toCharArray();
					char_table[0] = Character.toUpperCase(char_table[0]);
					jour=new String(char_table);

					valeurDefaut = jour+" "+date+" "+dateFormatSymbols.getMonths()[month]+" "+year;
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		
		return valeurDefaut;
		
	}
	
	/**
	 * Compares day of month, month and year in the default time zone, ignoring the time of day. A
	 * null or unparsable string gives false.
	 */
	public static boolean isToday(String dateResultatCourante){
		boolean result = false;
		if(dateResultatCourante!= null){
			Date dateCourante;
			try {
				dateCourante = getDateFormat().parse(dateResultatCourante);
				Date today = new Date();
				if(dateCourante.getDate()==today.getDate()&&dateCourante.getMonth()==today.getMonth() && dateCourante.getYear()==today.getYear()){
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return result;
	}
	
	/**
	 * Stops at the first date that is today; an empty list gives false.
	 */
	public static boolean containsToday(ArrayList<DateCalendrier> listeDates){
		for (DateCalendrier date : listeDates) {
			if(DataHelper.isToday(date.getDate())){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 
	 * @param date
	 * @return true si date == à aujourd'hui
	 */
	public static boolean isToday(Date date){
		Date today = new Date();
		if(date.getDate()==today.getDate()&&date.getMonth()==today.getMonth() && date.getYear()==today.getYear()){
			return true;
		}

		return false;
	}
	

	/**
	 * Returns the device locale kept in Cache as text, or null when Cache has none.
	 */
	public static String getCodePays(Context context){
		
		return Cache.getInstance(context).localeDevice!=null?Cache.getInstance(context).localeDevice.toString():null;
	}

	/**
	 * Return le décalage entre l'heure GMT et l'heure de la machine exprimée en seconde
	 */
	public static long getOffset(){
		Date d = new Date();
		long testOffset = TimeZone.getDefault().getOffset(d.getTime());
		return testOffset/1000;
	}
	
	public static SimpleDateFormat getDateFormat(){
		if(dateFormat==null){
			dateFormat= new SimpleDateFormat("yyyy-MM-dd");
		}
		return dateFormat;
	}
	
	public static SimpleDateFormat getDateCourteFormat(){
		if(dateCourteFormat==null){
			dateCourteFormat= new SimpleDateFormat("dd/MM");
		}
		return dateCourteFormat;
	}
	
	public static SimpleDateFormat getHeureFormat(){
		if(heureFormat==null){
			heureFormat = new SimpleDateFormat("HH:mm");
		}
		return heureFormat;
	}
	
	public Locale getLocale(){
		return this.locale;
	}
	
	/**
	 * teste si le process de l'application est lancé au premier plan
	 * @return boolean
	 */
	public static boolean isAppRunning(Context context){
		boolean result= false;
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
	    for(int i = 0; i < procInfos.size(); i++)
	    {	
	        if(procInfos.get(i).processName.contains(context.getPackageName())) 
	        {
	        	if(procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
	        		result = true;
	        	}
	        	break;
	        }
	    } 
		
		return result;
	}
	
	
	/**
	 * The compare-and-set loop retries until no other thread changed the counter in between, so
	 * two threads never get the same id. Example: when the counter holds 0x00FFFFFF, that value is
	 * returned and 1 is stored.
	 */
	public static int generateViewId() {
	    for (;;) {
	        final int result = sNextGeneratedId.get();
	        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	        int newValue = result + 1;
	        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	        if (sNextGeneratedId.compareAndSet(result, newValue)) {
	            return result;
	        }
	    }
	}
		
	/**
	 * Retourne le libelle correspondant aux epreuves en fonction du sport
	 * @param sport
	 * @param index
	 */
	@Deprecated
	public static int getLibelleStats(int sport, int index){
		switch (sport) {
		case 1:
			switch (index) {
			case 0:
				return R.string.buts;
			case 1:
				return R.string.tirs;
			case 2:
				return R.string.tirs_cadres;
			case 3:
				return R.string.tirs_non_cadres;
			case 4:
				return R.string.corners;
			case 5:
				return R.string.hors_jeu;
			case 6:
				return R.string.cartons_jaunes;
			case 7:
				return R.string.cartons_rouges;
			default:
				return -1;
			}

		}
		return -1;
		
	}

	


}

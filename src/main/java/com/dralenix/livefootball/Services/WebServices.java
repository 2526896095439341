/*
 * Static client for the remote score service. Each public method builds a query string, sends it
 * through doGet and performGet, and copies the JSON reply into one of several targets: matches,
 * calendar dates, standings, scorer rankings, team or player sheets, or the Cache singleton. doGet
 * appends the app version and device flag, and performGet adds the app id and sends every request
 * through one lazily created HttpHelper. Private parsers turn single JSON objects into entities
 * and flag favourites by searching the football favourites list under its lock. Errors are mostly
 * printed and then signalled by a null result, a boolean, a WebServiceFailureException or a partly
 * updated object, depending on the method.
 */
package com.dralenix.livefootball.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ads.DonneesParametre;
import com.dralenix.livefootball.ads.TypeAnnonceur;
import com.dralenix.livefootball.bdd.DataBaseFavoritesHelper;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorDateCalendriersByDate;
import com.dralenix.livefootball.coteur.Coteur;
import com.dralenix.livefootball.entities.ActionVideo;
import com.dralenix.livefootball.entities.Alerte;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Championnat;
import com.dralenix.livefootball.entities.Commentaire;
import com.dralenix.livefootball.entities.Composition;
import com.dralenix.livefootball.entities.Cote;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Detail;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.FicheEquipe;
import com.dralenix.livefootball.entities.FicheJoueur;
import com.dralenix.livefootball.entities.Forme;
import com.dralenix.livefootball.entities.Historique;
import com.dralenix.livefootball.entities.ItemEquipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.ListChampionnat;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Pronostic;
import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.entities.PubliciteDefilante;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.SearchResult;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.entities.Stat;
import com.dralenix.livefootball.entities.Statistique;
import com.dralenix.livefootball.exceptions.WebServiceFailureException;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.views.Onglet;
import com.dralenix.livefootball.views.Vue;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so nothing here is tied to an instance. The only state this class holds
 * is the shared HttpHelper. Settings read from the service are written to Cache, to
 * SharedPreferences or to the Application object.
 */
public class WebServices {
	
	private static final String DEVICE_ANDROID = "&device=a";
	
	public static final String URL_PROD = "http://www.score-feed.example/meas/";
	public static final String URL_PROD_NEW = "http://www.score-feed.example/ws_new/";
	
	private static final String PHP = ".php5?";
	
	public static final String APPLI_ID = "&idApp=5";
	
	public static final String ERR_GEN = "-1";
	public static final String ERR_TYPE_ACTION_INCONNUE = "-2";
	public static final String ERR_TYPE_ACTION_MANQUANT = "-10";
	public static final String ERR_PARAM_INCORRECT = "-11";
	public static final String ERR_TOKEN_INCONNU = "-12";
	public static final String ERR_BAD_RETURN = "-13";
	
	/**
	 * Created on the first performGet and reused for every later request.
	 */
	private static HttpHelper httpGet;
	
	/**
	 * Fetches the match list for a sport, language and live flag, optionally narrowed to a date
	 * and to a country or championship. Each reply element becomes a Match whose display order is
	 * its index in the reply. Returns null when the request or the JSON parsing fails, and an
	 * empty list when the reply is an empty array, so callers can tell a failure from a day
	 * without matches.
	 */
	public static ArrayList<Match> getListeDesMatchs(Context ctx, long idSport, long idLangue, char direct, long idPaysChamps, String date, boolean isRefresh){
		ArrayList<Match> listeMatch = new ArrayList<Match>();
		String retourWebservice = "";
		try {
			// The char is concatenated as a character, so idSport 1, idLangue 2 and direct '0'
			// give "idSport=1&idLangue=2&direct=0". The optional filters are appended after this
			// fixed prefix.
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&direct="+direct;
			// A null date leaves the parameter out. A non-null date is appended as given with no
			// encoding, so it must already be valid inside a query string.
			if(date!=null){
				parametres += "&date="+date;
			}
			// -1 means no country or championship filter, and the parameter is then omitted
			// entirely.
			if(idPaysChamps!=-1){
				parametres += "&idPaysChamp="+idPaysChamps;
			}
			// refr=1 is added only when the call is a refresh. A first load sends no refr
			// parameter at all rather than refr=0.
			if(isRefresh){
				parametres += "&refr="+1;
			}
			// The time offset and country code always follow the optional filters. doGet then adds
			// the version and device flag, and performGet adds the app id.
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			parametres += "&codePays="+DataHelper.getCodePays(ctx);
			
			retourWebservice = doGet(ctx, "listeDesMatchs", parametres);
			
			// The reply must be a JSON array. Any other body, including an empty string, throws
			// JSONException and the method returns null.
			JSONArray array = new JSONArray(retourWebservice);
			if(array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					// The loop index is passed as the display order, so the third element of the
					// reply gets order 2 whatever its contents.
					listeMatch.add(getMatchFromJSON(ctx, array.getJSONObject(i), idSport, i));
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		// The collector is requested only on the success path, because every failure branch
		// returns before reaching this line.
		System.gc();
		
		return listeMatch;
	}
	
	/**
	 * Same request shape as getListeDesMatchs, sent to the favoris service with the device token
	 * added. Elements that fail to parse come back as null from getMatchFromJSON and are skipped
	 * here, so the list can be shorter than the reply. A network or JSON error on the reply as a
	 * whole still returns null.
	 */
	public static ArrayList<Match> getListeDesMatchsFavoris(Context ctx, long idSport, long idLangue, char direct, long idPaysChamps, String date, boolean isRefresh){
		ArrayList<Match> listeMatch = new ArrayList<Match>();
		String retourWebservice = "";
		try {
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&direct="+direct;
			if(date!=null){
				parametres += "&date="+date;
			}
			if(idPaysChamps!=-1){
				parametres += "&idPaysChamp="+idPaysChamps;
			}
			if(isRefresh){
				parametres += "&refr="+1;
			}
			// The token is the registration id kept by Cache. Every favourites request in this
			// class sends the same value under the same name.
			parametres += "&token="+Cache.getRegistrationID(ctx);
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			parametres += "&codePays="+DataHelper.getCodePays(ctx);
			
			//Envoi de la requete HTTP
			retourWebservice = doGet(ctx, "favoris", parametres);
			
			//Traitement du retour de la requete HTTP
			JSONArray array = new JSONArray(retourWebservice);
			if(array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					// Because skipped elements leave gaps, a match's order is its index in the
					// reply and not its position in the returned list. For example, if element 1
					// fails, the match from element 2 keeps order 2 at list position 1.
					Match m = getMatchFromJSON(ctx, array.getJSONObject(i), idSport, i);
					if(m != null){
						listeMatch.add(m);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		System.gc();
		
		return listeMatch;
	}
	
	/**
	 * Fetches the dates that have matches. The reply is an array whose first object holds two
	 * parallel arrays: M1 for the dates and M2 for the value paired with each date. Entry i of
	 * each array builds one DateCalendrier. Returns null on any network or JSON failure.
	 */
	public static ArrayList<DateCalendrier> getDateMatchs(Context ctx, long idSport, long idLangue, long idPays){
		ArrayList<DateCalendrier> listeMatch = new ArrayList<DateCalendrier>();
		String retourWebservice = "";
		try {
			// No codePays is sent here, unlike the match list. The country filter is again omitted
			// when it is -1.
			String parametres = "idSport="+idSport+"&idLangue="+idLangue;
			if(idPays!=-1){
				parametres += "&idPaysChamp="+idPays;
			}
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			//Envoi de la requete HTTP
			retourWebservice = doGet(ctx, "datesMatchs", parametres);
			
			//Traitement du retour de la requete HTTP
			JSONArray array = new JSONArray(retourWebservice);
			// An empty reply array throws JSONException here, so the method returns null rather
			// than an empty list.
			JSONObject arrayObj = array.getJSONObject(0);
			
			JSONArray arrayDate = arrayObj.getJSONArray("M1");
			JSONArray arrayMatch = arrayObj.getJSONArray("M2");
		
			// The loop runs over M1's length. An M2 shorter than M1 throws JSONException and the
			// whole list is lost, while an M2 longer than M1 has its extra entries ignored.
			for (int i = 0; i < arrayDate.length(); i++) {
				DateCalendrier date = new DateCalendrier(arrayDate.getString(i), arrayMatch.getString(i));
				date.setString(ctx);
				listeMatch.add(date);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		//On force l'appel du ramasse miette
		System.gc();
		
		return listeMatch;
	}
	
	/**
	 * Same parsing as getDateMatchs, sent to the datesPronostics service. An extra leading entry,
	 * labelled from a string resource and built with the one-argument constructor, is added with
	 * no paired value.
	 */
	public static ArrayList<DateCalendrier> getDateMatchsPronostics(Context ctx, long idSport, long idLangue, long idPays){
		ArrayList<DateCalendrier> listeMatch = new ArrayList<DateCalendrier>();
		String retourWebservice = "";
		try {
			String parametres = "idSport="+idSport+"&idLangue="+idLangue;
			if(idPays!=-1){
				parametres += "&idPaysChamp="+idPays;
			}
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			//Envoi de la requete HTTP
			retourWebservice = doGet(ctx, "datesPronostics", parametres);
			
			//Traitement du retour de la requete HTTP
			JSONArray array = new JSONArray(retourWebservice);
			JSONObject arrayObj = array.getJSONObject(0);
			
			JSONArray arrayDate = arrayObj.getJSONArray("M1");
			JSONArray arrayMatch = arrayObj.getJSONArray("M2");
			for (int i = 0; i < arrayDate.length(); i++) {
				DateCalendrier date = new DateCalendrier(arrayDate.getString(i), arrayMatch.getString(i));
				date.setString(ctx);
				listeMatch.add(date);
			}
			
			DateCalendrier calendrier = new DateCalendrier(ctx.getString(R.string.tous_les_pronos));
			// The extra entry is inserted at index 0 after the loop, so on success it always heads
			// the list. The server dates follow it in reply order.
			listeMatch.add(0, calendrier);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		//On force l'appel du ramasse miette
		System.gc();
		
		return listeMatch;
	}
	
	/**
	 * Fetches the dates for a set of leagues passed as one string. Only the first inner array of
	 * M1 is read. Each entry gets an empty string as its paired value, and setString is not called
	 * on these entries, unlike the other date calls.
	 */
	public static ArrayList<DateCalendrier> getDateMatchsUSA(Context ctx, long idSport, long idLangue, String idLigues){
		ArrayList<DateCalendrier> listeMatch = new ArrayList<DateCalendrier>();
		String retourWebservice = "";
		try {
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&idLigues="+idLigues;
			// The replacement runs on the whole string built so far, and only spaces are encoded:
			// idLigues "1, 2" becomes "1,%202". The offset parameter is added afterwards and is
			// not touched.
			parametres = parametres.replace(" ", "%20");
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			//Envoi de la requete HTTP
			retourWebservice = doGet(ctx, "datesMatchsUSA", parametres);
			
			//Traitement du retour de la requete HTTP
			JSONArray array = new JSONArray(retourWebservice);
			JSONObject arrayObj = array.getJSONObject(0);
			
			JSONArray arrayDate = arrayObj.getJSONArray("M1");
			// M1 is an array of arrays here. A missing or empty outer array throws JSONException
			// and the method returns null.
			JSONArray arrayDate2 = arrayDate.getJSONArray(0);
			
		
			for (int i = 0; i < arrayDate2.length(); i++) {
				listeMatch.add(new DateCalendrier(arrayDate2.getString(i), ""));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		//On force l'appel du ramasse miette
		System.gc();
		
		return listeMatch;
	}
	
	/**
	 * Fetches the dates of favourite matches, sending the device token. When today is not among
	 * the reply's dates, it is added with a null paired value and the list is re-sorted, so the
	 * favourites calendar always offers today on success.
	 */
	public static ArrayList<DateCalendrier> getDateMatchsFavoris(Context ctx, long idSport, long idLangue, long idPays){
		ArrayList<DateCalendrier> listeMatch = new ArrayList<DateCalendrier>();
		String retourWebservice = "";
		try {
			String parametres = "idSport="+idSport+"&idLangue="+idLangue;
			if(idPays!=-1){
				parametres += "&idPaysChamp="+idPays;
			}
			parametres += "&token="+Cache.getRegistrationID(ctx);
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			//Envoi de la requete HTTP
			retourWebservice = doGet(ctx, "datesMatchsFavoris", parametres);
			
			//Traitement du retour de la requete HTTP
			JSONArray array = new JSONArray(retourWebservice);
			JSONObject arrayObj = array.getJSONObject(0);
			
			JSONArray arrayDate = arrayObj.getJSONArray("M1");
			JSONArray arrayMatch = arrayObj.getJSONArray("M2");
			
			for (int i = 0; i < arrayDate.length(); i++) {
				DateCalendrier date = new DateCalendrier(arrayDate.getString(i), arrayMatch.getString(i));
				date.setString(ctx);
				listeMatch.add(date);
			}
			
			// The sort runs only when today was added, so otherwise the reply's own order is kept
			// unchanged. Today is formatted with DataHelper's date format before the entry is
			// built and prepared with setString like the others.
			if(!DataHelper.containsToday(listeMatch)){
				DateCalendrier date = new DateCalendrier(DataHelper.getDateFormat().format(new Date()), null);
				date.setString(ctx);
				listeMatch.add(date);
				
				Collections.sort(listeMatch, new ComparatorDateCalendriersByDate());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		//On force l'appel du ramasse miette
		System.gc();
		
		return listeMatch;
	}
	
	/**
	 * Loads the application parameters from the parametres service. They go into the Cache
	 * singleton and other shared settings: the refresh interval bounds, ad configuration and
	 * advertiser order, alert message, scrolling texts, the interstitial delay in
	 * SharedPreferences, ids stored on the Application, and then the favourites of each listed
	 * sport. The steps run in this order and errors are only printed. A failure midway therefore
	 * keeps everything written before it, including the freshly reset DonneesParametre.
	 */
	public static void getParametres(final Activity act, long idLangue){
		try {
			String parametres = "idLangue="+idLangue;
			parametres += "&token="+Cache.getRegistrationID(act.getApplicationContext());
			
			parametres += "&codePays="+DataHelper.getCodePays(act.getApplicationContext());
			
			//Envoi de la requete HTTP
			String retourWebservice = doGet(act.getApplicationContext(), "parametres", parametres);
			// The reply is a single JSON object, not an array. Keys M1 to M35 are read below, and
			// any required key that is missing throws JSONException, which stops all the remaining
			// steps.
			JSONObject obj = new JSONObject(retourWebservice);
			
			//On supprime le paramétrage existant
			Cache.getInstance(act.getApplicationContext()).parametreApplication = new DonneesParametre(act.getApplicationContext());
			
			// M1 is in seconds while interval is in milliseconds. Zero and anything above 120 are
			// ignored; any other value becomes the minimum, and an interval below it is raised.
			// For example, with interval 30000 and M1 60, 30 < 60, so interval becomes 60000.
			if(obj.getInt("M1")!=0 && obj.getInt("M1")<=120){
				Cache.getInstance(act.getApplicationContext()).intervalMinimum = obj.getInt("M1");
				// The integer division truncates, so an interval of 59999 counts as 59 seconds and
				// is raised when the minimum is 60.
				if(Cache.getInstance(act.getApplicationContext()).interval/1000 < Cache.getInstance(act.getApplicationContext()).intervalMinimum){
					Cache.getInstance(act.getApplicationContext()).interval = Cache.getInstance(act.getApplicationContext()).intervalMinimum*1000;
				}
			}
			// M2 to M5 build the banner ad. M6 to M8 build the interstitial ad, whose second
			// constructor argument is fixed at 0.
			Cache.getInstance(act.getApplicationContext()).publiciteBandeau = new Publicite(obj.getString("M2"),
						obj.getInt("M3"), obj.getInt("M4"), obj.getString("M5")); //Publicite Bandeau
			Cache.getInstance(act.getApplicationContext()).publiciteInterstitiel = new Publicite(obj.getString("M6"),
						0, obj.getInt("M7"), obj.getString("M8"));
			
			// Both advertiser queues are recreated empty on every call, so their order always
			// matches the order of the lists in this reply.
			Cache.getInstance(act.getApplicationContext()).pileAnnonceurBandeau = new LinkedList<TypeAnnonceur>();
			Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel = new LinkedList<TypeAnnonceur>();
			
			// getString returns the JSON text of the array. A list holding only an empty string is
			// therefore recognised by comparing that text, and it leaves the banner queue empty.
			if(!obj.getString("M10").equals("[\"\"]")){
				JSONArray arrayBandeau = obj.getJSONArray("M10");
				
				if(arrayBandeau.length()>0){
					for (int i = 0; i < arrayBandeau.length(); i++) {
						// Codes 1 to 6 and 8 each add one advertiser type. Code 7 and any other
						// value add nothing. Duplicates are kept, so [1,3,1] queues three entries
						// with the first type twice.
						switch (arrayBandeau.getInt(i)) {
						case 1:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurBandeau.add(TypeAnnonceur.ADMOB);
							break;
						case 2:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurBandeau.add(TypeAnnonceur.MBRAND);
							break;
						case 3:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurBandeau.add(TypeAnnonceur.INTERNE);
							break;
						case 4:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurBandeau.add(TypeAnnonceur.MADVERTISE);
							break;
						case 5:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurBandeau.add(TypeAnnonceur.ADTRIPLE);
							break;
						case 6:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurBandeau.add(TypeAnnonceur.ADMARVEL);
							break;
						case 8:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurBandeau.add(TypeAnnonceur.MNG);
							break;
						}
					}
				}
			}
			
			// A missing or null M11 leaves the interstitial queue empty. The clear in the else
			// branch acts on the queue that was just created above.
			if(!obj.isNull("M11")){
				JSONArray arrayInter = obj.getJSONArray("M11");
				
				if(arrayInter.length()>0){
					for (int i = 0; i < arrayInter.length(); i++) {
						switch (arrayInter.getInt(i)) {
						case 1:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel.add(TypeAnnonceur.ADMOB);
							break;
						case 2:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel.add(TypeAnnonceur.MBRAND);
							break;
						case 3:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel.add(TypeAnnonceur.INTERNE);
							break;
						case 4:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel.add(TypeAnnonceur.MADVERTISE);
							break;
						case 5:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel.add(TypeAnnonceur.ADTRIPLE);
							break;
						case 6:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel.add(TypeAnnonceur.ADMARVEL);
							break;
						case 8:
							Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel.add(TypeAnnonceur.MNG);
							break;
						}
					}
				}
			}else{
				Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel.clear();
			}
			
			// Both ad objects take the same M12 value. The banner pairs it with M13 and M16, and
			// the interstitial with M15 and M18. An empty M12 skips both.
			if(obj.getString("M12")!=null && !obj.getString("M12").equals("")){
				Cache.getInstance(act.getApplicationContext()).publiciteBandeau.setSmartAdConfig(obj.getInt("M12"), obj.getString("M13"), obj.getInt("M16")); //Config Smart Bandeau
			}
			
			if(obj.getString("M12")!=null && !obj.getString("M12").equals("")){
				Cache.getInstance(act.getApplicationContext()).publiciteInterstitiel.setSmartAdConfig(obj.getInt("M12"), obj.getString("M15"), obj.getInt("M18"));
			}
			
			// The same M25 token is handed to both ad objects.
			if(obj.getString("M25")!=null){
				Cache.getInstance(act.getApplicationContext()).publiciteBandeau.setMadvertiseToken(obj.getString("M25"));
				Cache.getInstance(act.getApplicationContext()).publiciteInterstitiel.setMadvertiseToken(obj.getString("M25"));
			}
			
			// M26 is shared by both ad objects, paired with M27 for the banner and M28 for the
			// interstitial.
			if(obj.getString("M26")!=null){
				Cache.getInstance(act.getApplicationContext()).publiciteBandeau.setAdMarvelConfig(obj.getString("M27"), obj.getString("M26"));
				Cache.getInstance(act.getApplicationContext()).publiciteInterstitiel.setAdMarvelConfig(obj.getString("M28"), obj.getString("M26"));
			}
			
			// Only the exact text "1" turns the cached-parameter flag on. Any other value, such as
			// "0" or "true", turns it off.
			if(obj.getString("M19")!=null){
				Cache.getInstance(act.getApplicationContext()).parametreApplication.setParametreEnCache(obj.getString("M19").equals("1"));
			}
			
			// M21 is read as text and parsed again, so it may arrive either as an object or as a
			// string holding one. id, message, lien and action are all required inside it.
			if(obj.getString("M21")!=null && !obj.isNull("M21")){
				JSONObject objMessage = new JSONObject(obj.getString("M21"));
				
				//On instancie l'alerte
				Cache.getInstance(act.getApplicationContext()).alerte = new Alerte();
				// A new Alerte replaces the earlier one only when M21 is present. Otherwise the
				// previous alert stays in Cache unchanged.
				Cache.getInstance(act.getApplicationContext()).alerte.setId(objMessage.getLong("id"));
				Cache.getInstance(act.getApplicationContext()).alerte.setMessage(objMessage.getString("message"));
				Cache.getInstance(act.getApplicationContext()).alerte.setUrl(objMessage.getString("lien"));
				Cache.getInstance(act.getApplicationContext()).alerte.setAction(objMessage.getString("action"));
			}
			
			//Pub
			if(Cache.getInstance(act.getApplicationContext()).publiciteDefilante == null){
				Cache.getInstance(act.getApplicationContext()).publiciteDefilante = new PubliciteDefilante();
			}
			// The messages are cleared only when M22 is present. Its JSON text is also kept in
			// Cache, and the list is rebuilt by parsing that stored text, so the text and the list
			// match.
			if(obj.getString("M22")!=null && !obj.isNull("M22")){
				Cache.getInstance(act.getApplicationContext()).publiciteDefilante.getListeMessages().clear();
				Cache.getInstance(act.getApplicationContext()).textesDefilantsJSON = obj.getJSONArray("M22").toString();
				JSONArray listeMessages = new JSONArray(Cache.getInstance(act).textesDefilantsJSON);
				if (listeMessages.length()>0){
					for (int i = 0; i < listeMessages.length(); i++) {					
						Cache.getInstance(act.getApplicationContext()).publiciteDefilante.getListeMessages().add(listeMessages.getString(i));					
					}
				}
			}
			if(obj.getString("M23")!=null && !obj.isNull("M23")){				
				Cache.getInstance(act.getApplicationContext()).publiciteDefilante.setUrlWeb(obj.getString("M23"));
			}
			
			// M29 is written only when no delay was stored or it differs from the stored one. The
			// start date is written only when none exists yet, so a changed delay keeps the
			// original start date.
			if(obj.getString("M29")!=null && !obj.isNull("M29")){
				
				SharedPreferences prefs = act.getApplicationContext().getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);
				if(!prefs.contains("carenceInterstitiel") || prefs.getInt("carenceInterstitiel", -1)!=obj.getInt("M29")){
					SharedPreferences.Editor e = prefs.edit();
					e.putInt("carenceInterstitiel", obj.getInt("M29"));
					e.commit();
					
					if(!prefs.contains("dateCarenceInterstitiel")){
						e.putLong("dateCarenceInterstitiel", new Date().getTime());
						e.commit();
					}
				}
			}
			
			// An empty string and a missing key are handled differently. Empty clears the id on
			// the Application, while a missing or null key leaves the earlier id in place.
			if(!obj.isNull("M32")){
				String idApp = obj.getString("M32");
				
				if(idApp.equals("")){
					((LiveFootball) act.getApplication()).setMNGIdApp(null);
				}else{
					((LiveFootball) act.getApplication()).setMNGIdApp(idApp);
				}
			}
			
			// The same empty-to-null rule applies to the banner placement id.
			if(!obj.isNull("M33")){
				String placementId = obj.getString("M33");
				
				if(placementId.equals("")){
					((LiveFootball) act.getApplication()).setMNGPlacementIdBanniere(null);
				}else{
					((LiveFootball) act.getApplication()).setMNGPlacementIdBanniere(placementId);
				}
			}
			
			// The same empty-to-null rule applies to the interstitial placement id.
			if(!obj.isNull("M34")){
				String placementId = obj.getString("M34");
				
				if(placementId.equals("")){
					((LiveFootball) act.getApplication()).setMNGPlacementIdInterstitiel(null);
				}else{
					((LiveFootball) act.getApplication()).setMNGPlacementIdInterstitiel(placementId);
				}
			}
			
			// M35 lists sport ids. Each one triggers its own getListeFavoris request, which waits
			// for the reply and rebuilds that sport's stored favourites, so this call makes one
			// more request per listed sport.
			if(!obj.isNull("M35")){
				JSONArray listeSport = obj.getJSONArray("M35");
				
				for (int i = 0; i < listeSport.length(); i++) {
					getListeFavoris(act, idLangue, listeSport.getInt(i));
				}
			}
		} catch (ClientProtocolException e) {
			// Failures are only printed, and the caller gets no signal. Cache keeps whatever was
			// set before the failing step.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Static helpers that build query strings, call the web service and turn its JSON into favourites
	 * and Match objects; network and JSON errors are printed and mostly swallowed.
	 */

	/**
	 * Rebuilds the stored favourites of one sport from the server response.
	 */
	public static void getListeFavoris(Activity context, long idLangueDB,
			int idSportDB) {
		Cache cache = Cache.getInstance(context.getApplicationContext());
		DataBaseFavoritesHelper dbFavHelper = ((LiveFootball) context
				.getApplication()).getDataFavoritesHelper();

		try {
			String parametres = "idLangue=" + idLangueDB + "&idSport="
					+ idSportDB;
			parametres += "&token=" + Cache.getRegistrationID(context);

			String retourWebservice = doGet(context, "listeFavoris",
					parametres);

			// The reply is an object whose keys each hold an array of favourites. A reply with no
			// keys still empties both tables, and then loads an empty favourites set.
			JSONObject retourWS = new JSONObject(retourWebservice);
			JSONObject favorisObject = null;
			JSONArray favorisArray = null;
			String key = "";
			// Both tables for this sport are emptied before parsing, so the local favourites
			// mirror the server response; entries stored before a JSON error remain.
			dbFavHelper.viderTable(idSportDB);
			dbFavHelper.viderTableMatch(idSportDB);
			// Every key maps to an array of favourites; the key itself is not stored.
			for (Iterator<?> keys = retourWS.keys(); keys.hasNext(); ) {
				key = (String)keys.next();
				favorisArray = retourWS.getJSONArray(key);
				for (int i = 0; i < favorisArray.length(); i++) {

					favorisObject = favorisArray.getJSONObject(i);

					// Match favourite, then championship favourite (1102), otherwise team favourite (1100)
					if (!favorisObject.isNull("libelle1")) {
						// A match favourite keeps its id as text, the debut value and both team
						// labels. Entries without libelle1 go on to the championship and team
						// checks.
						dbFavHelper.addMatchFavoris(
								String.valueOf(favorisObject.getLong("id")),
								favorisObject.getLong("debut"),
								favorisObject.getString("libelle1"),
								favorisObject.getString("libelle2"),
								idSportDB);
					} else if (!favorisObject.isNull("champ")) {

						// Championship and team favourites use the same addFavoris call with 0 as
						// the numeric argument. They differ only in the type code passed and in
						// the label key read, champ or libelle.
						dbFavHelper.addFavoris(
								(String.valueOf(favorisObject.getLong("id"))),
								String.valueOf(1102), 0L,
								favorisObject.getString("champ"), idSportDB);

					} else {

						dbFavHelper.addFavoris(
								(String.valueOf(favorisObject.getLong("id"))),
								String.valueOf(1100), 0L,
								favorisObject.getString("libelle"), idSportDB);

					}

				}

			}

			// Reached only when the whole response was stored, so the in-memory favourites are
			// reloaded from the rebuilt tables.
			cache.loadMyFavorites((LiveFootball)context.getApplication(), cache.football);

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Updates the favourite matches in place from the refresh response and appends live matches
	 * missing from the list.
	 */
	public static void refreshListeDesMatchsFavoris(Context c,
			ArrayList<Match> liste, long idSport, long idLangueDB, Vue vue) {

		// Filled on the first unknown live entry of this refresh. It stays null until then, and
		// stays null afterwards if that fetch failed.
		ArrayList<Match> listeMatchs = null;
		// One scratch list is shared by every match. It is cleared at the top of each inner
		// iteration, before any score is parsed into it.
		ArrayList<Score> listeDesScores = new ArrayList<Score>();

		try {

			// deltaT is sent in whole seconds: 90000 ms gives 90, 1500 ms gives 1.
			String parametres = "idSport=" + idSport + "&idLangue=" + idLangueDB
					+ "&deltaT=" + vue.getDeltaT() / 1000;
			parametres += "&token=" + Cache.getRegistrationID(c);
			parametres += "&decalHoraire="
					+ DataHelper.getOffset();

			String retourWebservice = doGet(c, "refreshFavoris",
					parametres);

			// The reply is an array of short update objects keyed RM1 to RM10, not full matches.
			// An empty array changes nothing except the flags cleared just below.
			JSONArray array = new JSONArray(retourWebservice);

			// Flags from the previous refresh are cleared first, so after this call nouveauScore
			// marks only scores changed by this response.
			for (Match match : liste) {

				if (match.getScore() != null) {
					for (Score score : match.getScore()) {

						score.setNouveauScore(false);
					}

				}

			}

			// Scores are merged by position: an existing score whose values differ is replaced and
			// flagged new, a position beyond the current list is appended unflagged, and positions
			// past the new count stay untouched.
			if (array.length() > 0) {

				outerloop: for (int i = 0; i < array.length(); i++) {

					boolean trouve = false;

					JSONObject object = array.getJSONObject(i);

					if (object != null)

					{
						for (Match match : liste) {

							listeDesScores.clear();

							// Matches are paired by the id in RM1. The list is scanned in order
							// for every reply entry, so the work grows with the list length times
							// the reply length.
							if (match.getId() == object.getLong("RM1")) {
								trouve = true;

								// State, elapsed time and the videos flag are applied before the
								// score merge, so they stay applied even when the score parse
								// fails.
								match.setEtat(object.getInt("RM3"));
								match.setTempsEcoule(object.getString("RM2"));
								match.setVideosDisponibles(object.getInt("RM10") == 1 ? true : false);
								// An entry without '#' throws ArrayIndexOutOfBounds and skips only
								// this match's score merge; state, elapsed time, videos and winner
								// are still applied.
								try {
									if (match.getScore() == null)
										match.setScore(new ArrayList<Score>());

									// RM4 holds the set scores as JSON array text, which is parsed
									// again here into its entries.
									JSONArray detailArray = new JSONArray(
											object.getString("RM4"));

									// Each entry is "scoreJ1#scoreJ2"
									String[] scoreSet = detailArray.getString(0)
											.split("#");

									for (int j = 0; j < detailArray.length(); j += 1) {
										scoreSet = detailArray.getString(j)
												.split("#");

										// A set whose first part is empty is skipped, but the
										// Score still carries its index j in the response, so list
										// position and j can differ after a skip.
										if (scoreSet[0].length() > 0) {
											listeDesScores
													.add(new Score(Integer
															.parseInt(scoreSet[0]),
															Integer.parseInt(scoreSet[1]),
															j));
										}
									}

									// Scores are merged by position: an existing score whose
									// values differ is replaced and flagged new, a position beyond
									// the current list is appended unflagged, and positions past
									// the new count stay untouched.
									for (int j = 0; j < listeDesScores.size(); j += 1) {
										// Example: old scores [1#0] and a reply ["2#0","0#1"].
										// Position 0 is replaced and flagged new because 1 differs
										// from 2, and 0#1 is appended unflagged.
										if (match.getScore().size() > j) {
											if (match.getScore().get(j)
													.getScoreJ1() != listeDesScores
													.get(j).getScoreJ1()
													|| match.getScore().get(j)
															.getScoreJ2() != listeDesScores
															.get(j).getScoreJ2())
												listeDesScores.get(j).setNouveauScore(true);

											match.getScore().set(j,
													listeDesScores.get(j));
										} else
											match.getScore().add(
													listeDesScores.get(j));
									}

								} catch (ArrayIndexOutOfBoundsException e) {
								}

								// 1 marks team 1 as winner, 2 team 2; other values change nothing,
								// and an earlier winner flag is never cleared.
								switch (object.getInt("RM5")) {
								case 0:
									break;
								case 1:
									match.getEquipe1().setGagnant(true);

									break;
								case 2:
									match.getEquipe2().setGagnant(true);

									break;
								default:
									break;
								}

								// Only the first match with this id is updated.
								break;
							}
						}

						// A live match unknown to the list is fetched and appended
						if (!trouve && object.getInt("RM3") == 2) {

							// The full match list is fetched at most once per refresh and reused
							// for every later unknown live entry.
							if (listeMatchs == null)
								listeMatchs = WebServices.getListeDesMatchs(c,
										idSport, idLangueDB, '0', -1, null,
										true);

							if (listeMatchs != null)
							for (Match match : listeMatchs) {

								// Matching is by id in the freshly fetched list. When the match is
								// absent there too, the reply entry is dropped silently.
								if (match.getId() == object.getLong("RM1")) {
									liste.add(match);
									// The appended match comes fresh from the server, so the rest
									// of this entry is not applied to it.
									continue outerloop;
								}

							}

						}
					}

				}

			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The collector is requested whatever the outcome, since none of the catch blocks above
		// returns.
		System.gc();
	}

	/**
	 * Updates the given matches in place from the refresh response and appends live matches
	 * missing from the list.
	 */
	public static void refreshListeDesMatchs(Context c,
			ArrayList<Match> liste, long idSport, long idLangueDB, char direct,
			long idPaysChamps, Vue vue) {

		ArrayList<Match> listeMatchs = null;
		ArrayList<Score> listeDesScores = new ArrayList<Score>();
		// deltaT is read once and sent in whole seconds through integer division: 45500 ms sends
		// 45.
		long deltaT = vue.getDeltaT();

		try {

			String parametres = "idSport=" + idSport + "&idLangue=" + idLangueDB
					+ "&direct=" + direct + "&deltaT=" + deltaT / 1000;
			// -1 means no country or championship filter, and the parameter is left out.
			if (idPaysChamps != -1)
				parametres += "&idPaysChamp=" + idPaysChamps;
			parametres += "&decalHoraire="
					+ DataHelper.getOffset();

			// No token and no codePays are sent to refreshListeDesMatchs. The favourites refresh
			// sends the token instead.
			String retourWebservice = doGet(c, "refreshListeDesMatchs",
					parametres);

			JSONArray array = new JSONArray(retourWebservice);

			// Flags from the previous refresh are cleared first, so only scores changed by this
			// response end up marked.
			for (Match match : liste) {

				if (match.getScore() != null) {
					for (Score score : match.getScore()) {

						score.setNouveauScore(false);
					}

				}

			}

			if (array.length() > 0) {

				outerloop: for (int i = 0; i < array.length(); i++) {

					boolean trouve = false;

					JSONObject object = array.getJSONObject(i);

					if (object != null)

					{
						for (Match match : liste) {

							listeDesScores.clear();

							// Each reply entry updates only the first match with its RM1 id.
							// Matches absent from the reply keep their state until a later refresh
							// mentions them.
							if (match.getId() == object.getLong("RM1")) {
								trouve = true;

								match.setEtat(object.getInt("RM3"));
								match.setTempsEcoule(object.getString("RM2"));
								match.setVideosDisponibles(object.getInt("RM10") == 1 ? true : false);
								try {
									if (match.getScore() == null)
										match.setScore(new ArrayList<Score>());

									JSONArray detailArray = new JSONArray(
											object.getString("RM4"));

									// Each entry is "scoreJ1#scoreJ2"
									String[] scoreSet = detailArray.getString(0)
											.split("#");

									for (int j = 0; j < detailArray.length(); j += 1) {
										scoreSet = detailArray.getString(j)
												.split("#");

										// A set whose first part is empty is skipped. A reply of
										// ["#1","2#1"] therefore yields one Score carrying index
										// 1, stored at list position 0.
										if (scoreSet[0].length() > 0) {
											listeDesScores
													.add(new Score(Integer
															.parseInt(scoreSet[0]),
															Integer.parseInt(scoreSet[1]),
															j));
										}
									}

									// Same positional merge as in the favourites refresh, flagging
									// only values that changed.
									for (int j = 0; j < listeDesScores.size(); j += 1) {
										if (match.getScore().size() > j) {
											if (match.getScore().get(j)
													.getScoreJ1() != listeDesScores
													.get(j).getScoreJ1()
													|| match.getScore().get(j)
															.getScoreJ2() != listeDesScores
															.get(j).getScoreJ2())
												listeDesScores.get(j).setNouveauScore(true);

											match.getScore().set(j,
													listeDesScores.get(j));
										} else
											match.getScore().add(
													listeDesScores.get(j));
									}

								} catch (ArrayIndexOutOfBoundsException e) {
								}

								// RM5 is applied after the scores. Winner flags are only ever set
								// here, never cleared.
								switch (object.getInt("RM5")) {
								case 0:
									break;
								case 1:
									match.getEquipe1().setGagnant(true);

									break;
								case 2:
									match.getEquipe2().setGagnant(true);

									break;
								default:
									break;
								}
								// Card counts are refreshed here but not in the favourites
								// refresh.
								match.getEquipe1().setCartons(
										object.getInt("RM8"));
								match.getEquipe2().setCartons(
										object.getInt("RM9"));

								break;
							}
						}

						// A live match unknown to the list is fetched and appended
						if (!trouve && object.getInt("RM3") == 2) {

							// The fallback fetch keeps this call's direct flag but drops the
							// country filter by passing -1. The favourites refresh passes '0'
							// instead.
							if (listeMatchs == null)
								listeMatchs = WebServices.getListeDesMatchs(c,
										idSport, idLangueDB, direct, -1, null,
										true);

							if (listeMatchs != null)
								for (Match match : listeMatchs) {

									if (match.getId() == object.getLong("RM1")) {
										liste.add(match);
										// The appended match comes complete from the full fetch,
										// so continue skips the remaining updates for this reply
										// entry.
										continue outerloop;
									}
								}

						}
					}

				}

			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.gc();
	}

	/**
	 * Fetches one match by id.
	 */
	public static Match getInfoMatch(Context c, long idSport, long idMatch,
			long idLangueDB, char direct, String date, boolean isRefresh) {
		// Stays null unless the reply parsed and held at least one element.
		Match match = null;
		try {
			// idMatch narrows listeDesMatchs to a single match. Unlike the list call, no codePays
			// is sent.
			String parametres = "idSport=" + idSport + "&idLangue=" + idLangueDB
					+ "&direct=" + direct + "&idMatch=" + idMatch;
			if (isRefresh)
				parametres += "&refr=1";

			parametres += "&decalHoraire="
					+ DataHelper.getOffset();

			// The same listeDesMatchs service as the list is reused, so the element has the same
			// M-key layout. It is parsed by getMatchFromJSON with order 0.
			String retourWebservice = doGet(c, "listeDesMatchs", parametres);

			// An empty array or any network or JSON failure returns null; only the first element
			// of a response is parsed.
			if (!retourWebservice.equals("[]")) {
				JSONArray object = new JSONArray(retourWebservice);

				if (object.length() > 0)
					match = getMatchFromJSON(c, object.getJSONObject(0),
							idSport, 0);

			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
			match = null;
		} catch (IOException e) {

			e.printStackTrace();
			match = null;
		} catch (JSONException e) {
			e.printStackTrace();
			match = null;
		}
		return match;
	}
	
	/**
	 * Fetches a league calendar and parses each element with the calendar layout. Every failure,
	 * including runtime errors raised while parsing, is rethrown as WebServiceFailureException
	 * carrying the cause's message. Callers therefore get either a list or an exception, never
	 * null.
	 */
	public static ArrayList<Match> getCalendrier(Context c, long idSport,
			long idLangueDB, long idPays, long idLigue, String journeeMax,
			String dateNBA, boolean isNBA) throws WebServiceFailureException {

		ArrayList<Match> listeMatch = new ArrayList<Match>();

		try {

			String parametres = "idSport=" + idSport + "&idLangue=" + idLangueDB
					+ "&idPays=" + idPays;
			// With a league and isNBA the request asks for dates, else for matchdays when
			// journeeMax is not "-1": idLigue 12, journeeMax "5" gives "&journees=12_5".
			if (idLigue != -1 && isNBA)
				parametres += "&datesNBA=" + idLigue + "_" + dateNBA;
			else if (!journeeMax.equals("-1") && idLigue != -1)
				parametres += "&journees=" + idLigue + "_" + journeeMax;

			
			// The version parameter is only added when the package lookup succeeds.
			try {
				// doGet appends its own version parameter as well, so when this lookup succeeds
				// the query carries the version twice.
				PackageInfo pinfo;
				pinfo = c.getPackageManager().getPackageInfo(
						c.getPackageName(), 0);
				parametres +="&version="+ pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			parametres += "&decalHoraire="
					+ DataHelper.getOffset();
			
			String retourWebservice = doGet(c, "calendrier", parametres);

			// The reply must be an array, and each element is one calendar match.
			JSONArray array = new JSONArray(retourWebservice);

			for (int i = 0; i < array.length(); i++) {

				JSONObject object = array.getJSONObject(i);

				// Only matches of the requested league are kept; the order passed on is the
				// position in the full response, not in the filtered list.
				if (idLigue == -1
						|| object.getString("M3").equals(Long.toString(idLigue)))
					listeMatch.add(getMatchCalendrierFromJSON(c, object,
							idSport, i));

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		} catch (IOException e) {

			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		}

		System.gc();
		return listeMatch;

	}
	
	/**
	 * Builds a Match from a calendar element, whose key layout differs from the list layout read
	 * by getMatchFromJSON. A JSON error returns null. A date in M10 that fails to parse stops
	 * filling at that point, and the partly filled match is returned.
	 */
	private static Match getMatchCalendrierFromJSON(Context c,
			JSONObject object, long idSport, int ordre) {
		// A new formatter is built for every call, so no instance is shared between threads.
		// SimpleDateFormat keeps mutable state while it parses.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Match match = null;
		try {
			match = new Match();

			match.setId(object.getLong("M1"));
			match.setIdPays(object.getLong("M2"));
			match.setImgPays(object.getString("M14"));
			match.setLibellePays(object.getString("M15"));
			match.setLibelleChampionnat(object.getString("M16"));
			match.setNomGroup(object.getString("M9"));
			match.setPhaseCompetition(object.getString("M9"));
			// M10 arrives as yyyy-MM-dd and is stored reformatted as a short date in the cached
			// locale.
			match.setDateJournee(DateFormat.getDateInstance(DateFormat.SHORT,
					Cache.getInstance(c).helper.getLocale()).format(df
							.parse(object.getString("M10"))));
			// Start time arrives in seconds; the long multiplication gives milliseconds, e.g.
			// 1400000000 becomes 1400000000000.
			match.setDebut(new Date(object.getLong("M24") * 1000));
			match.setTempsEcoule(object.getString("M25"));

			match.setIdChampionnat(object.getLong("M3"));
			match.setIdCoteChampionnat(object.getLong("M4"));
			match.setEtat(object.getInt("M5"));

			// M19 equal to 1 sets the NBA flag, and M20 carries its parameters as text.
			match.setNBA(object.getInt("M19") == 1 ? true : false);
			match.setNBAParams(object.getString("M20"));

			match.setJournee(object.getInt("M21"));
			match.setJourneeMax(object.getInt("M13"));

			// Both odds ids default to 0. That 0 is what the favourite lookups below receive when
			// the reply leaves M22 or M23 empty.
			int idCoteEquipe1 = 0;
			int idCoteEquipe2 = 0;

			// An empty odds id leaves the team's id at 0.
			if (object.getString("M22") != null
					&& !object.getString("M22").equals(""))
				idCoteEquipe1 = Integer.parseInt(object.getString("M22"));
			if (object.getString("M23") != null
					&& !object.getString("M23").equals(""))
				idCoteEquipe2 = Integer.parseInt(object.getString("M23"));

			// Calendar teams get id -1 and an empty third argument. Only the odds id from M22 or
			// M23 identifies them for favourites.
			match.setEquipe1(new Equipe(-1, object.getString("M6"), "", null,
					idCoteEquipe1));
			match.getEquipe1().setImg(object.getString("M17"));
			match.getEquipe1().setCartons(object.getInt("M26"));
			
			match.setEquipe2(new Equipe(-1, object.getString("M7"), "", null,
					idCoteEquipe2));
			match.getEquipe2().setImg(object.getString("M18"));
			match.getEquipe2().setCartons(object.getInt("M27"));

			// States 1 and 4 carry no score; otherwise each malformed set is skipped on its own.
			if (match.getEtat() == 1 || match.getEtat() == 4 ) {
				match.setScore(null);
			} else {

				// M8 holds set scores as JSON array text. Each "a#b" entry adds Score(a, b, j), so
				// ["2#1","x#0"] adds one score with index 0 and skips the second entry.
				JSONArray detailArray = new JSONArray(object.getString("M8"));

				for (int j = 0; j < detailArray.length(); j += 1) {
					String[] scoreSet = detailArray.getString(j).split("#");
					try {
						match.getScore().add(
								new Score(Integer.parseInt(scoreSet[0]),
										Integer.parseInt(scoreSet[1]), j));
					} catch (NumberFormatException e) {
					} catch (ArrayIndexOutOfBoundsException e) {
					}

				}

			}

			// Favourites are always looked up in the football sport's list, whatever idSport was
			// requested.
			Sport football = Cache.getInstance(c).football;
			// Favourite lookups hold the list's lock so they see a consistent list while other
			// code locking the same object changes it.
			synchronized (football.listeFavoris) {
				if (Cache.getInstance(c).containsChampionnatFavoris(
						match.getIdCoteChampionnat(), football.listeFavoris))
					match.setFavoritesChampionnat(true);

				if (Cache.getInstance(c).containsEquipeFavoris(
						match.getEquipe1().getIdCotes(),
						football.listeFavoris) != null)
					match.getEquipe1().setFavorites(true);

				if (Cache.getInstance(c).containsEquipeFavoris(
						match.getEquipe2().getIdCotes(),
						football.listeFavoris) != null)
					match.getEquipe2().setFavorites(true);

				if (Cache.getInstance(c).containsMatchFavoris(match.getId(),
						match.getDate(), football.listeFavoris))
					match.setFavorites(true);

			}

			// M11 feeds both the championship order and the country order. The order within the
			// day is the index passed by the caller.
			match.setOrdreChampionnat(object.getInt("M11"));
			match.setOrdrePays(object.getInt("M11"));
			match.setOrdreMatch(ordre);
			match.setVideosDisponibles(object.getInt("M28") == 1 ? true : false);

			// M12 picks the winner: 1 flags team 1, 2 flags team 2, and any other value flags
			// neither.
			switch (object.getInt("M12")) {
			case 0:
				break;
			case 1:
				match.getEquipe1().setGagnant(true);

				break;
			case 2:
				match.getEquipe2().setGagnant(true);

				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return match;

	}
	
	
	/**
	 * Builds a Match from a list entry; JSON errors give null.
	 */
	private static Match getMatchFromJSON(Context c, JSONObject object,
			long idSport, int ordre) {
		Match match = null;
		try {
			match = new Match();

			match.setId(object.getLong("M1"));
			match.setIdPays(object.getLong("M2"));
			match.setImgPays(object.getString("M19"));
			match.setLibellePays(object.getString("M20"));
			match.setLibelleChampionnat(object.getString("M21"));
			match.setIdChampionnat(object.getLong("M3"));
			match.setIdCoteChampionnat(object.getLong("M4"));
			match.setTempsEcoule(object.getString("M5"));
			match.setEtat(object.getInt("M6"));
			// M7 is in seconds: 1500000000 becomes a Date at 1500000000000 ms. The multiplication
			// is done in long because getLong returns a long.
			match.setDebut(new Date(object.getLong("M7") * 1000));
			match.setNomGroup(object.getString("M25"));
			match.setPhaseCompetition(object.getString("M15"));
			
			// Team 1 takes its id from M8, its name from M10 and its odds id from M9. Team 2 uses
			// M11, M13 and M12 the same way. Favourite checks use the odds id.
			match.setEquipe1(new Equipe(object.getLong("M8"), object
					.getString("M10"), "", null, object.getLong("M9")));
			
			match.getEquipe1().setImg(object.getString("M22"));
			match.getEquipe1().setCartons(object.getInt("M30"));
			match.setEquipe2(new Equipe(object.getLong("M11"), object
					.getString("M13"), "", null, object.getLong("M12")));
			
			match.getEquipe2().setImg(object.getString("M23"));
			match.getEquipe2().setCartons(object.getInt("M31"));

			// Same rule as the calendar parser: states 1 and 4 get no score list at all. Other
			// states parse M14 and skip malformed sets one by one.
			if (match.getEtat() != 1 && match.getEtat() != 4) {

				JSONArray detailArray = new JSONArray(object.getString("M14"));

				for (int i = 0; i < detailArray.length(); i += 1) {
					String[] scoreSet = detailArray.getString(i).split("#");
					try {
						match.getScore().add(
								new Score(Integer.parseInt(scoreSet[0]),
										Integer.parseInt(scoreSet[1]), i));
					} catch (NumberFormatException e) {
					} catch (ArrayIndexOutOfBoundsException e) {
					}

				}

			} else {
				match.setScore(null);
			}

			// The same four favourite checks as in the calendar parser, made while holding the
			// football list's lock.
			Sport football = Cache.getInstance(c).football;
			synchronized (football.listeFavoris) {
				if (Cache.getInstance(c).containsChampionnatFavoris(
						match.getIdCoteChampionnat(), football.listeFavoris))
					match.setFavoritesChampionnat(true);

				if (Cache.getInstance(c).containsEquipeFavoris(
						match.getEquipe1().getIdCotes(),
						football.listeFavoris) != null)
					match.getEquipe1().setFavorites(true);

				if (Cache.getInstance(c).containsEquipeFavoris(
						match.getEquipe2().getIdCotes(),
						football.listeFavoris) != null)
					match.getEquipe2().setFavorites(true);

				if (Cache.getInstance(c).containsMatchFavoris(match.getId(),
						match.getDate(), football.listeFavoris))
					match.setFavorites(true);

			}

			// The championship order comes from M16 and the country order from M24, while the
			// calendar layout uses M11 for both.
			match.setOrdreChampionnat(object.getInt("M16"));
			match.setOrdrePays(object.getInt("M24"));
			match.setVideosDisponibles(object.getInt("M32") == 1 ? true : false);
			match.setOrdreMatch(ordre);

			// M17 is the winner code, applied the same way as M12 in the calendar layout.
			switch (object.getInt("M17")) {
			case 0:
				break;
			case 1:
				match.getEquipe1().setGagnant(true);

				break;
			case 2:
				match.getEquipe2().setGagnant(true);

				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return match;
	}
	
	
	/**
	 * Sends a complete URL through the shared HttpHelper and returns the body as text. Protocol
	 * and I/O errors propagate to the caller unchanged.
	 */
	public static String performGet(String urlWS) throws ClientProtocolException, IOException {
		// urlWS must already hold a query string, since this parameter is joined with '&'.
		urlWS +="&idApp=5";
		// The helper is created on first use and then kept for all later requests.
		// getChercheEquipe's retry uses the same instance.
		if (httpGet == null)
			httpGet = new HttpHelper();

		// A doGet query ending in "&device=a" is therefore sent ending in "&device=a&idApp=5". The
		// idApp value is fixed here for every call that passes through this method.
		return httpGet.performGet(urlWS);
	}

	/*
	 * Acces au service distant : construction des parametres des requetes et
	 * chargement des listes de matchs et des fiches de match (pronostics, cotes,
	 * coteur et compositions).
	 */

	/**
	 * Appelle une fonction du service en ajoutant la version de l'application
	 * et le type d'appareil aux parametres.
	 */
	private static String doGet(Context context, String urlFonction, String args) throws ClientProtocolException,
			IOException {

		// If the package cannot be found, the error is only printed and the request still goes
		// out, just without a version parameter.
		try {
			// Flags 0 ask only for the basic package info, and only versionName is taken from it.
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String versionName = pinfo.versionName;

			// on rajoute à la fin l'info sur la version courante du soft
			args += "&version=" + versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version is appended only when the package lookup succeeds, and "&device=a" always
		// comes last, so every query ends with it even when the version is missing.
		return performGet("http://www.service-host.example/meas/" + urlFonction + ".php5?" + args + "&device=a");
	}

	/**
	 * Decoupe la description d'un joueur et complete les champs absents avec
	 * les valeurs par defaut (nom vide, valeurs numeriques a 0).
	 */
	private static String[] decouperJoueur(String valeur) {
		// String.split drops trailing empty fields, so "Dupont##" yields only {"Dupont"}, while
		// inner empty fields such as "Dupont##3" are kept as "".
		String[] data = valeur.split("#");
		// Four or more fields are returned as split. "Name#9#1#0#123" keeps its fifth field, and
		// the lineup code reads 123 as the player id.
		if (data.length >= 4)
			return data;
		// A description with fewer than 4 fields is padded to exactly 4: "Dupont#9" becomes
		// {"Dupont","9","0","0"}. The padded array never has a fifth field, so such a player gets
		// id -1.
		String[] complet = new String[] { "", "0", "0", "0" };
		// Only the fields that arrived are copied over the defaults. An empty input splits to {""}
		// and yields {"","0","0","0"}.
		System.arraycopy(data, 0, complet, 0, data.length);
		return complet;
	}

	/** ************************************************ */
	/** **************** PRONOS ************************ */
	/** ************************************************ */

	/**
	 * Recupere la liste des pronostics pour une date et/ou pour la langue
	 * 
	 * @return la liste des matchs, ou null en cas d'erreur
	 */
	public static ArrayList<Match> getListeDesMatchsPronostics(Context context, long idSport, long idPaysChamps,
			long idlangue, String date) {
		ArrayList<Match> listeMatch = new ArrayList<Match>();
		String retourWebservice;
		String parametreUrl;
		long idPays;
		String libellePays;
		try {
			// Parametre pour la requete
			parametreUrl = "idSport=" + idSport + "&idLangue=" + idlangue;

			// Filtre pour les championnat
			if (idPaysChamps != -1) {
				// -1 means no championship filter.
				parametreUrl += "&idPaysChamp=" + idPaysChamps;
			}

			// Filtre pour la date
			if (date != null) {
				// The date is appended as is, so it must already be valid inside a query string;
				// null means no date filter.
				parametreUrl += "&date=" + date;
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			// Lancement de la requete
			retourWebservice = doGet(context, "Pronostics", parametreUrl);

			// The response must be a JSON array with one object per match.
			JSONArray json_data = new JSONArray(retourWebservice);
			Match match = new Match();
			for (int i = 0; i < json_data.length(); i++) {
				JSONObject jsonobject = json_data.getJSONObject(i);
				match = new Match();
				// Every prediction entry is stored with state 1. That is one of the states for
				// which the match-list parsers keep no score list.
				match.setEtat(1); // Defini l'etat du match
				match.setId(jsonobject.getLong("P1")); // Recuperation de l'id
														// du match
				idPays = jsonobject.getLong("P2");
				match.setIdPays(idPays); // Id du pays
				match.setIdChampionnat(jsonobject.getLong("P3")); // ID Champ
				match.setIdCoteChampionnat(jsonobject.getLong("P5")); // ID
																		// Champ
																		// cote
				match.setTempsEcoule(jsonobject.getString("P4")); // Temps
																	// ecoule
				match.setPhaseCompetition(jsonobject.getString("P13"));
				match.setImgPays(jsonobject.getString("P16")); // Adresse de
																// l'image du
																// pays
				libellePays = jsonobject.getString("P17"); // Libelle du pays
				match.setLibellePays(libellePays); // Alimente le libelle du
													// pays
				match.setDebut(new Date(jsonobject.getLong("P6") * 1000)); // Ajout
																			// de
																			// la
																			// date
																			// de
																			// debut
				match.setLibelleChampionnat(jsonobject.getString("P18")); // Ajout
																			// du
																			// libelle
																			// du
																			// championnat
				match.setEquipe1(new Equipe(jsonobject.getLong("P7"), jsonobject.getString("P9"), "", null, jsonobject
						.getLong("P8"))); // Ajout
											// des
											// informations
											// de
											// l'equipe
				match.getEquipe1().setImg(jsonobject.getString("P19")); // Adresse
																		// de
																		// l'image
																		// du
																		// maillot
																		// de
																		// l'equipe
				match.setEquipe2(new Equipe(jsonobject.getLong("P10"), jsonobject.getString("P12"), "", null, jsonobject
						.getLong("P11"))); // Ajout
											// des
											// informations
											// de
											// l'equipe
				match.getEquipe2().setImg(jsonobject.getString("P20")); // Adresse
																		// de
																		// l'image
																		// du
																		// maillot
																		// de
																		// l'équipe
				match.setNomGroup(jsonobject.getString("P21")); // Ajout du nom
																// du group
				match.setPronostiqueSportrend(jsonobject.get("P14").toString()); // Ajout
																					// du
																					// pronostic
																					// pour
																					// le
																					// match
				match.setOrdreChampionnat(jsonobject.getInt("P15")); // Ordre
																		// des
																		// championnat
				match.setOrdreMatch(i);
				// Favourites always come from the football list, whatever idSport was asked for.
				Sport sport = Cache.getInstance(context).football;
				// The favorites lock is held across all four lookups, so they all see the same
				// list.
				synchronized (sport.listeFavoris) {
					// Championship favorites are matched on the odds championship id, teams on
					// their odds id, and the match on its id and date.
					if (Cache.getInstance(context).containsChampionnatFavoris(match.getIdCoteChampionnat(),
							sport.listeFavoris))
						match.setFavoritesChampionnat(true);

					/* equipe 1 */
					if (Cache.getInstance(context).containsEquipeFavoris(match.getEquipe1().getIdCotes(),
							sport.listeFavoris) != null) {
						match.getEquipe1().setFavorites(true);
					}

					/* equipe 2 */
					if (Cache.getInstance(context).containsEquipeFavoris(match.getEquipe2().getIdCotes(),
							sport.listeFavoris) != null) {
						match.getEquipe2().setFavorites(true);
					}

					if (Cache.getInstance(context).containsMatchFavoris(match.getId(), match.getDate(),
							sport.listeFavoris))
						match.setFavorites(true);
				}
				// Entries are appended in reply order, which matches the display order taken from
				// the loop index.
				listeMatch.add(match);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// null signals a failed request or parse; an empty JSON array returns an empty list
			// instead. One bad element drops the whole list.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return listeMatch;
	}

	/**
	 * Rempli l'objet resultat<br>
	 * Donnée Pronostics (cotes 1, N, 2, justification, conseil) <br>
	 * et le temps de rafraichissement de l'onglet
	 * 
	 * @param context
	 * @param idLangue
	 * @param resultat
	 *            {@link Match}
	 * @param isRefresh
	 *            auto refresh
	 * @param onglet
	 *            onglet dont le temps de refresh est mis a jour
	 * @param idSport
	 *            Id du sport
	 * @see {@link Pronostic}
	 */
	public static void getFicheMatchProno(Context context, long idLangue, Match resultat, boolean isRefresh,
			Onglet onglet, int idSport) {

		String retourWebservice;
		String parametreUrl;
		JSONObject jsonobject = new JSONObject();

		try {

			// Parametre pour la requete
			parametreUrl = "idLangue=" + idLangue + "&idMatch=" + resultat.getId() + "&idSport=" + idSport;

			// Ajout du facteur auorefresh
			if (isRefresh) {
				// refr=1 is sent only for automatic refreshes.
				parametreUrl += "&refr=1";
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			retourWebservice = doGet(context, "ficheMatchProno", parametreUrl);

			JSONArray json_data = new JSONArray(retourWebservice);

			// Only the first element is used; an empty array throws JSONException and nothing is
			// updated.
			jsonobject = json_data.getJSONObject(0);

			// F1 holds pairs "a#b"; each Pronostic takes the second value first. "x1#y1#xN#yN"
			// sets Cote1 and CoteN only, and Cote2 keeps its previous value.
			if (jsonobject.getString("F1").length() > 0) {
				String data[] = jsonobject.getString("F1").split("#");
				int i = 0;
				if (data.length >= 2)
					resultat.setCote1(new Pronostic(data[(i + 1)], data[i], "", ""));
				i += 2;
				if (data.length >= 4)
					resultat.setCoteN(new Pronostic(data[(i + 1)], data[i], "", ""));
				i += 2;
				if (data.length >= 6)
					resultat.setCote2(new Pronostic(data[(i + 1)], data[i], "", ""));
			}

			// F5 is in seconds, so 60 gives 60000 ms. It is set before the text fields, so a
			// missing F3 updates the refresh time but no text.
			onglet.setTimeRefresh(jsonobject.getInt("F5") * 1000);
			// F3, F4 and F2 are read in that order after the refresh time. A missing F4 therefore
			// leaves the justification updated but the advice and prediction unchanged.
			resultat.setJustification(jsonobject.getString("F3"));
			resultat.setConseil(jsonobject.getString("F4"));
			resultat.setPronostiqueSportrend(jsonobject.getString("F2"));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rempli l'objet resultat<br>
	 * Meilleures cotes <br>
	 * 
	 * @param context
	 * @param idLangue
	 * @param resultat
	 *            {@link Match}
	 * @param isRefresh
	 *            Tectif du refresh
	 * @param onglet
	 * @param idSport
	 * @see {@link ArrayList}
	 * @see {@link Cote}
	 */
	public static void getFicheMatchCotes(Context context, long idLangue, Match resultat, boolean isRefresh,
			Onglet onglet, int idSport) {

		String retourWebservice;
		String parametreUrl;
		JSONObject jsonobject = new JSONObject();

		try {

			// Parametre pour la requete
			parametreUrl = "idLangue=" + idLangue + "&idMatch=" + resultat.getId() + "&idSport=" + idSport;

			// Ajout du facteur auorefresh
			if (isRefresh) {
				parametreUrl += "&refr=1";
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			// The reply is an array whose first object carries F1 and F2. An empty array throws,
			// and nothing on the match or tab is changed.
			retourWebservice = doGet(context, "ficheMatchCotes", parametreUrl);
			JSONArray json_data = new JSONArray(retourWebservice);
			jsonobject = json_data.getJSONObject(0);
			// The best odds start at 0 and stay 0 when no row has at least 6 fields. With rows
			// whose data[3] are 1.8 and 2.1, meilleurCote1 becomes 2.1.
			float mct1 = 0;
			float mctN = 0;
			float mct2 = 0;

			if (jsonobject.getString("F1").length() > 0) {
				// F1 is JSON array text. Each row splits on '#' and needs at least six fields;
				// rows with fewer fields are skipped without adding a Cote.
				JSONArray json_sub = new JSONArray(jsonobject.getString("F1"));
				// The list is cleared before parsing. A NumberFormatException in a row leaves it
				// partly filled and skips the refresh time and best-odds updates.
				resultat.getListeCotes().clear();
				for (int i = 0; i < json_sub.length(); i++) {
					String data[] = json_sub.getString(i).split("#");
					if (data.length >= 6) {
						if (mct1 < Float.parseFloat(data[3]))
							mct1 = Float.parseFloat(data[3]);
						if (mctN < Float.parseFloat(data[4]))
							mctN = Float.parseFloat(data[4]);
						if (mct2 < Float.parseFloat(data[5]))
							mct2 = Float.parseFloat(data[5]);

						// The Cote receives field 2 first, then field 0, then the three odds from
						// fields 3 to 5, and field 1 last.
						resultat.getListeCotes().add(
								new Cote(data[2], data[0], data[3], data[4], data[5], data[1]));
					}
				}
			}
			// F2 is in seconds, so 120 gives 120000 ms. It is applied before the best odds, so a
			// missing F2 leaves the best odds at their old values even though the list was
			// rebuilt.
			onglet.setTimeRefresh(jsonobject.getInt("F2") * 1000);
			resultat.setMeilleurCote1(mct1);
			resultat.setMeilleurCoteN(mctN);
			resultat.setMeilleurCote2(mct2);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rempli l'objet resultat<br>
	 * Donnees du coteur <br>
	 * 
	 * @param context
	 * @param idLangue
	 * @param resultat
	 *            {@link Match}
	 * @param isRefresh
	 *            Tectif du refresh
	 * @param onglet
	 * @param idSport
	 * @see {@link Coteur}
	 */
	public static void getFicheMatchCotes2(Context context, long idLangue, Match resultat, boolean isRefresh,
			Onglet onglet, int idSport) {

		String retourWebservice;
		String parametreUrl;

		try {
			// Parametre pour la requete
			parametreUrl = "idLangue=" + idLangue + "&idMatch=" + resultat.getId() + "&idSport=" + idSport;

			// Ajout du facteur auorefresh
			if (isRefresh) {
				parametreUrl += "&refr=1";
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			retourWebservice = doGet(context, "ficheMatchCotes2", parametreUrl);
			// Parsing is left to Coteur; its JSONException is caught and the previous coteur
			// stays.
			resultat.setCoteur(Coteur.chargerDonneesCoteur(retourWebservice));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rempli la liste des joueurs (compositions des deux equipes) du match
	 * 
	 * @param context
	 * @param idLangue
	 * @param resultat
	 *            {@link Match}
	 * @param isRefresh
	 * @param onglet
	 * @param idSport
	 */
	public static void getFicheMatchCompo(Context context, long idLangue, Match resultat, boolean isRefresh,
			Onglet onglet, int idSport) {
		String retourWebservice;
		String parametreUrl;
		JSONObject jsonobject = new JSONObject();
		try {
			// Parametre pour la requete
			parametreUrl = "idLangue=" + idLangue + "&idMatch=" + resultat.getId() + "&idSport=" + idSport;

			// Ajout du facteur auorefresh
			if (isRefresh) {
				parametreUrl += "&refr=1";
			}

			// Ajout du pays
			parametreUrl += "&codePays=" + DataHelper.getCodePays(context);

			// Récupération de la liste
			retourWebservice = doGet(context, "ficheMatchCompo", parametreUrl);

			JSONArray json_data = new JSONArray(retourWebservice);
			// Only the first object is read. It carries F1 and F2 as JSON array text for the two
			// sides, and F3 as the refresh delay.
			jsonobject = json_data.getJSONObject(0);

			if (jsonobject.getString("F1").length() > 0) { /* Liste des joueurs */
				JoueurFoot joueur1;
				JoueurFoot joueur2;
				String data1[];
				String data2[];
				// The list is cleared only when F1 is not empty; an empty F1 keeps the previous
				// lineup. F2 is parsed only in that case too.
				resultat.getListeJoueurs().clear();
				json_data = new JSONArray(jsonobject.getString("F1"));
				JSONArray json_data2 = new JSONArray(jsonobject.getString("F2"));
				// Loops over the longer of the two lineups. The shorter side is filled with the
				// default five-field array, so an absent player has an empty name, zeros and id 0,
				// not -1.
				int size = (json_data.length() > json_data2.length() ? json_data.length() : json_data2.length());
				// Example: five entries in F1 and three in F2 give five rows. The last two rows
				// pair a real team 1 player with a blank team 2 player.
				for (int i = 0; i < size; i++) {
					data1 = new String[] { new String(""), new String("0"), new String("0"), new String("0"),
							new String("0") };
					data2 = new String[] { new String(""), new String("0"), new String("0"), new String("0"),
							new String("0") };
					if (json_data.length() > i) {
						data1 = decouperJoueur(json_data.getString(i));

						// Only field 1 is turned from "" into "0" before parseInt. An empty field
						// 2 or 3 throws NumberFormatException, which ends the loop and keeps the
						// players added so far.
						if (data1[1].equals(""))
							data1[1] = "0";
					}
					if (json_data2.length() > i) {
						data2 = decouperJoueur(json_data2.getString(i));

						if (data2[1].equals(""))
							data2[1] = "0";
					}
					// Fields 1 to 3 must be integers once field 1 has been fixed. decouperJoueur's
					// padding guarantees that the three fields exist.
					joueur1 = new JoueurFoot(data1[0], Integer.parseInt(data1[1]), Integer.parseInt(data1[2]),
							Integer.parseInt(data1[3]));
					if (data1.length > 4)
						joueur1.setIdJoueur(Long.parseLong(data1[4]));
					else
						joueur1.setIdJoueur(-1L);

					joueur2 = new JoueurFoot(data2[0], Integer.parseInt(data2[1]), Integer.parseInt(data2[2]),
							Integer.parseInt(data2[3]));
					if (data2.length > 4)
						joueur2.setIdJoueur(Long.parseLong(data2[4]));
					else
						joueur2.setIdJoueur(-1L);

					// Each ItemEquipe holds the players found at the same index of both lineups.
					resultat.getListeJoueurs().add(new ItemEquipe(joueur1, joueur2));
				}
			}
			// F3 is in seconds, so 30 gives 30000 ms. It is read after the lineup, so an error
			// here leaves the new lineup in place but the refresh time unchanged.
			onglet.setTimeRefresh(jsonobject.getInt("F3") * 1000);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Each method builds a query string and calls doGet with a service name. The parsed result is
	 * written straight into the given Match and Onglet, and errors are only printed.
	 */

	 /**
	 * Fonction permettant de récupérer la composition d'un match.
	 * 
	 * @param context
	 *            L'activité principale de l'application.
	 * @param idLangue
	 *            La langue de l'utilisateur.
	 * @param resultat
	 *            Le match souhaité.
	 * @param isRefresh
	 *            Demande de rafraîchissement.
	 * @param onglet
	 *            L'onglet où est l'utilisateur.
	 * @param idSport
	 *            Le type de sport.
	 */
	public static void getFicheMatchCompoTerrain(Context context, long idLangue,
			Match resultat, boolean isRefresh, Onglet onglet, int idSport) {
		JSONObject reponse = new JSONObject();
		try {
			// Construction de la requête.
			String parametres = new StringBuilder().append("idLangue=")
					.append(idLangue).append("&idMatch=")
                    .append(resultat.getId()).append("&idSport=").append(idSport)
					.append(isRefresh ? "&refr=1" : "").toString();
            // codePays is added after refr, so a refresh sends
            // "...&idSport=1&refr=1&codePays=...". doGet then appends the version.
            parametres = parametres + "&codePays="+DataHelper.getCodePays(context);
			try {
				String retourWebservice;
				retourWebservice = doGet(context, "ficheMatchCompoTerrain",
						parametres);
				// Unlike most sheet calls, the reply here is a single JSON object rather than an
				// array.
				reponse = new JSONObject(retourWebservice);
				// The new Composition is attached before any field is parsed. A parse error below
				// leaves the match with a partly filled composition and the tab's refresh time
				// unchanged.
				resultat.setComposition(new Composition());

				// Récupération de l'arbitre, des entraineurs
				resultat.getComposition().setArbitre(reponse.getString("arbitre"));
				resultat.getComposition().setEntraineurEquipe1(
						reponse.getString("entraineur1"));
				resultat.getComposition().setEntraineurEquipe2(
						reponse.getString("entraineur2"));

				// Récupération des gardiens
				String[] gardien = reponse.getString("goalkeeper1").split("#");
				// A goalkeeper string needs at least four fields. With fewer,
				// ArrayIndexOutOfBoundsException reaches the outer catch-all and the composition
				// stays partly filled.
				JoueurFoot joueur = new JoueurFoot(gardien[0],
						Integer.parseInt(gardien[1]), Integer
								.parseInt(gardien[2]), Integer
								.parseInt(gardien[3]));
                // Goalkeeper strings are a name and three integers, plus an optional fifth id
                // field. Without that field the id is -1.
                if (gardien.length > 4) {
                    joueur.setIdJoueur(Long.parseLong(gardien[4]));
                } else {
                    joueur.setIdJoueur(-1);
                }
				resultat.getComposition().setGardienEquipe1(joueur);
				// Team 2's goalkeeper uses the same four-field layout and the same optional fifth
				// id field.
				gardien = reponse.getString("goalkeeper2").split("#");
				joueur = new JoueurFoot(gardien[0], Integer
						.parseInt(gardien[1]), Integer.parseInt(gardien[2]),
						Integer.parseInt(gardien[3]));
                if (gardien.length > 4) {
                    joueur.setIdJoueur(Long.parseLong(gardien[4]));
                } else {
                    joueur.setIdJoueur(-1);
                }
				resultat.getComposition().setGardienEquipe2(joueur);

				// Pour chaque ligne de joueurs
				JSONObject ligne = reponse.getJSONObject("joueurs1");
				JSONArray joueurs;
				// Lines are keyed "1", "2", ... in the JSON and stored under 0, 1, ..., so key "3"
				// goes to slot 2. A gap in the numbering makes getJSONArray throw and ends the
				// whole parse.
				for (int i = 0; i < ligne.length(); i++) {
					// The list is created only when the slot is empty. Otherwise players are
					// appended to the list already there.
					if (resultat.getComposition().getFormationEquipe1().get(i) == null) {
						resultat.getComposition().getFormationEquipe1().put(i,
								new ArrayList<JoueurFoot>());
					}
					joueurs = ligne.getJSONArray(Integer.toString(i + 1));

					// Pour chaque joueur dans la ligne
					for (int ii = 0; ii < joueurs.length(); ii++) {
						// A line player string needs at least five fields, since both field 3 and
						// field 4 are parsed as integers.
						String[] data = joueurs.getString(ii).split("#");
						// An empty second field becomes "0" so parseInt does not throw and abort
						// the whole composition.
						if(data[1].equals("")){
							data[1]="0";
						}
                        // The constructor's fourth argument takes field 4 and its fifth takes
                        // field 3, the reverse of the string order. Line players carry one more
                        // field than goalkeepers, so the optional id moves to field 5.
                        joueur = new JoueurFoot(data[0], Integer.parseInt(data[1]),
                                Integer.parseInt(data[2]), Integer.parseInt(data[4])
                                , Integer.parseInt(data[3]));
                        if (data.length > 5) {
                            joueur.setIdJoueur(Long.parseLong(data[5]));
                        } else {
                            joueur.setIdJoueur(-1);
                        }
                        resultat.getComposition().getFormationEquipe1().get(i).add(joueur);
					}
				}
				// Team 2's lines use the same numbering, slot creation and parsing as team 1.
				ligne = reponse.getJSONObject("joueurs2");
				for (int i = 0; i < ligne.length(); i++) {
					if (resultat.getComposition().getFormationEquipe2().get(i) == null) {
						resultat.getComposition().getFormationEquipe2().put(i,
								new ArrayList<JoueurFoot>());
					}
					joueurs = ligne.getJSONArray(Integer.toString(i + 1));

					// Pour chaque joueur dans la ligne
					for (int ii = 0; ii < joueurs.length(); ii++) {
						String[] data = joueurs.getString(ii).split("#");
						if(data[1].equals("")){
							data[1]="0";
						}
                        joueur = new JoueurFoot(data[0], Integer.parseInt(data[1]),
                                Integer.parseInt(data[2]), Integer.parseInt(data[4])
                                , Integer.parseInt(data[3]));
                        if (data.length > 5) {
                            joueur.setIdJoueur(Long.parseLong(data[5]));
                        } else {
                            joueur.setIdJoueur(-1);
                        }
                        resultat.getComposition().getFormationEquipe2().get(i).add(joueur);
					}
				}

                String string1 = reponse.getString("remplacants1");

                // The field holds JSON array text, not an array. When it is empty the current
                // bench list is kept. It is cleared only when a new one is about to be built.
                if(string1.length()>0) {
                    resultat.getComposition().getRemplacants().clear(); // On vide la liste

                    // remplacants2 is parsed only when remplacants1 is non-empty. In that case it
                    // must also be valid JSON array text.
                    JSONArray remplacants1 = new JSONArray(reponse.getString("remplacants1"));
                    JSONArray remplacants2 = new JSONArray(reponse.getString("remplacants2"));

                    int size;
                    // Both benches are walked up to the longer length. On the shorter side the
                    // placeholder (empty name and zeros) fills the slot, so every ItemEquipe
                    // always holds two players.
                    if (remplacants1.length() > remplacants2.length()) {
                        size = remplacants1.length();
                    } else {
                        size = remplacants2.length();
                    }
                    // Example: three substitutes for team 1 and one for team 2 give three rows.
                    // The last two rows carry a blank team 2 player.
                    for (int i = 0; i < size; i++) {
                        String[] data1 = new String[5];
                        data1[0] = new String("");
                        data1[1] = new String("0");
                        data1[2] = new String("0");
                        data1[3] = new String("0");
                        data1[4] = new String("0");
                        String[] data2 = new String[5];
                        data2[0] = new String("");
                        data2[1] = new String("0");
                        data2[2] = new String("0");
                        data2[3] = new String("0");
                        data2[4] = new String("0");
                        // Si l'équipe 1 à un remplacant à l'index i
                        if (remplacants1.length() > i) {
                            data1 = remplacants1.getString(i).split("#");
                            if(data1[1].equals("")){
                                data1[1]="0";
                            }
                        }

                        // Idem pour le remplacant 2
                        if (remplacants2.length() > i) {
                            data2 = remplacants2.getString(i).split("#");
                            if(data2[1].equals("")){
                                data2[1]="0";
                            }
                        }

                        // Substitutes use field 1, a fixed 0, then field 2. Field 3 of a
                        // substitute string is not read.
                        JoueurFoot j1 = new JoueurFoot(data1[0],
                                Integer.parseInt(data1[1]), 0,
                                Integer.parseInt(data1[2]));
                        // The placeholder arrays above already hold five entries, so a missing
                        // substitute takes its id from "0" and gets 0. A received string without a
                        // fifth field gets -1.
                        if (data1.length > 4) {
                            j1.setIdJoueur(Long.parseLong(data1[4]));
                        } else {
                            j1.setIdJoueur(-1);
                        }
                        JoueurFoot j2 = new JoueurFoot(data2[0],
                                Integer.parseInt(data2[1]), 0,
                                Integer.parseInt(data2[2]));
                        if (data2.length > 4) {
                            j2.setIdJoueur(Long.parseLong(data2[4]));
                        } else {
                            j2.setIdJoueur(-1);
                        }

                        resultat.getComposition().getRemplacants()
                                .add(new ItemEquipe(j1, j2));
                    }
                }

                // refreshTime arrives in seconds, so 30 becomes 30000 ms. This is reached only
                // when everything above has parsed.
                onglet.setTimeRefresh(reponse.getInt("refreshTime") * 1000);

                // The shirt values are read last. A missing couleurEq2 therefore leaves team 2's
                // shirt unset while everything else, including the refresh time, is already
                // stored.
                resultat.getComposition().setMaillotEquipe1(reponse.getInt("couleurEq1"));
                resultat.getComposition().setMaillotEquipe2(reponse.getInt("couleurEq2"));
            }catch(JSONException jex){
                jex.printStackTrace();
            } catch(ClientProtocolException cpEx){
                cpEx.printStackTrace();
            }
        } catch (IOException e1) {
            // IOException from doGet ends up here. So do runtime errors from parsing, such as
            // NumberFormatException or ArrayIndexOutOfBoundsException.
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fonction permettant de récupérer la forme, les statistiques et
     * l'historique d'un match.
     * 
     * @param context
     *            L'activité principale de l'application.
     * @param idSport
     *            Le type de sport.
     * @param idLangue
     *            La langue de l'utilisateur.
     * @param resultat
     *            Le match souhaité.
     * @param isRefresh
     *            Demande de rafraîchissement.
     * @param onglet
     *            L'onglet où est l'utilisateur.
     */
    public static void getFicheMatchStats(Context context, int idSport,
                                                 long idLangue, Match resultat, boolean isRefresh, Onglet onglet) {
        JSONObject reponse = new JSONObject();
        // A fresh Forme is built on every call and replaces the match's earlier one once F1 and F2
        // have been read.
        Forme forme = new Forme();
        try {
            // Construction de la requête.
            String parametres = new StringBuilder().append("idLangue=")
                    .append(idLangue).append("&idMatch=")
                    .append(resultat.getId()).append("&idSport=").append(idSport).toString();
            if (isRefresh) {
                parametres += "&refr=1";
            }

            parametres = parametres + "&codePays=" + DataHelper.getCodePays(context);
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                // The version is appended only when the package lookup succeeds. The request is
                // sent either way.
                parametres += "&version=" + pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e1) {

                e1.printStackTrace();
            }
            String retourWebservice;
            retourWebservice = doGet(context, "ficheMatchStats",
                    parametres);
            // The reply is an array. An empty one throws JSONException and leaves the match
            // untouched.
            JSONArray array = new JSONArray(retourWebservice);
            // The service returns an array, and only its first object is read.
            reponse = array.getJSONObject(0);

            // getString throws on a missing key. isNull sends a JSON null to a Java null instead
            // of the text "null".
            if (reponse.getString("F1") != null
                    && !reponse.isNull("F1")) {
                forme.setFormeEquipe1(reponse
                        .getString("F1"));
            } else {
                forme.setFormeEquipe1(null);
            }
            if (reponse.getString("F2") != null
                    && !reponse.isNull("F2")) {
                forme.setFormeEquipe2(reponse
                        .getString("F2"));
            } else {
                forme.setFormeEquipe2(null);
            }
            // Team names come from the match, not from the reply.
            forme.setNomEquipe1(resultat.getEquipe1().getNom());
            forme.setNomEquipe2(resultat.getEquipe2().getNom());
            resultat.setForme(forme);

                // Statistics are parsed only when the match state is not 1. Otherwise the current
                // list is kept.
                if (resultat.getEtat() != 1) {
                    String string = reponse.getString("F4");
                    if (string.length() > 0
                            && !reponse.getString("F4")
                            .equals("null")) {
                        // F4 and F5 are parallel '#' lists, and entry i of each forms statistic i.
                        // For example, "3#5" and "1#2" give the pairs (3,1) and (5,2).
                        String[] stats_eq1 = reponse.getString(
                                "F4").split("#");
                        String[] stats_eq2 = reponse.getString(
                                "F5").split("#");
                        // The loop length follows team 1's list, and entry i of team 2's list is
                        // read alongside it.
                        for (int i = 0; i < stats_eq1.length; i++) {
                            Statistique statistique = new Statistique(
                                    false);
                            // A non-numeric entry is still stored at index i, with whatever value
                            // was set before the failure.
                            try {
                                statistique.setStatsJ1(Integer
                                        .parseInt(stats_eq1[i]));
                                statistique.setStatsJ2(Integer
                                        .parseInt(stats_eq2[i]));
                            } catch (NumberFormatException e) {

                            }

                            // Entries are put by index, so an entry at the same index is replaced.
                            // Entries at higher indexes than this response reaches stay.
                            resultat.getListeStats().put(i, statistique);
                        }
                    }
                }

            // F3 must exist. Its text is tested before it is parsed as an array, so an empty value
            // or "null" keeps the previous history.
            String string = reponse.getString("F3");
            if (string.length() > 0
                    && !reponse.getString("F3").equals(
                    "null")) {
                JSONArray detailArray = reponse.getJSONArray("F3");
                resultat.getHistorique().clear();
                for (int i = 0; i < detailArray.length(); i++) {
                    // Each entry reads "domicile#date#championnat#score1#score2". For example,
                    // "1#d#c#2#1" keeps the match's team order and flags team 1 as winner.
                    String[] d = detailArray.getString(i).split("#");
                    Historique match = new Historique();

                    // Strings without a '#' are skipped. The fields are read as domicile, date,
                    // championnat, score 1 and score 2.
                    if (d.length != 1) {
                        // A first field of "0" puts the match's second team first in the entry.
                        // The score fields then read against the entry's own team order.
                        if (d[0].equals("0")) {
                            match.setEquipe1(new Equipe(resultat.getEquipe2()));
                            match.setEquipe2(new Equipe(resultat.getEquipe1()));
                        } else {
                            match.setEquipe1(new Equipe(resultat.getEquipe1()));
                            match.setEquipe2(new Equipe(resultat.getEquipe2()));
                        }
                        match.setDateDebut(d[1]);
                        match.setDomicile(Integer.parseInt(d[0]));
                        match.getScore().add(
                                new Score(Integer.parseInt(d[3]),
                                        Integer.parseInt(d[4])));
                        match.setLibelleChampionnat(d[2]);
                        // Equal scores fall to the else branch and flag the entry's second team.
                        if (Integer.parseInt(d[3]) > Integer
                                .parseInt(d[4])) {
                            match.getEquipe1().setGagnant(true);
                        } else {
                            match.getEquipe2().setGagnant(true);
                        }
                        resultat.getHistorique().add(match);
                    }
                }
            }
            // F6 is in seconds, like refreshTime in the composition call.
            onglet.setTimeRefresh(reponse.getInt("F6") * 1000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This follows the same flow as getFicheMatchStats against "ficheMatchStats2". The difference
     * is that statistics come as an array of labelled objects instead of two '#' lists.
     */
    public static void getFicheMatchStats2(Context context, int idSport,
                                                  long idLangue, Match resultat, boolean isRefresh, Onglet onglet) {
        JSONObject reponse = new JSONObject();
        Forme forme = new Forme();
        try {
            // Construction de la requête.
            String parametres = new StringBuilder().append("idLangue=")
                    .append(idLangue).append("&idMatch=")
                    .append(resultat.getId()).append("&idSport=").append(idSport).toString();
            if (isRefresh) {
                parametres += "&refr=1";
            }

            parametres = parametres + "&codePays=" + DataHelper.getCodePays(context);
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                parametres += "&version=" + pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e1) {

                e1.printStackTrace();
            }
            String retourWebservice;
            // The parameters are built exactly as in getFicheMatchStats; only the service name
            // differs.
            retourWebservice = doGet(context, "ficheMatchStats2",
                    parametres);
            JSONArray array = new JSONArray(retourWebservice);
            reponse = array.getJSONObject(0);

            if (reponse.getString("F1") != null
                    && !reponse.isNull("F1")) {
                forme.setFormeEquipe1(reponse
                        .getString("F1"));
            } else {
                forme.setFormeEquipe1(null);
            }
            if (reponse.getString("F2") != null
                    && !reponse.isNull("F2")) {
                forme.setFormeEquipe2(reponse
                        .getString("F2"));
            } else {
                forme.setFormeEquipe2(null);
            }

            forme.setNomEquipe1(resultat.getEquipe1().getNom());
            forme.setNomEquipe2(resultat.getEquipe2().getNom());
            resultat.setForme(forme);

                if (resultat.getEtat() != 1) {
                    JSONArray stats;
                    // The key must exist. A literal "null" skips the statistics and keeps the
                    // current list.
                    if (!reponse.getString("stats").equals("null")) {
                        // stats holds objects with valeurEq1, valeurEq2 and intitule. Each one is
                        // stored at its position i.
                        stats = reponse.getJSONArray("stats");
                        if (stats.length() > 0) {
                            for (int i = 0; i < stats.length(); i++) {
                                JSONObject stat = stats.getJSONObject(i);
                                Statistique statistique = new Statistique(
                                        false);
                                // A missing or non-numeric value throws. The catch-all below then
                                // skips the history and the refresh time.
                                statistique.setStatsJ1(stat
                                        .getInt("valeurEq1"));
                                statistique.setStatsJ2(stat
                                        .getInt("valeurEq2"));
                                statistique.setIntitule(stat
                                        .getString("intitule"));
                                resultat.getListeStats().put(i, statistique);
                            }
                        }
                    }
                }

            String string = reponse.getString("F3");
            if (string.length() > 0
                    && !reponse.getString("F3").equals(
                    "null")) {
                JSONArray detailArray = reponse.getJSONArray("F3");
                resultat.getHistorique().clear();
                for (int i = 0; i < detailArray.length(); i++) {
                    String[] d = detailArray.getString(i).split("#");
                    Historique match = new Historique();

                    if (d.length != 1) {
                        if (d[0].equals("0")) {
                            match.setEquipe1(resultat.getEquipe2());
                            match.setEquipe2(resultat.getEquipe1());
                        } else {
                            match.setEquipe1(resultat.getEquipe1());
                            match.setEquipe2(resultat.getEquipe2());
                        }
                        match.setDomicile(Integer.parseInt(d[0]));
                        match.setDateDebut(d[1]);
                        match.getScore().add(
                                new Score(Integer.parseInt(d[3]),
                                        Integer.parseInt(d[4])));
                        match.setLibelleChampionnat(d[2]);
                        if (Integer.parseInt(d[3]) > Integer
                                .parseInt(d[4])) {
                            match.getEquipe1().setGagnant(true);
                        } else {
                            match.getEquipe2().setGagnant(true);
                        }
                        resultat.getHistorique().add(match);
                    }
                }
            }
            // The refresh time is set last, so it changes only when every section parsed. Any
            // exception jumps to the catch-all before this line.
            onglet.setTimeRefresh(reponse.getInt("F6") * 1000);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the match-sheet stats response and fills the form, stats, head-to-head and standings
     * of resultat in that order. Every exception is only printed, so a failure part-way leaves the
     * earlier sections already written to resultat.
     */
    public static void getFicheMatchStatsNew(Context context, int idSport, long idLangue, Match resultat, boolean isRefresh, Onglet onglet, boolean isFromStats){
    	JSONArray array;
    	JSONObject  object = null, formeJSON;
    	Forme forme = new Forme();
    	try {
    		// refr, fromstats, codePays and version are appended after the three base fields.
    		String parametres="idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+idSport;
    		if(isRefresh) {
    			parametres+="&refr=1";
    		}
    		// isFromStats adds fromstats=1. This is the same parameter getFicheDeMatch sends when
    		// resco is set.
    		if ( isFromStats ) {
    			parametres+="&fromstats=1";
    		}
    		parametres +="&codePays="+DataHelper.getCodePays(context);
    		try {
				// If the package lookup fails, the request goes out with no version field.
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				parametres +="&version="+pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

    		String retourWebservice = doGet(context, "ficheMatchStatsNew", parametres);
    		array = new JSONArray(retourWebservice);
            // Only the first element of the returned array is read.
            object = array.getJSONObject(0);
    		
    		// The form step is skipped when "forme" is null, but an empty Forme is still stored on
    		// resultat below.
    		if (!object.isNull("forme")) {
        		// formeJSON holds the two form strings and the recent matches of each team.
        		// formeEq1 and formeEq2 become null when they are absent or null.
        		formeJSON = object.getJSONObject("forme");
        		forme.setNomEquipe1(resultat.getEquipe1().getNom());
        		forme.setNomEquipe2(resultat.getEquipe2().getNom());
    			forme.setFormeEquipe1((! formeJSON.isNull("formeEq1")) ? formeJSON.getString("formeEq1"): null);
        		forme.setFormeEquipe2((! formeJSON.isNull("formeEq2")) ? formeJSON.getString("formeEq2"): null);
        		Historique historique;
        		if (!formeJSON.isNull("derniersMatchsEq1")) {
            		JSONArray listeConfrontationsJSON = formeJSON.getJSONArray("derniersMatchsEq1");
            		for ( int i = 0; i < listeConfrontationsJSON.length(); i++ ) {
            			JSONObject dernierMatch =listeConfrontationsJSON.getJSONObject(i);
            			// Each entry of derniersMatchsEq1 becomes a Historique tagged 1 with team
            			// 1's name. idPays, idChampionnat, labelChampionnat, dateDebut and
            			// equipe_dom are required, as are the opponent's four fields.
            			historique = new Historique(1, resultat.getEquipe1().getNom());
            			historique.setIdPays(dernierMatch.getInt("idPays"));
            			historique.setIdChampionnat(dernierMatch.getInt("idChampionnat"));
            			historique.setLibelleChampionnat(dernierMatch.getString("labelChampionnat"));
            			
            			if (!dernierMatch.isNull("idMatch"))
            				historique.setId(dernierMatch.getInt("idMatch"));
            			// dateDebut is taken as seconds and turned into Date milliseconds. For
            			// example, 1000000000 becomes 1000000000000. The L suffix keeps the
            			// multiplication in long.
            			historique.setDebut(new Date((dernierMatch.getLong("dateDebut"))*1000L));
            			historique.setDomicile(dernierMatch.getInt("equipe_dom"));

            			// The opponent is built only from the reply: its name, id, odds id and
            			// logo.
            			Equipe equipeAdversaire = new Equipe();
            			equipeAdversaire.setNom(dernierMatch.getString("nomEqAdverse"));
            			equipeAdversaire.setId(dernierMatch.getInt("idEqAdverse"));
            			equipeAdversaire.setIdCotes(dernierMatch.getInt("idComEqAdverse"));
            			equipeAdversaire.setImg(dernierMatch.getString("nomLogoEqAdverse"));

            			if(dernierMatch.optJSONArray("score")!= null) {
            				// The first entry of "score" holds the two goal counts joined by '#'.
            				// For example, "2#1" gives Score(2, 1).
            				String score[] = dernierMatch.getJSONArray("score").getString(0).split("#");
            				if (score.length >=1)
            					historique.getScore().add(new Score( Integer.parseInt(score[0]) , Integer.parseInt(score[1]) ));
            			}
            			// pas de score, le match n'a pas commencé

            			if (historique.getDomicile() == 1) { // l'equipe 1 est toujours a domicile, y compris pour l'historique d'une autre rencontre
            				// The followed team is copied from resultat, not shared, so flags set
            				// on the history entry do not reach the match's own team objects.
            				historique.setEquipe1(new Equipe(resultat.getEquipe1()));
            				historique.setEquipe2(equipeAdversaire);
            			} else {
            				historique.setEquipe1(equipeAdversaire);
            				historique.setEquipe2(new Equipe(resultat.getEquipe1()));
            			}

            			// Entries keep reply order, so the list shows the recent matches in the
            			// order the service sent them.
            			forme.getDerniersMatchEq1().add(historique);
            		}
        		}
        		
            		
        		if (!formeJSON.isNull("derniersMatchsEq2")) {
            		JSONArray listeConfrontationsJSON = formeJSON.getJSONArray("derniersMatchsEq2");
            		for ( int i = 0; i < listeConfrontationsJSON.length(); i++ ) {
            			JSONObject dernierMatch =listeConfrontationsJSON.getJSONObject(i);
            			// Same parsing as the team 1 loop, with the entry tagged 2 and built
            			// around team 2 of the match.
            			historique = new Historique(2, resultat.getEquipe2().getNom());
            			historique.setIdPays(dernierMatch.getInt("idPays"));
            			historique.setIdChampionnat(dernierMatch.getInt("idChampionnat"));
            			historique.setLibelleChampionnat(dernierMatch.getString("labelChampionnat"));
            			
            			if (!dernierMatch.isNull("idMatch"))
            				historique.setId(dernierMatch.getInt("idMatch"));
            			historique.setDebut(new Date((dernierMatch.getLong("dateDebut"))*1000L));
            			historique.setDomicile(dernierMatch.getInt("equipe_dom"));

            			Equipe equipeAdversaire = new Equipe();
            			equipeAdversaire.setNom(dernierMatch.getString("nomEqAdverse"));
            			equipeAdversaire.setId(dernierMatch.getInt("idEqAdverse"));
            			equipeAdversaire.setIdCotes(dernierMatch.getInt("idComEqAdverse"));
            			equipeAdversaire.setImg(dernierMatch.getString("nomLogoEqAdverse"));
            			
            			if(dernierMatch.optJSONArray("score")!= null) {
            				String score[] = dernierMatch.getJSONArray("score").getString(0).split("#");
            				if (score.length >=1)
            					historique.getScore().add(new Score( Integer.parseInt(score[0]) , Integer.parseInt(score[1]) ));
            				// A draw sets no winner. A higher first count marks the home-side
            				// slot, a higher second count marks the away-side slot.
            				if (Integer.parseInt(score[0]) > Integer.parseInt(score[1])) {
            					historique.getEquipe1().setGagnant(true);
            				} else	if  (Integer.parseInt(score[1]) > Integer.parseInt(score[0])) {
            					historique.getEquipe2().setGagnant(true);
            				} 
            			}
            			// pas de score, le match n'a pas commencé

            			if (historique.getDomicile() == 1) { // l'equipe 2 est toujours a domicile, y compris pour l'historique d'une autre rencontre
            				historique.setEquipe1(new Equipe(resultat.getEquipe2()));
            				historique.setEquipe2(equipeAdversaire);
            			} else {
            				historique.setEquipe1(equipeAdversaire);
            				historique.setEquipe2(new Equipe(resultat.getEquipe2()));
            			}

            			forme.getDerniersMatchEq2().add(historique);
            		}
        		}
    		}
    		// Replaces any earlier form, even when the response had none.
    		resultat.setForme(forme);
    		// Stats are left untouched when the match state is 1. A "stats" value whose text is
    		// "null" is treated as absent.
    		if (resultat.getEtat()!=1 && !object.getString("stats").equals("null")) {
        		// Each stats object needs valeurEq1, valeurEq2 and intitule. A missing one throws,
        		// which also skips the head-to-head, the standings and the refresh time.
        		JSONArray listeStatsDuMatch = object.getJSONArray("stats");
        		if ( listeStatsDuMatch.length() > 0){
        			for ( int i=0 ; i < listeStatsDuMatch.length(); i++ ) {
        				JSONObject cartesJaunes = listeStatsDuMatch.getJSONObject(i);
            			Statistique stats = new Statistique(false);
            			stats.setStatsJ1(cartesJaunes.getInt("valeurEq1"));
            			stats.setStatsJ2(cartesJaunes.getInt("valeurEq2"));
            			stats.setIntitule(cartesJaunes.getString("intitule"));
            			// Keyed by position, so a refresh overwrites entries 0..n-1. Entries past
            			// n from a longer earlier list stay in the map.
            			resultat.getListeStats().put(i,stats);
        			}
        		}
    		}


    		// The section counts as absent when it is JSON null, empty, or the text "null".
    		if (!object.isNull("confrontations") && object.getString("confrontations").length()>0
    				&& !object.getString("confrontations").equals("null")) {
          		// The confrontations object nests its list under a confrontations key of its own,
          		// next to the afficherMatchsNuls setting.
          		array = object.getJSONObject("confrontations").getJSONArray("confrontations");
          		resultat.setAfficherMatchsNuls(object.getJSONObject("confrontations").getInt("afficherMatchsNuls"));
          		// Cleared only once the section is present, so a response without it keeps the
          		// previous head-to-head list.
          		resultat.getHistorique().clear();
          		for ( int i = 0; i < array.length(); i++ ) {
          			JSONObject maConfrontation = array.getJSONObject(i);
          			// Head-to-head entries carry copies of the match's two teams. They need
          			// idPays, idChampionnat, labelChampionnat, dateDebut and nequipe_dom.
          			Historique dernierMatch = new Historique();
          			dernierMatch.setIdPays(maConfrontation.getInt("idPays"));
          			dernierMatch.setIdChampionnat(maConfrontation.getInt("idChampionnat"));
          			dernierMatch.setLibelleChampionnat(maConfrontation.getString("labelChampionnat"));
          			if (!maConfrontation.isNull("idMatch"))
          				dernierMatch.setId(maConfrontation.getInt("idMatch"));
          			dernierMatch.setDebut(new Date((maConfrontation.getLong("dateDebut"))*1000L));
          			// The home flag here comes from "nequipe_dom". When it is 1, team 1 of the
          			// match is placed first, otherwise the two teams are swapped.
          			dernierMatch.setDomicile(maConfrontation.getInt("nequipe_dom"));

          			if (dernierMatch.getDomicile() == 1) {
          				dernierMatch.setEquipe1(new Equipe(resultat.getEquipe1()));
          				dernierMatch.setEquipe2(new Equipe(resultat.getEquipe2()));
          			} else {
          				dernierMatch.setEquipe1(new Equipe(resultat.getEquipe2()));
          				dernierMatch.setEquipe2(new Equipe(resultat.getEquipe1()));
          			}

          			if (maConfrontation.optJSONArray("score")!= null) {
        				String score[] = maConfrontation.getJSONArray("score").getString(0).split("#");
        				if (score.length >=1)
        					dernierMatch.getScore().add(new Score( Integer.parseInt(score[0]) , Integer.parseInt(score[1]) ));

        				// Example: "2#1" flags the first-placed team as winner, "1#3" flags the
        				// second, and "1#1" flags neither.
        				if (Integer.parseInt(score[0]) > Integer.parseInt(score[1])) {
        					dernierMatch.getEquipe1().setGagnant(true);
        				} else	if  (Integer.parseInt(score[1]) > Integer.parseInt(score[0])) {
        					dernierMatch.getEquipe2().setGagnant(true);
        				} 
          			}
          			// pas de score, le match n'a pas commencé

          			resultat.getHistorique().add(dernierMatch);
          		}
    		}

    		
    		if (!object.isNull("classement") && object.getString("classement").length() > 0 && !object.getString("classement").equals("null")) {
    			// A new map is built on each call. It replaces the match's earlier standings once
    			// all present categories have been read.
    			TreeMap<Integer, List<Equipe>> classementsParCategorie = new TreeMap<Integer, List<Equipe>>();
    			// classement holds idClassement, label, pointsEnPourcentage and a classements
    			// object with one optional block per category.
    			JSONObject donneesClassement = object.getJSONObject("classement");
    			JSONObject categoriesClassement = donneesClassement.getJSONObject("classements");
    			// -1 is stored when the response has no idClassement.
    			resultat.setDonneePaysClassement((! donneesClassement.isNull("idClassement")) ? donneesClassement.getLong("idClassement") : -1, donneesClassement.getString("label"));
    			// The flag is true only when pointsEnPourcentage equals 1.
    			resultat.setNBA(donneesClassement.getInt("pointsEnPourcentage")==1);

    			if ( categoriesClassement != null) {
    				// Each category is added only when its block is present and non-null. Absent
    				// categories simply have no key in the map.
    				if (! categoriesClassement.isNull("general")) {
    					// The TreeMap orders by these ids, not by call order: general (1000),
    					// domicile (1010), exterieur (1020), then tempsReel (1060).
    					addCategotrieClassement(categoriesClassement,1000,"general", resultat, classementsParCategorie );
    				}
    				if (! categoriesClassement.isNull("tempsReel")) {
    					addCategotrieClassement(categoriesClassement,1060,"tempsReel", resultat, classementsParCategorie );
    				}
    				if (! categoriesClassement.isNull("domicile")) {
    					addCategotrieClassement(categoriesClassement,1010,"domicile", resultat, classementsParCategorie );
    				}
    				if (! categoriesClassement.isNull("exterieur")) {
    					addCategotrieClassement(categoriesClassement,1020,"exterieur", resultat, classementsParCategorie );
    				}
    			}
    			resultat.setClassementsParCategorie(classementsParCategorie);
    		}

    		// The value is multiplied by 1000 before being passed, so 30 becomes 30000. If this
    		// key is missing, the exception lands after all sections above are already stored.
    		onglet.setTimeRefresh(object.getInt("F6")*1000);

    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Adds the standing of both teams of the match for one category to the map, under the given id.
	 */
	private static void addCategotrieClassement(JSONObject classement,
			int id, String cleJSON, Match match,
			TreeMap<Integer, List<Equipe>> classementsParCategorie) {
		JSONObject equipeJSON;
		Equipe equipe;
		JSONObject mesDonneesClassement;
		try {
			if (! classement.isNull(cleJSON)) {
				List<Equipe> listeDonneesClassement = new ArrayList<Equipe>();
				mesDonneesClassement = classement.getJSONObject(cleJSON);
				// Each category block has equipe1 and equipe2, each with place, points, joues,
				// victoires, nuls, defaites and differenceButs. evolution is optional.
				equipeJSON = mesDonneesClassement.getJSONObject("equipe1");
				equipe = new Equipe();
				equipe.setPlace(equipeJSON.getInt("place"));
				equipe.setPoints(equipeJSON.getInt("points"));
				equipe.setJ(equipeJSON.getInt("joues"));
				equipe.setVD(equipeJSON.getInt("victoires"));
				equipe.setND(equipeJSON.getInt("nuls"));
				equipe.setDD(equipeJSON.getInt("defaites"));
				equipe.setBPD(equipeJSON.getInt("differenceButs"));
				if (!equipeJSON.isNull("evolution")) {
					equipe.setEvolution(equipeJSON.getInt("evolution"));
				}
				// Team names come from the match, because the block carries none.
				equipe.setNom(match.getEquipe1().getNom());
				listeDonneesClassement.add(equipe);
				equipeJSON = mesDonneesClassement.getJSONObject("equipe2");
				equipe = new Equipe();
				equipe.setPlace(equipeJSON.getInt("place"));
				equipe.setPoints(equipeJSON.getInt("points"));
				equipe.setJ(equipeJSON.getInt("joues"));
				equipe.setVD(equipeJSON.getInt("victoires"));
				equipe.setND(equipeJSON.getInt("nuls"));
				equipe.setDD(equipeJSON.getInt("defaites"));
				equipe.setBPD(equipeJSON.getInt("differenceButs"));
				if (!equipeJSON.isNull("evolution")) {
					equipe.setEvolution(equipeJSON.getInt("evolution"));
				}
				equipe.setNom(match.getEquipe2().getNom());
				listeDonneesClassement.add(equipe);
				// The list always holds team 1 then team 2, and put replaces any list already
				// stored under the same id. A JSON error before this line leaves the map without
				// this category.
				classementsParCategorie.put(id, listeDonneesClassement) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


    /**
     * Every element of the reply array is read. The details from all elements are collected into
     * one list, tagged 1 when they come from F1 and 2 when they come from F2.
     */
    @Deprecated
    public static void getFicheMatchTpsForts(Context context, long idLangue, Match resultat, boolean isRefresh, Onglet onglet, int idSport){
    	ArrayList<Detail> details = new ArrayList<Detail>();
    	JSONArray array;
    	JSONObject  object = null;
    	try {
    		String parametres="idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+ idSport;
    		if(isRefresh) {
    			parametres+="&refr=1";
    		}
    		parametres +="&codePays="+DataHelper.getCodePays(context);
    		String retourWebservice = doGet(context, "ficheMatchTpsForts", parametres);
			array = new JSONArray(retourWebservice);

            // Reading element 0 before the loop makes an empty reply throw JSONException, so the
            // previous details stay in place.
            object = array.getJSONObject(0);
    		
    		for ( int i = 0 ; i < array.length(); i++) {
    			object = array.getJSONObject(i);
	
	    		// F1 holds a JSON array encoded as a string. Each entry is '#'-separated, with an
	    		// integer first field.
	    		if (object.getString("F1").length()>0) {
		    		JSONArray jo = new JSONArray(object.getString("F1"));
	
		    		for ( int j=0 ;j<jo.length(); j++ ) {
		    			String temp[] = jo.getString(j).split("#");
		    			// Entries whose first field is the text "null", or that have fewer than
		    			// three fields, are skipped. F2 below has only the length check.
		    			if (!temp[0].equals("null") && temp.length >=3){
		    				// Detail receives the parsed integer, then fields 1 and 2, then the
		    				// team number. Fields beyond index 2 are ignored.
		    				details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],1));
		    			}
		    		}
	    		}
	    		if (object.getString("F2").length()>0) {
		    		JSONArray jo2 = new JSONArray(object.getString("F2"));
	
		    		for ( int j=0;j<jo2.length();j++ ) {
		    			String temp[] = jo2.getString(j).split("#");
		    			if ( temp.length >=3 ){
		    				details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],2));
		    			}
		    		}
	    		}
	    		// Read per element, so each iteration overwrites the previous value.
	    		onglet.setTimeRefresh(object.getInt("F3")*1000);

    		}
    		// Details are stored only if the whole response parsed. Any exception keeps the
    		// previous list.
    		resultat.setListeDetails(details);
    		
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    

    /**
     * Same loop as the deprecated version, but each entry may carry 3, 4 or 6 '#'-separated
     * fields. Any other count is ignored.
     */
    public static void getFicheMatchTpsFortsNew(Context context, long idLangue, Match resultat, boolean isRefresh, Onglet onglet, int idSport){
    	ArrayList<Detail> details = new ArrayList<Detail>();
    	JSONArray array;
    	JSONObject  object = null;
    	try {
    		String parametres="idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+ idSport;
    		if(isRefresh) {
    			parametres+="&refr=1";
    		}
    		parametres +="&codePays="+DataHelper.getCodePays(context);
    		String retourWebservice = doGet(context, "ficheMatchTpsFortsNew", parametres);
			array = new JSONArray(retourWebservice);

            object = array.getJSONObject(0);
    		
    		for ( int i = 0 ; i < array.length(); i++) {
    			object = array.getJSONObject(i);
	
	    		if (object.getString("F1").length()>0) {
		    		JSONArray jo = new JSONArray(object.getString("F1"));
	
		    		for ( int j=0 ;j<jo.length(); j++ ) {
		    			String temp[] = jo.getString(j).split("#");
		    			if (!temp[0].equals("null")){
		    				if (temp.length ==3){
		    					details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],1));
		    				} else if (temp.length ==4){
		    					// With four fields, a numeric fourth field becomes the player id,
		    					// so "12#a#b#345" stores 345. Any other text, as in "12#a#b#x",
		    					// falls back to the five-argument Detail that keeps x as text.
		    					try {
		    						long idJoueur = Long.parseLong(temp[3]);
		    						Detail newDetail = new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],1);
		    						newDetail.setIdJoueur(idJoueur);
		    						details.add(newDetail);
		    					} catch (NumberFormatException e) {
		    						details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],temp[3],1));
		    					}
		    				} else if ( temp.length == 6){
		    					// Six fields carry text in field 3, the player id in field 4 and
		    					// the id of the player who gave the pass in field 5. Five fields,
		    					// or more than six, add nothing.
		    					Detail newDetail = new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],temp[3],1);
	    						newDetail.setIdJoueur(Long.parseLong(temp[4]));
	    						newDetail.setIdPasseur(Long.parseLong(temp[5]));
	    						details.add(newDetail);
		    				}
		    			}
		    		}
	    		}
	    		// Team 2 entries follow the same field rules. They have no check for a "null"
	    		// first field.
	    		if (object.getString("F2").length()>0) {
		    		JSONArray jo2 = new JSONArray(object.getString("F2"));
	
		    		for ( int j=0;j<jo2.length();j++ ) {
		    			String temp[] = jo2.getString(j).split("#");
		    			if (temp.length ==3){
		    				details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],2));
	    				} else if (temp.length ==4){
	    					try {
	    						long idJoueur = Long.parseLong(temp[3]);
	    						Detail newDetail = new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],2);
	    						newDetail.setIdJoueur(idJoueur);
	    						details.add(newDetail);
	    					} catch (NumberFormatException e) {
	    						details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],temp[3],2));
	    					}
	    				} else if ( temp.length == 6){
	    					Detail newDetail = new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],temp[3],2);
    						newDetail.setIdJoueur(Long.parseLong(temp[4]));
    						newDetail.setIdPasseur(Long.parseLong(temp[5]));
    						details.add(newDetail);
	    				}
		    		}
	    		}
	    		// As in the deprecated version, each element overwrites the refresh time, so the
	    		// last element's F3 wins.
	    		onglet.setTimeRefresh(object.getInt("F3")*1000);

    		}
    		resultat.setListeDetails(details);
    		
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Reads only the first array element. F1 lists the comments as '#'-separated entries, and F2
     * is the refresh delay.
     */
    public static void getFicheMatchResume(Context context, long idLangue, Match resultat, boolean isRefresh, Onglet onglet, int idSport){
    	JSONArray array;
    	JSONObject  object = null;
    	try {
    		String parametres="idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+ idSport;
    		if(isRefresh) {
    			parametres+="&refr=1";
    		}
    		parametres +="&codePays="+DataHelper.getCodePays(context);

    		String retourWebservice = doGet(context, "ficheMatchResume", parametres);
    		array = new JSONArray(retourWebservice);

            // Only the first element is read, so an empty reply throws JSONException and keeps the
            // previous comments.
            object = array.getJSONObject(0);
    	
        	
    		// The comment list is cleared and rebuilt only when F1 is non-empty. An empty F1 keeps
    		// the previous comments.
    		if (object.getString("F1").length()>0) {
    			resultat.getCommentaire().clear();
	    		JSONArray jo = new JSONArray(object.getString("F1"));

	    		for ( int j=0 ;j<jo.length(); j++ ) {
	    			// The field order is image, text, game time, then url. For example, "x#y" sets
	    			// image x and text y only. Entries with a single field are dropped.
	    			String temp[] = jo.getString(j).split("#");
	    			// A Commentaire is created for every entry, but only entries with two or more
	    			// fields are added. "i#t#45#u" sets all four values.
	    			Commentaire comment = new Commentaire();
	    			if (temp.length != 1) {
	    				comment.setTexte(temp[1]);
	    				comment.setImg(temp[0]);
	    				if ( temp.length > 3) {
	    					comment.setUrl(temp[3]);
	    				}
		    			
		    			if ( temp.length > 2) {
		    				comment.setTempsDeJeu(temp[2]);
		    			}
		    			resultat.getCommentaire().add(comment);
	    			}
	    		}
    		}
    		// Multiplied by 1000 like the other refresh values.
    		onglet.setTimeRefresh(object.getInt("F2")*1000);

    		
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    }


	    /**
	     * Unlike the other calls, this response is a single JSON object rather than an array.
	     */
	    public static void getFicheMatchVideo(Context context, long idLangue, Match resultat, boolean isRefresh, Onglet onglet, int idSport){
    	ArrayList<ActionVideo> listeVideos = new ArrayList<ActionVideo>();
    	JSONArray jo;
    	try {
    		String parametres="idLangue="+idLangue+"&idMatch="+resultat.getId()+"&idSport="+ idSport;
    		if(isRefresh) {
    			parametres+="&refr=1";
    		}
    		parametres +="&codePays="+DataHelper.getCodePays(context);
    		String retourWebservice = doGet(context, "ficheMatchVideo", parametres);
			JSONObject  object = new JSONObject(retourWebservice);
    		// F1 must be an array of objects, each with id, buteur, url, highlights, score, minute
    		// and source. A missing key drops the whole new list.
    		jo = object.getJSONArray("F1");
    		for ( int i = 0; i < jo.length(); i++ ) {
    			JSONObject video = jo.getJSONObject(i);
    			ActionVideo myVideo = new ActionVideo();
    			myVideo.setId(video.getInt("id"));
    			myVideo.setButeur(video.getString("buteur"));
    			myVideo.setUrl(video.getString("url"));
    			// Highlights is true only when the value equals 1.
    			myVideo.setHighlights(video.getInt("highlights")==1);
    			myVideo.setScore(video.getString("score"));
    			myVideo.setMinute(video.getString("minute"));
    			myVideo.setHebergeur(video.getString("source"));
    			listeVideos.add(myVideo);
    		}
    		// If F2 is missing, the exception skips the next line, so the new video list is never
    		// stored.
    		onglet.setTimeRefresh(object.getInt("F2")*1000);
    		// The list is replaced, not merged, so an empty F1 clears the match's videos.
    		resultat.setListeVideos(listeVideos);
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return;
    }

	/*
	 * Fetches match sheets, standings and scorer rankings from the remote service
	 * and turns the JSON replies into entities.
	 */

	/**
	 * Returns true when the request or its parsing fails and false on success. The match is
	 * updated in place, so on failure it may keep some fields from this reply and old values for
	 * the rest.
	 */
	public static boolean getFicheDeMatch(LiveFootball context, long sport, long langue, Match match, boolean refresh, boolean resco){

		JSONArray retourWebservice = new JSONArray();
		JSONObject retourWebserviceToJSONObject = new JSONObject();
		ArrayList<Score> listeScore = new ArrayList<Score>();

		String parametres;
		try {
			parametres = "idLangue=" + langue + "&idMatch=" + match.getId() + "&idSport=" + sport;

			if (refresh) {
				parametres += "&refr=1";
			}

			// resco adds fromstats=1. This is the same parameter getFicheMatchStatsNew sends for
			// isFromStats.
			if (resco) {
				parametres += "&fromstats=1";
			}

			//envoie de la version de l'app
			try
			{
				// If the package lookup fails, the version parameter is left out and the request
				// still goes ahead.
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				//There you have the version name
				String versionName = pinfo.versionName;

				parametres += "&version=" + versionName;
			}
			catch (PackageManager.NameNotFoundException ex){
				ex.printStackTrace();
			}

			parametres += "&codePays=" + DataHelper.getCodePays(context);

			String response = doGet(context, "ficheMatch", parametres);

			retourWebservice = new JSONArray(response);
			retourWebserviceToJSONObject = retourWebservice.getJSONObject(0);
			// F1 is itself a JSON array encoded in a string, and every "-" is stripped before
			// parsing. An empty array leaves the stored scores untouched.
			JSONArray retourWS = new JSONArray(retourWebserviceToJSONObject.getString("F1").replace("-", ""));
			if (retourWS.length() > 0) {
				if (match.getScore() == null) {
					match.setScore(new ArrayList<Score>());
				}
				// Clears every flag first so that only scores that differ in this reply end up
				// marked as new.
				for (Score score : match.getScore()) {
					score.setNouveauScore(false);
				}
				for (int i = 0 ; i < retourWS.length() ; i++ ) {
					// Example: an F1 of ["1#0","-#-"] becomes ["1#0","#"] after stripping. "#"
					// splits into no fields, is skipped, and leaves a single score.
					String[] detailScore = retourWS.getString(i).split("#");
					// Entries whose part before "#" is empty are skipped, so listeScore can be
					// shorter than retourWS. The third constructor argument is still the index in
					// retourWS.
					if (detailScore.length > 0 && detailScore[0].length() > 0) {
						Score score = new Score(Integer.parseInt(detailScore[0]), Integer.parseInt(detailScore[1]), i);
						listeScore.add(score);
					}
				}

				// Merges by position: a slot that already exists is replaced, flagged as new only
				// if either value changed, and extra slots are appended. Old slots past the end of
				// the new list stay, with the flag cleared above. For example, old [1#0] and new
				// [1#0, 2#1] keeps the first unflagged and appends the second.
				for (int i = 0 ; i < listeScore.size() ; i++) {
					if (match.getScore().size() >= i+1) {
						if (match.getScore().get(i).getScoreJ1() != listeScore.get(i).getScoreJ1() || match.getScore().get(i).getScoreJ2() != listeScore.get(i).getScoreJ2()) {
							listeScore.get(i).setNouveauScore(true);
						}
						match.getScore().set(i, listeScore.get(i));
					}
					else {
						match.getScore().add(listeScore.get(i));
					}
				}
			}

			// F2 and F3 are required. When one is missing the method returns true, but the scores
			// have already been merged.
			match.setTempsEcoule(retourWebserviceToJSONObject.getString("F2"));
			match.setEtat(retourWebserviceToJSONObject.getInt("F3"));
			// The pub object is rebuilt from F6 and F7 on every load, with both numeric arguments
			// set to 0.
			match.setPub(new Publicite(retourWebserviceToJSONObject.getString("F6"),0 ,0, retourWebserviceToJSONObject.getString("F7")));

			// Tabs are cleared before F8 is read, so an empty or "null" F8 leaves the match with
			// no tabs.
			match.getOnglets().clear();

			// F8 may come back as the literal text "null" rather than a JSON null, so both are
			// treated as no tabs.
			if (retourWebserviceToJSONObject.getString("F8").length() > 0 && !(retourWebserviceToJSONObject.getString("F8").equals("null"))) {
				JSONArray onglets = retourWebserviceToJSONObject.getJSONArray("F8");
				for (int j = 0 ; j < onglets.length(); j++) {
					// Tabs are keyed by their position in F8, so the first tab id sits under key
					// 0.
					match.getOnglets().put(j, onglets.getInt(j));
				}
			}

			Cache cache = Cache.getInstance(context);
			Sport football = cache.football;

			// Strips every "*" from both team names each time the sheet is loaded.
			match.getEquipe1().setNom(match.getEquipe1().getNom().replace("*", ""));
			match.getEquipe2().setNom(match.getEquipe2().getNom().replace("*", ""));

			// A missing or null F21 or F22 means the team has no sheet.
			if (!retourWebserviceToJSONObject.isNull("F21")) {
				match.getEquipe1().setFicheEquipe(retourWebserviceToJSONObject.getBoolean("F21"));
			}
			else {
				match.getEquipe1().setFicheEquipe(false);
			}

			if (!retourWebserviceToJSONObject.isNull("F22")) {
				match.getEquipe2().setFicheEquipe(retourWebserviceToJSONObject.getBoolean("F22"));
			}
			else {
				match.getEquipe2().setFicheEquipe(false);
			}

			// Locks the shared favourites list while it is searched. These checks only ever set
			// flags to true, so a flag already set on the match is never cleared here.
			synchronized (football.listeFavoris) {
				if (cache.containsChampionnatFavoris(match.getIdCoteChampionnat(), football.listeFavoris)) {
					match.setFavoritesChampionnat(true);
				}
				if (cache.containsEquipeFavoris(match.getEquipe1().getIdCotes(), football.listeFavoris) != null) {
					match.getEquipe1().setFavorites(true);
				}
				if (cache.containsEquipeFavoris(match.getEquipe2().getIdCotes(), football.listeFavoris) != null) {
					match.getEquipe2().setFavorites(true);
				}
				if (cache.containsMatchFavoris(match.getId(), match.getDate(), football.listeFavoris)) {
					match.setFavorites(true);
				}
			}

			// F18 and F12 are read last. If either is missing, the method returns true even though
			// favourites and tabs were already updated.
			match.setTypeCompo(retourWebserviceToJSONObject.getInt("F18"));

			if (retourWebserviceToJSONObject.getInt("F12") != 0) {
				// F12 is in seconds and stored in milliseconds, so 30 becomes 30000. Zero is kept
				// as 0.
				match.setTimeRefresh(retourWebserviceToJSONObject.getInt("F12")*1000);
			}
			else {
				match.setTimeRefresh(0);
			}

		} catch (ClientProtocolException e) { 
			e.printStackTrace(); 
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}

		return false;

	}

	/**
	 * Returns null on any network or JSON failure and an empty list when the reply array is empty.
	 */
	public static ArrayList<Categorie> getListePaysClassement(Context mContext, long idLangue, long sport) {

		ArrayList<Categorie> categories = new ArrayList<Categorie>();
		Categorie categorie = new Categorie();
		try {

			String parametres = "idLangue=" + idLangue + 
					"&idSport=" + sport;

			parametres += "&codePays=" + DataHelper.getCodePays(mContext);

			// The reply must be an array of country objects with PC1, PC3, PC4 and PC5, plus PC2
			// and PC6 as text.
			String listePaysClassement = doGet(mContext, "listePaysClassement", parametres);
			JSONArray retourWebservice = new JSONArray(listePaysClassement);
			JSONObject paysClassement = new JSONObject();
			for (int i = 0; i < retourWebservice.length(); i++) {
				paysClassement = retourWebservice.getJSONObject(i);
				categorie = new Categorie();
				categorie.setId(paysClassement.getLong("PC1"));
				categorie.setLibelle(paysClassement.getString("PC5"));
				categorie.setImg(paysClassement.getString("PC4"));
				Categorie sousCategorie;

				// PC2 and PC6 are parallel JSON arrays encoded in strings: the id at index j pairs
				// with the label at index j. An empty PC2 means no sub-categories.
				if (paysClassement.getString("PC2").length()>0) {
					JSONArray idSousCategories = new JSONArray(paysClassement.getString("PC2"));
					JSONArray libelleSousCategories = new JSONArray(paysClassement.getString("PC6"));
					for (int j = 0 ; j < idSousCategories.length() ; j++) {
						sousCategorie = new Categorie();
						sousCategorie.setId(idSousCategories.getLong(j));
						sousCategorie.setLibelle(libelleSousCategories.getString(j));
						categorie.getSousCategorie().add(sousCategorie);
					}
				}
				// PC3 is read after the sub-categories, so a bad PC6 makes the whole result null
				// before the order is set.
				categorie.setOrdre(paysClassement.getInt("PC3"));
				categories.add(categorie);
			}

		} catch (ClientProtocolException e) { e.printStackTrace(); categories = null;
		} catch (IOException e) { e.printStackTrace(); categories = null;
		} catch (JSONException e) { e.printStackTrace(); categories = null;
		}

		return categories;

	}

	/**
	 * The live standings ask with live=1 and send no country code. An empty reply gives an empty
	 * list. Any exception during the request or parsing, including runtime ones, becomes a
	 * WebServiceFailureException.
	 */
	public static ArrayList<Equipe> getListeDonneesLiveClassement(Context mContext, long idLangue, long pays, long sport, long typeClassement) throws WebServiceFailureException {

		ArrayList<Equipe> listeEquipesClassement = new ArrayList<Equipe>();
		Equipe equipeClassement = new Equipe();
		try {

			String parametres = "idLangue=" + idLangue + 
					"&idSport=" + sport +
					"&idPays=" + pays +
					"&forme=" + typeClassement + 
					"&live=1";
			// live=1 and forme=typeClassement select the standings variant. No country code is
			// sent, only doGet's version and device flag.
			String donnesClassement = doGet(mContext, "listeDonneesClassement", parametres);

			// An empty body is not valid JSON, so it returns the empty list before parsing.
			if (donnesClassement.length() == 0) return listeEquipesClassement;

			JSONArray retourWebservice = new JSONArray(donnesClassement);
			JSONObject objetDonneesClassement = new JSONObject();
			for (int i = 0; i < retourWebservice.length(); i++) {
				objetDonneesClassement = retourWebservice.getJSONObject(i);
				equipeClassement = new Equipe();

				// Every DC key read below is required. One missing in any row throws, and the
				// whole call fails with WebServiceFailureException.
				equipeClassement.setId(objetDonneesClassement.getLong("DC1"));
				equipeClassement.setNom(objetDonneesClassement.getString("DC2"));
				equipeClassement.setIdChampionnat(objetDonneesClassement.getLong("DC3"));
				equipeClassement.setPoints(objetDonneesClassement.getInt("DC4"));
				equipeClassement.setVD(objetDonneesClassement.getInt("DC5"));
				equipeClassement.setND(objetDonneesClassement.getInt("DC6"));
				equipeClassement.setDD(objetDonneesClassement.getInt("DC7"));
				equipeClassement.setBPD(objetDonneesClassement.getInt("DC8"));
				equipeClassement.setBCD(objetDonneesClassement.getInt("DC9"));
				equipeClassement.setVE(objetDonneesClassement.getInt("DC10"));
				equipeClassement.setNE(objetDonneesClassement.getInt("DC11"));
				equipeClassement.setDE(objetDonneesClassement.getInt("DC12"));
				equipeClassement.setBPE(objetDonneesClassement.getInt("DC13"));
				equipeClassement.setBCE(objetDonneesClassement.getInt("DC14"));
				equipeClassement.setJ(objetDonneesClassement.getInt("DC15"));
				equipeClassement.setPlace(objetDonneesClassement.getInt("DC17"));
				equipeClassement.setIdCotes(objetDonneesClassement.getInt("DC18"));
				equipeClassement.setOrdreChampionnat(objetDonneesClassement.getInt("DC19"));
				equipeClassement.setLibelleChampionnat(objetDonneesClassement.getString("DC20"));

				/** ajout d'un info permettant de savoir si le championnat de l'equipe dispose d'une NBA **/
				equipeClassement.setNBA((objetDonneesClassement.getInt("DC21") == 1));

				equipeClassement.setIdCoteChampionnat(objetDonneesClassement.getLong("DC22"));

				equipeClassement.setPointsDom(objetDonneesClassement.getInt("DC23"));
				equipeClassement.setPointsExt(objetDonneesClassement.getInt("DC24"));
				// DC26 and DC30 are stored as integers. DC27 to DC29, DC31 and DC32 are turned
				// into flags by comparing them with 1.
				equipeClassement.setCouleurClassement(objetDonneesClassement.getInt("DC26"));
				equipeClassement.setToutesRondes(objetDonneesClassement.getInt("DC27") == 1);
				equipeClassement.setForme(objetDonneesClassement.getInt("DC28") == 1);
				equipeClassement.setDirect(objetDonneesClassement.getInt("DC29") == 1);
				equipeClassement.setEvolution(objetDonneesClassement.getInt("DC30"));
				equipeClassement.setClassementJoueurs(objetDonneesClassement.getInt("DC31") == 1);
				equipeClassement.setClassementPasseurs(objetDonneesClassement.getInt("DC32") == 1);
				if (!objetDonneesClassement.isNull("DC33")) {
					equipeClassement.setFicheEquipe(objetDonneesClassement.getBoolean("DC33"));
				}
				else {
					equipeClassement.setFicheEquipe(false);
				}
				// Each team is checked against the favourites while holding the list's lock, so
				// the list cannot change between the two lookups.
				synchronized (Cache.getInstance(mContext).football.listeFavoris) {
					if (Cache.getInstance(mContext).containsEquipeFavoris(equipeClassement.getIdCotes(), Cache.getInstance(mContext).football.listeFavoris) != null) {
						equipeClassement.setFavorites(true);
					}
					if (Cache.getInstance(mContext).containsChampionnatFavoris(equipeClassement.getIdCoteChampionnat(), Cache.getInstance(mContext).football.listeFavoris)) {
						equipeClassement.setFavoritesChampionnat(true);
					}
				}
				listeEquipesClassement.add(equipeClassement);
			}
		} catch (ClientProtocolException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		} catch (IOException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		} catch (Exception e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		}

		return listeEquipesClassement;

	}

	/**
	 * The non-live standings ask with live=0. Only network and JSON errors are wrapped in
	 * WebServiceFailureException, so other runtime exceptions reach the caller unchanged.
	 */
	public static ArrayList<Equipe> getListeDonneesClassement(Context mContext, long idLangue, long idPays, long idSport, long typeClassement) throws WebServiceFailureException {

		ArrayList<Equipe> listeEquipesClassement = new ArrayList<Equipe>();
		Equipe equipeClassement = new Equipe();
		try {

			String parametres = "idLangue=" + idLangue + 
					"&idSport=" + idSport +
					"&idPays=" + idPays +
					"&forme=" + typeClassement + 
					"&live=0";
			// Same request as the live standings but with live=0, and the same row layout is
			// parsed below.
			String donnesClassement = doGet(mContext, "listeDonneesClassement", parametres);

			// An empty body is not valid JSON, so it returns the empty list before parsing.
			if (donnesClassement.length() == 0) return listeEquipesClassement;

			JSONArray retourWebservice = new JSONArray(donnesClassement);
			JSONObject objetDonneesClassement = new JSONObject();
			for (int i = 0; i < retourWebservice.length(); i++) {
				objetDonneesClassement = retourWebservice.getJSONObject(i);
				equipeClassement = new Equipe();

				equipeClassement.setId(objetDonneesClassement.getLong("DC1"));
				equipeClassement.setNom(objetDonneesClassement.getString("DC2"));
				equipeClassement.setIdChampionnat(objetDonneesClassement.getLong("DC3"));
				equipeClassement.setPoints(objetDonneesClassement.getInt("DC4"));
				equipeClassement.setVD(objetDonneesClassement.getInt("DC5"));
				equipeClassement.setDD(objetDonneesClassement.getInt("DC7"));
				equipeClassement.setND(objetDonneesClassement.getInt("DC6"));
				equipeClassement.setBPD(objetDonneesClassement.getInt("DC8"));
				equipeClassement.setBCD(objetDonneesClassement.getInt("DC9"));
				equipeClassement.setVE(objetDonneesClassement.getInt("DC10"));
				equipeClassement.setDE(objetDonneesClassement.getInt("DC12"));
				equipeClassement.setNE(objetDonneesClassement.getInt("DC11"));
				equipeClassement.setBPE(objetDonneesClassement.getInt("DC13"));
				equipeClassement.setBCE(objetDonneesClassement.getInt("DC14"));
				equipeClassement.setJ(objetDonneesClassement.getInt("DC15"));
				equipeClassement.setPlace(objetDonneesClassement.getInt("DC17"));
				equipeClassement.setIdCotes(objetDonneesClassement.getInt("DC18"));
				equipeClassement.setOrdreChampionnat(objetDonneesClassement.getInt("DC19"));
				equipeClassement.setLibelleChampionnat(objetDonneesClassement.getString("DC20"));

				/** ajout d'un info permettant de savoir si le championnat de l'equipe dispose d'une NBA **/
				equipeClassement.setNBA((objetDonneesClassement.getInt("DC21") == 1));

				equipeClassement.setIdCoteChampionnat(objetDonneesClassement.getLong("DC22"));

				equipeClassement.setPointsDom(objetDonneesClassement.getInt("DC23"));
				equipeClassement.setPointsExt(objetDonneesClassement.getInt("DC24"));
				equipeClassement.setCouleurClassement(objetDonneesClassement.getInt("DC26"));
				equipeClassement.setToutesRondes(objetDonneesClassement.getInt("DC27") == 1);
				equipeClassement.setForme(objetDonneesClassement.getInt("DC28") == 1);
				equipeClassement.setDirect(objetDonneesClassement.getInt("DC29") == 1);
				equipeClassement.setEvolution(objetDonneesClassement.getInt("DC30"));
				equipeClassement.setClassementJoueurs(objetDonneesClassement.getInt("DC31") == 1);
				equipeClassement.setClassementPasseurs(objetDonneesClassement.getInt("DC32") == 1);
				if (!objetDonneesClassement.isNull("DC33")) {
					equipeClassement.setFicheEquipe(objetDonneesClassement.getBoolean("DC33"));
				}
				else {
					equipeClassement.setFicheEquipe(false);
				}

				// Favourite flags use the odds id from DC18 and the championship odds id from
				// DC22.
				synchronized (Cache.getInstance(mContext).football.listeFavoris) {
					if (Cache.getInstance(mContext).containsEquipeFavoris(equipeClassement.getIdCotes(), Cache.getInstance(mContext).football.listeFavoris) != null) {
						equipeClassement.setFavorites(true);
					}
					if (Cache.getInstance(mContext).containsChampionnatFavoris(equipeClassement.getIdCoteChampionnat(), Cache.getInstance(mContext).football.listeFavoris)) {
						equipeClassement.setFavoritesChampionnat(true);
					}
				}
				listeEquipesClassement.add(equipeClassement);
			}
		} catch (ClientProtocolException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		} catch (IOException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		} catch (JSONException e1) { e1.printStackTrace(); throw new WebServiceFailureException(e1.getMessage());
		}

		return listeEquipesClassement;

	}

	/**
	 * type 1050 asks for scorers and 1070 for assisters. Any other value leaves the request name
	 * and array key null. Returns null on network or JSON failure and an empty list on an empty
	 * reply.
	 */
	private static ArrayList<Buteur> getClassementButeursPasseursTraitementRetourWS(Context mContext, int type, long idLangue, long idPays, long idSport){
		ArrayList<Buteur> liste = new ArrayList<Buteur>();
		JSONObject objetButeurPasseur;
		String requeteWS = null;
		String nomJSONPasseurButeur = null;
		Buteur.Type typeJoueur = Buteur.Type.BUTEUR;

		if (type==1050) {
			requeteWS = "classementButeurs";
			nomJSONPasseurButeur = "buteurs";
		}
		else if(type==1070) {
			requeteWS = "classementPasseurs";
			nomJSONPasseurButeur = "passeurs";
			typeJoueur = Buteur.Type.PASSEUR;
		}

		try {
			// Only language, sport and country are sent, with no country code. doGet adds the
			// version and device flag.
			String retourWS = doGet(mContext, requeteWS,"idLangue=" + idLangue + "&idSport=" + idSport + "&idPays=" +idPays);

			if (retourWS.length() != 0) {
				Buteur buteurPasseur;
				JSONArray retourWebservice = new JSONArray(retourWS);

				for (int i = 0; i < retourWebservice.length(); i++) {
					// Each element is one championship carrying its label in CB5, its id in CB1,
					// and its players under the key chosen above.
					JSONObject championnat = retourWebservice.getJSONObject(i);
					JSONArray buteursPasseurs = championnat.getJSONArray(nomJSONPasseurButeur);
					String libelleChampionnat = championnat.getString("CB5");
					long idChampionnat = championnat.getInt("CB1");

					for ( int jBP = 0; jBP < buteursPasseurs.length(); jBP++) {
						objetButeurPasseur = buteursPasseurs.getJSONObject(jBP);
						buteurPasseur = new Buteur(typeJoueur);
						// Each player needs CB2 for the name, CB3 for the team and CB4 for the
						// count. The count goes into setButsMarques for assisters too.
						buteurPasseur.setButsMarques(objetButeurPasseur.getInt("CB4"));
						buteurPasseur.setNom(objetButeurPasseur.getString("CB2"));
						buteurPasseur.setEquipe(objetButeurPasseur.getString("CB3"));
						// The rank is the 1-based order within the championship's array, not a
						// field of the reply.
						buteurPasseur.setPosition(jBP+1);
						buteurPasseur.setIdChampionnat(idChampionnat);
						buteurPasseur.setLibelleChampionnat(libelleChampionnat);

						// A missing or null CB7 gives the id -1.
						if (!objetButeurPasseur.isNull("CB7")) {
							buteurPasseur.setId(objetButeurPasseur.getLong("CB7"));
						}
						else {
							buteurPasseur.setId(-1L);
						}

						// Only the championship favourite flag is set for scorers and assisters,
						// under the same lock as the other lookups.
						synchronized (Cache.getInstance(mContext).football.listeFavoris) {
							if (Cache.getInstance(mContext).containsChampionnatFavoris(buteurPasseur.getIdChampionnat(), Cache.getInstance(mContext).football.listeFavoris)) {
								buteurPasseur.setFavoritesChampionnat(true);
							}
						}
						liste.add(buteurPasseur);

					}
				}
			}
		} catch (ClientProtocolException e) { e.printStackTrace(); liste = null;
		} catch (IOException e) { e.printStackTrace(); liste = null;
		} catch (JSONException e) { e.printStackTrace(); liste = null;
		}

		return liste;
	}

	/**
	 * Scorers ranking: a thin wrapper passing type 1050.
	 */
	public static ArrayList<Buteur> getClassementButeurs(Context mContext, long idLangue, long idPays, long idSport){
		return getClassementButeursPasseursTraitementRetourWS(mContext, 1050, idLangue, idPays, idSport);
	}

	/**
	 * Assisters ranking: a thin wrapper passing type 1070.
	 */
	public static ArrayList<Buteur> getClassementPasseurs(Context mContext, long idLangue, long idPays, long idSport){
		return getClassementButeursPasseursTraitementRetourWS(mContext, 1070, idLangue, idPays, idSport);
	}

	/*
	 * Static calls to the score service that map its JSON into entities. The public methods return
	 * null on a network or parse error and an empty list for an empty response. The private parsers
	 * log JSON errors and stop where they are, so the object being filled may be partial.
	 */

    /************************
     * SECTION COMPETITIONS *
     ************************/

    /*
     * LISTE DES PAYS
     */
    public static ArrayList<Categorie> getListePaysMatchs(Context context, int idSport, int idLangue, String selectedDate, boolean isRefresh) {
        // This starts empty, so an empty response gives an empty list. Any exception replaces it
        // with null and drops the countries already read, so callers can tell a failure from "no
        // countries".
        ArrayList<Categorie> listePays = new ArrayList<Categorie>();

        try {


            // Example: sport 1, language 2 and date d give "idSport=1&idLangue=2&date=d". A null
            // date is sent as the text "null".
            String arguments  = "idSport=" +idSport    /* Id SPORT */
                    + "&idLangue="+idLangue            /* Id LANGUE */
                    + "&date="+selectedDate;           /* Date PRISE */
            // The refresh flag is sent only when it is set; otherwise the parameter is left out
            // entirely.
            if (isRefresh) {
                arguments += "&refr=1";
            }

            arguments += "&decalHoraire=" + DataHelper.getOffset();

            arguments += "&codePays=" + DataHelper.getCodePays(context);

            String retourWebservice = doGet(context,"listePaysMatchs",arguments);
            // Une reponse vide laisse la liste vide
            if(retourWebservice.length()!=0){
                JSONArray reponseJson= new JSONArray(retourWebservice);
                for(int i=0 ; i< reponseJson.length();i++){
                    JSONObject paysJson = reponseJson.getJSONObject(i);

                    /* CREATION OBJET PAYS */
                    Categorie categorie = new Categorie();
                    // Each entry must have M1 and M3 to M7. Missing any of them throws, and the
                    // whole call returns null.
                    categorie.setId( paysJson.getLong("M1"));             /* ID PAYS */
                    categorie.setImg( paysJson.getString("M3"));          /* IMG PAYS */
                    categorie.setLibelle( paysJson.getString("M4"));  /* LABEL PAYS */
                    categorie.setMatchs( paysJson.getInt("M5"));         /* NBR MATCHS */
                    categorie.setMatchsLive( paysJson.getInt("M6"));         /* NBR MATCHS LIVE */
                    categorie.setOrdre( paysJson.getInt("M7"));           /* ORDRE DANS L'AFFICHAGE */
                    // The sport comes from the argument, not the reply, so every entry carries the
                    // requested sport.
                    categorie.setIdSport(idSport);

                    listePays.add(categorie);
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            listePays = null;
        } catch (IOException e) {
            e.printStackTrace();
            listePays = null;
        } catch (JSONException e) {
            e.printStackTrace();
            listePays = null;
        }
        return listePays;
    }

    /*
     * PRONOSTICS PAR PAYS
     */
    public static ArrayList<Categorie> getPronosticsPays(Context context, int idSport, int idLangue, String date) {
        // As with the country list, this is empty for an empty response and null on any failure.
        ArrayList<Categorie> listePays = new ArrayList<Categorie>();

        try {
            String arguments  = "idSport=" +idSport    /* Id SPORT */
                    + "&idLangue="+idLangue;           /* Id LANGUE */

            arguments += "&codePays=" + DataHelper.getCodePays(context);

            // Without a date the request carries no date parameter at all.
            if (date != null) {
                arguments += "&date=" + date;
            }

            // Unlike the match countries, no time offset and no refresh flag are sent.
            String retourWebservice = doGet(context,"PronosticsPays",arguments);
            // Une reponse vide laisse la liste vide
            if(retourWebservice.length()!=0){
                JSONArray reponseJson= new JSONArray(retourWebservice);
                for(int i=0 ; i< reponseJson.length();i++){
                    JSONObject paysJson = reponseJson.getJSONObject(i);

                    /* CREATION OBJET PAYS */
                    Categorie categorie = new Categorie();
                    // This service uses a different layout: there is no live count, and the
                    // display order is in M6, not M7.
                    categorie.setId( paysJson.getLong("M1"));             /* ID PAYS */
                    categorie.setImg( paysJson.getString("M3"));          /* IMG PAYS */
                    categorie.setLibelle( paysJson.getString("M4"));  /* LABEL PAYS */
                    categorie.setMatchs( paysJson.getInt("M5"));         /* NBR MATCHS */
                    categorie.setOrdre( paysJson.getInt("M6"));           /* ORDRE DANS L'AFFICHAGE */
                    categorie.setIdSport(idSport);

                    listePays.add(categorie);
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            listePays = null;
        } catch (IOException e) {
            e.printStackTrace();
            listePays = null;
        } catch (JSONException e) {
            e.printStackTrace();
            listePays = null;
        }
        return listePays;
    }



    /***************************
     * SECTION FICHE EQUIPE *
     ****************************/
    private static Match getFicheEquipeMatchChampionnat(JSONObject matchJson,Equipe equipe, Championnat championnat) {
        // This returns null if any required key (date, etat, equipeDom, or the opponent's id, name
        // and logo) is missing.
        Match match = new Match();

        try {
            // ID MATCH
            if (!matchJson.isNull("idMatch")) {
                match.setId(matchJson.getLong("idMatch"));
            }
            else {
                // -1 marks a match with no id.
                match.setId(-1);
            }

            // DATE ET ETAT
            match.setDate(matchJson.getLong("date")*1000);
            // The service sends the date in seconds, and the line above scales it to milliseconds
            // for Date. For example, 1700000000 becomes 1700000000000.
            match.setDebut(new Date(match.getDate()));
            match.setEtat(matchJson.getInt("etat"));

            // PHASE DE JEU
            if (!matchJson.isNull("phaseJeu")) {
                match.setTempsEcoule(matchJson.getString("phaseJeu"));
            }
            else {
                // A null phase means the match has no time to show.
                match.setTempsEcoule(null);
            }

            // VIDEOS
            if (!matchJson.isNull("video")) {
                match.setVideosDisponibles(matchJson.getBoolean("video"));
            }
            else {
                match.setVideosDisponibles(false);
            }

            // LIBELLE DU CHAMPIONNAT ET ID
            match.setIdChampionnat(championnat.getIdChamp());
            match.setLibelleChampionnat(championnat.getNomChamp());
            match.setImgPays(championnat.getImgPays());

            // SCORES
            if (!matchJson.isNull("scores")) {
                JSONArray scoresJsonArray = matchJson.getJSONArray("scores");
                for(int k=0; k < scoresJsonArray.length() ;k++) {
                    JSONObject scoreJsonObject = scoresJsonArray.getJSONObject(k);
                    // Each score object needs integer sc1 and sc2. Scores keep reply order.
                    Score score = new Score(scoreJsonObject.getInt("sc1"), scoreJsonObject.getInt("sc2"));
                    match.getScore().add(score);
                }
            }

            // When equipeDom is 0 the opponent fills equipe1 and the sheet's own team fills
            // equipe2; any other value swaps them. Cards always follow the slot, so crEq1 belongs
            // to whichever team sits in equipe1.
            if(matchJson.getInt("equipeDom")==0) {
                // EQUIPE ADVERSE (EQUIPE 1)
                match.getEquipe1().setId(matchJson.getLong("idEqAdverse"));
                // Here the odds id is simply the team id, for the opponent and for the sheet's own
                // team alike.
                match.getEquipe1().setIdCotes(match.getEquipe1().getId());
                match.getEquipe1().setNom(matchJson.getString("nomEqAdverse"));
                match.getEquipe1().setLogoEquipe(matchJson.getString("nomLogoEqAdverse"));
                if (!matchJson.isNull("crEq1")) {
                    match.getEquipe1().setCartons(matchJson.getInt("crEq1"));
                } else {
                    match.getEquipe1().setCartons(0);
                }

                // EQUIPE DE LA FICHE (EQUIPE 2)
                match.getEquipe2().setId(equipe.getId());
                match.getEquipe2().setIdCotes(equipe.getId());
                match.getEquipe2().setNom(equipe.getNom());
                match.getEquipe2().setLogoEquipe(equipe.getLogoEquipe());
                if (!matchJson.isNull("crEq2")) {
                    match.getEquipe2().setCartons(matchJson.getInt("crEq2"));
                } else {
                    match.getEquipe2().setCartons(0);
                }
            }
            else {
                // EQUIPE DE LA FICHE (EQUIPE 1)
                match.getEquipe1().setId(equipe.getId());
                match.getEquipe1().setIdCotes(equipe.getId());
                match.getEquipe1().setNom(equipe.getNom());
                match.getEquipe1().setLogoEquipe(equipe.getLogoEquipe());
                if (!matchJson.isNull("crEq1")) {
                    match.getEquipe1().setCartons(matchJson.getInt("crEq1"));
                } else {
                    match.getEquipe1().setCartons(0);
                }

                // EQUIPE ADVERSE (EQUIPE 2)
                match.getEquipe2().setId(matchJson.getLong("idEqAdverse"));
                match.getEquipe2().setIdCotes(match.getEquipe2().getId());
                match.getEquipe2().setNom(matchJson.getString("nomEqAdverse"));
                match.getEquipe2().setLogoEquipe(matchJson.getString("nomLogoEqAdverse"));
                if (!matchJson.isNull("crEq2")) {
                    match.getEquipe2().setCartons(matchJson.getInt("crEq2"));
                } else {
                    match.getEquipe2().setCartons(0);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            match = null;
        }

        return match;
    }


    /**
     * This fills the sheet in place: first the form, then the competitions, then the competition
     * list. A JSON error stops it at the current step.
     */
    private static void getFicheEquipeMatchs(JSONObject matchsJsonObject, FicheEquipe ficheEquipe) {
        try {
            // FORME
            ficheEquipe.setForme(matchsJsonObject.getString("forme"));
            // The list is cleared before it is refilled so that parsing the same sheet twice does
            // not duplicate competitions. An exception after this point leaves it only partly
            // filled.
            ficheEquipe.clearChampionnatsMatchsListe();

            // LISTE DES MATCHS (PAR COMPETITION)
            JSONArray competitionsJsonArray = matchsJsonObject.getJSONArray("champ");
            for (int i=0; i<competitionsJsonArray.length(); i++) {
                JSONObject competitionJsonObject = competitionsJsonArray.getJSONObject(i);

                Championnat championnat = new Championnat();
                // Each competition needs idChamp, idPays, labelChamp and matchs. forme and imgPays
                // are optional.
                championnat.setIdChamp(competitionJsonObject.getLong("idChamp"));
                championnat.setIdPays(competitionJsonObject.getLong("idPays"));
                championnat.setNomChamp(competitionJsonObject.getString("labelChamp"));

                // FORME ET IMAGE
                if (!competitionJsonObject.isNull("forme")) {
                    championnat.setForme(competitionJsonObject.getString("forme"));
                } else {
                    championnat.setForme(null);
                }
                if (!competitionJsonObject.isNull("imgPays")) {
                    championnat.setImgPays(competitionJsonObject.getString("imgPays"));
                } else {
                    championnat.setImgPays(null);
                }


                // The championnat's id, name and country image must be set before this loop,
                // because each match copies them from the championnat as it is built.
                JSONArray matchsJsonArray = competitionJsonObject.getJSONArray("matchs");
                for(int j=0; j<matchsJsonArray.length(); j++) {
                    // A match that fails to parse comes back as null and is still passed to
                    // addMatch.
                    championnat.addMatch(getFicheEquipeMatchChampionnat(matchsJsonArray.getJSONObject(j),ficheEquipe.getEquipe(),championnat));
                }
                // A competition is added only after all of its matches have been built.
                ficheEquipe.addChampionnatMatchs(championnat);
            }

            // This runs only if every competition parsed. An exception earlier leaves the list of
            // championnats from the previous call.
            getFicheEquipeListeChamp(matchsJsonObject.getJSONArray("liste"), ficheEquipe.getListeChampionnatsMatchs());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The coach is reset to null, and the home shirt to -1, when they are missing.
     */
    private static void getFicheEquipeEffectif(JSONObject effectifJsonObject, FicheEquipe ficheEquipe) {
        try {
            if (!effectifJsonObject.isNull("entraineur")) {
                ficheEquipe.setEntraineur(effectifJsonObject.getString("entraineur"));
            }
            else {
                ficheEquipe.setEntraineur(null);
            }

            if (!effectifJsonObject.isNull("maillotDom")) {
                ficheEquipe.setMaillot(effectifJsonObject.getInt("maillotDom"));
            }
            else {
                ficheEquipe.setMaillot(-1);
            }
            // Unlike maillotDom, a missing maillotExt leaves the previous value in place instead
            // of resetting it.
            if(!effectifJsonObject.isNull("maillotExt")){
                ficheEquipe.setMaillotExt(effectifJsonObject.getInt("maillotExt"));
            }

            // EFFECTIF (PAR POSTE)
            JSONArray gardiensJsonArray = effectifJsonObject.getJSONArray("effectif");
            // The squad is cleared before it is refilled. A failure partway through leaves only
            // the players read so far.
            ficheEquipe.getEffectif().clear();
            // Each element is a position group, and its libelle becomes the position of every
            // player in that group.
            for (int i=0; i<gardiensJsonArray.length(); i++) {
                JSONObject gardienJsonObject = gardiensJsonArray.getJSONObject(i);
                String poste = gardienJsonObject.getString("libelle");

                JSONArray arrayJsonJoueur = gardienJsonObject.getJSONArray("joueurs");
                for(int j=0; j<arrayJsonJoueur.length(); j++) {
                    JSONObject jsonJoueur = arrayJsonJoueur.getJSONObject(j);

                    // NATIONALITE
                    String nation = null;
                    if (!jsonJoueur.isNull("nationalite")) {
                        nation = jsonJoueur.getString("nationalite");
                    }

                    // PORTRAIT
                    String portrait = null;
                    if (!jsonJoueur.isNull("portrait")) {
                        portrait = jsonJoueur.getString("portrait");
                    }

                    // IMAGE DRAPEAU
                    String img = null;
                    if (!jsonJoueur.isNull("drapeau")) {
                        img =  jsonJoueur.getString("drapeau");
                    }

                    // NUMERO
                    int numero = -1;
                    if (!jsonJoueur.isNull("numero")) {
                        numero = jsonJoueur.getInt("numero");
                    }

                    // COMPLET
                    boolean complet = true;
                    if (!jsonJoueur.isNull("complet")) {
                        complet = false;
                    }


                    // idJoueur and nomJoueur are required. A missing one stops the squad at the
                    // players already added.
                    JoueurFoot joueurFoot = new JoueurFoot(jsonJoueur.getLong("idJoueur"),
                            jsonJoueur.getString("nomJoueur"),
                            numero,
                            portrait,poste,nation,complet);

                    joueurFoot.setImgPays(img);
                    ficheEquipe.addJoueur(joueurFoot);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * This returns null if an id, a name or the date is missing. etat is set only when it is
     * present.
     */
    private static Match getFicheEquipeMatchSaison(JSONObject matchsJsonObject) {
        Match match = new Match();

        try {

            match.getEquipe1().setId(matchsJsonObject.getLong("idEq1"));
            // The odds id is set equal to the team id for both teams.
            match.getEquipe1().setIdCotes(match.getEquipe1().getId());
            match.getEquipe1().setNom(matchsJsonObject.getString("nomEq1"));

            match.getEquipe2().setId(matchsJsonObject.getLong("idEq2"));
            match.getEquipe2().setIdCotes(match.getEquipe2().getId());
            match.getEquipe2().setNom(matchsJsonObject.getString("nomEq2"));

            if (!matchsJsonObject.isNull("etat")) {
                match.setEtat(matchsJsonObject.getInt("etat"));
            }

            if (!matchsJsonObject.isNull("phaseJeu")) {
                match.setTempsEcoule(matchsJsonObject.getString("phaseJeu"));
            } else {
                // Here a missing phase becomes an empty string, while the championnat match parser
                // stores null.
                match.setTempsEcoule("");
            }

            if (!matchsJsonObject.isNull("jour")) {
                match.setPhaseCompetition(matchsJsonObject.getString("jour"));
            }
            else {
                match.setPhaseCompetition(null);
            }

            // DATE
            match.setDate(matchsJsonObject.getLong("date")*1000);
            // As in the championnat matches, the date in seconds is scaled to milliseconds above,
            // so 1700000000 becomes 1700000000000.
            match.setDebut(new Date(match.getDate()));

            // SCORES
            if (!matchsJsonObject.isNull("score")) {
                // Scores here sit under "score", while championship matches use "scores".
                JSONArray scoresJsonArray = matchsJsonObject.getJSONArray("score");
                for(int j=0; j<scoresJsonArray.length(); j++) {
                    JSONObject scoreJsonObject = scoresJsonArray.getJSONObject(j);
                    Score score = new Score(scoreJsonObject.getInt("sc1"),scoreJsonObject.getInt("sc2"));
                    match.getScore().add(score);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            match = null;
        }

        return match;
    }


    /**
     * This returns null if any required column is missing. Either "diff" or both "bp" and "bc"
     * must be present.
     */
    private static Equipe getFicheEquipeClassement(JSONObject classementJsonObject) {
        Equipe equipe = new Equipe();
        try {
            equipe.setId(classementJsonObject.getLong("id"));
            equipe.setIdCotes(equipe.getId());
            equipe.setNom(classementJsonObject.getString("nom"));
            equipe.setPlace(classementJsonObject.getInt("place"));

            // POINTS
            equipe.setPoints(classementJsonObject.getInt("pts"));

            // GLOBAUX
            equipe.setJ(classementJsonObject.getInt("j"));
            equipe.setVD(classementJsonObject.getInt("v"));
            equipe.setND(classementJsonObject.getInt("n"));
            equipe.setDD(classementJsonObject.getInt("d"));

            // BP / BC
            if (!classementJsonObject.isNull("diff")) {
                // When "diff" is present only the goal difference is known, so it goes in BPD and
                // BCD gets -1. Otherwise BPD and BCD hold goals for and goals against.
                equipe.setBPD(classementJsonObject.getInt("diff"));
                // Example: diff 5 gives BPD 5 and BCD -1, while bp 20 and bc 15 give BPD 20 and
                // BCD 15.
                equipe.setBCD(-1);
            }
            else {
                equipe.setBPD(classementJsonObject.getInt("bp"));
                equipe.setBCD(classementJsonObject.getInt("bc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            equipe = null;
        }
        return equipe;
    }



    /**
     * Every stat in a category shares that category's label and image. The image is null when it
     * is absent.
     */
    private static void getFicheEquipeStatsChamp(JSONObject statistiquesJsonObject, Championnat championnat) {
        try {
            // LIBELLE DE LA CATEGORIE
            String categorie = statistiquesJsonObject.getString("libelle");

            // IMAGE ASSOCIEE
            String img;
            if (!statistiquesJsonObject.isNull("img")) {
                img = statistiquesJsonObject.getString("img");
            }
            else {
                img = null;
            }

            // STATS
            JSONArray statsJsonArray = statistiquesJsonObject.getJSONArray("stats");
            for(int i=0; i<statsJsonArray.length(); i++) {
                JSONObject statJsonObject = statsJsonArray.getJSONObject(i);
                // libelle, nb and topstats are required for every stat. A missing topstats throws
                // after the stat was added, which ends this category at that stat.
                Stat stat = new Stat(statJsonObject.getString("libelle"), statJsonObject.getString("nb"), img, categorie);
                championnat.addStat(stat);
                // STAT IMPORTANTE
                if (statJsonObject.getInt("topstats") == 1) {
                    championnat.addTopStat(stat);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Appends one Buteur per entry to the given list without clearing it. id, nom, nbMatchs and
     * the count key named by type are required, and portrait is optional.
     */
    private static void getFicheEquipeTopJoueurs(JSONArray topJoueursJsonArray, String type, ArrayList<Buteur> liste) {
        try {
            // Any type other than "buts" gives a PASSEUR. The same string is also the JSON key
            // read for the count, so it must match a key in each entry.
            Buteur.Type buteurType = type.equals("buts") ? Buteur.Type.BUTEUR : Buteur.Type.PASSEUR;

            for(int j=0; j<topJoueursJsonArray.length(); j++) {
                JSONObject topJoueurJsonObject = topJoueursJsonArray.getJSONObject(j);
                Buteur buteur = new Buteur(buteurType);
                buteur.setId(topJoueurJsonObject.getLong("id"));
                buteur.setNom(topJoueurJsonObject.getString("nom"));
                // For type "passes" the assist count also goes into setButsMarques.
                buteur.setButsMarques(topJoueurJsonObject.getInt(type));
                buteur.setMatchsJoues(topJoueurJsonObject.getInt("nbMatchs"));

                // PORTRAIT
                if (!topJoueurJsonObject.isNull("portrait")) {
                    buteur.setPortrait(topJoueurJsonObject.getString("portrait"));
                }
                else {
                    buteur.setPortrait(null);
                }

                liste.add(buteur);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * V, N and D are required. A missing one throws before any other stat is read.
     */
    private static void getFicheEquipeStats(JSONObject statistiquesJsonObject, Championnat championnat) {
        try {
            // STATS GLOBALES
            championnat.setVictoires(statistiquesJsonObject.getInt("V"));
            championnat.setNuls(statistiquesJsonObject.getInt("N"));
            championnat.setDefaites(statistiquesJsonObject.getInt("D"));

            // STAT CLE
            if (!statistiquesJsonObject.isNull("statCle")) {
                JSONObject statJsonObject = statistiquesJsonObject.getJSONObject("statCle");
                // When "statCle" is absent the existing key stat is left unchanged.
                championnat.setStatMarquante(new Stat(statJsonObject.getString("libelle"),statJsonObject.getString("nb")));
            }

            // STATS COMPLETES
            if (!statistiquesJsonObject.isNull("statsCompletes")) {
                // Each statsCompletes element is a category. It is passed to
                // getFicheEquipeStatsChamp, which appends to the championnat's lists.
                JSONArray statComplJsonArray = statistiquesJsonObject.getJSONArray("statsCompletes");
                for(int i=0; i<statComplJsonArray.length(); i++) {
                    JSONObject statComplJsonObject = statComplJsonArray.getJSONObject(i);
                    getFicheEquipeStatsChamp(statComplJsonObject, championnat);
                }
            }

            // TOP JOUEURS
            if (!statistiquesJsonObject.isNull("topJoueurs")) {
                JSONObject topJoueursJsonObject = statistiquesJsonObject.getJSONObject("topJoueurs");

                // TOP BUTEURS
                if (!topJoueursJsonObject.isNull("topButeurs")) {
                    // topButeurs uses "buts" and topPasseurs uses "passes", each serving as both
                    // the type selector and the count key.
                    getFicheEquipeTopJoueurs(topJoueursJsonObject.getJSONArray("topButeurs"), "buts", championnat.getTopButeurs());
                }

                // TOP PASSEURS
                if (!topJoueursJsonObject.isNull("topPasseurs")) {
                    getFicheEquipeTopJoueurs(topJoueursJsonObject.getJSONArray("topPasseurs"), "passes", championnat.getTopPasseurs());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Replaces the contents of the given list with one ListChampionnat per element. Each element
     * needs id and nom.
     */
    private static void getFicheEquipeListeChamp(JSONArray listesJsonArray, ArrayList<ListChampionnat> liste) {
        // The list is cleared even if the array then fails to parse, so a parse error leaves it
        // empty or partial.
        liste.clear();
        try {
            for(int i=0; i<listesJsonArray.length(); i++) {
                JSONObject listesJsonObject = listesJsonArray.getJSONObject(i);
                ListChampionnat listeChamp = new ListChampionnat();
                listeChamp.id = listesJsonObject.getLong("id");
                listeChamp.nom = listesJsonObject.getString("nom");

                liste.add(listeChamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * "champ", its "stats" object and "liste" are required. If any is missing, the sheet's
     * championnat is left unchanged.
     */
    private static void getFicheEquipeSaison(JSONObject saisonJsonObject, FicheEquipe ficheEquipe) {
        try {
            // COMPETITION
            JSONObject competitionJsonObject = saisonJsonObject.getJSONObject("champ");
            Championnat championnat = new Championnat();
            championnat.setIdChamp(competitionJsonObject.getLong("idChamp"));
            championnat.setIdPays(competitionJsonObject.getLong("idPays"));
            championnat.setNomChamp(competitionJsonObject.getString("labelChamp"));

            // IMAGE
            if (!competitionJsonObject.isNull("imgPays")) {
                championnat.setImgPays(competitionJsonObject.getString("imgPays"));
            }
            else {
                championnat.setImgPays(null);
            }

            // ELIMINATOIRES
            if (!competitionJsonObject.isNull("eliminatoire")) {
                JSONObject eliminatoiresJsonObject = competitionJsonObject.getJSONObject("eliminatoire");
                // The knockout block nests its matches under matchs.
                JSONArray matchsJsonArray = eliminatoiresJsonObject.getJSONArray("matchs");
                for(int i=0; i<matchsJsonArray.length(); i++) {
                    JSONObject matchJsonObject = matchsJsonArray.getJSONObject(i);
                    // A null comes back here when a season match fails to parse, and it is still
                    // added.
                    championnat.addMatch(getFicheEquipeMatchSaison(matchJsonObject));
                }
            } else {
                // A missing "eliminatoire" section leaves the matches null, which is different
                // from a present but empty array.
                championnat.setMatchs(null);
            }

            // CLASSEMENT
            if (!competitionJsonObject.isNull("classement")) {
                JSONArray classementsJsonArray = competitionJsonObject.getJSONArray("classement");
                for(int i=0; i<classementsJsonArray.length(); i++) {
                    JSONObject classementJsonObject = classementsJsonArray.getJSONObject(i);
                    // A null Equipe is added when a standings row fails to parse.
                    championnat.addEquipeClassement(getFicheEquipeClassement(classementJsonObject));
                }

                // This flag depends only on the key being present and non-null, not on its value.
                if (!competitionJsonObject.isNull("classementComplet")) {
                    championnat.setClassementComplet(true);
                }
                else {
                    championnat.setClassementComplet(false);
                }

            } else {
                // A missing standings section leaves the classement null.
                championnat.setClassement(null);
            }

            // STATISTIQUES
            getFicheEquipeStats(competitionJsonObject.getJSONObject("stats"), championnat);

            // The championnat is attached only after its stats parse. If any step above throws,
            // the sheet keeps its previous championnat and the season list below is not refreshed.
            ficheEquipe.setChampionnat(championnat);

            // liste fills the season championship list. A missing liste throws after the
            // championnat was already attached.
            getFicheEquipeListeChamp(saisonJsonObject.getJSONArray("liste"), ficheEquipe.getListeChampionnatsSaison());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/*
	 * Static calls that query the web service and copy the JSON replies into entity objects.
	 */

	/**
	 * Fills ficheEquipe in place; a null sheet does nothing. On network or JSON errors the team is
	 * set to null, which is how callers see the failure.
	 */
	public static void getFicheEquipe(Context context,
			long idLangue, long idSport, FicheEquipe ficheEquipe, boolean reentered) {
		String parametres;
		String retourWebservice;
		
		try {
			if (ficheEquipe != null) {
				// création des paramètres de requêtes à envoyer
				parametres = "idLangue=" + idLangue;
				parametres += "&idSport=" + idSport;
				parametres += "&codePays=" + DataHelper.getCodePays(context);
				// The team id comes from the sheet itself. An idOnglet of -1 means no tab is
				// chosen yet, and it is then not sent.
				parametres += "&idEquipe=" + ficheEquipe.getId();
				if (ficheEquipe.getIdOnglet() != -1)
					parametres += "&idOnglet=" + ficheEquipe.getIdOnglet();
				// idChamp is sent only for tab 16 and only when set; -1 means no championship
				// chosen.
				if (ficheEquipe.getIdOnglet() == 16 && ficheEquipe.getIdChamp() != -1)
					parametres += "&idChamp=" + ficheEquipe.getIdChamp();

				retourWebservice = doGet(context, "ficheEquipe", parametres);
				// The reply is one JSON object. nomEquipe and logo are required, while the other
				// header keys are optional.
				final JSONObject object = new JSONObject(retourWebservice);

				// The header team uses the sheet id as both its id and its odds id.
				ficheEquipe.setEquipe(new Equipe(ficheEquipe.getId(),
						object.getString("nomEquipe"), null, null, ficheEquipe.getId()));
				ficheEquipe.getEquipe().setLogoEquipe(object.getString("logo"));
				if (!object.isNull("couleurMaillot"))
					ficheEquipe.getEquipe().setCouleur(object.getString("couleurMaillot"));
				else
					ficheEquipe.getEquipe().setCouleur(null);
				if (!object.isNull("stade")) {
					final JSONObject objectStade = object.getJSONObject("stade");
					ficheEquipe.setNomStade(objectStade.getString("nom"));
					ficheEquipe.setSpectateursStade(objectStade.getInt("spectateurs"));
					ficheEquipe.setVilleStade(objectStade.getString("ville"));
				} else {
					ficheEquipe.setNomStade(null);
					// -1 marks an unknown attendance when there is no stadium.
					ficheEquipe.setSpectateursStade(-1);
					ficheEquipe.setVilleStade(null);
				}

				// The tab list is replaced only when the reply carries one.
				final JSONArray array = object.getJSONArray("onglets");
				if (array != null) {
					ficheEquipe.getIdOnglets().clear();
					for (int i=0; i<array.length(); i++) {
						ficheEquipe.getIdOnglets().add(array.getInt(i));
					}
				}
				// With an empty tab list, no tab block is parsed.
				if (ficheEquipe.getIdOnglets().size() > 0) {
					int onglet;
					if (ficheEquipe.getIdOnglet() != -1)
						onglet = ficheEquipe.getIdOnglet();
					else {
						onglet = ficheEquipe.getIdOnglets().get(0);
						// Storing the chosen tab before the switch means a re-request sends it as
						// idOnglet, so the second reply is asked for that tab's data.
						ficheEquipe.setIdOnglet(onglet);
					}

					// Tab 14 parses effectif, 15 parses matchs and 16 parses saison. Any other tab
					// id reads no block.
					switch (onglet) {
					case 14:
						// When the selected tab's block is missing from the reply, the whole sheet
						// is requested once more; reentered stops this after one extra call.
						if (object.isNull("effectif") && !reentered) {
							// The recursive call reuses the same sheet, whose tab is now set, and
							// passes true so that it cannot recurse again.
							getFicheEquipe(context, idLangue, idSport, ficheEquipe, true);
							break;
						}

						getFicheEquipeEffectif(object.getJSONObject("effectif"), ficheEquipe);
						break;
					case 15:
						if (object.isNull("matchs") && !reentered) {
							getFicheEquipe(context, idLangue, idSport, ficheEquipe, true);
							break;
						}

						getFicheEquipeMatchs(object.getJSONObject("matchs"), ficheEquipe);
						ListChampionnat listeChamp = new ListChampionnat();
						listeChamp.id = -1L;
						listeChamp.nom = context.getString(R.string.tous_les_championnats);
						// Added after parsing at index 0, so the "all championships" choice, id
						// -1, always heads the list.
						ficheEquipe.getListeChampionnatsMatchs().add(0, listeChamp);
						break;
					case 16:
						// Example: a saison with champ idChamp 7 stores 7 and parses the season. A
						// saison without champ but with a non-empty liste resets idChamp to -1 and
						// asks once more.
						if (!object.isNull("saison") && 
								!object.getJSONObject("saison").isNull("champ")) {
							// Keeping the reply's championship means later calls for tab 16 send
							// it back as idChamp.
							ficheEquipe.setIdChamp(object.getJSONObject("saison").getJSONObject("champ").getLong("idChamp"));

							getFicheEquipeSaison(object.getJSONObject("saison"), ficheEquipe);
						} else if (object.isNull("saison") || 
								(!object.getJSONObject("saison").isNull("liste") && object.getJSONObject("saison").getJSONArray("liste").length() > 0)) {
							ficheEquipe.setIdChamp(-1);
							if (!reentered)
								getFicheEquipe(context, idLangue, idSport, ficheEquipe, true);
						}
						break;
					}
				}
			}
		} catch (ClientProtocolException e) {
			// erreur d'appel du webservice
			ficheEquipe.setEquipe(null);
			e.printStackTrace();
		} catch (IOException e) {
			ficheEquipe.setEquipe(null);
			e.printStackTrace();
		} catch (JSONException e) {
			ficheEquipe.setEquipe(null);
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the sheet methods, failures are rethrown as WebServiceFailureException. An empty
	 * reply gives an empty list.
	 */
	public static ArrayList<Equipe> getFicheEquipeClassement(
			Context context, long idLangue, long idPays, long idSport, long idChamp)
					throws WebServiceFailureException {
		String parametres;
		String retourWebservice;
		ArrayList<Equipe> liste = new ArrayList<Equipe>();
		Equipe equipe = new Equipe();
		
		try {
			// création des paramètres de requêtes à envoyer
			parametres = "idLangue=" + idLangue; 	
			parametres += "&idSport=" + idSport;
			parametres += "&idPays=" + idPays;
			// forme=0 and live=0 are fixed for this call, and idChamp is added after them.
			parametres += "&forme=0";
			parametres += "&live=0";
			parametres += "&idChamp=" + idChamp;

			retourWebservice = doGet(context, "listeDonneesClassement", parametres);
			if (retourWebservice.length() != 0) {
				final JSONArray array = new JSONArray(retourWebservice);
				for (int i = 0; i < array.length(); i++) {
					final JSONObject object = array.getJSONObject(i);
					// Only rows of the requested championship are kept.
					if (object.getLong("DC22") == idChamp) {
						equipe = new Equipe();
						// DC18 serves as both id and odds id here, while the standings lists use
						// DC1 as the id.
						equipe.setId(object.getInt("DC18"));
						equipe.setIdCotes(object.getInt("DC18"));
						equipe.setNom(object.getString("DC2"));
						equipe.setPlace(object.getInt("DC17"));
						equipe.setPoints(object.getInt("DC4"));
						// Example: DC8 20 and DC13 15 give BPD 35, adding two columns that the
						// standings list stores separately as BPD and BPE. Wins, draws, losses and
						// goals against are summed the same way.
						equipe.setBPD(object.getInt("DC8") + object.getInt("DC13"));
						equipe.setBCD(object.getInt("DC9") + object.getInt("DC14"));
						equipe.setVD(object.getInt("DC5") + object.getInt("DC10"));
						equipe.setND(object.getInt("DC6") + object.getInt("DC11"));
						equipe.setDD(object.getInt("DC7") + object.getInt("DC12"));
						equipe.setJ(object.getInt("DC15"));
						equipe.setIdChampionnat(object.getLong("DC22"));
						equipe.setLibelleChampionnat(object.getString("DC20"));
						equipe.setIdCoteChampionnat(
								object.getLong("DC22"));
						liste.add(equipe);
					}
				}
			}
		} catch (ClientProtocolException e) {
			// erreur d'appel du webservice
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new WebServiceFailureException(e.getMessage());
		}
		return liste;
	}

	/**
	 * Rebuilds infosPersos and infosEquipes from scratch. It reads the player's position and the
	 * header team, so getFicheJoueur sets them first. A JSON error is only printed and leaves the
	 * lists partly filled.
	 */
	private static void getBiographieFicheJoueur(Context context, JSONObject biographie,
			FicheJoueur ficheJoueur) {
		Calendar dateNaissance = new GregorianCalendar();
		
		try {
			// Cleared first, so each load rebuilds the personal rows in a fixed order: name, age,
			// nationality, height, weight, foot, position.
			ficheJoueur.getInfosPersos().clear();
			if (!biographie.isNull("nomComplet")) {
				ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.nom),
						biographie.getString("nomComplet")));
			}
			if (!biographie.isNull("dateNaissance")) {
				// The reply gives seconds; Date expects milliseconds.
				Date date = new Date(biographie.getLong("dateNaissance") * 1000);
				dateNaissance.setTime(date);
				Calendar now = new GregorianCalendar();
				
				// one year less while this year's birthday has not come yet
				int diff = now.get(Calendar.YEAR) - dateNaissance.get(Calendar.YEAR);
				// Example: born 20 June 1990, checked on 10 March 2024, gives 2024 - 1990 = 34,
				// then 33.
				if (now.get(Calendar.MONTH) < dateNaissance.get(Calendar.MONTH) ||
						(now.get(Calendar.MONTH) == dateNaissance.get(Calendar.MONTH) &&
						now.get(Calendar.DATE) < dateNaissance.get(Calendar.DATE)))
				    diff--;
				
				// Age, then the day, month name in the device locale and year padded to four
				// digits.
				String libelleStat = String.format("%d %s (%d %s %04d)", diff, context.getString(R.string.ans), dateNaissance.get(Calendar.DATE), dateNaissance.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), dateNaissance.get(Calendar.YEAR));
				ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.age),
						libelleStat));
			}
			if (!biographie.isNull("nationalite")) {
				String imgPays = null;
				if (!biographie.isNull("imgPays")) {
					imgPays = biographie.getString("imgPays");
				}
				ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.nationalite),
						biographie.getString("nationalite"), imgPays));
			}
			if (!biographie.isNull("taille")) {
				// taille is divided by 100 as a float, so 185 shows as 1.85 m.
				ficheJoueur.getInfosPersos()
						.add(new Stat(context.getString(R.string.taille), (String.valueOf(biographie.getInt("taille")/100f) + " m")));
			}
			if (!biographie.isNull("poids")) {
				ficheJoueur.getInfosPersos()
						.add(new Stat(context.getString(R.string.poids), (String.valueOf(biographie.getInt("poids")) + " kg")));
			}
			if (!biographie.isNull("pied")) {
				ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.pied_fort),
						biographie.getString("pied")));
			}
			// The position row is always added, even when the reply had no poste, using the player
			// set by getFicheJoueur.
			ficheJoueur.getInfosPersos().add(new Stat(context.getString(R.string.poste),
					ficheJoueur.getJoueur().getPoste()));

			ficheJoueur.getInfosEquipes().clear();
			// The current team always comes first, from the header built from the reply.
			ficheJoueur.getInfosEquipes().add(0,
					new Stat(context.getString(R.string.equipe_actuelle), 
							ficheJoueur.getEquipeHeader().getNom(), 
							ficheJoueur.getEquipeHeader().getLogoEquipe()));
			if (!biographie.isNull("equipeNationale")) {
				JSONObject equipe = biographie.getJSONObject("equipeNationale");
				ficheJoueur.getInfosEquipes().add(
						new Stat(context.getString(R.string.equipe_nationale),
								equipe.getString("nom"),
								equipe.getString("logoEquipe")));
			}
			
			if (!biographie.isNull("historiqueEquipes")) {
				// The history is replaced only when the reply has one; otherwise the earlier list
				// stays.
				if (ficheJoueur.getEquipes().size() > 0)
					ficheJoueur.getEquipes().clear();
				JSONArray equipesTab = biographie.getJSONArray("historiqueEquipes");
				for (int i = 0; i < equipesTab.length(); i++) {
					JSONObject equipe = equipesTab.getJSONObject(i);
					// Each past team uses its id as both id and odds id. The logo and the two
					// dates are optional and become null when absent.
					Equipe histoEquipe = new Equipe(equipe.getLong("id"), equipe
							.getString("nom"), null, null, equipe.getLong("id"));
					if (!equipe.isNull("logoEquipe")) {
						histoEquipe.setLogoEquipe(equipe.getString("logoEquipe"));	
					} else {
						histoEquipe.setLogoEquipe(null);
					}
					if (!equipe.isNull("depart")) {
						histoEquipe.setDateDepart(new Date(equipe.getLong("depart") * 1000));
					} else {
						histoEquipe.setDateDepart(null);
					}
					if (!equipe.isNull("arrivee")) {
						histoEquipe.setDateArrivee(new Date(equipe.getLong("arrivee") * 1000));
					} else {
						histoEquipe.setDateArrivee(null);
					}
					ficheJoueur.getEquipes().add(histoEquipe);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to the championship without clearing. Every stat carries the group's libelle and
	 * image.
	 */
	private static void getStatsChampFicheJoueur(JSONObject stats, Championnat champ) {
		try {
			String libelle = stats.getString("libelle");
			String img = null;
			if (!stats.isNull("img")) {
				img = stats.getString("img");
			}
			JSONArray arrayStats = stats.getJSONArray("stats");
			
			for (int i = 0; i < arrayStats.length(); i++) {
				JSONObject stat = arrayStats.getJSONObject(i);

				// nb is formatted with at most two decimals, so 3.456 shows 3.46 and 2.0 shows 2.
				Stat newStat = new Stat(stat.getString("libelle"), 
						String.valueOf(new DecimalFormat("#.##").format(stat.getDouble("nb"))), img, libelle);
				champ.getStats().add(newStat);
				// The same Stat object goes into both lists.
				if (!stat.isNull("topstats") && stat.getInt("topstats") == 1) {
					champ.getTopStats().add(newStat);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both lists are cleared before refilling. A JSON error partway leaves them partly filled.
	 */
	private static void getStatistiquesFicheJoueur(JSONObject statistiques,
			FicheJoueur ficheJoueur) {
		try {
			int i;
			JSONArray championnats = statistiques.getJSONArray("championnats");
			ficheJoueur.getStatsChamps().clear();
			for (i=0; i<championnats.length(); i++) {
				JSONObject championnat = championnats.getJSONObject(i);
				Championnat newChamp = new Championnat();
				newChamp.setIdChamp(championnat.getLong("idChamp"));
				newChamp.setNomChamp(championnat.getString("labelChamp"));
				// stats is optional per championship. Without it the championship is still added,
				// with no stats.
				if (!championnat.isNull("stats")) {
					JSONArray stats = championnat.getJSONArray("stats");
					for (int j=0; j<stats.length(); j++) {
						getStatsChampFicheJoueur(stats.getJSONObject(j), newChamp);
					}
				}
				ficheJoueur.getStatsChamps().add(newChamp);
			}
			
			championnats = statistiques.getJSONArray("championnats_liste");
			ficheJoueur.getListChamps().clear();
			for (i=0; i<championnats.length(); i++) {
				JSONObject championnat = championnats.getJSONObject(i);
				// Every championnats_liste row needs id and nom.
				ficheJoueur.getListChamps().add(new ListChampionnat(championnat.getLong("id"), championnat.getString("nom")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills ficheJoueur in place. On network or JSON errors the player is set to null.
	 */
	public static void getFicheJoueur(Context context, long idLangue,
			long idSport, FicheJoueur ficheJoueur) {
		String parametres;
		String retourWebservice;

		try {
			if (ficheJoueur != null) {
				parametres = "idLangue=" + idLangue;
				parametres += "&idSport=" + idSport;
				parametres += "&codePays=" + DataHelper.getCodePays(context);
				parametres += "&idJoueur=" + ficheJoueur.getIdJoueur();
				if (ficheJoueur.getIdOnglet() != -1)
					parametres += "&idOnglet=" + ficheJoueur.getIdOnglet();
				// The version is sent only when the package info can be read; otherwise the
				// request goes without it.
				PackageInfo pinfo;
				try {
					pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					parametres += "&version=" + pinfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} 

				retourWebservice = doGet(context, "ficheJoueur", parametres);
				JSONObject object = new JSONObject(retourWebservice);
				String nom;
				
				// The name is built from whichever of prenom and nom are present, or null if
				// neither is.
				if (!object.isNull("prenom") && !object.isNull("nom")) {
					nom = object.getString("prenom") + " "
							+ object.getString("nom");
				} else if (object.isNull("prenom") && !object.isNull("nom")) {
					nom = object.getString("nom");
				} else if (!object.isNull("prenom") && object.isNull("nom")) {
					nom = object.getString("prenom");
				} else {
					nom = null;
				}
				String portrait;
				
				if (!object.isNull("portrait")) {
					portrait = object.getString("portrait");
				} else {
					portrait = null;
				}
				// The player is replaced only when a position is given; the shirt number is -1
				// when missing. Without a position the earlier player is kept.
				if (!object.isNull("numero") && !object.isNull("poste")) {
					ficheJoueur.setJoueur(new JoueurFoot(ficheJoueur
							.getIdJoueur(), nom, object.getInt("numero"),
							portrait, object.getString("poste"),
							null, true));
				} else {
					if (!object.isNull("poste")) {
						ficheJoueur.setJoueur(new JoueurFoot(ficheJoueur.getIdJoueur(), nom, -1, 
								portrait, object.getString("poste"), null, true));
					}
				}
				// maillot and couleurMaillot reset to -1 and null when they are absent.
				if (!object.isNull("maillot")) {
					ficheJoueur.setMaillot(object.getInt("maillot"));
				} else {
					ficheJoueur.setMaillot(-1);
				}
				if (!object.isNull("couleurMaillot")) {
					ficheJoueur.setCouleurMaillot(object.getString("couleurMaillot"));
				} else {
					ficheJoueur.setCouleurMaillot(null);
				}
				// The header team has no id; -1 is used for both its ids.
				ficheJoueur.setEquipeHeader(new Equipe(-1, object.getString("equipe"), 
						null, null, -1));
				ficheJoueur.getEquipeHeader().setLogoEquipe(object.getString("logoEquipe"));
				
				// onglets is required, and the tab ids are replaced on every load.
				final JSONArray array = object.getJSONArray("onglets");
				ficheJoueur.getIdOnglets().clear();
				for (int i=0; i<array.length(); i++) {
					ficheJoueur.getIdOnglets().add(array.getInt(i));
				}
				// With no tab chosen, the first one listed by the reply is used.
				if (ficheJoueur.getIdOnglet() == -1)
					ficheJoueur.setIdOnglet(ficheJoueur.getIdOnglets().get(0));
				// Tab 17 fills the biography and tab 18 the statistics. Any other tab id fills
				// neither.
				switch (ficheJoueur.getIdOnglet()) {
				case 17:
					getBiographieFicheJoueur(context, object, ficheJoueur);
					break;
				case 18:
					getStatistiquesFicheJoueur(object, ficheJoueur);
					break;
				}
			}
		} catch (ClientProtocolException e) {
			// erreur d'appel du webservice
			ficheJoueur.setJoueur(null);
			e.printStackTrace();
		} catch (IOException e) {
			ficheJoueur.setJoueur(null);
			e.printStackTrace();
		} catch (JSONException e) {
			ficheJoueur.setJoueur(null);
			e.printStackTrace();
		}
	}

	/**
	 * Network and JSON errors are not thrown; the result is then empty, and a bad entry clears the
	 * entries already read.
	 */
	public static List<SearchResult> getChercheEquipe(Context context, long idLangue, long idSport,
			String nomEquipe) {
		String parametres;
		String retourWebservice;
		JSONArray retourChercheEquipe = null;
		List<SearchResult> searchResult = new ArrayList<SearchResult>();

		// création des paramètres de requêtes à envoyer

		parametres = "idLangue=" + idLangue;
		parametres += "&idSport=" + idSport;
		parametres += "&codePays=" + DataHelper.getCodePays(context);
		// The one-argument encode uses the platform's default charset and turns spaces into '+'.
		parametres += "&nomEquipe=" + URLEncoder.encode(nomEquipe);
		try {
			try {
				// A network failure on this first request is only printed. The result stays null,
				// no retry happens, and an empty list is returned.
				retourWebservice = doGet(context, "chercheEquipe", parametres);
				retourChercheEquipe = new JSONArray(retourWebservice);
			} catch (JSONException e) {
				// unreadable reply: retry directly with the version parameter
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				parametres += "&version=" + pinfo.versionName;
				String uri = "http://api.sportsdata.example/ws_new/chercheEquipe.php?" + parametres + "&device=a";
				// paramètre id application
				uri += "&idApp=YOUR_APP_ID";
				// The shared helper is created on the first retry and reused afterwards.
				if (httpGet == null)
					httpGet = new HttpHelper();
				retourWebservice = httpGet.performGet(uri);
				retourChercheEquipe = new JSONArray(retourWebservice);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Still null when the first request failed on the network, or the retry did; an empty
			// list is returned then.
			if (retourChercheEquipe == null)
				return searchResult;
			// Each entry needs id_equipe as numeric text, equipe and pays. logo and equipe_bis are
			// optional and stay null when absent.
			for (int i = 0; i < retourChercheEquipe.length(); i++) {
				JSONObject searchResultObject = retourChercheEquipe.getJSONObject(i);
				String equipeBis = null;
				if (!searchResultObject.isNull("equipe_bis"))
					equipeBis = searchResultObject.getString("equipe_bis"); 
				String logo = null;
				if (!searchResultObject.isNull("logo"))
					logo = searchResultObject.getString("logo");
				// The team id arrives as a string and is parsed to a long.
				SearchResult newSearchResult = new SearchResult(Long.valueOf(searchResultObject
						.getString("id_equipe")), searchResultObject
						.getString("equipe"), searchResultObject
						.getString("pays"), 
						logo, equipeBis);
				searchResult.add(newSearchResult);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// erreur lors de la récupération du JSON
			searchResult.clear();
			e.printStackTrace();
		}
		return searchResult;
	}
}

package com.dralenix.livefootball.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ads.DonneesParametre;
import com.dralenix.livefootball.ads.TypeAnnonceur;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorDateCalendriersByDate;
import com.dralenix.livefootball.entities.Alerte;
import com.dralenix.livefootball.entities.DateCalendrier;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.entities.PubliciteDefilante;
import com.dralenix.livefootball.helper.DataHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
	
	private static HttpHelper httpGet;
	
	public static ArrayList<Match> getListeDesMatchs(Context ctx, long idSport, long idLangue, char direct, long idPaysChamps, String date, boolean isRefresh){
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
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			parametres += "&codePays="+DataHelper.getCodePays(ctx);
			
			retourWebservice = doGet(ctx, "listeDesMatchs", parametres);
			
			JSONArray array = new JSONArray(retourWebservice);
			if(array.length()>0){
				for (int i = 0; i < array.length(); i++) {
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
		
		System.gc();
		
		return listeMatch;
	}
	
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
			parametres += "&token="+Cache.getRegistrationID(ctx);
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			parametres += "&codePays="+DataHelper.getCodePays(ctx);
			
			//Envoi de la requete HTTP
			retourWebservice = doGet(ctx, "favoris", parametres);
			
			//Traitement du retour de la requete HTTP
			JSONArray array = new JSONArray(retourWebservice);
			if(array.length()>0){
				for (int i = 0; i < array.length(); i++) {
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
	
	public static ArrayList<DateCalendrier> getDateMatchs(Context ctx, long idSport, long idLangue, long idPays){
		ArrayList<DateCalendrier> listeMatch = new ArrayList<DateCalendrier>();
		String retourWebservice = "";
		try {
			String parametres = "idSport="+idSport+"&idLangue="+idLangue;
			if(idPays!=-1){
				parametres += "&idPaysChamp="+idPays;
			}
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			//Envoi de la requete HTTP
			retourWebservice = doGet(ctx, "datesMatchs", parametres);
			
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
	
	public static ArrayList<DateCalendrier> getDateMatchsUSA(Context ctx, long idSport, long idLangue, String idLigues){
		ArrayList<DateCalendrier> listeMatch = new ArrayList<DateCalendrier>();
		String retourWebservice = "";
		try {
			String parametres = "idSport="+idSport+"&idLangue="+idLangue+"&idLigues="+idLigues;
			parametres = parametres.replace(" ", "%20");
			parametres += "&decalHoraire="+DataHelper.getOffset();
			
			//Envoi de la requete HTTP
			retourWebservice = doGet(ctx, "datesMatchsUSA", parametres);
			
			//Traitement du retour de la requete HTTP
			JSONArray array = new JSONArray(retourWebservice);
			JSONObject arrayObj = array.getJSONObject(0);
			
			JSONArray arrayDate = arrayObj.getJSONArray("M1");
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
	
	public static void getParametres(final Activity act, long idLangue){
		try {
			String parametres = "idLangue="+idLangue;
			parametres += "&token="+Cache.getRegistrationID(act.getApplicationContext());
			
			parametres += "&codePays="+DataHelper.getCodePays(act.getApplicationContext());
			
			//Envoi de la requete HTTP
			String retourWebservice = doGet(act.getApplicationContext(), "parametres", parametres);
			JSONObject obj = new JSONObject(retourWebservice);
			
			//On supprime le paramétrage existant
			Cache.getInstance(act.getApplicationContext()).parametreApplication = new DonneesParametre(act.getApplicationContext());
			
			if(obj.getInt("M1")!=0 && obj.getInt("M1")<=120){
				Cache.getInstance(act.getApplicationContext()).intervalMinimum = obj.getInt("M1");
				if(Cache.getInstance(act.getApplicationContext()).interval/1000 < Cache.getInstance(act.getApplicationContext()).intervalMinimum){
					Cache.getInstance(act.getApplicationContext()).interval = Cache.getInstance(act.getApplicationContext()).intervalMinimum*1000;
				}
			}
			Cache.getInstance(act.getApplicationContext()).publiciteBandeau = new Publicite(obj.getString("M2"),
						obj.getInt("M3"), obj.getInt("M4"), obj.getString("M5")); //Publicite Bandeau
			Cache.getInstance(act.getApplicationContext()).publiciteInterstitiel = new Publicite(obj.getString("M6"),
						0, obj.getInt("M7"), obj.getString("M8"));
			
			Cache.getInstance(act.getApplicationContext()).pileAnnonceurBandeau = new LinkedList<TypeAnnonceur>();
			Cache.getInstance(act.getApplicationContext()).pileAnnonceurInterstitiel = new LinkedList<TypeAnnonceur>();
			
			if(!obj.getString("M10").equals("[\"\"]")){
				JSONArray arrayBandeau = obj.getJSONArray("M10");
				
				if(arrayBandeau.length()>0){
					for (int i = 0; i < arrayBandeau.length(); i++) {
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
			
			if(obj.getString("M12")!=null && !obj.getString("M12").equals("")){
				Cache.getInstance(act.getApplicationContext()).publiciteBandeau.setSmartAdConfig(obj.getInt("M12"), obj.getString("M13"), obj.getInt("M16")); //Config Smart Bandeau
			}
			
			if(obj.getString("M12")!=null && !obj.getString("M12").equals("")){
				Cache.getInstance(act.getApplicationContext()).publiciteInterstitiel.setSmartAdConfig(obj.getInt("M12"), obj.getString("M15"), obj.getInt("M18"));
			}
			
			if(obj.getString("M25")!=null){
				Cache.getInstance(act.getApplicationContext()).publiciteBandeau.setMadvertiseToken(obj.getString("M25"));
				Cache.getInstance(act.getApplicationContext()).publiciteInterstitiel.setMadvertiseToken(obj.getString("M25"));
			}
			
			if(obj.getString("M26")!=null){
				Cache.getInstance(act.getApplicationContext()).publiciteBandeau.setAdMarvelConfig(obj.getString("M27"), obj.getString("M26"));
				Cache.getInstance(act.getApplicationContext()).publiciteInterstitiel.setAdMarvelConfig(obj.getString("M28"), obj.getString("M26"));
			}
			
			if(obj.getString("M19")!=null){
				Cache.getInstance(act.getApplicationContext()).parametreApplication.setParametreEnCache(obj.getString("M19").equals("1"));
			}
			
			if(obj.getString("M21")!=null && !obj.isNull("M21")){
				JSONObject objMessage = new JSONObject(obj.getString("M21"));
				
				//On instancie l'alerte
				Cache.getInstance(act.getApplicationContext()).alerte = new Alerte();
				Cache.getInstance(act.getApplicationContext()).alerte.setId(objMessage.getLong("id"));
				Cache.getInstance(act.getApplicationContext()).alerte.setMessage(objMessage.getString("message"));
				Cache.getInstance(act.getApplicationContext()).alerte.setUrl(objMessage.getString("lien"));
				Cache.getInstance(act.getApplicationContext()).alerte.setAction(objMessage.getString("action"));
			}
			
			//Pub
			if(Cache.getInstance(act.getApplicationContext()).publiciteDefilante == null){
				Cache.getInstance(act.getApplicationContext()).publiciteDefilante = new PubliciteDefilante();
			}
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
			
			if(!obj.isNull("M32")){
				String idApp = obj.getString("M32");
				
				if(idApp.equals("")){
					((LiveFootball) act.getApplication()).setMNGIdApp(null);
				}else{
					((LiveFootball) act.getApplication()).setMNGIdApp(idApp);
				}
			}
			
			if(!obj.isNull("M33")){
				String placementId = obj.getString("M33");
				
				if(placementId.equals("")){
					((LiveFootball) act.getApplication()).setMNGPlacementIdBanniere(null);
				}else{
					((LiveFootball) act.getApplication()).setMNGPlacementIdBanniere(placementId);
				}
			}
			
			if(!obj.isNull("M34")){
				String placementId = obj.getString("M34");
				
				if(placementId.equals("")){
					((LiveFootball) act.getApplication()).setMNGPlacementIdInterstitiel(null);
				}else{
					((LiveFootball) act.getApplication()).setMNGPlacementIdInterstitiel(placementId);
				}
			}
			
			if(!obj.isNull("M35")){
				JSONArray listeSport = obj.getJSONArray("M35");
				
				for (int i = 0; i < listeSport.length(); i++) {
					getListeFavoris(act, idLangue, listeSport.getInt(i));
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

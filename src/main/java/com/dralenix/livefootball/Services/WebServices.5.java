package com.dralenix.livefootball.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.dralenix.livefootball.entities.ActionVideo;
import com.dralenix.livefootball.entities.Commentaire;
import com.dralenix.livefootball.entities.Detail;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.entities.Forme;
import com.dralenix.livefootball.entities.Historique;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.entities.Statistique;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.views.Onglet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServices {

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
            			historique = new Historique(1, resultat.getEquipe1().getNom());
            			historique.setIdPays(dernierMatch.getInt("idPays"));
            			historique.setIdChampionnat(dernierMatch.getInt("idChampionnat"));
            			historique.setLibelleChampionnat(dernierMatch.getString("labelChampionnat"));
            			
            			if (!((JSONObject) dernierMatch).isNull("idMatch"))
            				historique.setId(dernierMatch.getInt("idMatch"));
            			// dateDebut is taken as seconds and turned into Date milliseconds. For
            			// example, 1000000000 becomes 1000000000000. The L suffix keeps the
            			// multiplication in long.
            			historique.setDebut(new Date((dernierMatch.getLong("dateDebut"))*1000L));
            			historique.setDomicile(dernierMatch.getInt("equipe_dom"));

            			Equipe equipeAdversaire = new Equipe();
            			equipeAdversaire.setNom(dernierMatch.getString("nomEqAdverse"));
            			equipeAdversaire.setId(dernierMatch.getInt("idEqAdverse"));
            			equipeAdversaire.setIdCotes(dernierMatch.getInt("idComEqAdverse"));
            			equipeAdversaire.setImg(dernierMatch.getString("nomLogoEqAdverse"));

            			if(dernierMatch.getJSONArray("score")!= null) {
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
            			
            			if (!((JSONObject) dernierMatch).isNull("idMatch"))
            				historique.setId(dernierMatch.getInt("idMatch"));
            			historique.setDebut(new Date((dernierMatch.getLong("dateDebut"))*1000L));
            			historique.setDomicile(dernierMatch.getInt("equipe_dom"));

            			Equipe equipeAdversaire = new Equipe();
            			equipeAdversaire.setNom(dernierMatch.getString("nomEqAdverse"));
            			equipeAdversaire.setId(dernierMatch.getInt("idEqAdverse"));
            			equipeAdversaire.setIdCotes(dernierMatch.getInt("idComEqAdverse"));
            			equipeAdversaire.setImg(dernierMatch.getString("nomLogoEqAdverse"));
            			
            			if(dernierMatch.getJSONArray("score")!= null) {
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
          		array = object.getJSONObject("confrontations").getJSONArray("confrontations");
          		resultat.setAfficherMatchsNuls(object.getJSONObject("confrontations").getInt("afficherMatchsNuls"));
          		// Cleared only once the section is present, so a response without it keeps the
          		// previous head-to-head list.
          		resultat.getHistorique().clear();
          		for ( int i = 0; i < array.length(); i++ ) {
          			JSONObject maConfrontation = array.getJSONObject(i);
          			Historique dernierMatch = new Historique();
          			dernierMatch.setIdPays(maConfrontation.getInt("idPays"));
          			dernierMatch.setIdChampionnat(maConfrontation.getInt("idChampionnat"));
          			dernierMatch.setLibelleChampionnat(maConfrontation.getString("labelChampionnat"));
          			if (!((JSONObject) maConfrontation).isNull("idMatch"))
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

          			if (maConfrontation.getJSONArray("score")!= null) {
        				String score[] = maConfrontation.getJSONArray("score").getString(0).split("#");
        				if (score.length >=1)
        					dernierMatch.getScore().add(new Score( Integer.parseInt(score[0]) , Integer.parseInt(score[1]) ));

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
    			TreeMap<Integer, List<Equipe>> classementsParCategorie = new TreeMap<Integer, List<Equipe>>();
    			JSONObject donneesClassement = object.getJSONObject("classement");
    			JSONObject categoriesClassement = donneesClassement.getJSONObject("classements");
    			// -1 is stored when the response has no idClassement.
    			resultat.setDonneePaysClassement((! donneesClassement.isNull("idClassement")) ? donneesClassement.getLong("idClassement") : -1, donneesClassement.getString("label"));
    			// The flag is true only when pointsEnPourcentage equals 1.
    			resultat.setNBA(donneesClassement.getInt("pointsEnPourcentage")==1);

    			if ( categoriesClassement != null) {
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
				classementsParCategorie.put(id, listeDonneesClassement) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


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

            object = array.getJSONObject(0);
    		
    		for ( int i = 0 ; i < array.length(); i++) {
    			object = array.getJSONObject(i);
	
	    		// F1 holds a JSON array encoded as a string. Each entry is '#'-separated, with an
	    		// integer first field.
	    		if (((JSONObject) object).getString("F1").length()>0) {
		    		JSONArray jo = new JSONArray(((JSONObject) object).getString("F1"));
	
		    		for ( int j=0 ;j<jo.length(); j++ ) {
		    			String temp[] = jo.getString(j).split("#");
		    			// Entries whose first field is the text "null", or that have fewer than
		    			// three fields, are skipped. F2 below has only the length check.
		    			if (!temp[0].equals("null") && temp.length >=3){
		    				details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],1));
		    			}
		    		}
	    		}
	    		if (((JSONObject) object).getString("F2").length()>0) {
		    		JSONArray jo2 = new JSONArray(((JSONObject) object).getString("F2"));
	
		    		for ( int j=0;j<jo2.length();j++ ) {
		    			String temp[] = jo2.getString(j).split("#");
		    			if ( temp.length >=3 ){
		    				details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],2));
		    			}
		    		}
	    		}
	    		// Read per element, so each iteration overwrites the previous value.
	    		onglet.setTimeRefresh(((JSONObject) object).getInt("F3")*1000);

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
	
	    		if (((JSONObject) object).getString("F1").length()>0) {
		    		JSONArray jo = new JSONArray(((JSONObject) object).getString("F1"));
	
		    		for ( int j=0 ;j<jo.length(); j++ ) {
		    			String temp[] = jo.getString(j).split("#");
		    			if (!temp[0].equals("null")){
		    				if (temp.length ==3){
		    					details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],1));
		    				} else if (temp.length ==4){
		    					try {
		    						long idJoueur = Long.parseLong(temp[3]);
		    						Detail newDetail = new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],1);
		    						newDetail.setIdJoueur(idJoueur);
		    						details.add(newDetail);
		    					} catch (NumberFormatException e) {
		    						details.add(new Detail(Integer.parseInt(temp[0]), temp[1],temp[2],temp[3],1));
		    					}
		    				} else if ( temp.length == 6){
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
	    		if (((JSONObject) object).getString("F2").length()>0) {
		    		JSONArray jo2 = new JSONArray(((JSONObject) object).getString("F2"));
	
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
	    		onglet.setTimeRefresh(((JSONObject) object).getInt("F3")*1000);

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

            object = array.getJSONObject(0);
    	
        	
    		// The comment list is cleared and rebuilt only when F1 is non-empty. An empty F1 keeps
    		// the previous comments.
    		if (((JSONObject) object).getString("F1").length()>0) {
    			resultat.getCommentaire().clear();
	    		JSONArray jo = new JSONArray(((JSONObject) object).getString("F1"));

	    		for ( int j=0 ;j<jo.length(); j++ ) {
	    			// The field order is image, text, game time, then url. For example, "x#y" sets
	    			// image x and text y only. Entries with a single field are dropped.
	    			String temp[] = jo.getString(j).split("#");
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
    		onglet.setTimeRefresh(((JSONObject) object).getInt("F2")*1000);

    		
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
	    
}

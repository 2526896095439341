/*
 * Builds the odds model from a JSON text in one static pass: chargerDonneesCoteur reads the
 * bookmakers array into a map keyed by id, then hands the categories array to getCategories, which
 * recurses through nested categories. Odds rows keep only a bookmaker id, so callers look up names
 * and images through getListeDesBookmakers. Any missing required key or wrong value type makes
 * org.json throw JSONException, which propagates to the caller.
 */
package com.dralenix.livefootball.coteur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coteur {
	
	private static final String TAG_ID 						= "id";
	private static final String TAG_NOM 					= "nom";
	private static final String TAG_NOM_IMAGE 				= "nom_image";
	private static final String TAG_URL 					= "url";
	private static final String TAG_BOOKMAKERS 				= "bookmakers";
	private static final String TAG_CATEGORIES 				= "categories";
	private static final String TAG_COLONNES				= "colonnes";
	private static final String TAG_LABEL 					= "label";
	private static final String TAG_COTES 					= "cotes";
	private static final String TAG_COTES_BOOKMAKERS 		= "cotes_bookmakers";
	private static final String TAG_VALEURS 				= "valeurs";
	private static final String TAG_ID_BOOKMAKER 			= "id_bookmaker";

	/**
	 * Keyed by the JSON id, the same kind of value that DonneesBookmaker stores as idBookmaker.
	 */
	private HashMap<Integer, Bookmaker> listeDesBookmakers;
	private List<CategorieCote> listeDesCategoriesCote;
	
	public Coteur() {
		this.listeDesBookmakers = new HashMap<Integer, Bookmaker>();
		this.listeDesCategoriesCote = new ArrayList<CategorieCote>();
	}
	
	public static Coteur chargerDonneesCoteur(String fluxJSON) throws JSONException {
		
		Coteur nouveauCoteur = new Coteur();
		
		// A malformed string throws JSONException here, before any field is read.
		JSONObject jsonCoteur = new JSONObject(fluxJSON);
		
		// Liste les bookmakers disponibles
		JSONArray bookmakers = jsonCoteur.getJSONArray(TAG_BOOKMAKERS);
		
		for (int index = 0; index < bookmakers.length(); index++) {
			JSONObject jsonBookmaker = bookmakers.getJSONObject(index);
			
			Bookmaker bookmaker = new Bookmaker(jsonBookmaker.getInt(TAG_ID), 
											    jsonBookmaker.getString(TAG_NOM),
											    jsonBookmaker.getString(TAG_NOM_IMAGE),
											    jsonBookmaker.getString(TAG_URL));
			// A repeated id replaces the earlier bookmaker, because HashMap.put overwrites the
			// existing entry.
			nouveauCoteur.listeDesBookmakers.put(bookmaker.getId(), bookmaker);
		}
		
		JSONArray categories = jsonCoteur.getJSONArray(TAG_CATEGORIES);
		
		nouveauCoteur.listeDesCategoriesCote.addAll(getCategories(categories));
		
		return nouveauCoteur;
	}
	
	/**
	 * Turns a JSON array into categories, keeping the array order. An entry with a categories key
	 * recurses and ignores any cotes key; an entry with only cotes gets its column names and
	 * bookmaker rows; an entry with neither keeps just its label. Example: {label:1N2,
	 * cotes:{colonnes:[1,N,2], cotes_bookmakers:[{id_bookmaker:4, valeurs:[1.5,3.2,6.0]}]}} gives
	 * three columns and one row for bookmaker 4.
	 */
	private static List<CategorieCote> getCategories(JSONArray categories) throws JSONException {
		
		List<CategorieCote> resultat = new ArrayList<CategorieCote>();
		
		// Pour chaque categorie
		for (int index = 0; index < categories.length(); index++) {
			
			CategorieCote categorieCote = new CategorieCote();
			
			JSONObject jsonCategorie = categories.getJSONObject(index);
			
			categorieCote.setLabel(jsonCategorie.getString(TAG_LABEL));
			
			// Si c'est une catégorie qui contient d'autres catégories
			if (jsonCategorie.has(TAG_CATEGORIES)) {
				categorieCote.setSousCategorie(getCategories(jsonCategorie.getJSONArray(TAG_CATEGORIES)));
			}
			// Sinon si c'est une catégorie de cotes de paris
			else if (jsonCategorie.has(TAG_COTES)) {
				// On charge les données de cote
				JSONObject jsonCote 	 	   = jsonCategorie.getJSONObject(TAG_COTES);
		    	// Once cotes is present, both arrays are required; a missing one throws
		    	// JSONException.
		    	JSONArray  arrayColonnes  	   = jsonCote.getJSONArray(TAG_COLONNES);
		    	JSONArray  arrayCotesBookmaker = jsonCote.getJSONArray(TAG_COTES_BOOKMAKERS);
		    	
		    	// On charge les colonnes
		    	for (int i = 0; i < arrayColonnes.length(); i++) {
		    		categorieCote.getColonnes().add(arrayColonnes.getString(i));
		    	}
    	
		    	// Pour chaque bookmaker donnant des cotes
		    	for (int j = 0; j < arrayCotesBookmaker.length(); j++) {

		    		JSONObject jsonCoteBookmaker = arrayCotesBookmaker.getJSONObject(j);
		    		List<Double> listeValeurs = new ArrayList<Double>();
		    		// Values keep their JSON order, so index i lines up with the i-th column name
		    		// and with the index that getMeilleurCote takes.
		    		for(int indexValeur=0; indexValeur<jsonCoteBookmaker.getJSONArray(TAG_VALEURS).length(); indexValeur++) {
		    			listeValeurs.add(jsonCoteBookmaker.getJSONArray(TAG_VALEURS).getDouble(indexValeur));
		    		}
		    		
		    		categorieCote.getDonneesCote().add(new DonneesBookmaker(jsonCoteBookmaker.getInt(TAG_ID_BOOKMAKER), listeValeurs));
		    	}
			}
			
			resultat.add(categorieCote);
		}

		return resultat;
	}

	public HashMap<Integer, Bookmaker> getListeDesBookmakers() {
		return listeDesBookmakers;
	}

	public void setListeDesBookmakers(HashMap<Integer, Bookmaker> listeDesBookmakers) {
		this.listeDesBookmakers = listeDesBookmakers;
	}

	public List<CategorieCote> getListeDesCategoriesCote() {
		return listeDesCategoriesCote;
	}

	public void setListeDesCategoriesCote(List<CategorieCote> listeDesCategoriesCote) {
		this.listeDesCategoriesCote = listeDesCategoriesCote;
	}
}

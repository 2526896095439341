/*
 * Shared constants and small helpers. CopyStream pumps bytes from one stream to another and is
 * used by the bookmaker image downloader. The preference helpers check the interstitial waiting
 * period and store a flag for whether location has been sent to the ad provider; they read one
 * named preferences file. getLibelle truncates labels.
 */
package com.dralenix.livefootball.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralenix.livefootball.views.AvisPopup;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;

public class Utils {
	public final static String EXTENSION_PNG = ".png";
	public final static String ESPACE = " ";
	public final static String TIRET = " - ";
	/**
	 * Computed once at class load with the single-argument URLEncoder.encode, which uses the
	 * platform default charset.
	 */
	public final static String PIPE = URLEncoder.encode("|");
	public final static String POINT_SUSPENSIONS = "...";
	
	/**
     * Copy data from a source streamto destination stream
     * @param is
     * @param os
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        // Copies in 1024-byte chunks until read returns -1. Any exception silently ends the copy,
        // so the caller cannot tell a partial copy from a full one. Neither stream is closed here.
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }

	/**
	 * Permet de vérifier la carence du SAS Interstitiel s'il s'est affiché avant ou non
	 */
	public static boolean isCarenceExpire(Context context) {
		// les préférences
		SharedPreferences pref = context.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);
		// Returns true when isFirst is set to false, when the days setting is 0, or when today is
		// after the stored start date plus the set days. Both dates are normalized through the
		// format/parse round trip. Returns false when there is no carenceInterstitiel key or
		// parsing fails. A missing start date counts as today, so with a positive number of days
		// the result is false.
		boolean result = true;
		if (!pref.contains("isFirst") || pref.getBoolean("isFirst", false)) {
		if (pref.contains("carenceInterstitiel")) {
			int joursDeCarence = pref.getInt("carenceInterstitiel", 3);
			result = false;
			try {
				Date dateCourante = DataHelper.getDateFormat().parse(DataHelper.getDateFormat().format(new Date()));
				Date dateOuvertureAvecDelais = new Date(pref.getLong("dateCarenceInterstitiel", dateCourante.getTime()) + AvisPopup.getNombreJoursEnMillis(joursDeCarence));
				Date dateOuvertureAvecDelaisArrondie = DataHelper.getDateFormat().parse(DataHelper.getDateFormat().format(dateOuvertureAvecDelais));
				if (joursDeCarence == 0 || dateCourante.after(dateOuvertureAvecDelaisArrondie)) {
					result = true;
				} 
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			result = false;
		}
    		
		}
		return result;
    }
    
    public static void setLocalisationAnnonceurEnvoye(Context context, boolean value) {
		// les préférences
		SharedPreferences pref = context.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		
		// False removes the key rather than storing false, because the reader below tests only
		// whether the key is present.
		if (!value) {
			editor.remove("locationSmartAd");
			editor.commit();
		} else {
			editor.putBoolean("locationSmartAd", true);
			editor.commit();
		}
    }
    
    public static boolean isLocalisationAnnonceurEnvoye(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);
		return pref.contains("locationSmartAd");
    }

	/**
	 * Example: ("Bonjour", 3, "...") gives "Bon...". A label no longer than nombreCaractere comes
	 * back unchanged. A null label or a negative count throws.
	 */
	public static String getLibelle(String libelle, int nombreCaractere, String suffixe) {
		StringBuilder resultat = new StringBuilder();
		if (libelle.length() > nombreCaractere) {
			resultat.append(libelle.substring(0, nombreCaractere));
			resultat.append(suffixe);
		} else {
			resultat.append(libelle);
		}
		
		return resultat.toString();
	}
}

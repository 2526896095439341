/*
 * Calendar entry that holds either a date in yyyy-MM-dd form with a match-count string and
 * journee, or, through the one-argument constructor, a fixed display string with noDateAssigne
 * set. For dated entries the display text is built by setString(Context), which must run before
 * toString. Until then toString returns null, or "null (3)" when nbMatch is "3".
 */
package com.dralenix.livefootball.entities;

import android.content.Context;

import com.dralenix.livefootball.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateCalendrier {
	
	private String date, nbMatch, string;
	private int journee;
	private boolean noDateAssigne;
	
	public DateCalendrier(String date, String nbMatch) {
		this.date=date;
		this.nbMatch=nbMatch;
	}
	
	public DateCalendrier(String string) {
		this.string=string;
		setNoDateAssigne(true);
	}
	
	public DateCalendrier(String date, String nbMatch, int journee) {
		this.date=date;
		this.nbMatch=nbMatch;
		this.journee=journee;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getNbMatch() {
		return nbMatch;
	}
	public void setNbMatch(String nbMatch) {
		this.nbMatch = nbMatch;
	}
	public int getJournee() {
		return journee;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
	
	@Override
	public String toString() {
		if(isNoDateAssigne()){
			return string;
			
		}else{
			// With string "X" and nbMatch "3" this gives "X (3)"; a null or empty count gives "X"
			// alone.
			if(nbMatch != null && !nbMatch.equals("")) return string+" ("+nbMatch+")";
			else return string;
		}
	}

	public boolean isNoDateAssigne() {
		return noDateAssigne;
	}

	public void setNoDateAssigne(boolean noDateAssigne) {
		this.noDateAssigne = noDateAssigne;
	}
	
	@SuppressWarnings("deprecation")
	public void setString(Context context){
		// Entries with no assigned date skip this, so the text given to the constructor is kept.
		if( !isNoDateAssigne() ){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The output format uses the context's configured locale, so day and month names
			// follow the device language.
			SimpleDateFormat ndf = new SimpleDateFormat("EEE d MMM yyyy", context.getResources().getConfiguration().locale);
			
			Date aujourdhui = new Date();
			
			try {
				Date dateMatch = sdf.parse(date);
				
				// Day of month, month and year are compared separately, so a parsed date matching
				// today's calendar day shows the aujourdhui string; these deprecated Date getters
				// are why the method suppresses deprecation warnings.
				if( dateMatch.getDate() == aujourdhui.getDate()
						&& dateMatch.getMonth() == aujourdhui.getMonth()
						&& dateMatch.getYear() == aujourdhui.getYear() ){
					this.string = context.getString(R.string.aujourdhui);
					
				}else{
					string = ndf.format(dateMatch);
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
	}
}

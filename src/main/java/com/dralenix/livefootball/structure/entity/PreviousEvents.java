/*
 * Parses one past match from a JSON object into plain fields read through getters: id, date,
 * state, the two team ids and a final score. Missing keys fall back to the opt defaults, so absent
 * numbers become 0.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.WebServices.Models.Parameters;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;

public class PreviousEvents {
	
	private static final String KEY_ID = "id";
	private static final String KEY_DATE = "date";
	private static final String KEY_STATE = "state";
	private static final String KEY_HOME_TEAM = "homeTeam";
	private static final String KEY_AWAY_TEAM = "awayTeam";
	private static final String KEY_SCORE = "scores";
	
	private int id;
	private Score scoreFinal;
	private LocalDateTime date;
	private int state;
	private int idHomeTeam;
	private int idAwayTeam;

	public PreviousEvents(JSONObject jsonObject) {
		this.id = jsonObject.optInt(KEY_ID);
		// The JSON date and the offset from Parameters are added in the same unit and then scaled
		// by 1000 to milliseconds, e.g. 1000 plus an offset of 3600 gives 4,600,000 ms. An absent
		// date reads as 0, leaving only the offset.
		this.date = new LocalDateTime((jsonObject.optLong(KEY_DATE) + Parameters.getOffsetGMT())*1000L);
		this.state = jsonObject.optInt(KEY_STATE);
		this.idHomeTeam = jsonObject.optInt(KEY_HOME_TEAM);
		this.idAwayTeam = jsonObject.optInt(KEY_AWAY_TEAM);
		this.scoreFinal = new Score(jsonObject.optJSONObject(KEY_SCORE));
	}
	
	public int getId() {
		return id;
	}
	
	public LocalDateTime getDate() {
		return date;
	}
	
	public int getState() {
		return state;
	}
	
	public int getIdHomeTeam() {
		return idHomeTeam;
	}
	
	public int getIdAwayTeam() {
		return idAwayTeam;
	}

	public Score getScoreFinal() {
		return scoreFinal;
	}
	
	/**
	 * Inner (non-static) class, so each Score is created within a PreviousEvents instance.
	 */
	public class Score {
		
		private static final String KEY_SCORE_FINAL = "6";
		private static final String KEY_HOME_SCORE = "home";
		private static final String KEY_AWAY_SCORE = "away";
		
		private int scoreHomeTeam;
		private int scoreAwayTeam;
		
		public Score(JSONObject jsonObject) {
			// Reads the nested object under KEY_SCORE_FINAL; if either the outer or the nested
			// object is missing, both scores keep their default 0.
			JSONObject scores = jsonObject != null ? jsonObject.optJSONObject(KEY_SCORE_FINAL) : null;
			if (scores != null) {
				this.scoreHomeTeam = scores.optInt(KEY_HOME_SCORE);
				this.scoreAwayTeam = scores.optInt(KEY_AWAY_SCORE);
			}
		}
		
		public int getScoreHomeTeam() {
			return scoreHomeTeam;
		}

		public int getScoreAwayTeam() {
			return scoreAwayTeam;
		}
	}
}

/*
 * Builds or updates a Season from a JSON object, reusing the instance passed in or one resolved by
 * getEntity through the season manager and provider. Name and dates are copied with current values
 * as fallback. The competition may arrive as an object or an id, and the ranking, statistic
 * categories, competition details, odds categories and participants are each delegated to an
 * injected parser. Each list key that is present replaces the stored list wholesale. updateEnd
 * closes the update only when isAutoUpdate is false.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ISeasonParticipantJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.odds.IOddsCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeasonJSONParser extends SimpleJSONParser<Season> implements ISeasonJSONParser
{
	private static final String KEY_NAME = "name";
	private static final String KEY_START_DATE = "startDate";
	private static final String KEY_END_DATE = "endDate";
	private static final String KEY_COMPETITION = "competition";
	private static final String KEY_RANKING_COMPETITION = "rankingCompetition";
	private static final String KEY_STATISTIC_CATEGORY_LIST = "statisticCateogoryList";
	private static final String KEY_COMPETITION_DETAIL_LIST = "competitionsDetail";
	private static final String KEY_ODDS_CATEGORY_LIST = "oddsCategoryList";
	private static final String KEY_PARTICIPANT_LIST = "participantList";

	/**
	 * Injected through the constructor; the manager and provider feed getEntity, and the six
	 * parsers each handle one nested structure.
	 */
	private ISeasonManager seasonManager;
	private Provider<Season> seasonProvider;
	private ICompetitionJSONParser competitionParser;
	private IRankingCompetitionJSONParser rankingCompetitionParser;
	private IStatisticCategoryJSONParser statisticCategoryParser;
	private ICompetitionDetailJSONParser competitionDetailParser;
	private IOddsCategoryJSONParser oddsCategoryParser;
	private ISeasonParticipantJSONParser seasonParticipantParser;
	
	@Inject
    public SeasonJSONParser(ISeasonManager seasonManager,
    		Provider<Season> seasonProvider,
    		ICompetitionJSONParser competitionParser,
    		IRankingCompetitionJSONParser rankingCompetitionParser,
    		IStatisticCategoryJSONParser statisticCategoryParser,
    		ICompetitionDetailJSONParser competitionDetailParser,
    		IOddsCategoryJSONParser oddsCategoryParser,
    		ISeasonParticipantJSONParser seasonParticipantParser)
    {
    	super();
    	this.seasonManager = seasonManager;
    	this.seasonProvider = seasonProvider;
    	this.competitionParser = competitionParser;
    	this.rankingCompetitionParser = rankingCompetitionParser;
    	this.statisticCategoryParser = statisticCategoryParser;
    	this.competitionDetailParser = competitionDetailParser;
    	this.oddsCategoryParser = oddsCategoryParser;
    	this.seasonParticipantParser = seasonParticipantParser;
    }

	@Override
    public Season parse(JSONObject json, boolean isAutoUpdate, Season entity)
    {
		// A null result from getEntity ends the call before updateBegin, so the season is not
		// modified.
		entity = getEntity(json, entity, seasonManager, seasonProvider);
		
		if (entity == null)
		{
			return null;
		}
		
		entity.updateBegin();
		
		// The current name and dates are passed as fallbacks, so keys absent from the JSON keep
		// their stored values.
		entity.setName(optString(KEY_NAME, json, entity.getName((byte)1, null)));
		
		entity.setStartDate(optDate(KEY_START_DATE, json, entity.getStartDate((byte)1, null)));
		
		entity.setEndDate(optDate(KEY_END_DATE, json, entity.getEndDate((byte)1, null)));
		
		// An absent key keeps the competition as is. An object is parsed against the old
		// competition, and any other value is read as an id.
		if (json.has(KEY_COMPETITION)) {

			JSONObject competitionJson = json.optJSONObject(KEY_COMPETITION);
			Competition oldCompetition = entity.getCompetition((byte)1, null);
			
		    if (competitionJson != null) {
		    	entity.setCompetition(competitionParser.parse(competitionJson, oldCompetition));
		    } else {
		    	// For "competition": 8, the competition id becomes 8. For a null or non-numeric
		    	// value it falls back to the old competition's id, or 0 when none was set.
		    	int defaultCompetitionId = oldCompetition != null ? oldCompetition.getIdentifier() : 0;
			    entity.setCompetitionId(json.optInt(KEY_COMPETITION, defaultCompetitionId));
		    }
		}

		// Only an object form is handled; a missing or non-object ranking leaves the stored
		// ranking untouched.
		JSONObject rankingCompetitionJson = json.optJSONObject(KEY_RANKING_COMPETITION);
		
		if (rankingCompetitionJson != null)
		{
			entity.setRanking(rankingCompetitionParser.parse(rankingCompetitionJson, entity.getRanking((byte)1, null)));
		}
		
		JSONArray statisticCategoryListJson = json.optJSONArray(KEY_STATISTIC_CATEGORY_LIST);
		
		if (statisticCategoryListJson != null)
		{
			// Only object entries become categories, each matched against the stored list so
			// existing instances are reused. Bare values are dropped, and the result replaces the
			// stored list even when it is empty.
			List<StatisticCategory> statisticCategoryList = new ArrayList<StatisticCategory>();
			
			for (int i = 0;
				i < statisticCategoryListJson.length();
				i++)
			{
				JSONObject statisticCategoryJson = statisticCategoryListJson.optJSONObject(i);
				
				if (statisticCategoryJson != null)
				{
					StatisticCategory oldStatisticCategory = searchDataInList(statisticCategoryJson, entity.getStatisticCategoryList((byte)1, null));
					
					StatisticCategory statisticCategory = statisticCategoryParser.parse(statisticCategoryJson, oldStatisticCategory);
					
					if (statisticCategory != null)
					{
						statisticCategoryList.add(statisticCategory);
					}
				}
			}
			
			entity.setStatisticCategoryList(statisticCategoryList);
		}

		JSONArray competitionDetailListJson = json.optJSONArray(KEY_COMPETITION_DETAIL_LIST);
		
		if (competitionDetailListJson != null)
		{
			// Stores competition details as ids. Object entries are parsed and contribute their
			// identifier, while bare entries are taken as ids directly.
			List<Integer> competitionDetailIdList = new ArrayList<Integer>();
			
			for (int i = 0;
				i < competitionDetailListJson.length();
				i++)
			{
				JSONObject competitionDetailJson = competitionDetailListJson.optJSONObject(i);
				
				if (competitionDetailJson != null)
				{
					CompetitionDetail oldCompetitionDetail = searchEntityInList(competitionDetailJson, entity.getCompetitionDetailList((byte)1, null));
					
					CompetitionDetail competitionDetail = competitionDetailParser.parse(competitionDetailJson, oldCompetitionDetail);
					
					if (competitionDetail != null)
					{
						// Links each parsed detail back to this season. Details given only as bare
						// ids are added to the list without this call.
						competitionDetail.setSeasonId(entity.getIdentifier());
						competitionDetailIdList.add(competitionDetail.getIdentifier());
					}
				}
				else
				{
					// optInt yields 0 for non-numeric entries, and those are skipped, so [ {…id
					// 3…}, 9, "x" ] gives [3, 9].
					int competitionDetailId = competitionDetailListJson.optInt(i);
					
					if (competitionDetailId != 0)
					{
						competitionDetailIdList.add(competitionDetailId);
					}
				}
			}
			
			entity.setCompetitionDetailIdList(competitionDetailIdList);
		}
		
		JSONArray oddsCategoryListJson = json.optJSONArray(KEY_ODDS_CATEGORY_LIST);
		
		if (oddsCategoryListJson != null)
		{
			// Same pattern as the statistic categories: only parsed objects are kept, and the
			// stored odds list is replaced.
			List<OddsCategory> oddsCategoryList = new ArrayList<OddsCategory>();
			
			for (int i = 0;
				i < oddsCategoryListJson.length();
				i++)
			{
				JSONObject oddsCategoryJson = oddsCategoryListJson.optJSONObject(i);
				
				if (oddsCategoryJson != null)
				{
					OddsCategory oldOddsCategory = searchDataInList(oddsCategoryJson, entity.getOddsCategoryList((byte)1, null));
					
					OddsCategory oddsCategory = oddsCategoryParser.parse(oddsCategoryJson, oldOddsCategory);
					
					if (oddsCategory != null)
					{
						oddsCategoryList.add(oddsCategory);
					}
				}
			}
			
			entity.setOddsCategoryList(oddsCategoryList);
		}
		
		JSONArray participantListJson = json.optJSONArray(KEY_PARTICIPANT_LIST);
		
		if (participantListJson != null)
		{
			// Participants are matched against the current participant list so existing ones are
			// updated, and the stored list is then replaced by the parsed objects.
			List<SeasonParticipant> participantList = new ArrayList<SeasonParticipant>();
			
			for (int i = 0;
				i < participantListJson.length();
				i++)
			{
				JSONObject participantJson = participantListJson.optJSONObject(i);
				
				if (participantJson != null)
				{
					SeasonParticipant oldParticipant = searchDataInList(participantJson, entity.getParticipantList((byte)1, null));
					
					SeasonParticipant participant = seasonParticipantParser.parse(participantJson, oldParticipant);
					
					if (participant != null)
					{
						participantList.add(participant);
					}
				}
			}
			
			entity.setParticipantList(participantList);
		}

		// When isAutoUpdate is true, updateEnd is not called here and the update stays open.
		if (!isAutoUpdate) {
			entity.updateEnd();
		}

		return entity;
    }

}

/*
 * Builds or updates a Team from one JSON object. getEntity, given the base, the team manager and a
 * Team provider, yields the instance to fill. parse then copies the scalar fields and hands each
 * nested object or list to its own injected sub-parser. Nested references such as location,
 * captain and country accept either a full object, parsed against the currently stored value, or a
 * bare numeric id. Lists are rebuilt from the JSON, with each element matched against the team's
 * current list and passed to the sub-parser as its base. All writes happen after updateBegin, and
 * updateEnd follows unless updateSlave is true.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Location;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IShirtColorJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ITeamPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ILocationJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Injected collaborators are held for the life of the instance, and parse keeps its working data
 * in locals, so no per-call state is stored in fields.
 */
public class TeamJSONParser extends SimpleJSONParser<Team> implements ITeamJSONParser {

    /**
     * Payload keys read by parse. Several constant names differ from their text, for example
     * KEY_PEOPLE_LIST reads "playerList", KEY_POINTS_FIFA reads "ptsFIFA" and
     * KEY_STATISTIC_CATEGORY_FOR_EVENT_LIST reads "statisticsForEventList", so match a server
     * payload by the string rather than the constant name.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_TRANSLATED_NAME = "translatedName";
    private static final String KEY_FULL_NAME = "fullName";
    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_HOME_SHIRT_URL = "homeShirtURL";
    private static final String KEY_AWAY_SHIRT_URL = "awayShirtURL";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_IS_NATIONAL_TEAM = "isNationalTeam";
    private static final String KEY_RANKING_FIFA = "rankingFIFA";
    private static final String KEY_POINTS_FIFA = "ptsFIFA";
    private static final String KEY_PEOPLE_LIST = "playerList";
    private static final String KEY_COMPETITIONDETAIL_LIST = "competitionsDetailList";
    private static final String KEY_LAST_EVENT_LIST = "lastEventList";
    private static final String KEY_STATISTIC_CATEGORY_LIST = "statisticCategoryList";
    private static final String KEY_STATISTIC_CATEGORY_FOR_SEASON_LIST =
            "statisticCategoryForSeasonList";
    private static final String KEY_STATISTIC_CATEGORY_FOR_EVENT_LIST = "statisticsForEventList";
    private static final String KEY_FORM = "form";
    private static final String KEY_CAPTAIN = "captain";
    private static final String KEY_COACH = "coach";
    private static final String KEY_HOME_SHIRT_COLOR = "homeShirtColor";

    /**
     * Passed with teamProvider to getEntity at the start of parse to obtain the Team being filled.
     */
    private ITeamManager teamManager;
    private Provider<Team> teamProvider;

    /**
     * Sub-parsers for nested parts of the payload; mPeopleJSONParser serves both captain and
     * coach.
     */
    private ILocationJSONParser locationParser;
    private IEventJSONParser eventParser;
    private ITeamPeopleJSONParser teamPeopleParser;
    private ICompetitionDetailJSONParser competitionDetailJSONParser;
    private IStatisticCategoryJSONParser statisticCategoryParser;
    private ICountryJSONParser countryParser;
    private IPeopleJSONParser mPeopleJSONParser;
    private IShirtColorJSONParser mShirtColorJSONParser;

    /**
     * Guice resolves each argument by type, so the order matters only to direct callers;
     * peopleJSONParser is stored in mPeopleJSONParser.
     */
    @Inject
    public TeamJSONParser(ITeamManager teamManager, Provider<Team> teamProvider,
            ILocationJSONParser locationParser, IEventJSONParser eventParser,
            ITeamPeopleJSONParser teamPeopleParser,
                          ICompetitionDetailJSONParser competitionDetailJSONParser,
                          IStatisticCategoryJSONParser statisticCategoryParser,
                          IPeopleJSONParser peopleJSONParser,
                          ICountryJSONParser countryParser,
                          IShirtColorJSONParser mShirtColorJSONParser) {
        this.teamManager = teamManager;
        this.teamProvider = teamProvider;
        this.locationParser = locationParser;
        this.eventParser = eventParser;
        this.teamPeopleParser = teamPeopleParser;
        this.competitionDetailJSONParser = competitionDetailJSONParser;
        this.statisticCategoryParser = statisticCategoryParser;
        this.mPeopleJSONParser = peopleJSONParser;
        this.countryParser = countryParser;
        this.mShirtColorJSONParser = mShirtColorJSONParser;
    }

    /**
     * Returns null without touching any field when getEntity yields no entity; otherwise it
     * returns that same instance after the update. json is read directly with has and
     * optJSONObject throughout, so it must not be null.
     */
    @Override
    public Team parse(JSONObject json, boolean updateSlave, Team base) {
        Team item = getEntity(json, base, teamManager, teamProvider);
        if (item == null) {
            return null;
        }

        // The text fields pass the value already stored on the team as the fallback to optString.
        item.updateBegin();
        item.setName(optString(KEY_NAME, json, item.getName((byte) 1, null)));
        item.setTranslatedName(
                optString(KEY_TRANSLATED_NAME, json, item.getTranslatedName((byte) 1, null)));
        item.setFullName(optString(KEY_FULL_NAME, json, item.getFullName((byte) 1, null)));
        item.setImageURL(optString(KEY_IMAGE_URL, json, item.getImageURL((byte) 1, null)));
        item.setHomeShirtURL(
                optString(KEY_HOME_SHIRT_URL, json, item.getHomeShirtURL((byte) 1, null)));
        item.setAwayShirtURL(
                optString(KEY_AWAY_SHIRT_URL, json, item.getAwayShirtURL((byte) 1, null)));
        item.setForm(optString(KEY_FORM, json, item.getForm((byte) 1, null)));

        // Unlike the text fields, a missing isNationalTeam key does not keep the stored flag,
        // because the else branch resets it to false. When the key is present, the stored flag is
        // still the fallback.
        if (json.has(KEY_IS_NATIONAL_TEAM)) {
            item.setIsNationalTeam(
                    optBoolean(KEY_IS_NATIONAL_TEAM, json, item.isNationalTeam((byte) 1, null)));
        } else {
            item.setIsNationalTeam(false);
        }
        // FIFA ranking and points are written only when their keys appear, so an absent key leaves
        // the stored numbers untouched.
        if (json.has(KEY_RANKING_FIFA)) {
            item.setRankingFifa(
                    optInteger(KEY_RANKING_FIFA, json, item.getRankingFIFA((byte) 1, null)));
        }

        if (json.has(KEY_POINTS_FIFA)) {
            item.setPointsFifa(optInteger(KEY_POINTS_FIFA, json, item.getPointsFIFA((byte) 1, null)));
        }
        // Location may arrive as a nested object, parsed with the stored Location as its base, or
        // as a bare id. In the id form, optInt falls back to the stored location's identifier, or
        // to 0 when none is stored. For example, "location": 12 sets id 12, while a non-numeric
        // string keeps the stored id.
        if (json.has(KEY_LOCATION)) {
            JSONObject locationJson = json.optJSONObject(KEY_LOCATION);
            Location storedLocation = item.getLocation((byte) 1, null);
            if (locationJson != null) {
                item.setLocation(locationParser.parse(locationJson, storedLocation));
            } else {
                item.setLocationId(json.optInt(KEY_LOCATION, (storedLocation != null) ?
                        storedLocation.getIdentifier() :
                        0));
            }
        }
        // Captain and country follow the same object-or-id pattern as location, each using its own
        // stored value as base and fallback.
        if (json.has(KEY_CAPTAIN)) {
            JSONObject captainJson = json.optJSONObject(KEY_CAPTAIN);
            People storedPeople = item.getCaptain((byte) 1, null);
            if (captainJson != null) {
                item.setCaptain(mPeopleJSONParser.parse(captainJson, storedPeople));
            } else {
                item.setCaptainId(json.optInt(KEY_CAPTAIN, (storedPeople != null) ?
                        storedPeople.getIdentifier() :
                        0));
            }
        }
        if (json.has(KEY_COUNTRY)) {
            JSONObject countryJson = json.optJSONObject(KEY_COUNTRY);
            Country storedCountry = item.getCountry((byte) 1, null);
            if(countryJson != null){
                item.setCountry(countryParser.parse(countryJson, storedCountry));
            } else {
                item.setCountryId(json.optInt(KEY_COUNTRY, (storedCountry != null) ?
                        storedCountry.getIdentifier() :
                        0));
            }
        }
        // lastEventList maps competition ids, written as JSON object keys, to arrays of events.
        // Keys must be decimal integers, since Integer.parseInt throws NumberFormatException on
        // anything else and that exception propagates out of parse.
        JSONObject lastEventListJSON = json.optJSONObject(KEY_LAST_EVENT_LIST);
        if (lastEventListJSON != null) {
            Iterator lastEventIterator = lastEventListJSON.keys();
            while (lastEventIterator.hasNext()) {
                String key = (String) lastEventIterator.next();
                int champId = Integer.parseInt(key);
                // a zero key carries no competition and is skipped
                if(champId != 0){
                    JSONArray lastEventListForCompetitionJSON =
                            lastEventListJSON.optJSONArray(key);
                    if (lastEventListForCompetitionJSON != null) {
                        // Array elements may be full event objects, kept by the identifier of the
                        // parsed Event, or plain ids. optInt returns 0 for non-numeric elements,
                        // so those and literal zeros are dropped. For example, under key "7" an
                        // event object whose parsed identifier is 55, then 60, then 0, stores [55,
                        // 60] for competition 7.
                        List<Integer> lastEventList = new ArrayList<>();
                        for (int i = 0; i < lastEventListForCompetitionJSON.length(); i++) {
                            JSONObject lastEventListForCompetitionJSONElement =
                                    lastEventListForCompetitionJSON.optJSONObject(i);
                            if (lastEventListForCompetitionJSONElement != null) {
                                Event lastEvent =
                                        eventParser.parse(lastEventListForCompetitionJSONElement);
                                if (lastEvent != null) {
                                    lastEventList.add(lastEvent.getIdentifier());
                                }
                            } else if (lastEventListForCompetitionJSON.optInt(i) != 0) {
                                int id = lastEventListForCompetitionJSON.optInt(i);
                                lastEventList.add(id);
                            }
                        }
                        // Written per competition, so a competition not named in the JSON gets no
                        // call here.
                        item.setLastEventIdList(champId, lastEventList);
                    }
                }
            }
        }
        // The roster is rebuilt: each object element is parsed with the TeamPeople that
        // searchDataInList finds in the current list as its base. The list handed to setPeopleList
        // holds only entries from this array. Non-object elements and null parse results are left
        // out, so an empty array yields an empty list.
        JSONArray peopleListJSON = json.optJSONArray(KEY_PEOPLE_LIST);
        if (peopleListJSON != null) {
            List<TeamPeople> teamPeopleList = new ArrayList<>();
            for (int i = 0; i < peopleListJSON.length(); i++) {
                JSONObject peopleJSON = peopleListJSON.optJSONObject(i);
                if (peopleJSON != null) {
                    TeamPeople people =
                            searchDataInList(peopleJSON, item.getPeopleList((byte) 1, null));
                    TeamPeople parsedPeople = teamPeopleParser.parse(peopleJSON, people);
                    if (parsedPeople != null) {
                        teamPeopleList.add(parsedPeople);
                    }
                }
            }
            item.setPeopleList(teamPeopleList);
        }
        JSONArray competitionDetailListJSON =
                json.optJSONArray(KEY_COMPETITIONDETAIL_LIST);
        if (competitionDetailListJSON != null) {
            List<CompetitionDetail> competitionDetailList = new ArrayList<>();
            for (int i = 0; i < competitionDetailListJSON.length(); i++) {
                JSONObject competitionDetailJSON =
                        competitionDetailListJSON.optJSONObject(i);
                if (competitionDetailJSON != null) {
                    // Competition details are looked up with searchEntityInList, whereas the
                    // people and statistic lists use searchDataInList. In both cases the match is
                    // handed to the sub-parser as its base.
                    CompetitionDetail competitionDetail = searchEntityInList(competitionDetailJSON,
                            item.getCompetitionDetailList((byte) 1, null));
                    CompetitionDetail parsedDetail =
                            competitionDetailJSONParser.parse(competitionDetailJSON,
                                    competitionDetail);
                    if (parsedDetail != null) {
                        competitionDetailList.add(parsedDetail);
                    }
                }
            }
            item.setCompetitionDetailList(competitionDetailList);
        }

        // Team-wide statistic categories follow the same rebuild pattern as the roster.
        JSONArray statisticCategoryListJSON =
                json.optJSONArray(KEY_STATISTIC_CATEGORY_LIST);
        if (statisticCategoryListJSON != null) {
            List<StatisticCategory> statisticCategoryList = new ArrayList<>();
            for (int i = 0; i < statisticCategoryListJSON.length(); i++) {
                JSONObject statisticCategoryJSON =
                        statisticCategoryListJSON.optJSONObject(i);
                if (statisticCategoryJSON != null) {
                    StatisticCategory statisticCategory = searchDataInList(statisticCategoryJSON,
                            item.getStatisticCategoryList((byte) 1, null));
                    StatisticCategory parsedStatistic =
                            statisticCategoryParser.parse(statisticCategoryJSON, statisticCategory);
                    if (parsedStatistic != null) {
                        statisticCategoryList.add(parsedStatistic);
                    }
                }
            }
            item.setStatisticCategoryList(statisticCategoryList);
        }

        // Season statistics are keyed by season id. For each key, the stored list for that season
        // supplies the bases, and the rebuilt list is put back under the same id. Unlike
        // lastEventList, a zero key is not skipped here, and a non-numeric key throws from
        // Integer.parseInt.
        JSONObject statisticCategoryForSeasonListJSON =
                json.optJSONObject(KEY_STATISTIC_CATEGORY_FOR_SEASON_LIST);
        if (statisticCategoryForSeasonListJSON != null) {
            Iterator statisticCategoryForSeasonIterator =
                    statisticCategoryForSeasonListJSON.keys();
            while (statisticCategoryForSeasonIterator.hasNext()) {
                String key = (String) statisticCategoryForSeasonIterator.next();
                int seasonId = Integer.parseInt(key);
                JSONArray statisticCategoryForSeasonJSON =
                        statisticCategoryForSeasonListJSON.optJSONArray(key);
                if (statisticCategoryForSeasonJSON != null) {
                    List<StatisticCategory> oldStatisticCategoryForSeason =
                            item.getStatisticCategoriesForSeason(seasonId, (byte) 1, null);
                    List<StatisticCategory> newStatisticCategoryForSeason = new ArrayList<>();
                    for (int i = 0; i < statisticCategoryForSeasonJSON.length(); i++) {
                        JSONObject statisticCategoryForSeasonElement =
                                statisticCategoryForSeasonJSON.optJSONObject(i);
                        if (statisticCategoryForSeasonElement != null) {
                            StatisticCategory statisticCategory = searchDataInList(
                                    statisticCategoryForSeasonElement,
                                    oldStatisticCategoryForSeason);
                            StatisticCategory parsedStatistic =
                                    statisticCategoryParser.parse(statisticCategoryForSeasonElement,
                                            statisticCategory);
                            if (parsedStatistic != null) {
                                newStatisticCategoryForSeason.add(parsedStatistic);
                            }
                        }
                    }
                    item.putStatisticCategoriesForSeason(newStatisticCategoryForSeason, seasonId);
                }
            }
        }

        // Per-event statistics repeat the season logic, keyed by event id instead.
        JSONObject statisticCategoryForEventListJSON =
                json.optJSONObject(KEY_STATISTIC_CATEGORY_FOR_EVENT_LIST);
        if (statisticCategoryForEventListJSON != null) {
            Iterator statisticCategoryForEventIterator = statisticCategoryForEventListJSON.keys();
            while (statisticCategoryForEventIterator.hasNext()) {
                String key = (String) statisticCategoryForEventIterator.next();
                int eventId = Integer.parseInt(key);
                JSONArray statisticCategoryForEventJSON =
                        statisticCategoryForEventListJSON.optJSONArray(key);
                if (statisticCategoryForEventJSON != null) {
                    List<StatisticCategory> oldStatisticCategoryForEvent =
                            item.getStatisticCategoriesForEvent(eventId, (byte) 1, null);
                    List<StatisticCategory> newStatisticCategoryForEvent = new ArrayList<>();
                    for (int i = 0; i < statisticCategoryForEventJSON.length(); i++) {
                        JSONObject statisticCategoryForEventElement =
                                statisticCategoryForEventJSON.optJSONObject(i);
                        if (statisticCategoryForEventElement != null) {
                            StatisticCategory statisticCategory = searchDataInList(
                                    statisticCategoryForEventElement,
                                    oldStatisticCategoryForEvent);
                            StatisticCategory parsedStatistic =
                                    statisticCategoryParser.parse(statisticCategoryForEventElement,
                                            statisticCategory);
                            if (parsedStatistic != null) {
                                newStatisticCategoryForEvent.add(parsedStatistic);
                            }
                        }
                    }
                    item.putStatisticCategoriesForEvent(newStatisticCategoryForEvent, eventId);
                }
            }
        }

        // Coach accepts an object or an id like captain does, but the object is parsed without the
        // stored coach as base. The id form calls the int overload of setCoach with optInt's
        // default of 0 rather than a stored id.
        if(json.has(KEY_COACH)){
            JSONObject coachJSON = json.optJSONObject(KEY_COACH);
            if(coachJSON != null){
                item.setCoach(mPeopleJSONParser.parse(coachJSON));
            } else {
               item.setCoach(json.optInt(KEY_COACH));
            }
        }
        // Home shirt colour is read only as an object, parsed against the stored colour; any other
        // form of the key is ignored.
        JSONObject shirtColorJSON = json.optJSONObject(KEY_HOME_SHIRT_COLOR);
        if(shirtColorJSON != null){
            item.setHomeShirtColor(mShirtColorJSONParser.parse(shirtColorJSON, item.getHomeShirtColor((byte) 1, null)));
        }

        // updateBegin always runs above, but updateEnd runs only when updateSlave is false. When
        // it is true, the update is left open on the returned item.
        if (!updateSlave) {
            item.updateEnd();
        }
        return item;
    }
}

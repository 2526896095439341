/*
 * Extends person parsing with the person's team memberships and per-team statistics. After the
 * inherited parse, "teamList" entries are parsed by the injected team-people parser, reusing
 * matching entries from the person's current list. "statisticCategoryForTeamList" is an object
 * keyed by team id, each value an array of statistic categories parsed with the inherited
 * statistic-category parser and stored for that team. updateEnd is called only when this call is
 * not itself made by a subclass.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.team;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.generic.team.PeopleInTeam;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.PeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ITeamPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleInTeamJSONParser extends PeopleJSONParser {

    private static final String KEY_TEAM_LIST = "teamList";
    private static final String KEY_STATISTIC_CATEGORY_FOR_TEAM_LIST = "statisticCategoryForTeamList";

    private ITeamPeopleJSONParser teamPeopleParser;

    /**
     * Guice supplies every dependency; all but the team-people parser are passed up to the person
     * parser.
     */
    @Inject
    protected PeopleInTeamJSONParser(IPeopleManager manager, Provider<People> provider,
            ICountryJSONParser countryParser, IEventJSONParser eventParser,
            IStatisticCategoryJSONParser statisticCategoryParser,
            ITeamPeopleJSONParser teamPeopleParser) {
        super(manager, provider, countryParser, eventParser, statisticCategoryParser);
        this.teamPeopleParser = teamPeopleParser;
    }

    @Override
    public People parse(JSONObject jsonObject, boolean fromChild, People dataEntity) {

        PeopleInTeam people;
        try {
            // The true flag defers updateEnd to the end of this method; a result that is not a
            // PeopleInTeam is reported to Crashlytics and Logcat and becomes null.
            people = (PeopleInTeam) super.parse(jsonObject, true, dataEntity);
        } catch (ClassCastException exception) {
            Crashlytics.logException(exception);
            Log.e("Cast", "Error in PeopleInTeam cast", exception);
            return null;
            //this People can't be parse with this parser
        }

        if (people == null) {
            return null;
        }

        // A missing or non-array value leaves the current team list untouched; an empty array sets
        // an empty one.
        JSONArray statisticJSONArray = jsonObject.optJSONArray(KEY_TEAM_LIST);
        if (statisticJSONArray != null) {
            List<TeamPeople> teamPeoples = new ArrayList<TeamPeople>();
            for (int i = 0; i < statisticJSONArray.length(); i++) {
                JSONObject teamPeopleJSONObject = statisticJSONArray.optJSONObject(i);
                if (teamPeopleJSONObject != null) {
                    // The match from the current team list, or null, is the entity the team-people
                    // parser fills, so existing memberships are updated in place.
                    TeamPeople teamPeople = searchDataInList(teamPeopleJSONObject,
                            people.getTeamList((byte) 1, null));
                    teamPeople = teamPeopleParser.parse(teamPeopleJSONObject, teamPeople);
                    // Entries that are not objects, and those the parser returns as null, are
                    // dropped from the new list.
                    if (teamPeople != null) {
                        teamPeoples.add(teamPeople);
                    }
                }
            }
            people.setTeamList(teamPeoples);
        }

        // jsonObject is reassigned to the nested map here, so any read of a top-level key has to
        // come before this line.
        jsonObject = jsonObject.optJSONObject(KEY_STATISTIC_CATEGORY_FOR_TEAM_LIST);
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Keys must be decimal team ids such as "17"; any other key makes Integer.parseInt
                // throw NumberFormatException, which this method does not catch.
                int teamId = Integer.parseInt(key);
                statisticJSONArray = jsonObject.optJSONArray(key);
                if (statisticJSONArray != null) {
                    // The categories already stored for this team are the pool that incoming
                    // categories are matched against.
                    List oldStatisticCategories =
                            people.getStatisticCategoriesForTeam(teamId, (byte) 1, null);

                    List<StatisticCategory> statisticCategories = new ArrayList<StatisticCategory>();
                    for (int i = 0; i < statisticJSONArray.length(); i++) {
                        JSONObject statisticCategoryJSONObject =
                                statisticJSONArray.optJSONObject(i);
                        if (statisticCategoryJSONObject != null) {
                            // searchDataInList is called on a raw List, so its result is cast back
                            // to StatisticCategory.
                            StatisticCategory statisticCategory =
                                    (StatisticCategory) searchDataInList(
                                            statisticCategoryJSONObject, oldStatisticCategories);
                            statisticCategory = statisticCategoryParser.parse(
                                    statisticCategoryJSONObject, statisticCategory);
                            if (statisticCategory != null) {
                                statisticCategories.add(statisticCategory);
                            }
                        }
                    }
                    // Each team present in the map gets the freshly built list; teams absent from
                    // the map keep what they had.
                    people.putStatistiqueCategoriesForTeam(statisticCategories, teamId);
                }
            }
        }

        if (!fromChild) {
            people.updateEnd();
        }
        return people;
    }
}

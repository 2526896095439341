/*
 * Builds a CompetitionDetail from JSON and walks its nested parts. getEntity resolves the
 * instance, and scalar fields come from the shared helpers. Season, events, statistic categories
 * and the ranking go to their own injected parsers, while parent and sub-competitions go back
 * through this parser recursively. References may arrive as full objects or bare numeric ids, and
 * both shapes are accepted for season, parent, sub-competitions and events. Every setter runs
 * after updateBegin, and updateEnd is called only when the data isn't local.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionDetailJSONParser extends SimpleJSONParser<CompetitionDetail> implements ICompetitionDetailJSONParser {
    private static final String KEY_NAME = "name";
    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_IS_DATES = "isDates";
    private static final String KEY_DAY = "day";
    private static final String KEY_MAX_DAY = "maxDay";
    /**
     * KEY_DATE is protected rather than private, so subclasses and the package can use the same
     * date key.
     */
    protected static final String KEY_DATE = "date";
    private static final String KEY_STATE = "state";
    private static final String KEY_SEASON = "season";
    private static final String KEY_TABS = "tabs";
    private static final String KEY_PARENT_COMPETITION_DETAIL = "parentCompetitionDetail";
    private static final String KEY_SUB_COMPETITION_DETAIL_LIST = "subCompetitionDetailList";
    private static final String KEY_EVENT_LIST = "events";
    private static final String KEY_STATISTIC_CATEGORY_LIST = "statisticCategoryList";
    private static final String KEY_RANKING_COMPETITION = "rankingCompetition";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ACTUAL_CUP_ROUND_NAME = "actualCupRound";
    private static final String KEY_COMMON_ID = "callId";
    private static final String KEY_ORDER = "order";
    private static final String KEY_ORDER_IN_COUNTRY = "orderInCountry";

    private ICompetitionDetailManager competitionDetailManager;
    private Provider<CompetitionDetail> competitionDetailProvider;
    private IEventJSONParser eventParser;
    private IStatisticCategoryJSONParser statisticCategoryParser;
    private IRankingCompetitionJSONParser rankingCompetitionParser;
    private ISeasonJSONParser seasonParser;

    @Inject
    public CompetitionDetailJSONParser(final ICompetitionDetailManager competitionDetailManager, final Provider<CompetitionDetail> competitionDetailProvider,
                                       final IEventJSONParser eventParser, final IStatisticCategoryJSONParser statisticCategoryParser,
                                       final IRankingCompetitionJSONParser rankingCompetitionParser, final ISeasonJSONParser seasonParser) {
        this.competitionDetailManager = competitionDetailManager;
        this.competitionDetailProvider = competitionDetailProvider;
        this.eventParser = eventParser;
        this.statisticCategoryParser = statisticCategoryParser;
        this.rankingCompetitionParser = rankingCompetitionParser;
        this.seasonParser = seasonParser;
    }

    @Override
    public CompetitionDetail parse(final JSONObject json, final boolean isLocalInformation, final CompetitionDetail competitionDetail) {
        // A null from getEntity returns null before updateBegin or any setter runs.
        CompetitionDetail competitionDetailResult = getEntity(json, competitionDetail, this.competitionDetailManager, this.competitionDetailProvider);
        if (competitionDetailResult == null) {
            return null;
        }
        competitionDetailResult.updateBegin();

        // Each helper is given the key, the JSON and the current value from a getter called with
        // (byte) 1 and null.
        competitionDetailResult.setName(optString(KEY_NAME, json, competitionDetailResult.getName((byte) 1, null)));
        competitionDetailResult.setImageURL(optString(KEY_IMAGE_URL, json, competitionDetailResult.getImageURL((byte) 1, null)));
        competitionDetailResult.setDescription(optString(KEY_DESCRIPTION, json, competitionDetailResult.getDescription((byte) 1, null)));
        competitionDetailResult.setIsDates(optBoolean(KEY_IS_DATES, json, competitionDetailResult.isDates((byte) 1, null)));
        competitionDetailResult.setDay(optInteger(KEY_DAY, json, competitionDetailResult.getDay((byte) 1, null)));
        competitionDetailResult.setMaxDay(optInteger(KEY_MAX_DAY, json, competitionDetailResult.getMaxDay((byte) 1, null)));
        competitionDetailResult.setDate(optDate(KEY_DATE, json, competitionDetailResult.getDate((byte) 1, null)));
        competitionDetailResult.setState(optString(KEY_STATE, json, competitionDetailResult.getState((byte) 1, null)));
        // commonId is read from callId only when the key exists, and null is handed as the third
        // argument instead of the current value.
        if(json.has(KEY_COMMON_ID))
        {
            competitionDetailResult.setCommonId(optInteger(KEY_COMMON_ID, json, null));
        }

        // A season given as an object is parsed by the season parser, with the current season
        // passed in, and then stored. Any other value is read as an id, falling back to the
        // current season's identifier, or to 0 when there is none. For example, season 12 sets
        // season id 12, while a season of text keeps the current id.
        if (json.has(KEY_SEASON)) {
            JSONObject seasonJSON = json.optJSONObject(KEY_SEASON);
            Season season = competitionDetailResult.getSeason((byte) 1, null);
            if (seasonJSON != null) {
                season = this.seasonParser.parse(seasonJSON, season);
                competitionDetailResult.setSeason(season);
            } else {
                int seasonId = json.optInt(KEY_SEASON, season != null ? season.getIdentifier() : 0);
                competitionDetailResult.setSeasonId(seasonId);
            }
        }
        // The parent follows the same object-or-id rule as the season. An object, however, is
        // parsed by this parser itself through its two-argument parse, so a parent nested inside a
        // parent is handled by further recursion.
        if (json.has(KEY_PARENT_COMPETITION_DETAIL)) {
            JSONObject parentCompetitionDetailJSON = json.optJSONObject(KEY_PARENT_COMPETITION_DETAIL);
            CompetitionDetail parentCompetitionDetail = competitionDetailResult.getParentCompetitionDetail((byte) 1, null);
            if (parentCompetitionDetailJSON != null) {
                parentCompetitionDetail = parse(parentCompetitionDetailJSON, parentCompetitionDetail);
                competitionDetailResult.setParentCompetitionDetail(parentCompetitionDetail);
            } else {
                int parentCompetitionDetailId = json.optInt(KEY_PARENT_COMPETITION_DETAIL, parentCompetitionDetail != null ? parentCompetitionDetail.getIdentifier() : 0);
                competitionDetailResult.setParentCompetitionDetailId(parentCompetitionDetailId);
            }
        }
        // Sub-competitions are stored as an id list. Numeric elements are kept unless they are 0.
        // Object elements are parsed recursively against the entry searchEntityInList finds in the
        // current list; each receives this competition's identifier as its parent id and
        // contributes its own identifier. For example, [5, 0, an object] gives [5, identifier of
        // the parsed object], and a null parse result is skipped.
        JSONArray subCompetitionDetailIdListJSONArray = json.optJSONArray(KEY_SUB_COMPETITION_DETAIL_LIST);
        if (subCompetitionDetailIdListJSONArray != null) {
            List<Integer> subCompetitionDetailIdList = new ArrayList<Integer>();
            JSONObject subCompetitionDetailJSON;
            CompetitionDetail subCompetitionDetail;
            CompetitionDetail subCompetitionDetailResult;
            int subCompetitionDetailId;
            for (int i = 0; i < subCompetitionDetailIdListJSONArray.length(); i++) {
                subCompetitionDetailJSON = subCompetitionDetailIdListJSONArray.optJSONObject(i);
                if (subCompetitionDetailJSON == null) {
                    // optInt returns 0 for a non-numeric element, so text, null and explicit 0
                    // entries are all dropped by the check below.
                    subCompetitionDetailId = subCompetitionDetailIdListJSONArray.optInt(i);
                    if (subCompetitionDetailId != 0) {
                        subCompetitionDetailIdList.add(subCompetitionDetailId);
                    }
                } else {
                    subCompetitionDetail = searchEntityInList(subCompetitionDetailJSON, competitionDetailResult.getSubCompetitionDetailList((byte) 1, null));
                    subCompetitionDetailResult = this.parse(subCompetitionDetailJSON, subCompetitionDetail);
                    if (subCompetitionDetailResult != null) {
                        subCompetitionDetailResult.setParentCompetitionDetailId(competitionDetailResult.getIdentifier());
                        subCompetitionDetailIdList.add(subCompetitionDetailResult.getIdentifier());
                    }
                }
            }
            competitionDetailResult.setSubCompetitionDetailIdList(subCompetitionDetailIdList);
        }
        // Events build two lists in one pass. The id list gets both bare ids and the identifiers
        // of parsed events, while the data list holds only events parsed from objects. So [3, an
        // object] gives two ids but a single Event in the data list.
        JSONArray eventIdListJSONArray = json.optJSONArray(KEY_EVENT_LIST);
        if (eventIdListJSONArray != null) {
            List<Integer> eventIdList = new ArrayList<Integer>();
            ArrayList<Event> eventDataList = new ArrayList<>();
            JSONObject eventJSON;
            Event event;
            Event eventResult;
            int eventId;
            for (int i = 0; i < eventIdListJSONArray.length(); i++) {
                eventJSON = eventIdListJSONArray.optJSONObject(i);
                if (eventJSON == null) {
                    eventId = eventIdListJSONArray.optInt(i);
                    if (eventId != 0) {
                        eventIdList.add(eventId);
                    }
                } else {
                    event = searchEntityInList(eventJSON, competitionDetailResult.getEventList((byte) 1, null));
                    eventResult = this.eventParser.parse(eventJSON, event);
                    if (eventResult != null) {
                        eventIdList.add(eventResult.getIdentifier());
                        eventDataList.add(eventResult);
                    }
                }
            }
            // Both lists are replaced as a whole; an events key that is missing or not an array
            // leaves the previous ones.
            competitionDetailResult.setEventDataList(eventDataList);
            competitionDetailResult.setEventIdList(eventIdList);
        }
        // Only object elements become categories. Each is parsed by the statistic category parser
        // against the match searchDataInList finds in the current list, and the list is replaced
        // by the non-null results in array order.
        JSONArray StatisticCategorysJSONArray = json.optJSONArray(KEY_STATISTIC_CATEGORY_LIST);
        if (StatisticCategorysJSONArray != null) {
            List<StatisticCategory> statisticCategoryList = new ArrayList<StatisticCategory>();
            JSONObject statisticCategoryJSON;
            StatisticCategory statisticCategory;
            StatisticCategory statisticCategoryResult;
            for (int i = 0; i < StatisticCategorysJSONArray.length(); i++) {
                statisticCategoryJSON = StatisticCategorysJSONArray.optJSONObject(i);
                if (statisticCategoryJSON != null) {
                    statisticCategory = searchDataInList(statisticCategoryJSON, competitionDetailResult.getStatisticCategoryList((byte) 1, null));
                    statisticCategoryResult = this.statisticCategoryParser.parse(statisticCategoryJSON, statisticCategory);
                    if (statisticCategoryResult != null) {
                        statisticCategoryList.add(statisticCategoryResult);
                    }
                }
            }
            competitionDetailResult.setStatisticCategoryList(statisticCategoryList);
        }
        // The ranking is parsed only when the key holds an object; a bare id or a missing key
        // leaves it unchanged.
        JSONObject rankingCompetitionJSON = json.optJSONObject(KEY_RANKING_COMPETITION);
        if (rankingCompetitionJSON != null) {
            competitionDetailResult.setRankingCompetition(this.rankingCompetitionParser.parse(rankingCompetitionJSON, competitionDetailResult.getRankingCompetition((byte) 1, null)));
        }
        // Only the exact, case-sensitive strings DAY, DATE and CUP change the type. Any other
        // value, such as day in lower case or a number, keeps the previous type.
        if (json.has(KEY_TYPE)) {
            if (json.optString(KEY_TYPE).equals("DAY")) {
                competitionDetailResult.setType(CompetitionDetail.Type.DAY);
            } else if (json.optString(KEY_TYPE).equals("DATE")) {
                competitionDetailResult.setType(CompetitionDetail.Type.DATE);
            } else if (json.optString(KEY_TYPE).equals("CUP")) {
                competitionDetailResult.setType(CompetitionDetail.Type.CUP);
            }
        }
        if (json.has(KEY_ACTUAL_CUP_ROUND_NAME)) {
            competitionDetailResult.setActualCupRoundName(json.optString(KEY_ACTUAL_CUP_ROUND_NAME, null));
        }
        // Tabs are kept as ids. Elements that optInt reads as 0, including non-numbers, are
        // skipped, and the list is replaced only when tabs is an array.
        if(json.has(KEY_TABS)) {
            JSONArray tabsJSONArray = json.optJSONArray(KEY_TABS);
            if (tabsJSONArray != null) {
                List<Integer> tabIdList = new ArrayList<Integer>();
                for (int i = 0; i < tabsJSONArray.length(); i++) {
                    int tabId = tabsJSONArray.optInt(i);
                    if (tabId != 0) {
                        tabIdList.add(tabId);
                    }
                }
                competitionDetailResult.setTabs(tabIdList);
            }
        }
        // order and orderInCountry use json.optInt, which gives 0 when the value isn't a number,
        // and they are left alone when their key is missing.
        if(json.has(KEY_ORDER))
        {
            competitionDetailResult.setOrder(json.optInt(KEY_ORDER));
        }
        if(json.has(KEY_ORDER_IN_COUNTRY))
        {
            competitionDetailResult.setOrderInCountry(json.optInt(KEY_ORDER_IN_COUNTRY));
        }
        // updateEnd closes the updateBegin call above only for data that isn't local; local
        // parsing returns with just updateBegin called.
        if (!isLocalInformation) {
            competitionDetailResult.updateEnd();
        }
        return competitionDetailResult;
    }
}

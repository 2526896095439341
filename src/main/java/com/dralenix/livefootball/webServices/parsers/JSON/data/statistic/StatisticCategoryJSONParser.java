/*
 * Fills a StatisticCategory from JSON. getData picks the instance, and the name, image URL and
 * code are set from their keys. Each object in the statList array goes to the statistic parser,
 * paired with whatever searchDataInList finds in the category's current list. The category's list
 * is then replaced with the statistics that parse returned, in array order. Setters run after
 * updateBegin, and updateEnd is skipped for local information.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.statistic;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.statistic.Statistic;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticCategoryJSONParser extends SimpleJSONParser<StatisticCategory> implements IStatisticCategoryJSONParser {
    private static final String KEY_STATISTIC_LIST = "statList";
    private static final String KEY_STAT_NAME = "statName";
    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_STAT_CODE = "code";
    private Provider<StatisticCategory> statisticCategoryProvider;
    private IStatisticJSONParser statisticParser;

    @Inject
    public StatisticCategoryJSONParser(final Provider<StatisticCategory> statisticCategoryProvider, final IStatisticJSONParser statisticParser) {
        this.statisticCategoryProvider = statisticCategoryProvider;
        this.statisticParser = statisticParser;
    }

    @Override
    public StatisticCategory parse(final JSONObject json, final boolean isLocalInformation, final StatisticCategory statisticCategory) {
        StatisticCategory statisticCategoryResult = getData(json, statisticCategory, this.statisticCategoryProvider);
        if (statisticCategoryResult == null) {
            return null;
        }
        statisticCategoryResult.updateBegin();
        // Each helper call gets the key, the JSON and the value currently held, read with the true
        // flag, so the existing value travels with the lookup.
        statisticCategoryResult.setStatName(optString(KEY_STAT_NAME, json, statisticCategoryResult.getStatName(true)));
        statisticCategoryResult.setImageURL(optString(KEY_IMAGE_URL, json, statisticCategoryResult.getImageURL(true)));
        statisticCategoryResult.setStatCode(optString(KEY_STAT_CODE, json, statisticCategoryResult.getStatCode(true)));

        JSONArray StatisticsJSONArray = json.optJSONArray(KEY_STATISTIC_LIST);
        // When statList is absent or not an array, the current list stays. When it is present, the
        // list is rebuilt from scratch, so entries missing from the array are dropped. For
        // example, an array holding two objects and a number yields at most two statistics: the
        // number is skipped, and a null parse result is not added.
        if (StatisticsJSONArray != null) {
            List<Statistic> statisticList = new ArrayList<Statistic>();
            JSONObject statisticJSON;
            Statistic statisticResult;
            for (int i = 0; i < StatisticsJSONArray.length(); i++) {
                statisticJSON = StatisticsJSONArray.optJSONObject(i);
                if (statisticJSON != null) {
                    statisticResult = searchDataInList(statisticJSON, statisticCategoryResult.getStatList(true));
                    statisticResult = this.statisticParser.parse(statisticJSON, statisticResult);
                    if (statisticResult != null) {
                        statisticList.add(statisticResult);
                    }
                }
            }
            statisticCategoryResult.setStatList(statisticList);
        }
        if (!isLocalInformation) {
            statisticCategoryResult.updateEnd();
        }
        return statisticCategoryResult;
    }
}

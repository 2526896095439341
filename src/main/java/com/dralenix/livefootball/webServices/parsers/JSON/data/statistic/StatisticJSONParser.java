/*
 * Fills a Statistic from JSON. getData supplies the instance, then code, name, value, max value
 * and level are set from their keys after updateBegin, and updateEnd is skipped for local
 * information. A null from getData makes parse return null.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.statistic;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.statistic.Statistic;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticJSONParser;

import org.json.JSONObject;

public class StatisticJSONParser extends SimpleJSONParser<Statistic> implements IStatisticJSONParser {
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";
    private static final String KEY_STAT_LEVEL = "statLevel";
    private static final String KEY_CODE = "code";
    private static final String KEY_MAX_VALUE = "maxValue";
    private Provider<Statistic> statisticProvider;

    @Inject
    public StatisticJSONParser(final Provider<Statistic> statisticProvider) {
        this.statisticProvider = statisticProvider;
    }

    @Override
    public Statistic parse(final JSONObject json, final boolean isLocalInformation, final Statistic statistic) {
        Statistic statisticResult = getData(json, statistic, this.statisticProvider);
        if (statisticResult == null) {
            return null;
        }
        statisticResult.updateBegin();
        statisticResult.setCode(optString(KEY_CODE, json, statisticResult.getCode(true)));
        statisticResult.setName(optString(KEY_NAME, json, statisticResult.getName(true)));
        // The value key is read twice, once as a float and once as a string, so setValue and
        // setValueS are both fed from the same JSON field. A single entry such as 62.5 therefore
        // drives both forms.
        statisticResult.setValue(optFloat(KEY_VALUE, json, statisticResult.getValue(true)));
        statisticResult.setValueS(optString(KEY_VALUE, json, statisticResult.getValueS(true)));
        statisticResult.setMaxValue(optFloat(KEY_MAX_VALUE, json, statisticResult.getMaxValue(true)));
        statisticResult.setStatLevel(optInteger(KEY_STAT_LEVEL, json, statisticResult.getStatLevel(true)));
        if (!isLocalInformation) {
            statisticResult.updateEnd();
        }
        return statisticResult;
    }
}

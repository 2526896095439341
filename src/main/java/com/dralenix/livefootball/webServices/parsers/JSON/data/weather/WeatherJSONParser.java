/*
 * Fills a Weather object from JSON. getData supplies the instance, temperature, wind direction and
 * wind speed are set from their keys, and a numeric type code is mapped to a WeatherType. Setters
 * run after updateBegin, and updateEnd follows only for data that isn't local.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.weather;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.weather.Weather;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.weather.IWeatherJSONParser;

import org.json.JSONObject;

public class WeatherJSONParser extends SimpleJSONParser<Weather> implements IWeatherJSONParser {
    private static final String KEY_TEMPERATURE = "temperature";
    private static final String KEY_WIND_DIRECTION = "windDirection";
    private static final String KEY_WIND_SPEED = "windSpeed";
    private static final String KEY_TYPE = "type";
    private Provider<Weather> weatherProvider;

    @Inject
    public WeatherJSONParser(final Provider<Weather> weatherProvider) {
        this.weatherProvider = weatherProvider;
    }

    @Override
    public Weather parse(final JSONObject json, final boolean isLocalInformation, final Weather weather) {
        Weather weatherResult = getData(json, weather, this.weatherProvider);
        if (weatherResult == null) {
            return null;
        }
        weatherResult.updateBegin();
        weatherResult.setTemperature(optInteger(KEY_TEMPERATURE, json, weatherResult.getTemperature(true)));
        weatherResult.setWindDirection(optString(KEY_WIND_DIRECTION, json, weatherResult.getWindDirection(true)));
        weatherResult.setWindSpeed(optInteger(KEY_WIND_SPEED, json, weatherResult.getWindSpeed(true)));
        // The type changes only when the key exists. json.optInt returns 0 for a value that isn't
        // a number, and 0 falls to the SUN default. So a type of 3 gives RAIN, while 0, 9 or text
        // gives SUN.
        if (json.has(KEY_TYPE)) {
            weatherResult.setType(getType(json.optInt(KEY_TYPE), Weather.WeatherType.SUN));
        }
        if (!isLocalInformation) {
            weatherResult.updateEnd();
        }
        return weatherResult;
    }

    /**
     * Maps codes 1 to 4 onto SUN, CLOUD, RAIN and SNOW; every other code returns the caller's
     * default.
     */
    private Weather.WeatherType getType(final int typeId, final Weather.WeatherType defaultType) {
        switch (typeId) {
            case 1:
                return Weather.WeatherType.SUN;
            case 2:
                return Weather.WeatherType.CLOUD;
            case 3:
                return Weather.WeatherType.RAIN;
            case 4:
                return Weather.WeatherType.SNOW;
            default:
                return defaultType;
        }
    }
}

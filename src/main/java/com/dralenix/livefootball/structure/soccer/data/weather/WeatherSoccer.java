/*
 * Soccer subclass of the weather record, adding no members.
 */
package com.dralenix.livefootball.structure.soccer.data.weather;

import com.dralenix.livefootball.structure.data.weather.Weather;

public class WeatherSoccer extends Weather {
}

/*
 * Abstract weather record built on Data, holding a temperature, a WeatherType, a wind direction
 * and a wind speed. Every setter stores its value and then calls setChanged.
 */
package com.dralenix.livefootball.structure.data.weather;

import com.dralenix.livefootball.structure.data.model.Data;

public abstract class Weather extends Data{

    /**
     * Each constant carries a fixed int code in declaration order, SUN 1 up to SNOW 4.
     */
    public enum WeatherType {
        SUN(1),
        CLOUD(2),
        RAIN(3),
        SNOW(4);

        public int type;

        WeatherType(int type) {
            this.type = type;
        }
    }

    private Integer temperature;
    private WeatherType type;
    private String windDirection;
    private Integer windSpeed;

    public Integer getTemperature() {
        return getTemperature(false);
    }

    /**
     * The checkLocal flag is not read, so both overloads return the stored field, which may be
     * null.
     */
    public Integer getTemperature(boolean checkLocal){
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
        setChanged();
    }

    public WeatherType getType() {
        return getType(false);
    }

    private WeatherType getType(boolean checkLocal){
        return type;
    }

    /**
     * Assigns first and then calls setChanged, so the change is signalled with the new value
     * already in place.
     */
    public void setType(WeatherType type) {
        this.type = type;
        setChanged();
    }

    public String getWindDirection() {
        return getWindDirection(false);
    }

    public String getWindDirection(boolean checkLocal){
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
        setChanged();
    }

    public Integer getWindSpeed() {
        return getWindSpeed(false);
    }

    public Integer getWindSpeed(boolean checkLocal){
        return windSpeed;
    }

    public void setWindSpeed(Integer windSpeed) {
        this.windSpeed = windSpeed;
        setChanged();
    }
}

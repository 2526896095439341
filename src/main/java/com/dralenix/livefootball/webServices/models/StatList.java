/*
 * Plain Gson model of one statistic. Gson writes every field by reflection, and the getters expose
 * them read-only.
 */
package com.dralenix.livefootball.WebServices.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a statistics category. The value is kept as the text the server sent, so callers
 * read numbers with Float.valueOf; statLevel 1 marks the entries shown at the top.
 */
public class StatList {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;
    /**
     * Boxed, so an absent key leaves null rather than 0. Unboxing such a value, for example by
     * comparing it to 1 with ==, throws NullPointerException.
     */
    @SerializedName("statLevel")
    @Expose
    private Integer statLevel;
    /**
     * Kept as the raw text the server sent, not converted to a boolean.
     */
    @SerializedName("show")
    @Expose
    private String show;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Integer getStatLevel() {
        return statLevel;
    }

    public String getShow() {
        return show;
    }
}

/*
 * Gson reads id and name from keys of the same names. A missing id stays 0 and a missing name
 * stays null, because nothing else sets them.
 */
package com.dralenix.livefootball.WebServices.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One league (group) of a competition detail, e.g. "Group A".
 */
public class League {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Describes one odds category from JSON: its name, description, draw flag, pronostic text and a
 * bookmaker URL string, plus a list of OddsType entries and child categories of the same type.
 * Because subCategoryList holds OddsCategory objects, the data forms a tree that Gson builds
 * recursively. Each branch ends where a node's list is null or empty.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OddsCategory implements Parcelable {

    @SerializedName("oddsName")
    @Expose
    private String                oddsName;

    @SerializedName("description")
    @Expose
    private String                description;

    /**
     * Kept as a boxed Integer, so isDraw() returns null when the key is absent; callers that unbox
     * it into a number or a test must guard for that.
     */
    @SerializedName("isDraw")
    @Expose
    private Integer               isDraw;

    @SerializedName("pronostic")
    @Expose
    private String                pronostic;

    @SerializedName("subCategoryList")
    @Expose
    private List<OddsCategory>    subCategoryList;

    @SerializedName("oddsTypeList")
    @Expose
    private List<OddsType>        oddsTypeList;

    /**
     * This is a single String taken from JSON, not a parsed map; any structure inside it is left
     * for the caller to read.
     */
    @SerializedName("bookmakerUrlMap")
    @Expose
    private String                bookmakerUrlMap;

    public String getOddsName() {
        return oddsName;
    }

    public String getDescription() {
        return description;
    }

    public Integer isDraw() {
        return isDraw;
    }

    public String getPronostic() {
        return pronostic;
    }

    public List<OddsCategory> getSubCategoryList() {
        return subCategoryList;
    }

    public List<OddsType> getOddsTypeList() {
        return oddsTypeList;
    }

    public String getBookmakerUrlMap() {
        return bookmakerUrlMap;
    }

    protected OddsCategory(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<OddsCategory> CREATOR = new Creator<OddsCategory>() {
        @Override
        public OddsCategory createFromParcel(Parcel source) {
            return new OddsCategory(source);
        }

        @Override
        public OddsCategory[] newArray(int size) {
            return new OddsCategory[size];
        }
    };
}

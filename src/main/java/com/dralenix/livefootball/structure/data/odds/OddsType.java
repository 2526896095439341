/*
 * Holds one odds market: a type string, a name, a nullable Boolean tip flag, a count of user tips,
 * one separate OddsBookmaker for the pronostic and a list of OddsBookmaker measurements. The list
 * setter copies its input into a list the object owns, through addOddsBookmaker between
 * updateBegin and updateEnd. The other setters assign and call setChanged from Data.
 */
package com.dralenix.livefootball.structure.data.odds;

import com.dralenix.livefootball.structure.data.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Odds data
 *
 * Object type : Data <- OddsType
 *
 */
public abstract class OddsType extends Data {

    protected static String TAG = "OddsType";

    // Type of the odds
    private String type;

    // Odds's Name
    private String mOddsTypeName;

    // Says if this is our tip
    private Boolean mIsOurTip;

    // Number of user tips
    private Integer mNbUserTips;

    // Pronostic bookmaker
    private OddsBookmaker pronosticBookmaker;

    // List of Bookmaker measurements
    private List<OddsBookmaker> oddsBookmakerList;

    /**
     * Constructor
     */
    public OddsType(){
    }

    public String getType() {
        return getType(false);
    }

    public String getType(boolean skipLoad) {
        return type;
    }
    public void setType(String type) {
        this.type=type;
        setChanged();
    }

    public String getOddsTypeName() {
        return getOddsTypeName(false);
    }

    public String getOddsTypeName(boolean skipLoad) {
        return mOddsTypeName;
    }

    public void setOddsTypeName(String mOddsTypeName) {
        this.mOddsTypeName = mOddsTypeName;
        setChanged();
    }

    public Boolean isOurTip() {
        return isOurTip(false);
    }

    public Boolean isOurTip(boolean skipLoad) {
        return mIsOurTip;
    }

    public void setIsOutTip(Boolean isOutTip) {
        this.mIsOurTip = isOutTip;
        setChanged();
    }

    public OddsBookmaker getPronosticBookmaker() {
        return getPronosticBookmaker(false);
    }

    public OddsBookmaker getPronosticBookmaker(boolean skipLoad) {
        return pronosticBookmaker;
    }

    /**
     * Stored directly, apart from oddsBookmakerList; setting it does not add it to the list.
     */
    public void setPronosticBookmaker(OddsBookmaker pronosticBookmaker) {
        this.pronosticBookmaker = pronosticBookmaker;
        setChanged();
    }

    public List<OddsBookmaker> getOddsBookmakerList() {
        return getOddsBookmakerList(false);
    }

    public List<OddsBookmaker> getOddsBookmakerList(boolean skipLoad) {
        return oddsBookmakerList;
    }

    /**
     * The argument must not be null. If it is the list already held, it is copied into source
     * first, since clear() would otherwise empty what the loop reads; re-passing a list of three
     * entries still yields three. Null entries are skipped, and for an empty argument the field
     * ends as an empty list, not null.
     */
    public void setOddsBookmakerList(List<OddsBookmaker> oddsBookmakerList) {
        if (this.oddsBookmakerList==null){
            this.oddsBookmakerList=new ArrayList<>();
        }
        List<OddsBookmaker> source = oddsBookmakerList == this.oddsBookmakerList
                ? new ArrayList<>(oddsBookmakerList) : oddsBookmakerList;
        this.oddsBookmakerList.clear();

        updateBegin();
        for (OddsBookmaker odds : source){
            addOddsBookmaker(odds);
        }
        updateEnd();
    }

    /**
     * Returns false and changes nothing for null. Otherwise it appends, creating the list if
     * needed, and calls setChanged.
     */
    private boolean addOddsBookmaker(OddsBookmaker bookMaker){
        if (bookMaker==null){
            return false;
        }
        if (oddsBookmakerList==null){
            oddsBookmakerList=new ArrayList<>();
        }
        if (oddsBookmakerList.add(bookMaker)){
            setChanged();
            return true;
        }
        return false;
    }

    public Integer getNbUserTips() {
        return getNbUserTips(false);
    }

    private Integer getNbUserTips(boolean skipLoad) {
        return mNbUserTips;
    }

    public void setNbUserTips(Integer nbUserTips) {
        this.mNbUserTips = nbUserTips;
        setChanged();
    }
}

/*
 * Holds a category of odds: a name, a description, a pronostic text, a map from integer keys to
 * strings, nested subcategories and a list of OddsType markets. The two list setters copy their
 * input into lists the category owns, adding items one by one through private add methods between
 * updateBegin and updateEnd. The scalar setters assign and call setChanged.
 */
package com.dralenix.livefootball.structure.data.odds;

import com.dralenix.livefootball.structure.data.model.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Odds data
 *
 * Object type : Data <- OddsCategory
 *
 */
public abstract class OddsCategory extends Data {

    protected static String TAG = "OddsCagtegory";

    // Odds's Name
    private String mOddsName;

    // Description of the odds
    private String description;

    // List of sub categories
    private List<OddsCategory> subCategoryList;

    // List of Markets
    private List<OddsType> oddsTypeList;

    // This category pronostic's
    private String pronostic;

    // Bookmaker's tipster url map associated to the category
    private Map<Integer, String> bookmakerUrlMap;

    /**
     * Constructor
     */
    public OddsCategory(){
        // The map starts empty rather than null, though setBookmakerUrlMap can replace it with any
        // map, null included.
        bookmakerUrlMap = new HashMap<>();
    }

    public String getOddsName() {
        return getOddsName(false);
    }

    public String getOddsName(boolean skipLoad) {
        return mOddsName;
    }

    public void setOddsName(String mOddsName) {
        this.mOddsName = mOddsName;
        setChanged();
    }

    public String getDescription() {
        return getDescription(false);
    }

    public String getDescription(boolean skipLoad) {
        return description;
    }

    public void setDescription(String description) {
        this.description=description;
        setChanged();
    }

    public List<OddsCategory> getSubCategoryList() {
        return getSubCategoryList(false);
    }

    public List<OddsCategory> getSubCategoryList(boolean skipLoad) {
        return subCategoryList;
    }

    /**
     * The argument must not be null, since it is iterated after the field is cleared. When the
     * caller passes the list already held, it is copied first; otherwise clear() would empty it
     * and the loop would add nothing. Null elements are dropped by addSubCategory, and an empty
     * argument leaves an empty list with no setChanged call.
     */
    public void setSubCategoryList(List<OddsCategory> subCategoryList) {
        if (this.subCategoryList==null){
            this.subCategoryList=new ArrayList<>();
        }
        if (subCategoryList==this.subCategoryList){
            subCategoryList=new ArrayList<>(subCategoryList);
        }
        this.subCategoryList.clear();

        updateBegin();
        for (OddsCategory category : subCategoryList){
            addSubCategory(category);
        }
        updateEnd();
    }


    public List<OddsType> getOddsTypeList() {
        return getOddsTypeList(false);
    }

    public List<OddsType> getOddsTypeList(boolean skipLoad) {
        return oddsTypeList;
    }

    /**
     * Applies the same rules as setSubCategoryList to the OddsType list, through addType.
     */
    public void setOddsTypeList(List<OddsType> typeList) {
        if (this.oddsTypeList==null){
            this.oddsTypeList=new ArrayList<>();
        }
        if (typeList==this.oddsTypeList){
            typeList=new ArrayList<>(typeList);
        }
        this.oddsTypeList.clear();

        updateBegin();
        for (OddsType type : typeList){
            addType(type);
        }
        updateEnd();
    }

    public String getPronostic() {
        return getPronostic(false);
    }

    public String getPronostic(boolean skipLoad) {
        return pronostic;
    }
    public void setPronostic(String pronostic) {
        this.pronostic=pronostic;
        setChanged();
    }

    public Map<Integer, String> getBookmakerUrlMap() {
        return getBookmakerUrlMap(false);
    }

    private Map<Integer, String> getBookmakerUrlMap(boolean skipLoad) {
        return bookmakerUrlMap;
    }

    public void setBookmakerUrlMap(Map<Integer, String> bookmakerUrlMap) {
        this.bookmakerUrlMap = bookmakerUrlMap;
        setChanged();
    }

    /**
     * Returns false for null. Otherwise it appends, creating the list if needed, and calls
     * setChanged once per added item, so duplicates are kept.
     */
    private boolean addSubCategory(OddsCategory category){
        if (category==null){
            return false;
        }
        if (subCategoryList==null){
            subCategoryList=new ArrayList<>();
        }
        if (subCategoryList.add(category)){
            setChanged();
            return true;
        }
        return false;

    }
    /**
     * Mirrors addSubCategory for OddsType entries.
     */
    private boolean addType(OddsType type){
        if (type==null){
            return false;
        }
        if (oddsTypeList==null){
            oddsTypeList=new ArrayList<>();
        }
        if (oddsTypeList.add(type)){
            setChanged();
            return true;
        }
        return false;

    }
}

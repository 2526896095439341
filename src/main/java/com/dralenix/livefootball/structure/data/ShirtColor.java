/*
 * Holds five nullable Integer values for a shirt: body, sleeve and number colours, plus vertical
 * and horizontal stripe values. Each setter stores its argument as given, null included, and then
 * calls setChanged from Data; the getters return the stored value with no default.
 */
package com.dralenix.livefootball.structure.data;

import com.dralenix.livefootball.structure.data.model.Data;

public class ShirtColor extends Data {

    /**
     * Integer rather than int, so an unset field reads as null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer mShirtColor;
    private Integer mSleevesColor;
    private Integer mNumberColor;
    private Integer mVerticalStripes;
    private Integer mHorizontalStripes;

    public ShirtColor() {
        super();
    }

    /******************************
     * ShirtColor
     ******************************/
    public Integer getShirtColor() {
        return mShirtColor;
    }

    public void setShirtColor(Integer shirtColor) {
        this.mShirtColor = shirtColor;
        setChanged();
    }

    public Integer getSleevesColor() {
        return mSleevesColor;
    }

    public void setSleevesColor(Integer sleevesColor) {
        this.mSleevesColor = sleevesColor;
        setChanged();
    }

    public Integer getNumberColor() {
        return mNumberColor;
    }

    public void setNumberColor(Integer numberColor) {
        this.mNumberColor = numberColor;
        setChanged();
    }

    public Integer getVerticalStripes() {
        return mVerticalStripes;
    }

    public void setVerticalStripes(Integer verticalStripes) {
        this.mVerticalStripes = verticalStripes;
        setChanged();
    }

    public Integer getHorizontalStripes() {
        return mHorizontalStripes;
    }

    public void setHorizontalStripes(Integer horizontalStripes) {
        this.mHorizontalStripes = horizontalStripes;
        setChanged();
    }
}

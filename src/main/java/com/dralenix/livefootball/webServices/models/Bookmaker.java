/*
 * Gson-filled description of a bookmaker: its link and images, odds and bonus call-to-action
 * texts, bonus amount with currency, display colours and a few integer flags. Most getters return
 * the raw fields. The exceptions turn nullable or numeric flags into values callers can use
 * without checks. setMobileCtaBonus is the one mutator, so the bonus text can be replaced after
 * parsing.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bookmaker implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("imageURL")
    private String imageURL;
    @Expose
    @SerializedName("mobileCtaOdds")
    private String mobileCtaOdds;
    @Expose
    @SerializedName("mobileCtaBonus")
    private String mobileCtaBonus;
    @Expose
    @SerializedName("bonusAmount")
    private String bonusAmount;
    /**
     * Currency text paired with bonusAmount; both are strings, so no number formatting happens in
     * this class.
     */
    @Expose
    @SerializedName("devise")
    private String devise;
    @Expose
    @SerializedName("logoColor")
    private String logoColor;
    @Expose
    @SerializedName("textColor")
    private String textColor;
    /**
     * Boxed Integer fields such as this one and bannerInList stay null when their key is absent
     * from the JSON.
     */
    @Expose
    @SerializedName("bonusType")
    private Integer bonusType;
    @Expose
    @SerializedName("bonusCode")
    private String bonusCode;
    @Expose
    @SerializedName("bannerInList")
    private Integer bannerInList;
    @Expose
    @SerializedName("promotion")
    private String promotion;
    /**
     * The JSON key is "banner" but the field is bannerImage; getBannerImage returns it as parsed.
     */
    @Expose
    @SerializedName("banner")
    private String bannerImage;
    /**
     * Integer flags taken straight from the server; an absent key leaves them at 0.
     */
    @Expose
    @SerializedName("bonusHidden")
    private int bonusHidden;
    @Expose
    @SerializedName("top")
    private int top;
    @Expose
    @SerializedName("bonusEmpty")
    private int bonusEmpty;


    protected Bookmaker(Parcel in) {
    }

    public static final Creator<Bookmaker> CREATOR = new Creator<Bookmaker>() {
        @Override
        public Bookmaker createFromParcel(Parcel in) {
            return new Bookmaker(in);
        }

        @Override
        public Bookmaker[] newArray(int size) {
            return new Bookmaker[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getBonusAmount() {
        return bonusAmount;
    }

    public String getDevise() {
        return devise;
    }

    public String getMobileCtaOdds() {
        return mobileCtaOdds;
    }

    public String getMobileCtaBonus() {
        return mobileCtaBonus;
    }

    public String getLogoColor() {
        return logoColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBonusCode() {
        return bonusCode;
    }

    /**
     * Maps a missing bannerInList to 0 so callers can unbox the result without a null check.
     */
    public Integer getBannerInList() {
        if (bannerInList != null) {
            return bannerInList;
        } else {
            return 0;
        }
    }

    public String getPromotion() {
        return promotion;
    }

    /**
     * Replaces the parsed text in place, so every holder of this instance sees the new value.
     */
    public void setMobileCtaBonus(String mobileCtaBonus) {
        this.mobileCtaBonus = mobileCtaBonus;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    /**
     * Only the exact value 1 counts as hidden; 0, a missing key or any other number gives false,
     * while getBonusHidden exposes the raw number.
     */
    public boolean isBonusHidden() {
        return bonusHidden == 1;
    }

    public int getBonusHidden() {
        return bonusHidden;
    }

    public int getTop() {
        return top;
    }

    public int getBonusEmpty() {
        return bonusEmpty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}

/*
 * Describes a bookmaker offer parsed from JSON by Gson and carried between components as a
 * Parcelable. The init block reads the fields from a Parcel in exactly the order writeToParcel
 * writes them. Nullable Ints go through readValue and writeValue so that null survives the trip.
 * Two computed properties turn raw integer flags into safer values: bannerInList maps null to 0,
 * and isBonusHidden maps the number to a Boolean.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Bookmaker private constructor(`in`: Parcel) : Parcelable {
    @SerializedName("id")
    @Expose
    var id = 0
        private set

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    /**
     * Unlike the other fields, its setter is public, so callers can replace the value after
     * parsing.
     */
    @SerializedName("mobileCtaBonus")
    @Expose
    var mobileCtaBonus: String? = null

    @SerializedName("mobileCtaOdds")
    @Expose
    var mobileCtaOdds: String? = null
        private set

    @SerializedName("bonusCode")
    @Expose
    var bonusCode: String? = null
        private set

    @SerializedName("imageURL")
    @Expose
    var imageURL: String? = null
        private set

    @SerializedName("logoColor")
    @Expose
    var logoColor: String? = null
        private set

    @SerializedName("textColor")
    @Expose
    var textColor: String? = null
        private set

    @SerializedName("url")
    @Expose
    var url: String? = null
        private set

    @SerializedName("top")
    @Expose
    var top = 0
        private set

    @SerializedName("bonusAmount")
    @Expose
    var bonusAmount: String? = null
        private set

    @SerializedName("bonusType")
    @Expose
    var bonusType: Int? = null
        private set

    @SerializedName("devise")
    @Expose
    var devise: String? = null
        private set

    /**
     * Raw nullable value from the JSON; callers read it through bannerInList.
     */
    @SerializedName("bannerInList")
    @Expose
    private var mIsBannerInList: Int? = null

    @SerializedName("promotion")
    @Expose
    var promotion: String? = null
        private set

    @SerializedName("banner")
    @Expose
    var bannerImage: String? = null
        private set

    @SerializedName("bonusEmpty")
    @Expose
    var bonusEmpty = 0
        private set

    @SerializedName("bonusHidden")
    @Expose
    var bonusHidden = 0
        private set

    /**
     * The read order must match writeToParcel field for field. A new field has to be added at the
     * same position in both, or every later value is read into the wrong property.
     */
    init {
        id = `in`.readInt()
        name = `in`.readString()
        mobileCtaBonus = `in`.readString()
        mobileCtaOdds = `in`.readString()
        bonusCode = `in`.readString()
        imageURL = `in`.readString()
        logoColor = `in`.readString()
        textColor = `in`.readString()
        url = `in`.readString()
        top = `in`.readInt()
        bonusAmount = `in`.readString()
        // readValue pairs with writeValue, which stores a type tag, so a null Int comes back as
        // null. readInt could not represent that.
        bonusType = `in`.readValue(Int::class.java.classLoader) as Int?
        devise = `in`.readString()
        mIsBannerInList = `in`.readValue(Int::class.java.classLoader) as Int?
        promotion = `in`.readString()
        bannerImage = `in`.readString()
        bonusEmpty = `in`.readInt()
        bonusHidden = `in`.readInt()
    }

    /**
     * A missing "bannerInList" key yields 0 rather than null, though the declared type stays Int?.
     */
    val bannerInList: Int?
        get() = if (mIsBannerInList == null) {
            0
        } else mIsBannerInList!!
    /**
     * Only exactly 1 counts as hidden; 0, 2 or any other number gives false.
     */
    val isBonusHidden: Boolean
        get() = bonusHidden == 1

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Mirrors the init block's read sequence; both must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(mobileCtaBonus)
        dest.writeString(mobileCtaOdds)
        dest.writeString(bonusCode)
        dest.writeString(imageURL)
        dest.writeString(logoColor)
        dest.writeString(textColor)
        dest.writeString(url)
        dest.writeInt(top)
        dest.writeString(bonusAmount)
        dest.writeValue(bonusType)
        dest.writeString(devise)
        dest.writeValue(mIsBannerInList)
        dest.writeString(promotion)
        dest.writeString(bannerImage)
        dest.writeInt(bonusEmpty)
        dest.writeInt(bonusHidden)
    }

    companion object CREATOR : Creator<Bookmaker?> {
        override fun createFromParcel(`in`: Parcel): Bookmaker {
            return Bookmaker(`in`)
        }

        override fun newArray(size: Int): Array<Bookmaker?> {
            return arrayOfNulls(size)
        }
    }
}

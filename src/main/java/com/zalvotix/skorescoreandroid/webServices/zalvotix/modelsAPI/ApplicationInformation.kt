/*
 * Parcelable holder for optional app-store details of an iPhone app and an Android app. The values
 * are kept in nullable properties and copied through a Parcel in one fixed order shared by
 * writeToParcel and the Parcel constructor.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class ApplicationInformation() : Parcelable {
    var iphoneUrl: String? = null
    /**
     * The ratings are the only numbers; the review and download counts stay Strings and are passed
     * through as text unchanged.
     */
    var iphoneRating: Double? = null
    var iphoneReviewsCount: String? = null
    var iphoneVersion: String? = null
    var iphoneCompatibility: String? = null
    var iphoneSize: String? = null
    var iphoneLanguage: String? = null
    var androidUrl: String? = null
    var androidRating: Double? = null
    var androidReviewsCount: String? = null
    var androidDownloadCount: String? = null
    var androidAppWithApk: Boolean? = null
    var iosAppAvailableOffStore: Boolean? = null

    /**
     * Reads strictly in writeToParcel's order. For example, the Double from iphoneRating must be
     * read second, right after iphoneUrl, or every later property is misread.
     */
    constructor(parcel: Parcel) : this() {
        iphoneUrl = parcel.readString()
        // readValue restores a written null as null, and as? Double yields null for any other
        // stored type.
        iphoneRating = parcel.readValue(Double::class.java.classLoader) as? Double
        iphoneReviewsCount = parcel.readString()
        iphoneVersion = parcel.readString()
        iphoneCompatibility = parcel.readString()
        iphoneSize = parcel.readString()
        iphoneLanguage = parcel.readString()
        androidUrl = parcel.readString()
        androidRating = parcel.readValue(Double::class.java.classLoader) as? Double
        androidReviewsCount = parcel.readString()
        androidDownloadCount = parcel.readString()
        androidAppWithApk = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        iosAppAvailableOffStore = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * The nullable Double and Boolean properties use writeValue, which writes a type tag before
     * the value so that null can be told apart from 0.0 or false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iphoneUrl)
        parcel.writeValue(iphoneRating)
        parcel.writeString(iphoneReviewsCount)
        parcel.writeString(iphoneVersion)
        parcel.writeString(iphoneCompatibility)
        parcel.writeString(iphoneSize)
        parcel.writeString(iphoneLanguage)
        parcel.writeString(androidUrl)
        parcel.writeValue(androidRating)
        parcel.writeString(androidReviewsCount)
        parcel.writeString(androidDownloadCount)
        parcel.writeValue(androidAppWithApk)
        parcel.writeValue(iosAppAvailableOffStore)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as the static CREATOR field that Android looks up to rebuild this class.
     */
    companion object CREATOR : Parcelable.Creator<ApplicationInformation> {
        override fun createFromParcel(parcel: Parcel): ApplicationInformation {
            return ApplicationInformation(parcel)
        }

        override fun newArray(size: Int): Array<ApplicationInformation?> {
            return arrayOfNulls(size)
        }
    }
}

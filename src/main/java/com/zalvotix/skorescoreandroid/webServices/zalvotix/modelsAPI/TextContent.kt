/*
 * Holds a block of text fields for one sporting event or bet, all nullable strings, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order, the Parcel constructor reads them back in that same order, and the CREATOR companion is
 * what the platform calls to rebuild single instances or arrays of them.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class TextContent() : Parcelable {
    /**
     * Every field defaults to null, and a null is written and read back as null, so a round trip
     * keeps missing values missing.
     */
    public var sportName: String? = null
    public var competitionName: String? = null
    public var sportingEventName: String? = null
    public var betTypeName: String? = null
    public var bet: String? = null
    public var introduction: String? = null
    public var content: String? = null
    public var conclusion: String? = null
    public var tipReminder: String? = null
    public var oddsAnalysis: String? = null
    public var formAnalysis: String? = null
    public var compositionAnalysis: String? = null
    public var picture: String? = null
    public var metaUrl: String? = null
    public var metaTitle: String? = null
    public var metaKeywords: String? = null
    public var metaDescription: String? = null
    public var headerCta: String? = null
    public var contentCta: String? = null
    public var homeTeamImageUrl: String? = null
    public var awayTeamImageUrl: String? = null
    public var socialNetworkTitle: String? = null
    public var socialNetworkDescription: String? = null
    public var socialNetworkImageUrl: String? = null

    /**
     * Reads the fields strictly in the order writeToParcel wrote them, since a Parcel carries no
     * field names; dropping one read, such as metaUrl, without the matching write shifts every
     * later value, so metaTitle would receive the metaUrl text.
     */
    constructor(parcel: Parcel) : this() {
        sportName = parcel.readString()
        competitionName = parcel.readString()
        sportingEventName = parcel.readString()
        betTypeName = parcel.readString()
        bet = parcel.readString()
        introduction = parcel.readString()
        content = parcel.readString()
        conclusion = parcel.readString()
        tipReminder = parcel.readString()
        oddsAnalysis = parcel.readString()
        formAnalysis = parcel.readString()
        compositionAnalysis = parcel.readString()
        picture = parcel.readString()
        metaUrl = parcel.readString()
        metaTitle = parcel.readString()
        metaKeywords = parcel.readString()
        metaDescription = parcel.readString()
        headerCta = parcel.readString()
        contentCta = parcel.readString()
        homeTeamImageUrl = parcel.readString()
        awayTeamImageUrl = parcel.readString()
        socialNetworkTitle = parcel.readString()
        socialNetworkDescription = parcel.readString()
        socialNetworkImageUrl = parcel.readString()
    }

    /**
     * This order is the wire format, so any new field must be added at the same position here and
     * in the Parcel constructor; the flags argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sportName)
        parcel.writeString(competitionName)
        parcel.writeString(sportingEventName)
        parcel.writeString(betTypeName)
        parcel.writeString(bet)
        parcel.writeString(introduction)
        parcel.writeString(content)
        parcel.writeString(conclusion)
        parcel.writeString(tipReminder)
        parcel.writeString(oddsAnalysis)
        parcel.writeString(formAnalysis)
        parcel.writeString(compositionAnalysis)
        parcel.writeString(picture)
        parcel.writeString(metaUrl)
        parcel.writeString(metaTitle)
        parcel.writeString(metaKeywords)
        parcel.writeString(metaDescription)
        parcel.writeString(headerCta)
        parcel.writeString(contentCta)
        parcel.writeString(homeTeamImageUrl)
        parcel.writeString(awayTeamImageUrl)
        parcel.writeString(socialNetworkTitle)
        parcel.writeString(socialNetworkDescription)
        parcel.writeString(socialNetworkImageUrl)
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the class exposes the static CREATOR field that Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<TextContent> {
        override fun createFromParcel(parcel: Parcel): TextContent {
            return TextContent(parcel)
        }

        override fun newArray(size: Int): Array<TextContent?> {
            return arrayOfNulls(size)
        }
    }
}

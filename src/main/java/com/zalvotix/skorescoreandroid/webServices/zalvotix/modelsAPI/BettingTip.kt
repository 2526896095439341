/*
 * Holds one betting tip: odds in several formats, publication flags, author and timestamps, the
 * linked event, teams, competition and federation, plus nested text, FAQ, highlight and
 * secondary-tip objects. Every field is nullable and starts as null, so the no-argument
 * constructor yields an empty tip to fill field by field. The Parcel constructor and writeToParcel
 * walk the same forty-two fields in one order; changing one side alone shifts every later read.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class BettingTip() : Parcelable {
    var id: Int? = null
    var externalId: String? = null
    var marketId: Int? = null
    var bookmakerId: Int? = null
    var oddsValue: String? = null
    var textContent: TextContent? = null
    var oddsFormat: String? = null
    var promotionId: Int? = null
    /**
     * Faq, HighlightTip and SecondaryTip are passed to createTypedArrayList as their companions,
     * so each needs a Parcelable.Creator companion object.
     */
    var faqs: List<Faq>? = null
    var highlights: List<HighlightTip>? = null
    var secondaryTips: List<SecondaryTip>? = null
    var competitionBettingTip: String? = null
    var authorId: Int? = null
    var authorName: String? = null
    /**
     * Dates and times are kept as plain strings; nothing in this class parses them.
     */
    var creationDatetime: String? = null
    var lastModificationDatetime: String? = null
    var publishedAt: String? = null
    var published: Boolean? = null
    var fullyPublished: Boolean? = null
    var highlighted: Boolean? = null
    var sportId: Int? = null
    var federationId: Int? = null
    var competitionId: Int? = null
    var eventId: Int? = null
    var bettingTipDatetime: String? = null
    var betType: String? = null
    var betSubType: String? = null
    var betChoice: String? = null
    var result: Int? = null
    var score: String? = null
    var homeTeamId: Int? = null
    var awayTeamId: Int? = null
    var promotionLink: Boolean? = null
    var seoHighlighted: Boolean? = null
    var event: Event? = null
    var homeTeam: Team? = null
    var awayTeam: Team? = null
    var zalvotixCompetition: ZalvotixCompetition? = null
    var federation: Country? = null
    /**
     * The same price appears in three typed forms beside the string oddsValue and its oddsFormat:
     * a Double for decimal odds, a String for fractional odds and an Int for US odds; none is
     * derived from another here.
     */
    var decimalOddsValue: Double? = null
    var fractionalOddsValue: String? = null
    var usOddsValue: Int? = null

    constructor(parcel: Parcel) : this() {
        // Nullable Int and Boolean fields go through readValue and writeValue, which store a type
        // tag ahead of the value, so null survives the trip; as? yields null instead of throwing
        // if the tag holds another type.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        // readString returns null for a string written as null, matching writeString.
        externalId = parcel.readString()
        marketId = parcel.readValue(Int::class.java.classLoader) as? Int
        bookmakerId = parcel.readValue(Int::class.java.classLoader) as? Int
        oddsValue = parcel.readString()
        // readParcelable needs the class loader of the nested type to find it; a nested object
        // written as null is read back as null.
        textContent = parcel.readParcelable(TextContent::class.java.classLoader)
        oddsFormat = parcel.readString()
        promotionId = parcel.readValue(Int::class.java.classLoader) as? Int
        // Typed lists carry a length first; a null list is written as length -1 and read back as
        // null, and an empty one comes back as an empty ArrayList.
        faqs = parcel.createTypedArrayList(Faq)
        highlights = parcel.createTypedArrayList(HighlightTip)
        secondaryTips = parcel.createTypedArrayList(SecondaryTip)
        competitionBettingTip = parcel.readString()
        authorId = parcel.readValue(Int::class.java.classLoader) as? Int
        authorName = parcel.readString()
        creationDatetime = parcel.readString()
        lastModificationDatetime = parcel.readString()
        publishedAt = parcel.readString()
        published = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        fullyPublished = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        highlighted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        sportId = parcel.readValue(Int::class.java.classLoader) as? Int
        federationId = parcel.readValue(Int::class.java.classLoader) as? Int
        competitionId = parcel.readValue(Int::class.java.classLoader) as? Int
        eventId = parcel.readValue(Int::class.java.classLoader) as? Int
        bettingTipDatetime = parcel.readString()
        betType = parcel.readString()
        betSubType = parcel.readString()
        betChoice = parcel.readString()
        result = parcel.readValue(Int::class.java.classLoader) as? Int
        score = parcel.readString()
        homeTeamId = parcel.readValue(Int::class.java.classLoader) as? Int
        awayTeamId = parcel.readValue(Int::class.java.classLoader) as? Int
        promotionLink = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        seoHighlighted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        event = parcel.readParcelable(Event::class.java.classLoader)
        homeTeam = parcel.readParcelable(Team::class.java.classLoader)
        awayTeam = parcel.readParcelable(Team::class.java.classLoader)
        zalvotixCompetition = parcel.readParcelable(ZalvotixCompetition::class.java.classLoader)
        federation = parcel.readParcelable(Country::class.java.classLoader)
        decimalOddsValue = parcel.readValue(Double::class.java.classLoader) as? Double
        fractionalOddsValue = parcel.readString()
        usOddsValue = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes in exactly the order the Parcel constructor reads; flags is passed on to every
        // nested writeParcelable call.
        parcel.writeValue(id)
        parcel.writeString(externalId)
        parcel.writeValue(marketId)
        parcel.writeValue(bookmakerId)
        parcel.writeString(oddsValue)
        parcel.writeParcelable(textContent, flags)
        parcel.writeString(oddsFormat)
        parcel.writeValue(promotionId)
        parcel.writeTypedList(faqs)
        parcel.writeTypedList(highlights)
        parcel.writeTypedList(secondaryTips)
        parcel.writeString(competitionBettingTip)
        parcel.writeValue(authorId)
        parcel.writeString(authorName)
        parcel.writeString(creationDatetime)
        parcel.writeString(lastModificationDatetime)
        parcel.writeString(publishedAt)
        parcel.writeValue(published)
        parcel.writeValue(fullyPublished)
        parcel.writeValue(highlighted)
        parcel.writeValue(sportId)
        parcel.writeValue(federationId)
        parcel.writeValue(competitionId)
        parcel.writeValue(eventId)
        parcel.writeString(bettingTipDatetime)
        parcel.writeString(betType)
        parcel.writeString(betSubType)
        parcel.writeString(betChoice)
        parcel.writeValue(result)
        parcel.writeString(score)
        parcel.writeValue(homeTeamId)
        parcel.writeValue(awayTeamId)
        parcel.writeValue(promotionLink)
        parcel.writeValue(seoHighlighted)
        parcel.writeParcelable(event, flags)
        parcel.writeParcelable(homeTeam, flags)
        parcel.writeParcelable(awayTeam, flags)
        parcel.writeParcelable(zalvotixCompetition, flags)
        parcel.writeParcelable(federation, flags)
        parcel.writeValue(decimalOddsValue)
        parcel.writeString(fractionalOddsValue)
        parcel.writeValue(usOddsValue)
    }

    /**
     * 0 signals that no file descriptors are among the flattened contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the Parcelable.Creator through a static field called CREATOR, which naming
     * the companion object provides.
     */
    companion object CREATOR : Parcelable.Creator<BettingTip> {
        override fun createFromParcel(parcel: Parcel): BettingTip {
            return BettingTip(parcel)
        }

        override fun newArray(size: Int): Array<BettingTip?> {
            return arrayOfNulls(size)
        }
    }
}

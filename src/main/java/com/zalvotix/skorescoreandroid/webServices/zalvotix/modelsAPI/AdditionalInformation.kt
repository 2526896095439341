/*
 * Holds optional details, mostly yes/no flags plus a few text fields and one number, and lets
 * Android pass them between components by flattening them into a Parcel. writeToParcel writes
 * every property in a fixed order. The Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in exactly that order. A Parcel carries no field
 * names, so those two matching sequences are the whole contract. Every property is nullable and
 * stays null until set, and the read and write calls used keep a null as null across the round
 * trip instead of turning it into false or 0.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

/**
 * The empty primary constructor leaves every property null, so an instance is filled by assigning
 * properties one at a time; the Parcel constructor delegates to it first and then overwrites each
 * property.
 */
class AdditionalInformation() : Parcelable {
    var phoneNumber: String? = null
    var contactEmail: String? = null
    var liveChat: Boolean? = null
    var liveStreaming: Boolean? = null
    var cashOut: Boolean? = null
    var automaticCashOut: Boolean? = null
    var partialCashOut: Boolean? = null
    var partialAutomaticCashOut: Boolean? = null
    /**
     * The only numeric property; it goes through writeValue/readValue like the flags, so a missing
     * minimum stays null instead of becoming 0.0.
     */
    var minimumBet: Double? = null
    var superToto: Boolean? = null
    var combinedBet: Boolean? = null
    var mobileApp: Boolean? = null
    var oddsProvider: String? = null
    var companyNumber: String? = null
    var licenceNumber: String? = null
    var licenceDate: String? = null
    var controlAuthority: String? = null
    var languageAvailable: Boolean? = null
    var betBuilder: Boolean? = null
    var liveOdds: Boolean? = null
    var boostedOdds: Boolean? = null
    var underOverOdds: Boolean? = null
    var bttsOdds: Boolean? = null
    var outrightsOdds: Boolean? = null
    var specialBetOdds: Boolean? = null
    var includedInNewBookmakerList: Boolean? = null
    var eSportAvailable: Boolean? = null
    var casinoAvailable: Boolean? = null
    var pokerAvailable: Boolean? = null
    var turfAvailable: Boolean? = null
    var mobileWebSite: Boolean? = null
    var iosApp: Boolean? = null
    var androidApp: Boolean? = null
    var casinoApp: Boolean? = null
    var pokerApp: Boolean? = null
    var dailyFantasySportApp: Boolean? = null
    var enabledTnCs: Boolean? = null
    var address: String? = null

    /**
     * Reads in the same order writeToParcel writes, phoneNumber first and address last. Inserting,
     * removing or reordering a property on only one side shifts every later read onto the wrong
     * bytes, which gives wrong values or a runtime error while unparcelling.
     */
    constructor(parcel: Parcel) : this() {
        phoneNumber = parcel.readString()
        contactEmail = parcel.readString()
        // readValue first reads the type tag that writeValue stored, so a written null comes back
        // as null; as? Boolean turns any non-Boolean value into null instead of throwing.
        liveChat = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        liveStreaming = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        cashOut = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        automaticCashOut = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        partialCashOut = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        partialAutomaticCashOut = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Same pattern with Double: minimumBet = 2.5 reads back as 2.5, and a null one reads back
        // as null.
        minimumBet = parcel.readValue(Double::class.java.classLoader) as? Double
        superToto = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        combinedBet = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        mobileApp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        oddsProvider = parcel.readString()
        companyNumber = parcel.readString()
        licenceNumber = parcel.readString()
        licenceDate = parcel.readString()
        controlAuthority = parcel.readString()
        languageAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        betBuilder = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        liveOdds = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        boostedOdds = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        underOverOdds = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        bttsOdds = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        outrightsOdds = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        specialBetOdds = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        includedInNewBookmakerList = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        eSportAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        casinoAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        pokerAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        turfAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        mobileWebSite = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        iosApp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        androidApp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        casinoApp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        pokerApp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        dailyFantasySportApp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        enabledTnCs = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // address is last on both sides, so a new property appended here must also be written
        // after writeString(address).
        address = parcel.readString()
    }

    /**
     * flags is ignored because every property is a String, Boolean or Double. Strings use
     * writeString, which records null by itself. Booleans and the Double use writeValue because
     * the primitive Parcel writers cannot mark a value as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phoneNumber)
        parcel.writeString(contactEmail)
        parcel.writeValue(liveChat)
        parcel.writeValue(liveStreaming)
        parcel.writeValue(cashOut)
        parcel.writeValue(automaticCashOut)
        parcel.writeValue(partialCashOut)
        parcel.writeValue(partialAutomaticCashOut)
        parcel.writeValue(minimumBet)
        parcel.writeValue(superToto)
        parcel.writeValue(combinedBet)
        parcel.writeValue(mobileApp)
        parcel.writeString(oddsProvider)
        parcel.writeString(companyNumber)
        parcel.writeString(licenceNumber)
        parcel.writeString(licenceDate)
        parcel.writeString(controlAuthority)
        parcel.writeValue(languageAvailable)
        parcel.writeValue(betBuilder)
        parcel.writeValue(liveOdds)
        parcel.writeValue(boostedOdds)
        parcel.writeValue(underOverOdds)
        parcel.writeValue(bttsOdds)
        parcel.writeValue(outrightsOdds)
        parcel.writeValue(specialBetOdds)
        parcel.writeValue(includedInNewBookmakerList)
        parcel.writeValue(eSportAvailable)
        parcel.writeValue(casinoAvailable)
        parcel.writeValue(pokerAvailable)
        parcel.writeValue(turfAvailable)
        parcel.writeValue(mobileWebSite)
        parcel.writeValue(iosApp)
        parcel.writeValue(androidApp)
        parcel.writeValue(casinoApp)
        parcel.writeValue(pokerApp)
        parcel.writeValue(dailyFantasySportApp)
        parcel.writeValue(enabledTnCs)
        parcel.writeString(address)
    }

    /**
     * 0 declares that no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that
     * Parcelable requires; without that field, unparcelling this class fails at runtime.
     */
    companion object CREATOR : Parcelable.Creator<AdditionalInformation> {
        override fun createFromParcel(parcel: Parcel): AdditionalInformation {
            return AdditionalInformation(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for when an array of this
         * type is unparcelled.
         */
        override fun newArray(size: Int): Array<AdditionalInformation?> {
            return arrayOfNulls(size)
        }
    }
}

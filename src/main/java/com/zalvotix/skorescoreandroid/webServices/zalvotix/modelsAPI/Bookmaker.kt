/*
 * Holds one bookmaker record as mutable, nullable properties and lets Android carry it between
 * components as a Parcelable. writeToParcel writes every property into the Parcel in one fixed
 * order, and the Parcel constructor reads them back in exactly that order, since a Parcel stores
 * values by position, not by name. Nested records such as information blocks, bonuses, the link
 * and payment methods are written through their own Parcelable code. CREATOR is the entry point
 * the platform uses to rebuild single instances and arrays.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

/**
 * The empty primary constructor leaves every property null, so a directly built instance carries
 * no data until its fields are assigned; the Parcel constructor calls it first and then fills each
 * field.
 */
class Bookmaker() : Parcelable {
    /**
     * Nullable Int properties go through writeValue, which stores a type tag before the value, so
     * a null id is written as a null marker and comes back as null rather than 0.
     */
    var id: Int? = null
    var oddsId: Int? = null
    var bookmakerParentId: Int? = null
    var name: String? = null
    /**
     * Lists of Int are written with writeList and read with readArrayList; a null list stays null
     * after the round trip because the "as?" cast yields null instead of throwing.
     */
    var enabledMarketIds: List<Int>? = null
    var enabledCountryIds: List<Int>? = null
    var translation: String? = null
    var icon: String? = null
    var turfooIcon: String? = null
    var pokerIcon: String? = null
    var casinoIcon: String? = null
    var turfIcon: String? = null
    var url: String? = null
    var bonusType: Int? = null
    var bonusAmount: String? = null
    var bonusCode: String? = null
    var currency: String? = null
    var devise: String? = null
    var mobileCtaOdds: String? = null
    var mobileCtaBonus: String? = null
    var mobileTranslation: String? = null
    var imageURL: String? = null
    var mobileIcon: String? = null
    var logoColor: String? = null
    var textColor: String? = null
    var pokerTranslation: String? = null
    var casinoTranslation: String? = null
    var turfTranslation: String? = null
    var createdAt: String? = null

    /**
     * Nested objects are written with writeParcelable, which records the class name before the
     * contents, so readParcelable needs a class loader that can find that class; a null nested
     * object is stored as a null marker.
     */
    var mainInformation: MainInformation? = null
    var cta: Cta? = null
    var additionalInformation: AdditionalInformation? = null
    /**
     * These twenty Bonus properties share one type, so only their position tells them apart in the
     * Parcel; swapping two of them in just one of the two methods would silently swap their values
     * instead of failing.
     */
    var sportyTraderBettingBonus: Bonus? = null
    var wincomparatorBettingBonus: Bonus? = null
    var sosPronosticsBettingBonus: Bonus? = null
    var cheekypunterBettingBonus: Bonus? = null
    var applicationBettingBonus: Bonus? = null
    var sportyTraderCasinoBonus: Bonus? = null
    var wincomparatorCasinoBonus: Bonus? = null
    var sosPronosticsCasinoBonus: Bonus? = null
    var cheekypunterCasinoBonus: Bonus? = null
    var applicationCasinoBonus: Bonus? = null
    var sportyTraderPokerBonus: Bonus? = null
    var wincomparatorPokerBonus: Bonus? = null
    var sosPronosticsPokerBonus: Bonus? = null
    var cheekypunterPokerBonus: Bonus? = null
    var applicationPokerBonus: Bonus? = null
    var turfooTurfBonus: Bonus? = null
    var sportyTraderTurfBonus: Bonus? = null
    var wincomparatorTurfBonus: Bonus? = null
    var applicationTurfBonus: Bonus? = null
    var sosPronosticsTurfBonus: Bonus? = null
    var cheekypunterTurfBonus: Bonus? = null
    var link: BookmakerLink? = null
    var availableSportList: AvailableSportList? = null
    var applicationInformation: ApplicationInformation? = null
    /**
     * Payment methods use the typed-list calls, which skip per-item class names, so every element
     * is rebuilt with the PaymentMethod creator.
     */
    var paymentMethods: List<PaymentMethod>? = null
    var excludedCountries: List<String>? = null

    var marketId: Int? = null


    /**
     * Each read must match the write at the same position in writeToParcel; adding, removing or
     * reordering a field in only one method shifts every later read onto the wrong bytes and
     * corrupts or crashes the rebuild.
     */
    constructor(parcel: Parcel) : this() {
        // The Int class loader is passed because readValue may need it to resolve the stored type
        // tag; the "as?" cast turns a stored null into a null id.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        oddsId = parcel.readValue(Int::class.java.classLoader) as? Int
        bookmakerParentId = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        // The cast to List<Int> is unchecked, so element types are not verified here; the contents
        // are whatever writeList put in.
        enabledMarketIds = parcel.readArrayList(Int::class.java.classLoader) as? List<Int>
        enabledCountryIds = parcel.readArrayList(Int::class.java.classLoader) as? List<Int>
        translation = parcel.readString()
        icon = parcel.readString()
        turfooIcon = parcel.readString()
        pokerIcon = parcel.readString()
        casinoIcon = parcel.readString()
        turfIcon = parcel.readString()
        url = parcel.readString()
        bonusType = parcel.readValue(Int::class.java.classLoader) as? Int
        bonusAmount = parcel.readString()
        bonusCode = parcel.readString()
        currency = parcel.readString()
        devise = parcel.readString()
        mobileCtaOdds = parcel.readString()
        mobileCtaBonus = parcel.readString()
        mobileTranslation = parcel.readString()
        imageURL = parcel.readString()
        mobileIcon = parcel.readString()
        logoColor = parcel.readString()
        textColor = parcel.readString()
        pokerTranslation = parcel.readString()
        casinoTranslation = parcel.readString()
        turfTranslation = parcel.readString()
        createdAt = parcel.readString()
        // Reading starts on the nested objects only after createdAt, the last plain string,
        // matching the point where writeToParcel switches from writeString to writeParcelable.
        mainInformation = parcel.readParcelable(MainInformation::class.java.classLoader)
        cta = parcel.readParcelable(Cta::class.java.classLoader)
        additionalInformation = parcel.readParcelable(AdditionalInformation::class.java.classLoader)
        sportyTraderBettingBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        wincomparatorBettingBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        sosPronosticsBettingBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        cheekypunterBettingBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        applicationBettingBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        sportyTraderCasinoBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        wincomparatorCasinoBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        sosPronosticsCasinoBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        cheekypunterCasinoBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        applicationCasinoBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        sportyTraderPokerBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        wincomparatorPokerBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        sosPronosticsPokerBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        cheekypunterPokerBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        applicationPokerBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        turfooTurfBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        sportyTraderTurfBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        wincomparatorTurfBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        applicationTurfBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        sosPronosticsTurfBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        cheekypunterTurfBonus = parcel.readParcelable(Bonus::class.java.classLoader)
        link = parcel.readParcelable(BookmakerLink::class.java.classLoader)
        availableSportList = parcel.readParcelable(AvailableSportList::class.java.classLoader)
        applicationInformation = parcel.readParcelable(ApplicationInformation::class.java.classLoader)
        // createTypedArrayList returns null when writeTypedList was given a null list, so an
        // absent payment list stays absent.
        paymentMethods = parcel.createTypedArrayList(PaymentMethod)
        excludedCountries = parcel.createStringArrayList()
        // marketId is read last because it is written last; appending any new field after it in
        // both methods keeps older positions unchanged.
        marketId = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The caller's flags are passed on to every nested writeParcelable so they reach the
     * children's own writeToParcel calls.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(oddsId)
        parcel.writeValue(bookmakerParentId)
        parcel.writeString(name)
        parcel.writeList(enabledMarketIds)
        parcel.writeList(enabledCountryIds)
        parcel.writeString(translation)
        parcel.writeString(icon)
        parcel.writeString(turfooIcon)
        parcel.writeString(pokerIcon)
        parcel.writeString(casinoIcon)
        parcel.writeString(turfIcon)
        parcel.writeString(url)
        parcel.writeValue(bonusType)
        parcel.writeString(bonusAmount)
        parcel.writeString(bonusCode)
        parcel.writeString(currency)
        parcel.writeString(devise)
        parcel.writeString(mobileCtaOdds)
        parcel.writeString(mobileCtaBonus)
        parcel.writeString(mobileTranslation)
        parcel.writeString(imageURL)
        parcel.writeString(mobileIcon)
        parcel.writeString(logoColor)
        parcel.writeString(textColor)
        parcel.writeString(pokerTranslation)
        parcel.writeString(casinoTranslation)
        parcel.writeString(turfTranslation)
        parcel.writeString(createdAt)
        parcel.writeParcelable(mainInformation, flags)
        parcel.writeParcelable(cta, flags)
        parcel.writeParcelable(additionalInformation, flags)
        parcel.writeParcelable(sportyTraderBettingBonus, flags)
        parcel.writeParcelable(wincomparatorBettingBonus, flags)
        parcel.writeParcelable(sosPronosticsBettingBonus, flags)
        parcel.writeParcelable(cheekypunterBettingBonus, flags)
        parcel.writeParcelable(applicationBettingBonus, flags)
        parcel.writeParcelable(sportyTraderCasinoBonus, flags)
        parcel.writeParcelable(wincomparatorCasinoBonus, flags)
        parcel.writeParcelable(sosPronosticsCasinoBonus, flags)
        parcel.writeParcelable(cheekypunterCasinoBonus, flags)
        parcel.writeParcelable(applicationCasinoBonus, flags)
        parcel.writeParcelable(sportyTraderPokerBonus, flags)
        parcel.writeParcelable(wincomparatorPokerBonus, flags)
        parcel.writeParcelable(sosPronosticsPokerBonus, flags)
        parcel.writeParcelable(cheekypunterPokerBonus, flags)
        parcel.writeParcelable(applicationPokerBonus, flags)
        parcel.writeParcelable(turfooTurfBonus, flags)
        parcel.writeParcelable(sportyTraderTurfBonus, flags)
        parcel.writeParcelable(wincomparatorTurfBonus, flags)
        parcel.writeParcelable(applicationTurfBonus, flags)
        parcel.writeParcelable(sosPronosticsTurfBonus, flags)
        parcel.writeParcelable(cheekypunterTurfBonus, flags)
        parcel.writeParcelable(link, flags)
        parcel.writeParcelable(availableSportList, flags)
        parcel.writeParcelable(applicationInformation, flags)
        // writeTypedList writes only the size and each element's contents, which is why the reader
        // must name PaymentMethod explicitly.
        parcel.writeTypedList(paymentMethods)
        parcel.writeStringList(excludedCountries)
        parcel.writeValue(marketId)
    }

    /**
     * Returning 0 declares that the written data holds no file descriptors or other special
     * objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field the Parcelable
     * contract requires, which the platform looks up to rebuild Bookmaker objects.
     */
    companion object CREATOR : Parcelable.Creator<Bookmaker> {
        /**
         * Delegates to the Parcel constructor, which reads the fields in write order.
         */
        override fun createFromParcel(parcel: Parcel): Bookmaker {
            return Bookmaker(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls; for example, size 3 gives
         * three null slots that the caller fills in afterwards.
         */
        override fun newArray(size: Int): Array<Bookmaker?> {
            return arrayOfNulls(size)
        }
    }
}

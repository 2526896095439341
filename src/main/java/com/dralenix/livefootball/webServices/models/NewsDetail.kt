/*
 * Holds the full detail of a news item as Gson parses it from JSON: text, dates, tip fields, and
 * lists of events, teams, images, competition details and nested News. Several String properties
 * hold bracketed markup in the raw data. Their custom getters strip or convert that markup on
 * every read, so callers see cleaned text while the backing field keeps the raw value. Setters are
 * private, so outside code can only read. Unlike the other models, its constructor is public.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("UNUSED_PARAMETER")
class NewsDetail(parcel: Parcel): Parcelable {

    // Turns the markup tags of the body into plain text layout
    @SerializedName("body")
    @Expose
    var body: String? = null
        /**
         * The order of the steps matters. Closing tags are removed before their opening tags
         * become line breaks. The bettingTipsCtaLink span is removed whole before the final
         * catch-all; otherwise the catch-all would strip only its brackets and leave its inner
         * text. Example: "[p]Hi[/p][ul][li]A[/li][/ul]" reads as "\n\nHi\n\n • A". All ten regexes
         * run again on each read.
         */
        private set
        get() = field
            ?.replace(Regex("""\[/p\]"""), "")
            ?.replace(Regex("""\[p\]"""), "\n\n")
            ?.replace(Regex("""\[/h2\]"""), "")
            ?.replace(Regex("""\[h2\]"""), "\n\n")
            ?.replace(Regex("""\[/ul\]"""), "")
            ?.replace(Regex("""\[ul\]"""), "\n")
            ?.replace(Regex("""\[/li\]"""), "")
            ?.replace(Regex("""\[li\]"""), "\n \u2022 ")
            ?.replace(Regex("""\[bettingTipsCtaLink.*?bettingTipsCtaLink\]"""), "")
            ?.replace(Regex("""\[.*?\]"""), "")

    @SerializedName("bookmaker")
    @Expose
    var bookmaker: Int = 0
        private set

    @SerializedName("competitionsDetails")
    @Expose
    var competitionsDetailsList: List<CompetitionDetail>? = null
        private set

    @SerializedName("conclusion")
    @Expose
    var conclusion: String? = null
        /**
         * Each [url…url] span, with its link text, goes first, and any other tag then loses only
         * its brackets. Example: "See [url=x]here[/url] now" reads as "See  now".
         */
        private set
        get() = field
            ?.replace(Regex("""\[url.*?url\]"""), "")
            ?.replace(Regex("""\[.*?\]"""), "")

    @SerializedName("dateMatch")
    @Expose
    var dateMatch: Long = 0
        private set

    @SerializedName("datePublication")
    @Expose
    var datePublication: Long = 0
        private set

    @SerializedName("dateUpdate")
    @Expose
    var dateUpdate: Long = 0
        private set

    @SerializedName("events")
    @Expose
    var eventsList: List<Event>? = null
        private set

    @SerializedName("headline")
    @Expose
    var headline: String? = null
        /**
         * The non-greedy pattern removes each bracketed tag on its own and keeps the text between
         * tags: "[b]Goal[/b]" reads as "Goal". shortHeadline and teaser use the same rule.
         */
        private set
        get() = field?.replace(Regex("""\[.*?\]"""), "")

    @SerializedName("highlights")
    @Expose
    var highlights: List<String>? = null
        private set

    @SerializedName("id")
    @Expose
    var id: Int = 0
        private set

    @SerializedName("images")
    @Expose
    var imagesList: ArrayList<Image>? = null
        private set

    @SerializedName("news")
    @Expose
    var newsList: List<News>? = null
        private set

    @SerializedName("shortHeadline")
    @Expose
    var shortHeadline: String? = null
        private set
        get() = field?.replace(Regex("""\[.*?\]"""), "")

    /**
     * As in News, the JSON key "equipes" fills teamList.
     */
    @Expose
    @SerializedName("equipes")
    var teamList: List<Team>? = null
        private set

    @SerializedName("teaser")
    @Expose
    var teaser: String? = null
        private set
        get() = field?.replace(Regex("""\[.*?\]"""), "")

    @SerializedName("tip")
    @Expose
    var tip: String? = null
        private set

    @SerializedName("tipOdd")
    @Expose
    var tipOdd: String? = null
        private set

    @SerializedName("tipType")
    @Expose
    var tipType: String? = null
        private set

    @SerializedName("tipTypeDetail")
    @Expose
    var tipTypeDetails: String? = null
        private set

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<NewsDetail> {
        override fun createFromParcel(parcel: Parcel): NewsDetail {
            return NewsDetail(parcel)
        }

        override fun newArray(size: Int): Array<NewsDetail?> {
            return arrayOfNulls(size)
        }
    }
}

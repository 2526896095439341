/*
 * Groups a competition for display: country name and image, a display name, an id called callID,
 * binType, and a list of detail ids. competitionDetailList can be attached later. Gson is not used
 * here: values arrive through the constructor, and init copies the plain parameters into stored
 * fields.
 */
package com.dralenix.livefootball.webServices.models

class CompetitionData(val countryName: String,
                      competitionName: String,
                      callID: Int,
                      binType: Int,
        val countryImageURL: String,
        val competitionDetailIdsList: List<Int>) {
    val callID: Int
    /**
     * Backing value for competitionName; the getter may shorten it in place.
     */
    private var competitionNameValue: String
    private val binType: Int
    var competitionDetailList: List<CompetitionDetail>? = null

    // Collapses a duplicated "X - X" name into "X"
    var competitionName: String
        get() {
            // Splits on " - " with spaces, unlike Competition's bare "-". "Ligue 1 - Ligue 1"
            // becomes "Ligue 1", while "Ligue 1-Ligue 1" stays unchanged.
            val names = competitionNameValue.split(" - ")
            if (names.size > 1) {
                if (names[0] == names[1]) competitionNameValue = names[0]
            }
            return competitionNameValue
        }
        set(value) {
            competitionNameValue = value
        }

    override fun toString(): String {
        // Prints the stored name as it is, without collapsing, and leaves out both detail lists.
        return "CompetitionData{" +
                "countryName='" + countryName + '\'' +
                ", competitionName='" + competitionNameValue + '\'' +
                ", callID=" + callID +
                ", binType=" + binType +
                ", countryImageURL='" + countryImageURL + '\'' +
                '}'
    }

    init {
        this.competitionNameValue = competitionName
        this.callID = callID
        this.binType = binType

    }
}

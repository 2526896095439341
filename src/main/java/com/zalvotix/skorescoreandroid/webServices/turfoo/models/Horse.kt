/*
 * Holds one runner's deserialized fields and turns them into display text and odds checks.
 * getInfos builds an info string: a first line chosen by the discipline code, then music, then
 * earnings. The odds list is searched by an exact bookId key. getOdd returns one raw value, and
 * the has* methods test whether a group of keys holds a usable odd. isBestCote parses four set
 * keys into numbers and says whether the chosen one is the highest. The calls share no state
 * except the two mutable URL prefixes in the companion.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

class Horse {

    val name: String? = null
    val number: Int? = null
    val notStarted: Boolean? = null
    val id: Long? = null
    val age: Int? = null
    val gender: String? = null
    val coach: String? = null
    val coachUrl: String? = null
    val jockey: String? = null
    val jockeyUrl: String? = null
    val weight: String? = null
    val weightDistance: String? = null
    val rope: String? = null
    val music: String? = null
    val notice: String? = null
    val defere: String? = null
    val blinkers: String? = null
    val temps: String? = null
    val shortNote: String? = null
    val zeturfComments: String? = null
    val stable: String? = null
    val earnings: Int? = null
    val ranking: String? = null
    val shoe: String? = null
    val url: String? = null
    /**
     * The odds may be null, and then every lookup below returns null or false.
     */
    val odds: List<Odds>? = null
    val haveCasaques: Boolean? = null

    /**
     * Builds the text in this order: a line that depends on the discipline and ends with " \n",
     * then music, then an earnings line. A null or empty discipline skips the first line entirely.
     * A code other than P, C, H, S, M or A adds only " \n" before the music.
     */
    fun getInfos(discipline: String?): String {
        val str = StringBuilder()
        if (discipline != null && discipline != "") {
            when (discipline) {
                "P" -> {
                    jockey?.let {
                        str.append(it)
                    }
                    // weight is stored in tenths of a kilogram and must parse as an integer. For
                    // example, "585" becomes " - 58.5k". A value of "0" or an empty value is
                    // skipped.
                    if (!weight.isNullOrEmpty() && weight != "0") {
                        str.append(" - ").append((((weight?.toInt()))?.div(10.0f)))
                            .append("k") //10 == 1.0 kg √
                    }
                    gender?.let {
                        str.append(" - $it")
                    }
                    // Age is appended right after gender with no separator, so gender "M" and age
                    // 4 give " - M4".
                    str.append(age)
                    coach?.let {
                        str.append(" - $it")
                    }
                    if (!rope.isNullOrEmpty() && rope != "") {
                        str.append(" - Cde ").append(rope)
                    }
                    // Only "A" and "X" produce text; any other non-empty value adds nothing.
                    if (!blinkers.isNullOrEmpty() && blinkers != "") {
                        if (blinkers == "A") {
                            str.append(" - Oeill Aust")
                        } else if (blinkers == "X") {
                            str.append(" - Oeill")
                        }
                    }
                    if (stable != null && stable != "") {
                        str.append(" - EC").append(stable)
                    }
                }
                "C", "H", "S" -> {
                    jockey?.let {
                        str.append(it)
                    }
                    if (weight != null && weight!!.isNotEmpty() && weight != "0") {
                        str.append(" - ").append((((weight?.toInt()))?.div(10.0f)))
                            .append("k")
                    }
                    gender?.let {
                        str.append(" - $it")
                    }
                    str.append(age)
                    coach?.let {
                        str.append(" - $it")
                    }
                    if (!blinkers.isNullOrEmpty() && blinkers != "") {
                        if (blinkers == "A") {
                            str.append(" - Oeill Aust")
                        } else if (blinkers == "X") {
                            str.append(" - Oeill")
                        }
                    }
                    if (stable != null && stable != "") {
                        str.append(" - EC").append(stable)
                    }
                }
            }
            // This is checked after the when, not inside it. These codes show weightDistance in
            // metres instead of weight, and shoe instead of blinkers and rope.
            if (discipline == "M" || discipline == "A") {
                jockey?.let {
                    str.append(it)
                }
                if (weightDistance != null && weightDistance!!.isNotEmpty() && weightDistance != "0") {
                    str.append(" - ").append(weightDistance).append(" m")
                }
                gender?.let {
                    str.append(" - $it")
                }
                str.append(age)
                coach?.let {
                    str.append(" - $it")
                }
                // Only "1", "2" and "3" map to a label; any other value adds nothing.
                if (shoe != null) {
                    if (shoe == "1") {
                        str.append(" - DA")
                    } else if (shoe == "2") {
                        str.append(" - DP")
                    } else if (shoe == "3") {
                        str.append(" - D4")
                    }
                }
                if (stable != null && stable != "") {
                    str.append(" - EC").append(stable)
                }
            }
            str.append(" \n")
        }
        music?.let {
            str.append(it)
        }
        // The line is skipped only when earnings is exactly 0; a null earnings still adds it.
        if (earnings == null || earnings!! != 0) {
            str.append(" \nGains : ").append(earnings).append(" €")
        }
        return str.toString()
    }


    /**
     * Returns the odd of the first entry whose bookId equals the key, compared with exact case.
     * Returns null when no entry matches or odds is null.
     */
    fun getOdd(bookmaker: String?): String? {
        odds?.let {
            for (odd in it)
                if (odd.bookId.equals(bookmaker, ignoreCase = false)) {
                    return odd.odd
                }
        }
        return null
    }

    /**
     * Returns true as soon as any entry under "cotearrivee", "cote10min" or "cote13h" has an odd
     * that is not null, not "0" and not empty.
     */
    fun hasPMUOdds(): Boolean {
        odds?.let {
            for (odd in it) {
                if ((odd.bookId.equals("cotearrivee", ignoreCase = false)) && (odd.odd != null && (odd.odd != "0" && odd.odd != ""))) {
                    return true
                } else if ((odd.bookId.equals("cote10min", ignoreCase = false)) && (odd.odd != null && (odd.odd != "0" && odd.odd != ""))) {
                    return true
                } else if ((odd.bookId.equals("cote13h", ignoreCase = false)) && (odd.odd != null && (odd.odd != "0" && odd.odd != ""))) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same test as hasPMUOdds, applied to the three keys with the "Web" suffix.
     */
    fun hasPMUFROdds(): Boolean {
        odds?.let {
            for (odd in it) {
                if ((odd.bookId.equals("cotearriveeWeb", ignoreCase = false)) && (odd.odd != null && (odd.odd != "0" && odd.odd != ""))) {
                    return true
                } else if ((odd.bookId.equals("cote10minWeb", ignoreCase = false)) && (odd.odd != null && (odd.odd != "0" && odd.odd != ""))) {
                    return true
                } else if ((odd.bookId.equals("cote13hWeb", ignoreCase = false)) && (odd.odd != null && (odd.odd != "0" && odd.odd != ""))) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Single-key form of the same test, for "betclic_cote".
     */
    fun hasBetclicOdds(): Boolean {
        odds?.let {
            for (odd in it)
                if ((odd.bookId.equals("betclic_cote", ignoreCase = false)) && (odd.odd != null && (odd.odd != "0" && odd.odd != ""))) {
                    return true
                }
        }
        return false
    }

    /**
     * Single-key form of the same test, for "zeturf_cote".
     */
    fun hasZeturfOdds(): Boolean {
        odds?.let {
            for (odd in it)
                if ((odd.bookId.equals("zeturf_cote", ignoreCase = false)) && (odd.odd != null && (odd.odd != "0" && odd.odd != ""))) {
                    return true
                }
        }
        return false
    }

    enum class Bookmaker {
        PMU,
        PMUFR,
        Betclic,
        ZEturf
    }


    /**
     * Only "cote13h", "cote13hWeb", "betclic_cote" and "zeturf_cote" take part. A missing, empty
     * or "NP" value counts as 0.0, and any other value must parse as a double.
     */
    fun isBestCote(bookmaker: Bookmaker): Boolean {
        val coteNop = getOdd("cote13h")
        val coteWeb = getOdd("cote13hWeb")
        val coteBetclic = getOdd("betclic_cote")
        val coteZeturf = getOdd("zeturf_cote")
        val dNop = if (coteNop != null && (coteNop != "" && coteNop != "NP")) coteNop.toDouble() else 0.0
        val dWeb = if (coteWeb != null && (coteWeb != "" && coteWeb != "NP")) coteWeb.toDouble() else 0.0
        val dBetclic = if (coteBetclic != null && (coteBetclic != "" && coteBetclic != "NP")) coteBetclic.toDouble() else 0.0
        val dZeturf = if (coteZeturf != null && (coteZeturf != "" && coteZeturf != "NP")) coteZeturf.toDouble() else 0.0

        // Returns true when the chosen value is at least as high as every other one and is not
        // zero, so a tie makes several bookmakers best. For example, cote13h "4.5" and cote13hWeb
        // "5.0", with the rest missing, give true only for PMUFR.
        return when (bookmaker) {
            Bookmaker.PMU -> {
                (dNop >= dWeb && dNop >= dBetclic && dNop >= dZeturf) && (dNop != 0.0)
            }
            Bookmaker.PMUFR -> {
                (dWeb >= dNop && dWeb >= dBetclic && dWeb >= dZeturf) && (dWeb != 0.0)
            }
            Bookmaker.Betclic -> {
                (dBetclic >= dNop && dBetclic >= dWeb && dBetclic >= dZeturf) && (dBetclic != 0.0)
            }
            Bookmaker.ZEturf -> {
                (dZeturf >= dNop && dZeturf >= dWeb && dZeturf >= dBetclic) && (dZeturf != 0.0)
            }
        }
    }

    /**
     * Both prefixes are var, so assigning either one changes it for every user of Horse.
     */
    companion object {
        var URL_CASAQUE = "https://static.racing-data.example/casaques/"
        var URL_HORESE_FICHE = "https://www.racing-data.example/fiches/chevaux/"
    }

}

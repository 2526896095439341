/*
 * Converts dp to pixels and builds display names for competitions. The string overload drops a
 * redundant second part. The CompetitionDetail overload merges the detail's name with the nested
 * competition and country names, treating each missing one as empty.
 */
package com.dralenix.livefootball.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.google.common.base.Strings
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import kotlin.jvm.JvmStatic

object UIHelper {
    const val DEBUG_SCORES = "DEBUG_SCORES"
    /**
     * applyDimension scales by display density and toInt truncates, so 10 dp at density 2.75 gives
     * 27.5, then 27.
     */
    fun dpToPx(dp: Float, context: Context): Int {
        val resources = context.resources
        return dpToPx(dp, resources)
    }

    private fun dpToPx(dp: Float, resources: Resources): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    @JvmStatic
    fun createCompetitionName(competitionName: String): String {
        // "Serie A - Serie A" becomes "Serie A"; any other shape, including more than one
        // separator, is returned unchanged.
        val names = competitionName.split(" - ").toTypedArray()
        return if (names.size == 2 && names[0].contains(names[1])) {
            names[0]
        } else {
            competitionName

        }
    }

    // Prefixes the competition name with its challenge and country names when they are not already part of it.
    @JvmStatic
    fun createCompetitionName(competitionDetail: CompetitionDetail): String? {
        var competitionName: String? = if(Strings.isNullOrEmpty(competitionDetail.name)) "" else competitionDetail.name
        val challengeName: String = if(competitionDetail.season != null && competitionDetail.season!!.competition != null &&!Strings.isNullOrEmpty(competitionDetail.season!!.competition!!.name))
            competitionDetail.season!!.competition!!.name!!
        else
            ""
        val 	competitionCountryName: String = if(competitionDetail.season != null
                && competitionDetail.season!!.competition != null
                && competitionDetail.season!!.competition!!.country != null
                &&!Strings.isNullOrEmpty(competitionDetail.season!!.competition!!.country!!.name))
            competitionDetail.season!!.competition!!.country!!.name!!
        else
            ""
        // An empty name is replaced by the challenge name; otherwise the challenge name is
        // prefixed unless already contained, so "Group A" with "Cup" becomes "Cup - Group A".
        if(Strings.isNullOrEmpty(competitionName) && ! Strings.isNullOrEmpty(challengeName))
            competitionName = challengeName
        else
            if ( ! Strings.isNullOrEmpty(challengeName)){
                if(!competitionName!!.contains(challengeName)){
                    competitionName = "$challengeName - $competitionName"
                }
            }
        val isCompetition = (competitionDetail.season != null
                && competitionDetail.season!!.competition != null
                && competitionDetail.season!!.competition!!.country != null
                && competitionDetail.season!!.competition!!.country!!.isCompetition != null
                && competitionDetail.season!!.competition!!.country!!.isCompetition!!)
        // && binds tighter than ||, so the country is left out only when its name is empty, or
        // when the name already contains it and the country is flagged isCompetition; otherwise
        // country "Spain" and name "Cup" give "Spain - Cup".
        return if (Strings.isNullOrEmpty(competitionCountryName) || competitionName!!.contains(competitionCountryName) && isCompetition) {
            competitionName
        } else {
            "$competitionCountryName - $competitionName"
        }
    }
}

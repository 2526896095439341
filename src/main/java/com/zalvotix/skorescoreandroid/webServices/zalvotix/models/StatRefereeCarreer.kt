/*
 * Immutable holder that pairs CompetitionRefereeData with count values kept as strings.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

class StatRefereeCarreer(
    val competitionData: CompetitionRefereeData, val nbMatch: String, val nbJaunes: String, val nbRouges: String, val nbJaunesRouges: String)

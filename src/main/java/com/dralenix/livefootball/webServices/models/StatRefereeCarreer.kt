/*
 * Bundles a referee's competition data with match and card counts, all held as strings.
 */
package com.dralenix.livefootball.webServices.models

class StatRefereeCarreer(
        val competitionData: CompetitionRefereeData,
        val nbMatch: String, val nbJaunes: String, val nbRouges: String, val nbJaunesRouges: String)

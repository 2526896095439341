package com.dralenix.livefootball.WebServices.Models

/**
 * Nothing in this class assigns team or competitionDetailList, and both start as null.
 */
class TeamStatistics {

    private val team: Team? = null

    private val competitionDetailList: List<CompetitionDetail>? = null

    /**
     * to get the team field
     */
    fun getTeam(): Team? {
        return team
    }

    /**
     * to get the competition detail list field
     */
    fun getCompetitionDetailList(): List<CompetitionDetail>? {
        return competitionDetailList
    }
}

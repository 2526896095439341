/*
 * Groups a Team with its CompetitionDetail list; both start null.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

class TeamStatistics {
     var team: Team? = null
         private set

     var competitionDetailList: List<CompetitionDetail>? = null
         private set
}

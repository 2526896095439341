/*
 * Immutable holder pairing a competition name with a country name and a country URL, any of which
 * may be null.
 */
package com.dralenix.livefootball.webServices.models

class CompetitionRefereeData(val competitionName: String?, val countryName: String?, val countryUrl: String?) {

}

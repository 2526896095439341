/*
 * Holds the user's current selections of country, date and competition for the results,
 * predictions, ranking and favourites screens in one lazily created shared instance, so a screen
 * can restore its last choice. clearInstance drops that instance. The next getInstance then starts
 * with every selection null.
 */
package com.dralenix.livefootball.Managers;

import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;

import org.joda.time.LocalDate;

public class NavigationManager {

    /**
     * Set back to null by clearInstance. The next getInstance call then builds a fresh, empty
     * instance.
     */
    private static NavigationManager sNavigationManager = null;

    /**
     * Each selection stays null until it is set, and the getters return null rather than a
     * default.
     */
    private Country mResultCountry;
    private LocalDate mResultDate;
    private LocalDate mPronoDate;
    private Integer mPronoCountryId;
    private Country mRankingCountry;
    private Country mFavCountry;
    private LocalDate mFavDate;
    private CompetitionDetail mRankingCompetitionDetail;

    /**
     * Stored as an id, while the ranking selection keeps the whole CompetitionDetail object.
     */
    private Integer mResultCompetitionDetailId;

    public NavigationManager() {
        Tracker.log("NavigationManager");
    }

    public static NavigationManager getInstance() {
        if (sNavigationManager == null) {
            sNavigationManager = new NavigationManager();
        }
        return sNavigationManager;
    }

    public static void clearInstance() {
        sNavigationManager = null;
    }

    public Country getResultCountry() {
        return mResultCountry;
    }

    public void setResultCountry(Country country) {
        mResultCountry = country;
    }

    public LocalDate getResultDate() {
        return mResultDate;
    }

    public Integer getPronoCountryId() {
        return mPronoCountryId;
    }

    public LocalDate getPronoDate() {
        return mPronoDate;
    }

    public Country getRankingCountry() {
        return mRankingCountry;
    }

    public void setRankingCountry(Country country) {
        mRankingCountry = country;
    }

    public CompetitionDetail getRankingCompetitionDetail() {
        return mRankingCompetitionDetail;
    }

    public void setRankingCompetitionDetail(CompetitionDetail competitionDetail) {
        mRankingCompetitionDetail = competitionDetail;
    }

    public Country getFavCountry() {
        return mFavCountry;
    }

    public LocalDate getFavDate() {
        return mFavDate;
    }

    public Integer getResultCompetitionDetailId() {
        return mResultCompetitionDetailId;
    }

}

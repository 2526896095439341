/*
 * Holds in memory the last country, date and competition selections, grouped under the prefixes
 * Result, Prono, Ranking and Fav. Nothing persists them: they last only as long as the instance
 * and the process. getInstance creates one shared instance on first use. clearInstance drops it,
 * after which the next getInstance starts with every field null.
 */
package com.dralenix.livefootball.utils;

import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;

import org.joda.time.LocalDate;

public class NavigationManager {
    /**
     * Every field starts null, meaning nothing is stored yet, so readers must handle null.
     */
    private Integer mResultCountryId = null;
    private LocalDate mResultDate = null;
    private Integer mPronoCountryId = null;
    private LocalDate mPronoDate = null;
    private Country mRankingCountry = null;
    private CompetitionDetail mRankingCompetitionDetail = null;
    private Country mFavCountry = null;
    private LocalDate mFavDate = null;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * without the accessors.
     */
    Integer mResultCompetitionDetailId = null;

    private static NavigationManager sNavigationManager;

    public static NavigationManager getInstance() {
        if (sNavigationManager == null) {
            sNavigationManager = new NavigationManager();
        }
        return sNavigationManager;
    }

    /**
     * References taken before the clear keep the old values; only later getInstance calls see the
     * fresh instance.
     */
    public static void clearInstance() {
        sNavigationManager = null;
    }

    public Integer getResultCountryId() {
        return mResultCountryId;
    }

    public void setResultCountryId(Integer resultCountryId) {
        mResultCountryId = resultCountryId;
    }

    public LocalDate getResultDate() {
        return mResultDate;
    }

    public void setResultDate(LocalDate resultDate) {
        mResultDate = resultDate;
    }

    public Integer getPronoCountryId() {
        return mPronoCountryId;
    }

    public void setPronoCountryId(Integer pronoCountryId) {
        mPronoCountryId = pronoCountryId;
    }

    public LocalDate getPronoDate() {
        return mPronoDate;
    }

    public void setPronoDate(LocalDate pronoDate) {
        mPronoDate = pronoDate;
    }

    public Country getRankingCountry() {
        return mRankingCountry;
    }

    public void setRankingCountry(Country rankingCountry) {
        mRankingCountry = rankingCountry;
    }

    public CompetitionDetail getRankingCompetitionDetail() {
        return mRankingCompetitionDetail;
    }

    /**
     * Stores the reference itself, so later changes to that object are visible through the getter.
     */
    public void setRankingCompetitionDetail(CompetitionDetail rankingCompetitionDetail) {
        mRankingCompetitionDetail = rankingCompetitionDetail;
    }

    public Country getFavCountry() {
        return mFavCountry;
    }

    public void setFavCountry(Country favCountry) {
        mFavCountry = favCountry;
    }

    public LocalDate getFavDate() {
        return mFavDate;
    }

    public void setFavDate(LocalDate favDate) {
        mFavDate = favDate;
    }

    public Integer getResultCompetitionDetailId() {
        return mResultCompetitionDetailId;
    }

    public void setResultCompetitionDetailId(Integer resultCompetitionDetailId) {
        this.mResultCompetitionDetailId = resultCompetitionDetailId;
    }
}

/*
 * Plain holder, built in code rather than from JSON, that pairs a
 * RefereeDetailsFragment.CompetitionData with four counts stored as Strings; it has getters only,
 * so its values are fixed at construction.
 */
package com.dralenix.livefootball.WebServices.Models;

import com.dralenix.livefootball.Navigation.Card.Referee.RefereeDetailsFragment;

public class StatRefereeCarreer {

    private RefereeDetailsFragment.CompetitionData competitionData;

    private final String nbMatch;
    private final String nbJaunes;
    private final String nbRouges;
    private final String nbJaunesRouges;

    /**
     * nbJaunes is the third parameter and nbRouges the fourth, so swapping them at a call site
     * silently swaps the results of the two getters.
     */
    public StatRefereeCarreer(RefereeDetailsFragment.CompetitionData competitionData, String nbMatch, String nbJaunes, String nbRouges, String nbJaunesRouges) {
        this.competitionData = competitionData;
        this.nbMatch = nbMatch;
        this.nbRouges = nbRouges;
        this.nbJaunes = nbJaunes;
        this.nbJaunesRouges = nbJaunesRouges;
    }

    public RefereeDetailsFragment.CompetitionData getCompetitionData() {
        return competitionData;
    }

    public String getNbMatch() {
        return nbMatch;
    }

    public String getNbJaunes() {
        return nbJaunes;
    }

    public String getNbRouges() {
        return nbRouges;
    }

    public String getNbJaunesRouges() {
        return  nbJaunesRouges;
    }
}

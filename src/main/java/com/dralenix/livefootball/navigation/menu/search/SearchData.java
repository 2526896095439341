/*
 * Holds one search result: a display name and a SearchAllFragment.Type given at construction, plus
 * an optional team, player, country or competition detail set afterwards. The getters return null
 * for whichever of these was never set.
 */
package com.dralenix.livefootball.Navigation.Menu.Search;

import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.Team;

public class SearchData {

    private String name;
    private Team team;
    private SearchAllFragment.Type type;
    private Player player;
    private Country country;
    private CompetitionDetail competitionDetail;

    /**
     * Only the name and type are required; callers attach the matching model object through one of
     * the setters.
     */
    public SearchData(String name, SearchAllFragment.Type type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Team getTeam() {
        return team;
    }

    public Player getPlayer() {
        return player;
    }

    public Country getCountry() {
        return country;
    }

    public CompetitionDetail getCompetitionDetail() {
        return competitionDetail;
    }

    public SearchAllFragment.Type getType() {
        return type;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setCompetitionDetail(CompetitionDetail competitionDetail) {
        this.competitionDetail = competitionDetail;
    }
}

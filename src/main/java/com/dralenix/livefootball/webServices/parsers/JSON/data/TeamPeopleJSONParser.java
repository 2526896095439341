/*
 * Fills a TeamPeople link from JSON, reusing old or creating one through the provider. Scalar
 * fields are read first, then the team and player sections, each either a nested object handed to
 * its injected parser or a plain id. The whole update sits between updateBegin and, unless begin
 * is true, updateEnd.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ITeamPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;

import org.json.JSONObject;

public class TeamPeopleJSONParser extends SimpleJSONParser<TeamPeople> implements ITeamPeopleJSONParser
{
    // CONST
    private static final String KEY_NUMBER = "number";
    private static final String KEY_ACTUALLY = "actually";
    private static final String KEY_ROLE = "role";
    private static final String KEY_IN = "arrival";
    private static final String KEY_OUT = "out";
    private static final String KEY_TEAM = "team";
    private static final String KEY_PEOPLE = "player";


    // FIELDS
    private Provider<TeamPeople> teamPeopleProvider;
    private ITeamJSONParser teamParser;
    private IPeopleJSONParser peopleParser;


    // CONSTRUCTOR
    @Inject
    public TeamPeopleJSONParser(Provider<TeamPeople> teamPeopleProvider, ITeamJSONParser teamParser, IPeopleJSONParser peopleParser)
    {
        this.teamPeopleProvider = teamPeopleProvider;
        this.teamParser = teamParser;
        this.peopleParser = peopleParser;
    }


    // METHODS
    @Override
    public TeamPeople parse(JSONObject data, boolean begin, TeamPeople old)
    {
        TeamPeople teamPeople = getData(data, old, teamPeopleProvider);

        if(teamPeople == null)
            return null;

        teamPeople.updateBegin();

        // campi minimi
        teamPeople.setNumber(optInteger(KEY_NUMBER, data, teamPeople.getNumber(true)));
        // Like number above, these setters always run but pass the current value as the default.
        // So an absent key writes the same value back, JSON null clears it, and a non-numeric role
        // becomes 0.
        teamPeople.setActually(optBoolean(KEY_ACTUALLY, data, teamPeople.isActually(true)));
        teamPeople.setRole(optInteger(KEY_ROLE, data, teamPeople.getRole(true)));
        // The arrival and out values are epoch seconds turned into dates by optDate.
        teamPeople.setIn(optDate(KEY_IN, data, teamPeople.getIn(true)));
        teamPeople.setOut(optDate(KEY_OUT, data, teamPeople.getOut(true)));

        if(data.has(KEY_TEAM))
        {
            JSONObject TeamData = data.optJSONObject(KEY_TEAM);

            // An object is parsed into the current team; otherwise the value is a team id, and a
            // non-numeric one keeps the current id.
            if(TeamData != null)
                teamPeople.setTeam(teamParser.parse(TeamData, teamPeople.getTeam(true)));
            else
                teamPeople.setTeamId(data.optInt(KEY_TEAM, teamPeople.getTeamId(true)));
        }

        if(data.has(KEY_PEOPLE))
        {
            JSONObject PeopleData = data.optJSONObject(KEY_PEOPLE);

            // The player key works the same way, filling the people reference or, for a plain
            // value, the people id.
            if(PeopleData != null)
                teamPeople.setPeople(peopleParser.parse(PeopleData, teamPeople.getPeople(true)));
            else
                teamPeople.setPeopleId(data.optInt(KEY_PEOPLE, teamPeople.getPeopleId(true)));
        }

        if(!begin)
            teamPeople.updateEnd();

        return teamPeople;
    }
}

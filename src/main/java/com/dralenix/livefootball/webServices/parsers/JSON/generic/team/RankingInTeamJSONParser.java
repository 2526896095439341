/*
 * Adds the team of a ranking, read from the "team" key, on top of the inherited ranking parsing.
 * The key may hold a nested team object, merged by the injected team parser into the ranking's
 * current team, or a plain team id. The inherited parse runs first with fromChild set, and
 * updateEnd is called only when this call is not itself made by a subclass.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.team;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.ranking.Ranking;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.generic.team.RankingInTeam;
import com.dralenix.livefootball.webservices.parsers.JSON.data.ranking.RankingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingStateJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;

import org.json.JSONObject;

public class RankingInTeamJSONParser extends RankingJSONParser {

    private static final String KEY_TEAM = "team";

    private ITeamJSONParser teamParser;

    @Inject
    public RankingInTeamJSONParser(Provider<Ranking> provider,
            IRankingStateJSONParser rankingStateParser, IPeopleJSONParser peopleParser,
            ITeamJSONParser teamParser) {
        super(provider, rankingStateParser, peopleParser);
        this.teamParser = teamParser;
    }

    @Override
    public Ranking parse(JSONObject jsonObject, boolean fromChild, Ranking dataEntity) {
        RankingInTeam ranking;
        try {
            // The true flag defers updateEnd to this method; a result that is not a RankingInTeam
            // is reported to Crashlytics and Logcat and becomes null.
            ranking = (RankingInTeam) super.parse(jsonObject, true, dataEntity);
        } catch (ClassCastException exception) {
            Crashlytics.logException(exception);
            Log.e("Cast", "Error in RankingInTeam cast", exception);
            return null; //this Ranking can't be parse with this parser
        }

        if (ranking == null) {
            return null;
        }

        // has is true even when the value is a JSON null, which then takes the id branch; with no
        // key the team stays as it is.
        if (jsonObject.has(KEY_TEAM)) {
            JSONObject competitionJSONObject = jsonObject.optJSONObject(KEY_TEAM);
            if (competitionJSONObject != null) {
                // The team from getTeam(true) is passed in so the team parser can update that
                // instance instead of making a new one.
                Team team = teamParser.parse(competitionJSONObject, ranking.getTeam(true));
                ranking.setTeam(team);
            } else {
                // For "team": 8 the id becomes 8; null or non-numeric text falls back to the
                // current id, leaving it unchanged.
                int id = jsonObject.optInt(KEY_TEAM, ranking.getTeamId(true));
                ranking.setTeamId(id);
            }
        }

        if (!fromChild) {
            ranking.updateEnd();
        }

        return ranking;
    }
}

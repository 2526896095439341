/*
 * Adds the team of a highlight, read from the "team" key, on top of the inherited highlight
 * parsing. The key may hold a nested team object, merged by the injected team parser into the
 * highlight's current team, or a plain team id. The inherited parse runs first with fromChild set,
 * and updateEnd is called only when this call is not itself made by a subclass.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.team;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.highlight.Highlight;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.generic.team.HighlightInTeam;
import com.dralenix.livefootball.webservices.parsers.JSON.data.highlight.HighlightJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoJSONParser;

import org.json.JSONObject;

public class HighlightInTeamJSONParser extends HighlightJSONParser {

    private static final String KEY_TEAM = "team";

    private ITeamJSONParser teamParser;

    @Inject
    public HighlightInTeamJSONParser(Provider<Highlight> provider, IPeopleJSONParser peopleParser,
            IVideoJSONParser videoParser, ITeamJSONParser teamParser) {
        super(provider, peopleParser, videoParser);
        this.teamParser = teamParser;
    }

    @Override
    public Highlight parse(JSONObject jsonObject, boolean fromChild, Highlight dataEntity) {
        HighlightInTeam highlight;
        try {
            // The true flag defers updateEnd to this method; a result that is not a
            // HighlightInTeam is reported to Crashlytics and Logcat and becomes null.
            highlight = (HighlightInTeam) super.parse(jsonObject, true, dataEntity);
        } catch (ClassCastException exception) {
            Crashlytics.logException(exception);
            Log.e("Cast", "Error in HighlightInTeam cast", exception);
            return null;//this Highlight can't be parse with this parser
        }

        if (highlight == null) {
            return null;
        }

        // has is true even for a JSON null, which then takes the id branch; with no key the team
        // is left unchanged.
        if (jsonObject.has(KEY_TEAM)) {
            JSONObject competitionJSONObject = jsonObject.optJSONObject(KEY_TEAM);
            if (competitionJSONObject != null) {
                // Passing the current team from getTeam(true) lets the team parser update that
                // instance in place of a new one.
                Team team = teamParser.parse(competitionJSONObject, highlight.getTeam(true));
                highlight.setTeam(team);
            } else {
                // For "team": 12 the id becomes 12; null or non-numeric text falls back to the
                // current team id, leaving it unchanged.
                int id = jsonObject.optInt(KEY_TEAM, highlight.getTeamId(true));
                highlight.setTeamId(id);
            }
        }

        if (!fromChild) {
            highlight.updateEnd();
        }

        return highlight;
    }
}

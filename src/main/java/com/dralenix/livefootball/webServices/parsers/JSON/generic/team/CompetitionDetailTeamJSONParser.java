/*
 * Extends the competition-detail parsing so that a detail whose participants are teams also gets
 * its participant id list from the "participantList" array. The inherited parse fills the common
 * fields first and its result is cast to CompetitionDetailTeam. Each array entry is either a full
 * team object, parsed by the injected team parser and reduced to its identifier, or a bare numeric
 * id. updateEnd is called only when this call is not itself made by a subclass parser.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.team;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.generic.team.CompetitionDetailTeam;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.CompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionDetailTeamJSONParser extends CompetitionDetailJSONParser {

    private static final String KEY_PARTICIPANT_LIST = "participantList";

    private ITeamJSONParser teamParser;

    /**
     * Guice supplies every dependency; all but the team parser are passed up to the
     * competition-detail parser.
     */
    @Inject
    protected CompetitionDetailTeamJSONParser(ICompetitionDetailManager manager,
            Provider<CompetitionDetail> provider, IEventJSONParser eventParser,
            IStatisticCategoryJSONParser statisticCategoryParser,
            IRankingCompetitionJSONParser rankingCompetitionParser, ISeasonJSONParser seasonParser,
            ITeamJSONParser teamParser) {
        super(manager, provider, eventParser, statisticCategoryParser, rankingCompetitionParser,
                seasonParser);
        this.teamParser = teamParser;
    }

    @Override
    public CompetitionDetail parse(JSONObject jsonObject, boolean fromChild, CompetitionDetail dataEntity) {
        CompetitionDetailTeam competitionDetail;
        try {
            // Passing true as fromChild leaves updateEnd to this method. A result that is not a
            // CompetitionDetailTeam throws ClassCastException, which is reported to Crashlytics
            // and Logcat and turns into a null result.
            competitionDetail = (CompetitionDetailTeam) super.parse(jsonObject, true, dataEntity);
        } catch (ClassCastException exception) {
            Crashlytics.logException(exception);
            Log.e("Cast", "Error in CompetitionDetailTeam cast", exception);
            return null;//this CompetitionDetail can't be parse with this parser
        }

        // Without a parsed entity there is nothing to attach participants to.
        if (competitionDetail == null) {
            return null;
        }

        // A missing or non-array value keeps the existing participant ids; an empty array sets an
        // empty list.
        JSONArray participantIdJSONArray = jsonObject.optJSONArray(KEY_PARTICIPANT_LIST);
        if (participantIdJSONArray != null) {
            List<Integer> participantIdList = new ArrayList<Integer>();
            for (int i = 0; i < participantIdJSONArray.length(); i++) {
                JSONObject participantJSONObject = participantIdJSONArray.optJSONObject(i);
                if (participantJSONObject != null) {
                    // The match found among the current participants, or null, becomes the entity
                    // the team parser fills, so a known team can be updated in place.
                    Team team = searchEntityInList(participantJSONObject,
                            competitionDetail.getParticipantList((byte) 1, null));
                    team = teamParser.parse(participantJSONObject, team);
                    if (team != null) {
                        // Only the team's identifier is stored; a null result from the team parser
                        // is skipped.
                        participantIdList.add(team.getIdentifier());
                    }
                } else {
                    // optInt returns 0 for non-numeric entries, and 0 is treated as "no id": [3,
                    // {"..."}, 0] keeps 3 plus the parsed team's id.
                    int id = participantIdJSONArray.optInt(i);
                    if (id != 0) {
                        participantIdList.add(id);
                    }
                }
            }
            competitionDetail.setParticipantIdList(participantIdList);
        }

        if (!fromChild) {
            competitionDetail.updateEnd();
        }

        return competitionDetail;
    }
}

/*
 * Extends the competition-detail parsing so that a detail whose participants are people also gets
 * its participant id list from the "participantList" array. The inherited parse fills the common
 * fields first, and its result is cast to CompetitionDetailPeople. Each array entry is either a
 * full person object, parsed by the injected people parser and reduced to its identifier, or a
 * bare numeric id. updateEnd is called only when this call is not itself made by a subclass
 * parser.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.single;

import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.generic.single.CompetitionDetailPeople;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.CompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionDetailPeopleJSONParser extends CompetitionDetailJSONParser {

    private static final String KEY_PARTICIPANT_LIST = "participantList";

    private IPeopleJSONParser peopleParser;

    /**
     * Guice supplies every dependency; all but the people parser are passed up to the
     * competition-detail parser.
     */
    @Inject
    public CompetitionDetailPeopleJSONParser(ICompetitionDetailManager manager,
            Provider<CompetitionDetail> provider, IEventJSONParser eventParser,
            IStatisticCategoryJSONParser statisticCategoryParser,
            IRankingCompetitionJSONParser rankingCompetitionParser, ISeasonJSONParser seasonParser,
            IPeopleJSONParser peopleParser) {
        super(manager, provider, eventParser, statisticCategoryParser, rankingCompetitionParser,
                seasonParser);
        this.peopleParser = peopleParser;
    }

    @Override
    public CompetitionDetail parse(JSONObject jsonObject, boolean fromChild, CompetitionDetail dataEntity) {
        CompetitionDetailPeople competitionDetail;
        try {
            // Passing true as fromChild leaves the final updateEnd to this method, the same
            // convention it applies at the end. A result that is not a CompetitionDetailPeople
            // throws ClassCastException here, which is logged to Logcat and turns into a null
            // result.
            competitionDetail = (CompetitionDetailPeople) super.parse(jsonObject, true, dataEntity);
        } catch (ClassCastException exception) {
            Log.e("Cast", "Error in CompetitionDetailPeople cast", exception);
            return null;//this CompetitionDetail can't be parse with this parser
        }

        // A null from the superclass means there is no entity to add participants to, so the array
        // is not read.
        if (competitionDetail == null) {
            return null;
        }

        // A missing or non-array value leaves the existing participant ids untouched; an empty
        // array sets an empty list.
        JSONArray participantIdJSONArray = jsonObject.optJSONArray(KEY_PARTICIPANT_LIST);
        if (participantIdJSONArray != null) {
            List<Integer> participantIdList = new ArrayList<Integer>();
            for (int i = 0; i < participantIdJSONArray.length(); i++) {
                JSONObject participantJSONObject = participantIdJSONArray.optJSONObject(i);
                if (participantJSONObject != null) {
                    // The match found in the current participant list, or null, is handed to the
                    // people parser as the entity to fill, so a known person can be updated rather
                    // than built anew.
                    People people = searchEntityInList(participantJSONObject,
                            competitionDetail.getParticipantList((byte) 1, null));
                    people = peopleParser.parse(participantJSONObject, people);
                    if (people != null) {
                        // Only the identifier is kept; a person the parser returns as null is left
                        // out.
                        participantIdList.add(people.getIdentifier());
                    }
                } else {
                    // optInt gives 0 for entries that are not numbers, so 0 serves as "no id": for
                    // [5, "x", 0] only 5 is added.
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

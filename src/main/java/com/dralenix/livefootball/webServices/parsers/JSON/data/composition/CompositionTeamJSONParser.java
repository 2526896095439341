/*
 * Builds or refreshes a CompositionTeam, one side of a line-up, from a JSON object. The team,
 * coach and captain entries each accept either a nested object or a bare numeric id. Objects go to
 * the team or people parser, and the shirt color goes to its own parser. The starting players,
 * substitutes and missing players arrays are each rebuilt into a new list by passing every object
 * element to the composition player parser, along with what searchDataInList finds in the current
 * list. Everything runs between updateBegin and an updateEnd the caller can defer.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.composition;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.composition.CompositionPlayer;
import com.dralenix.livefootball.structure.data.composition.CompositionTeam;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IShirtColorJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.composition.ICompositionPlayerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.composition.ICompositionTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompositionTeamJSONParser extends SimpleJSONParser<CompositionTeam> implements
        ICompositionTeamJSONParser {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String KEY_CAPTAIN = "captain";
    private static final String KEY_COACH = "coach";
    private static final String KEY_MISSING_LIST = "missingList";
    private static final String KEY_PLAYER_LIST = "playerList";
    private static final String KEY_SHIRT_COLOR = "playerShirtColor";
    private static final String KEY_SUBSTITUTE_LIST = "substituteList";
    private static final String KEY_TEAM = "team";

    // ===========================================================
    // Fields
    // ===========================================================

    private Provider<CompositionTeam> compositionTeamProvider;
    private ITeamJSONParser teamParser;
    private IPeopleJSONParser mPeopleJSONParser;
    private ICompositionPlayerJSONParser compositionPlayerParser;
    protected IShirtColorJSONParser mShirtColorJSONParser;

    // ===========================================================
    // Constructors
    // ===========================================================

    @Inject
    public CompositionTeamJSONParser(Provider<CompositionTeam> compositionTeamProvider,
            ITeamJSONParser teamParser, IPeopleJSONParser mPeopleJSONParser,
            ICompositionPlayerJSONParser compositionPlayerParser,
            IShirtColorJSONParser mShirtColorJSONParser) {
        this.compositionTeamProvider = compositionTeamProvider;
        this.teamParser = teamParser;
        this.mPeopleJSONParser = mPeopleJSONParser;
        this.compositionPlayerParser = compositionPlayerParser;
        this.mShirtColorJSONParser = mShirtColorJSONParser;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public CompositionTeam parse(JSONObject jsonObject, boolean deferEnd,
            CompositionTeam currentData) {

        CompositionTeam compositionTeam = getData(jsonObject, currentData,
                this.compositionTeamProvider);
        // A null from getData returns immediately, before any update is opened.
        if (compositionTeam == null) {
            return null;
        }

        compositionTeam.updateBegin();

        // The color is replaced only when the entry is an object and its parser returns a color. A
        // missing key, a non-object value or a null parse all keep the current color.
        if (jsonObject.has(KEY_SHIRT_COLOR)) {
            JSONObject jsonColorObject = jsonObject.optJSONObject(KEY_SHIRT_COLOR);
            if (jsonColorObject != null) {
                ShirtColor color = mShirtColorJSONParser.parse(jsonColorObject);
                if (color != null) {
                    compositionTeam.setShirtColor(color);
                }
            }
        }

        if (jsonObject.has(KEY_TEAM)) {
            JSONObject jsonTeamObject = jsonObject.optJSONObject(KEY_TEAM);
            if (jsonTeamObject != null) {
                // The team parser is called with deferEnd set to true, while the people parsers
                // below are called without that flag.
                compositionTeam.setTeam(this.teamParser.parse(jsonTeamObject, true,
                        compositionTeam.getTeam(true)));
            } else {
                compositionTeam.setTeamId(jsonObject.optInt(KEY_TEAM,
                        compositionTeam.getTeamId(true)));
            }
        }

        // Coach and captain go through the same people parser. A non-object value is read as an
        // id, and the current id is kept if that value is not numeric.
        if (jsonObject.has(KEY_COACH)) {
            JSONObject jsonCoachObject = jsonObject.optJSONObject(KEY_COACH);
            if (jsonCoachObject != null) {
                compositionTeam.setCoach(this.mPeopleJSONParser.parse(jsonCoachObject,
                        compositionTeam.getCoach(true)));
            } else {
                compositionTeam.setCoachId(jsonObject.optInt(KEY_COACH,
                        compositionTeam.getCoachId(true)));
            }
        }

        if (jsonObject.has(KEY_CAPTAIN)) {
            JSONObject jsonCaptainObject = jsonObject.optJSONObject(KEY_CAPTAIN);
            if (jsonCaptainObject != null) {
                compositionTeam.setCaptain(this.mPeopleJSONParser.parse(jsonCaptainObject,
                        compositionTeam.getCaptain(true)));
            } else {
                compositionTeam.setCaptainId(jsonObject.optInt(KEY_CAPTAIN,
                        compositionTeam.getCaptainId(true)));
            }
        }

        // optJSONArray returns null when the key is absent or not an array, and the current player
        // list is then left as it is. An empty array, by contrast, replaces it with an empty list.
        JSONArray jsonPlayerListObject = jsonObject.optJSONArray(KEY_PLAYER_LIST);
        if (jsonPlayerListObject != null) {
            List<CompositionPlayer> playerList = new ArrayList<CompositionPlayer>();
            for (int index = 0; index < jsonPlayerListObject.length(); index++) {
                // Elements that are not objects are skipped, so [ {..}, 5, {..} ] yields at most
                // two players, kept in array order.
                JSONObject playerJsonObject = jsonPlayerListObject.optJSONObject(index);
                if (playerJsonObject != null) {
                    // The result of searchDataInList over the current list, which may be null, is
                    // given to the player parser as the existing instance. Players that the parser
                    // returns as null are dropped.
                    CompositionPlayer data = searchDataInList(playerJsonObject,
                            compositionTeam.getPlayerList(true));
                    data = this.compositionPlayerParser.parse(playerJsonObject, data);
                    if (data != null) {
                        playerList.add(data);
                    }
                }
            }
            // The new list replaces the old one as a whole, so players absent from the array no
            // longer appear in the composition.
            compositionTeam.setPlayerList(playerList);
        }

        // Substitutes follow the same rules as the starting list: a non-array value keeps the old
        // list, and non-object elements and null parses are dropped.
        JSONArray jsonSubstituteListObject = jsonObject.optJSONArray(KEY_SUBSTITUTE_LIST);
        if (jsonSubstituteListObject != null) {
            List<CompositionPlayer> substituteList = new ArrayList<CompositionPlayer>();
            for (int index = 0; index < jsonSubstituteListObject.length(); index++) {
                JSONObject playerJsonObject = jsonSubstituteListObject.optJSONObject(index);
                if (playerJsonObject != null) {
                    CompositionPlayer data = searchDataInList(playerJsonObject,
                            compositionTeam.getSubstituteList(true));
                    data = this.compositionPlayerParser.parse(playerJsonObject, data);
                    if (data != null) {
                        substituteList.add(data);
                    }
                }
            }
            compositionTeam.setSubstituteList(substituteList);
        }

        // Missing players follow the same steps, but here the current list is read with
        // getMissingList() rather than the flagged getter used for the other two lists.
        JSONArray jsonMissingListObject = jsonObject.optJSONArray(KEY_MISSING_LIST);
        if (jsonMissingListObject != null) {
            List<CompositionPlayer> missingList = new ArrayList<CompositionPlayer>();
            for (int index = 0; index < jsonMissingListObject.length(); index++) {
                JSONObject playerJsonObject = jsonMissingListObject.optJSONObject(index);
                if (playerJsonObject != null) {
                    CompositionPlayer data = searchDataInList(playerJsonObject,
                            compositionTeam.getMissingList());
                    data = this.compositionPlayerParser.parse(playerJsonObject, data);
                    if (data != null) {
                        missingList.add(data);
                    }
                }
            }
            compositionTeam.setMissingList(missingList);
        }

        // With deferEnd true, the team is returned with its update still open for the caller to
        // end.
        if (!deferEnd) {
            compositionTeam.updateEnd();
        }

        return compositionTeam;
    }
}

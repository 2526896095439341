/*
 * Fills a Highlight from a JSON object, using either the given current data or a new instance from
 * the provider via getData. Type, sub-type, minutes and period come through the inherited
 * optInteger helper, with the current values as defaults. The player and video each accept a
 * nested object or a bare id, and the sub-player array is reduced to a list of identifiers. The
 * updateBegin and updateEnd calls bracket the changes, and the caller can defer the end.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.highlight;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.highlight.Highlight;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.highlight.IHighlightJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoJSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighlightJSONParser extends SimpleJSONParser<Highlight> implements IHighlightJSONParser {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String KEY_MINUTES = "minutes";
    private static final String KEY_PERIOD = "period";
    private static final String KEY_PLAYER = "player";
    private static final String KEY_SUB_PLAYER = "subPlayer";
    private static final String KEY_SUB_TYPE = "subType";
    private static final String KEY_TYPE = "type";
    private static final String KEY_VIDEO = "video";

    // ===========================================================
    // Fields
    // ===========================================================

    private Provider<Highlight> highlightProvider;
    private IPeopleJSONParser playerParser;
    private IVideoJSONParser videoParser;


    // ===========================================================
    // Constructors
    // ===========================================================

    @Inject
    public HighlightJSONParser(Provider<Highlight> highlightProvider, IPeopleJSONParser playerParser, IVideoJSONParser videoParser) {
        this.highlightProvider = highlightProvider;
        this.playerParser = playerParser;
        this.videoParser = videoParser;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public Highlight parse(JSONObject jsonObject, boolean deferEnd, Highlight currentData) {

        Highlight highlight = getData(jsonObject, currentData, this.highlightProvider);
        // A null from getData returns at once, so no update is opened.
        if (highlight == null) {
            return null;
        }

        highlight.updateBegin();

        highlight.setType(optInteger(KEY_TYPE, jsonObject, highlight.getType(true)));
        highlight.setSubType(optInteger(KEY_SUB_TYPE, jsonObject, highlight.getSubType(true)));
        highlight.setMinutes(optInteger(KEY_MINUTES, jsonObject, highlight.getMinutes(true)));
        highlight.setPeriod(optInteger(KEY_PERIOD, jsonObject, highlight.getPeriod(true)));

        // A nested object is parsed as a person together with the current player. Any other value
        // is taken as a player id, and optInt keeps the current id when that value is not numeric.
        if (jsonObject.has(KEY_PLAYER)) {
            JSONObject jsonPlayerObject = jsonObject.optJSONObject(KEY_PLAYER);
            if (jsonPlayerObject != null) {
                highlight.setPlayer(this.playerParser.parse(jsonPlayerObject, highlight.getPlayer(true)));
            } else {
                highlight.setPlayerId(jsonObject.optInt(KEY_PLAYER, highlight.getPlayerId(true)));
            }
        }

        // Presence is checked first. A key holding something other than an array leaves the stored
        // sub-player ids unchanged.
        if (jsonObject.has(KEY_SUB_PLAYER)) {
            JSONArray jsonSubPlayerObject = jsonObject.optJSONArray(KEY_SUB_PLAYER);
            if (jsonSubPlayerObject != null) {
                List<Integer> subPlayers = new ArrayList<Integer>();
                for (int index = 0; index < jsonSubPlayerObject.length(); index ++) {
                    // Each element may be a person object or an id. Objects are parsed with no
                    // existing instance, and only their identifier is kept. Other values go
                    // through optInt, which gives 0 for non-numeric ones, and 0 is discarded. For
                    // [7, "x", a person whose identifier is 9], the list becomes [7, 9].
                    JSONObject jsonObj = jsonSubPlayerObject.optJSONObject(index);
                    if (jsonObj != null) {
                        People subPlayer = this.playerParser.parse(jsonObj);
                        if (subPlayer != null) {
                            subPlayers.add(subPlayer.getIdentifier());
                        }
                    } else {
                        int id = jsonSubPlayerObject.optInt(index);
                        if (id != 0) {
                            subPlayers.add(id);
                        }
                    }
                }
                // The id list replaces the previous one whole, including with an empty list when
                // the array is empty or all its elements are dropped.
                highlight.setSubPlayersId(subPlayers);
            }

        }

        // A video object is parsed together with the current video. Any other value becomes the
        // video id, with the current id kept when that value is not numeric.
        if (jsonObject.has(KEY_VIDEO)) {
            JSONObject jsonVideo = jsonObject.optJSONObject(KEY_VIDEO);
            if (jsonVideo != null) {
                highlight.setVideo(this.videoParser.parse(jsonVideo, highlight.getVideo(true)));
            } else {
                highlight.setVideoId(jsonObject.optInt(KEY_VIDEO, highlight.getVideoId(true)));
            }
        }

        // With deferEnd true, updateEnd is skipped here and left to the caller.
        if (!deferEnd) {
            highlight.updateEnd();
        }

        return highlight;
    }
}

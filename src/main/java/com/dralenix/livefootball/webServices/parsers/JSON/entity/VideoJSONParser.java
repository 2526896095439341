/*
 * Fills a Video from a JSON object, taking the instance from getEntity and handing nested hoster,
 * score and player objects to injected sub-parsers. Each value is written only when its key is
 * present, and the hoster and player references accept either an object or a numeric id.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.score.Score;
import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.score.IScoreJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoHosterJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoJSONParser;

import org.json.JSONObject;

public class VideoJSONParser extends SimpleJSONParser<Video> implements IVideoJSONParser {
    private static final String KEY_MEDIA_ID = "idMedia";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_URL_PARAMETER = "urlParameter";
    private static final String KEY_VIDEO_HOSTER = "videoHoster";
    private static final String KEY_SCORE = "score";
    private static final String KEY_PEOPLE = "player";

    /**
     * The manager and provider feed getEntity, and the three sub-parsers handle the nested values.
     */
    private IVideoManager mVideoManager;
    private Provider<Video> mVideoProvider;
    private IVideoHosterJSONParser mVideoHosterParser;
    private IScoreJSONParser mScoreParser;
    private IPeopleJSONParser mPeopleParser;

    @Inject
    public VideoJSONParser(IVideoManager videoManager,
            Provider<Video> videoProvider,
            IVideoHosterJSONParser videoHosterParser,
            IScoreJSONParser scoreParser,
            IPeopleJSONParser peopleParser) {
        super();
        mVideoManager = videoManager;
        mVideoProvider = videoProvider;
        mVideoHosterParser = videoHosterParser;
        mScoreParser = scoreParser;
        mPeopleParser = peopleParser;
    }

    @Override
    public Video parse(JSONObject json, boolean partialUpdate, Video base) {
        Video item = getEntity(json, base, mVideoManager, mVideoProvider);
        if (item == null) {
            return null;
        }

        item.updateBegin();
        // Scalars pass null, not the stored value, as the optInteger or optString fallback. The
        // stored value is left untouched only when the key is absent, because the setter is then
        // skipped.
        if(json.has(KEY_MEDIA_ID)) {
            item.setMediaId(optInteger(KEY_MEDIA_ID, json, null));
        }
        if(json.has(KEY_TYPE)) {
            item.setType(optInteger(KEY_TYPE, json, null));
        }
        if(json.has(KEY_MINUTE)) {
            item.setMinute(optInteger(KEY_MINUTE, json, null));
        }
        if(json.has(KEY_DURATION)) {
            item.setDuration(optInteger(KEY_DURATION, json, null));
        }
        if(json.has(KEY_URL_PARAMETER)) {
            item.setUrlParameter(optString(KEY_URL_PARAMETER, json, null));
        }
        // An object is parsed with no base; otherwise optInt reads an id with 0 as its default, so
        // a non-numeric value sets id 0.
        if(json.has(KEY_VIDEO_HOSTER)) {
            JSONObject videoHosterJSON = json.optJSONObject(KEY_VIDEO_HOSTER);
            if(videoHosterJSON != null){
                item.setVideoHoster(mVideoHosterParser.parse(videoHosterJSON));
            } else {
                item.setVideoHosterId(json.optInt(KEY_VIDEO_HOSTER, 0));
            }
        }
        // Score is the only nested value here that passes the stored item as base. Any non-object
        // value under the key, such as JSON null or a number, clears the score.
        if(json.has(KEY_SCORE)) {
            JSONObject scoreJSON = json.optJSONObject(KEY_SCORE);
            if(scoreJSON != null){
                Score score = item.getScore((byte) 1, null);
                item.setScore(mScoreParser.parse(scoreJSON, score));
            } else {
                item.setScore(null);
            }
        }
        // Player follows the hoster pattern: an object is parsed without a base, and anything else
        // sets the id read by optInt, or 0.
        if(json.has(KEY_PEOPLE)) {
            JSONObject peopleJSON = json.optJSONObject(KEY_PEOPLE);
            if(peopleJSON != null){
                item.setPeople(mPeopleParser.parse(peopleJSON));
            } else {
                item.setPeopleId(json.optInt(KEY_PEOPLE, 0));
            }
        }
        // As in the other parsers, updateEnd runs only when partialUpdate is false.
        if (!partialUpdate) {
            item.updateEnd();
        }
        return item;
    }
}

/*
 * Fills a VideoHoster from a JSON object. getEntity, given the base, the manager and a provider,
 * yields the instance, and parse then copies the host name, preview URL and video URL. Each field
 * falls back to the stored value passed to optString.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.VideoHoster;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoHosterJSONParser;

import org.json.JSONObject;

public class VideoHosterJSONParser extends SimpleJSONParser<VideoHoster>
        implements IVideoHosterJSONParser {

    private static final String KEY_HOST_NAME = "hostName";
    private static final String KEY_VIDEO_URL = "videoURL";
    private static final String KEY_PREVIEW_URL = "previewURL";

    private IVideoHosterManager videoHosterManager;
    private Provider<VideoHoster> videoHosterProvider;

    @Inject
    public VideoHosterJSONParser(IVideoHosterManager videoHosterManager,
            Provider<VideoHoster> videoHosterProvider) {
        super();
        this.videoHosterManager = videoHosterManager;
        this.videoHosterProvider = videoHosterProvider;
    }

    /**
     * Returns null when getEntity yields nothing. updateEnd is skipped when partialUpdate is true,
     * which leaves the update begun by updateBegin open on the returned item.
     */
    @Override
    public VideoHoster parse(JSONObject json, boolean partialUpdate, VideoHoster base) {
        VideoHoster item = getEntity(json, base, videoHosterManager, videoHosterProvider);
        if (item == null) {
            return null;
        }

        item.updateBegin();
        item.setHostName(optString(KEY_HOST_NAME, json, item.getHostName((byte) 1, null)));
        item.setPreviewURL(optString(KEY_PREVIEW_URL, json, item.getPreviewURL((byte) 1, null)));
        item.setVideoURL(optString(KEY_VIDEO_URL, json, item.getVideoURL((byte) 1, null)));

        if (!partialUpdate) {
            item.updateEnd();
        }
        return item;
    }
}

/*
 * Fills a Streaming object from JSON. getData supplies the instance, and URL and description come
 * from their keys. The streamingHoster key is read either as a nested object, which the hoster
 * parser handles, or as a plain id. Setters run after updateBegin, and updateEnd follows only when
 * the data isn't local.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.streaming;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.streaming.Streaming;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.streaming.IStreamingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IStreamingHosterJSONParser;

import org.json.JSONObject;

public class StreamingJSONParser extends SimpleJSONParser<Streaming> implements IStreamingJSONParser {
    private static final String KEY_URL = "URL";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_STREAMING_HOSTER = "streamingHoster";

    private Provider<Streaming> streamingProvider;
    private IStreamingHosterJSONParser streamingHosterParser;

    @Inject
    public StreamingJSONParser(final Provider<Streaming> streamingProvider, final IStreamingHosterJSONParser streamingHosterParser) {
        this.streamingProvider = streamingProvider;
        this.streamingHosterParser = streamingHosterParser;
    }

    @Override
    public Streaming parse(final JSONObject json, final boolean isLocalInformation, final Streaming streaming) {
        Streaming streamingResult = getData(json, streaming, this.streamingProvider);
        if (streamingResult == null) {
            return null;
        }
        streamingResult.updateBegin();
        streamingResult.setURL(optString(KEY_URL, json, streamingResult.getURL(true)));
        streamingResult.setDescription(optString(KEY_DESCRIPTION, json, streamingResult.getDescription(true)));

        // With no streamingHoster key, both the hoster and its id are left as they are.
        if (json.has(KEY_STREAMING_HOSTER)) {
            JSONObject streamingHosterJSONObject = json.optJSONObject(KEY_STREAMING_HOSTER);
            if (streamingHosterJSONObject != null) {
                streamingResult.setStreamingHoster(this.streamingHosterParser.parse(streamingHosterJSONObject, streamingResult.getStreamingHoster(true)));
            } else {
                // The key holds a non-object value here. org.json optInt falls back to the current
                // id when the value can't be read as a number. So a hoster of 7 sets id 7, while a
                // text such as none keeps the old id.
                int streamingHosterId = json.optInt(KEY_STREAMING_HOSTER, streamingResult.getStreamingHosterId(true));
                streamingResult.setStreamingHosterId(streamingHosterId);
            }
        }

        if (!isLocalInformation) {
            streamingResult.updateEnd();
        }
        return streamingResult;
    }
}

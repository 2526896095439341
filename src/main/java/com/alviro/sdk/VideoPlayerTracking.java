/*
 * Turns video player, controller and ad-view callbacks into VAST tracking pings, each sent as a
 * GET request through the SDK's request center. setup supplies the URLs for one ad and resets the
 * once-only state, and clear drops them; before setup, every ping finds no URLs and sends nothing.
 * Impression, start, quartiles, completion and skip go out at most once per setup through a flag
 * per event. Pause, resume, mute, rewind, clicks and fullscreen changes are sent each time they
 * happen. Playback errors are mapped to VAST error codes that are substituted into the error URL.
 */
package com.alviro.sdk;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Class responsible for sending tracking events during
 *  video playback as defined in VAST specification.
 */
class VideoPlayerTracking implements VideoPlayerView.Listener, VideoPlayerControllerView.Listener, VideoAdView.Listener {

    private List<String> impressionUrls;
    /**
     * Set once the impression URLs have gone out; setup and clear reset it so the next ad gets its
     * own impression.
     */
    private boolean impressionSent;
    private List<String> clickTrackingUrls;
    /**
     * Event URLs for the current ad; an event absent from the map has nothing to send.
     */
    private Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls;
    /**
     * Once-only flags, with an entry only for events that have URLs; sendTrackingEventOnce never
     * sends an event that has no entry.
     */
    private Map<VAST.Ad.InLine.Creative.Tracking.Event, Boolean> trackingEventsFlags;
    private String errorUrl;

    /**
     * The VAST [ERRORCODE] macro in percent-encoded form, as it appears inside an already encoded
     * URL.
     */
    private static final String ERROR_MACRO = "%5BERRORCODE%5D";
    private static final float FIRST_QUARTILE_PERCENTAGE = 0.25f;
    private static final float MIDPOINT_PERCENTAGE = 0.5f;
    private static final float THIRD_QUARTILE_PERCENTAGE = 0.75f;

    public VideoPlayerTracking() {
    }

    /** Setup tracking urls.
     *
     *  @param impressionUrls
     *      Urls send on impression event.
     *  @param clickTrackingUrls
     *      Urls send on click tracking event.
     *  @param trackingEventsUrls
     *      Urls send on specific tracking event.
     *  @param errorUrl
     *      Error url.
     */
    public void setup(List<String> impressionUrls, List<String> clickTrackingUrls, Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls, String errorUrl) {
        this.impressionUrls = impressionUrls;
        this.impressionSent = false;
        this.clickTrackingUrls = clickTrackingUrls;
        this.trackingEventsUrls = trackingEventsUrls;
        this.errorUrl = errorUrl;
        // The flags are rebuilt from the map's keys, so each once-only event can fire again for
        // the new ad.
        trackingEventsFlags = new HashMap<>();
        for (VAST.Ad.InLine.Creative.Tracking.Event e : trackingEventsUrls.keySet()) {
            trackingEventsFlags.put(e, false);
        }
    }

    /** Clear links. */
    public void clear() {
        impressionUrls = null;
        impressionSent = false;
        clickTrackingUrls = null;
        trackingEventsUrls = null;
        errorUrl = null;
        // An empty map rather than null, so once-only events are refused until the next setup.
        trackingEventsFlags = new HashMap<>();
    }

    @Override
    public void onSetVideoPath(VideoPlayerView videoPlayerView, String path) {
        // Empty.
    }

    @Override
    public void onPrepared(VideoPlayerView videoPlayerView) {
        // Empty.
    }

    @Override
    public void onStart(VideoPlayerView videoPlayerView) {
        // The impression goes out before the START event; the once guards keep repeated onStart
        // calls from sending either again.
        sendImpressionOnce();
        sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.START);
    }

    @Override
    public void onProgress(VideoPlayerView videoPlayerView, int milliseconds, int duration) {
        // A zero duration is skipped because a positive position divided by 0 would give an
        // infinite ratio and fire every quartile. The thresholds are strict: 2500 of 10000 ms
        // (exactly 0.25) does not yet send the first quartile, but 2600 does. A jump to 8000
        // sends, in one call, any of the three not already sent.
        if (duration > 0) {
            final float progressPercentage = milliseconds / (float)duration;
            if (progressPercentage > FIRST_QUARTILE_PERCENTAGE) {
                sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.FIRST_QUARTILE);
            }
            if (progressPercentage > MIDPOINT_PERCENTAGE) {
                sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.MIDPOINT);
            }
            if (progressPercentage > THIRD_QUARTILE_PERCENTAGE) {
                sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.THIRD_QUARTILE);
            }
        }
    }

    @Override
    public void onPause(VideoPlayerView videoPlayerView) {
        // Empty.
    }

    @Override
    public void onCompletion(VideoPlayerView videoPlayerView) {
        sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.COMPLETE);
    }

    @Override
    public void onError(VideoPlayerView videoPlayerView, int what, int extra, int position) {
        // Unsupported, malformed or non-progressive media map to 405, I/O failures to 401, and
        // anything else to 900. The progressive case is tested on what; the others are tested on
        // extra.
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            sendError(errorUrl, VastErrorCodes.CANNOT_DISPLAY_MEDIA_FILE_ERROR);
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            sendError(errorUrl, VastErrorCodes.FILE_NOT_FOUND_ERROR);
        } else {
            sendError(errorUrl, VastErrorCodes.UNDEFINED_ERROR);
        }
    }

    @Override
    public void onSeekTo(VideoPlayerView videoPlayerView, int milliSeconds) {
        // Empty.
    }

    @Override
    public void onVolumeChanged(float leftVolume, float rightVolume) {
        // Empty.
    }

    @Override
    public void onPauseResumeSelected(boolean paused) {
        if (paused) {
            sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.PAUSE);
        } else {
            sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.RESUME);
        }
    }

    @Override
    public void onMuteSelected(boolean mute) {
        if (mute) {
            sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.MUTE);
        } else {
            sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.UNMUTE);
        }
    }

    @Override
    public void onFullscreenSelected(boolean fullscreen) {
        // Empty.
    }

    @Override
    public void onSeekStart() {
        // Empty.
    }

    @Override
    public void onSeekEnd(int milliseconds, int newMilliseconds) {
        // Only a backward seek counts as a rewind; forward seeks send nothing.
        if (newMilliseconds < milliseconds) {
            // Video was rewinded.
            sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.REWIND);
        }
    }

    @Override
    public void onSkip() {
        // Skip is once-only, unlike pause or mute.
        sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event.SKIP);
    }

    @Override
    public void onGoToAdsPage() {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(this, "Tracking click. urls: " + clickTrackingUrls);
        }
        // Click tracking is sent on every call, with no once guard.
        sendTrackingInfos(clickTrackingUrls);
    }

    @Override
    public void onVideoAdFullscreenModeChanged(VideoAdView videoAdView, boolean isInFullscreen, boolean fromUser) {
        // Each change sends a pair of events, FULLSCREEN with EXPAND or EXIT_FULLSCREEN with
        // COLLAPSE, whether or not the user caused it.
        if (isInFullscreen) {
            sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.FULLSCREEN);
            sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.EXPAND);
        } else {
            sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.EXIT_FULLSCREEN);
            sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event.COLLAPSE);
        }
    }

    @Override
    public void onControlsVisibilityChanged(boolean isVisible) {
        // Empty.
    }

    @Override
    public void onVideoAdControlsVisibilityChanged(VideoAdView videoAdView, boolean isVisible) {
        // Empty.
    }

    private void sendImpressionOnce() {
        if (!impressionSent) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v(this, "Impression. urls: " + impressionUrls);
            }
            sendTrackingInfos(impressionUrls);
            impressionSent = true;
        }
    }

    private void sendTrackingEvent(VAST.Ad.InLine.Creative.Tracking.Event event) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(this, "Tracking event: " + event.getName() + ". urls: " + (trackingEventsUrls != null ? trackingEventsUrls.get(event) : "null"));
        }
        // Sends every time and does not touch the once flags; events with no URL list are dropped.
        if (trackingEventsUrls != null && trackingEventsUrls.containsKey(event)) {
            sendTrackingInfos(trackingEventsUrls.get(event));
        }
    }

    private boolean sendTrackingEventOnce(VAST.Ad.InLine.Creative.Tracking.Event event) {
        // The event must have a flag from setup, and that flag must still be false. The flag is
        // set after sending, so later calls return false.
        final boolean canSend = trackingEventsFlags != null && trackingEventsFlags.containsKey(event) && !trackingEventsFlags.get(event);
        if (canSend) {
            sendTrackingEvent(event);
            trackingEventsFlags.put(event, true);
        }
        return canSend;
    }

    private void sendError(String url, int errorCode) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.v(this, "Error. url: " + url + ", errorCode: " + errorCode);
        }
        String finalUrl = url;
        if (url != null) {
            // Replaces each occurrence of the encoded macro with the code, so
            // ...?code=%5BERRORCODE%5D becomes ...?code=405. A null error URL sends nothing.
            finalUrl = finalUrl.replace(ERROR_MACRO, Integer.toString(errorCode));
            sendTrackingInfo(finalUrl);
        }
    }

    private void sendTrackingInfo(String url) {
        // The request is handed to the shared request center, and no response is read here.
        final HTTPRequest request = new HTTPRequest(HTTPRequest.Method.GET, url, null, null, null, 5000);
        SDK.getInstance().getRequestCenter().performRequest(request);
    }

    private void sendTrackingInfos(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                sendTrackingInfo(url);
            }
        }
    }
}

/*
 * Embeds a player that plays a content video framed by pre-roll and post-roll ads fetched as VAST
 * responses. Construction builds the player, its control overlay, a replay overlay and an error
 * overlay, then posts a task that queues the content item and starts both ad requests, which share
 * one callback. Each usable response becomes a playlist Item placed before or after the content,
 * and once neither request is still running the playlist starts and playNext feeds items to the
 * player one by one. Playback advances on completion, skip or an error on a skippable item; when
 * the list runs out the replay overlay appears, and other errors show a tap-to-retry overlay.
 */
package com.alviro.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoAdView extends FrameLayout {

	private static final boolean DEFAULT_DEBUG = false;

	private static final int REPLAY_VIEW_BACKGROUND_COLOR = 0xFF000000;

	/**
	 * Token searched for in VAST error URLs; sendVastError replaces every occurrence with the
	 * decimal error code.
	 */
	private static final String VAST_ERROR_MACRO = "%5BERRORCODE%5D";

	private Listener listener;
	private VideoPlayerView videoPlayerView;
	private VideoPlayerControllerView videoPlayerControllerView;
	private boolean debug;
	private boolean fullscreenMode;
	/**
	 * Set once any ad response yields a playable item; the replay button uses it to choose between
	 * replaying without ads and requesting ads again.
	 */
	private boolean didShowAds;
	/**
	 * True from the first error on an item until the next onPrepared, so repeated errors keep the
	 * position captured by the first one.
	 */
	private boolean handlingError;
	private int positionOnError;
	private String siteToken;
	private AdRequest preRollAdRequest;
	private AdRequest postRollAdRequest;
	private Playlist playlist;
	/**
	 * Millisecond offset that onPrepared seeks to for whichever item playItem last loaded; 0 when
	 * simply advancing.
	 */
	private int seekToMsecOnStart;
	private VideoPlayerTracking tracking;
	private FrameLayout replayView;
	private FrameLayout errorView;
	private ErrorViewClickListener errorViewClickListener;
	private Handler handler;
	private AdRequest.Callback requestCallback;

	/**
	 * siteToken and videoPath must be non-null and non-empty or initialize's assertions fail;
	 * debug starts off.
	 */
	public VideoAdView(Context context, final String siteToken, final String videoPath) {
		super(context);
		SDK.warmUp(context);
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.d(this, "Constructing from code.");
		}
		initialize(context, siteToken, videoPath, DEFAULT_DEBUG);
	}
	
	public VideoAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In a layout editor only a placeholder label is added; no SDK setup or ad requests
		// happen.
		if (isInEditMode()) {
			TextView tv = new TextView(context);
			tv.setText("Video ads from AlviRo");
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 10, 0, 10);
			this.addView(tv);
		} else {
			SDK.warmUp(context);
			if (Logger.isLoggable(Log.DEBUG)) {
				Logger.d(this, "Constructing from xml.");
			}
			// Both required attributes come from the SDK's own XML namespace, and a missing one
			// throws before any setup runs.
			String siteToken = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.alviro.sdk", "siteToken");
			String videoPath = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.alviro.sdk", "videoPath");
			assertRequiredXMLAttributeIsSupplied("siteToken", siteToken);
			assertRequiredXMLAttributeIsSupplied("videoPath", videoPath);
			boolean debug = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.alviro.sdk", "debug", DEFAULT_DEBUG);
			initialize(context, siteToken, videoPath, debug);
		}
	}

	private void assertRequiredXMLAttributeIsSupplied(String name, String value) {
		boolean ok = value != null;
		if (!ok) {
			throw new RuntimeException(String.format(Locale.US, "Required XML attribute %s is missing.", name));
		}
	}
	
	/**
	 * Steps run in order: subviews must exist before listeners are attached and before setDebug
	 * forwards the flag to the controller view.
	 */
	private void initialize(Context context, final String siteToken, final String videoPath, boolean debug) {
		Utils.assertTrue(siteToken != null, "siteToken cannot be null");
		Utils.assertTrue(!siteToken.equals(""), "siteToken cannot be empty");
		Utils.assertTrue(videoPath != null, "videoUri cannot be null");
		Utils.assertTrue(!videoPath.equals(""), "videoUri cannot be empty");

		SDK.getInstance().gatherAppInfo(getContext());
		this.siteToken = siteToken;

		// One callback serves both requests; it tells them apart by comparing against
		// preRollAdRequest.
		requestCallback = createRequestCallback();
		preRollAdRequest = new AdRequest(createDataSource("video_pre_roll"), new VASTDecoder());
		preRollAdRequest.setCallback(requestCallback);
		postRollAdRequest = new AdRequest(createDataSource("video_post_roll"), new VASTDecoder());
		postRollAdRequest.setCallback(requestCallback);
		handler = new Handler();
		playlist = new Playlist();

		initializeSubviews(context);

		// Tracking hears events from both the player and the controls; playItem gives it each
		// item's URLs.
		tracking = new VideoPlayerTracking();
		videoPlayerView.addListener(tracking);
		videoPlayerControllerView.addListener(tracking);

		videoPlayerView.addListener(createVideoPlayerViewListener());
		// The controller view is itself registered as a player listener, alongside this view's own
		// listener.
		videoPlayerView.addListener(videoPlayerControllerView);
		videoPlayerControllerView.addListener(createVideoPlayerControllerViewListener());

		setDebug(debug);

		// Posted to the handler so the content item is queued and the requests start after
		// construction; queuing the content first lets ad items go around it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Content item: no fast-forward lock, skip offset 0, not skipped on error, no
				// click URL, empty tracking map, and isAd false so removeAds keeps it.
				playlist.add(new Item(videoPath, false, 0, false, null, null, null, new HashMap<VAST.Ad.InLine.Creative.Tracking.Event, List<String>>(), null, false));
				preRollAdRequest.start();
				postRollAdRequest.start();
			}
		});
	}

	/**
	 * Children are added player, controls, replay overlay, error overlay, so each overlay stacks
	 * above the one before.
	 */
	private void initializeSubviews(Context context) {
		videoPlayerView = new VideoPlayerView(context);
		FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		addView(videoPlayerView, params);

		videoPlayerControllerView = new VideoPlayerControllerView(context, videoPlayerView);
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		addView(videoPlayerControllerView, params);

		ImageButton replayButton = new ImageButton(context);
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, Res.getDrawable(context, "replay_pressed.png"));
		states.addState(new int[]{}, Res.getDrawable(context, "replay.png"));
		replayButton.setImageDrawable(states);
		replayButton.setPadding(0, 0, 0, 0);
		replayButton.setBackgroundColor(Color.TRANSPARENT);
		replayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideReplayView();
				// With ads shown, ad items are dropped and only the content replays from the
				// start; otherwise the stopped list waits for a new pair of requests whose
				// callback restarts playback.
				if (didShowAds) {
					playlist.removeAds();
					playlist.restart();
					playNext();
				} else {
					playlist.stop();
					requestAds();
				}
			}
		});
		replayView = new FrameLayout(context);
		replayView.setBackgroundColor(REPLAY_VIEW_BACKGROUND_COLOR);
		replayView.setVisibility(View.GONE);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		replayView.addView(replayButton, params);

		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		addView(replayView);

		TextView text = new TextView(context);
		text.setText("An error occured during play.\nTap to retry.");
		text.setGravity(Gravity.CENTER);
		errorView = new FrameLayout(context);
		errorView.setBackgroundColor(REPLAY_VIEW_BACKGROUND_COLOR);
		errorView.setVisibility(View.GONE);
		errorViewClickListener = new ErrorViewClickListener();
		errorView.setOnClickListener(errorViewClickListener);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		errorView.addView(text, params);

		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		addView(errorView);
	}

	/**
	 * type names the ad slot for this request; parameters are rebuilt on every call, so
	 * orientation, size, location and debug reflect the moment of the request.
	 */
	private AdRequest.DataSource createDataSource(final String type) {
		return new AdRequest.DataSource() {
			@Override
			public String getSiteToken(AdRequest adRequest) {
				return siteToken;
			}

			@Override
			public AdRequestParameters getAdRequestParameters(AdRequest adRequest) {
				AppInfo appInfo = SDK.getInstance().getAppInfo();
				DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
				AdRequestParameters p = new AdRequestParameters();
				p.userAgent = appInfo.getUserAgent();
				p.debug = debug;
				p.app = true;
				p.version = Version.NAME;
				p.requester = "android_sdk";
				p.format = "xml";
				p.bannerType = type;
				// Only strictly wider screens count as landscape: 1280x720 gives "landscape",
				// 720x720 gives "portrait".
				p.deviceOrientation = (dm.widthPixels > dm.heightPixels) ? "landscape" : "portrait";
				p.deviceWidth = dm.widthPixels;
				p.deviceHeight = dm.heightPixels;
				Location location = SDK.getInstance().getCurrentLocation();
				// Coordinates are sent only when the SDK has a current location.
				if (location != null) {
					p.lattitude = Double.toString(location.getLatitude());
					p.longtitude = Double.toString(location.getLongitude());
				}
				p.appName = appInfo.getAppName();
				p.appVersion = appInfo.getAppVersion();
				p.ip = Utils.getLocalIpAddress();
				p.udidMd5 = appInfo.getUdidMd5();
				p.udidSha1 = appInfo.getUdidSha1();
				p.macMd5 = appInfo.getMacMd5();
				p.macSha1 = appInfo.getMacSha1();
				return p;
			}
		};
	}

	private AdRequest.Callback createRequestCallback() {
		return new AdRequest.Callback() {
			@Override
			public void onAdRequestCompleted(AdRequest adRequest, Object response) {
				VAST vast = (VAST) response;
				Item item = createPlaylistItem(vast);
				if (item != null) {
					didShowAds = true;
					if (adRequest.equals(preRollAdRequest)) {
						playlist.add(0, item);
					} else {
						playlist.add(item);
					}
				}
				if (!preRollAdRequest.isRunning() && !postRollAdRequest.isRunning()) {
					playlist.start();
					playNext();
				}
			}
			
			@Override
			public void onAdRequestFailed(AdRequest adRequest) {
				if (!preRollAdRequest.isRunning() && !postRollAdRequest.isRunning()) {	// TODO: Should we wait for the failed adRequest to run "normally"?
					playlist.start();
					playNext();
				}
			}
		};
	}

	private VideoPlayerView.Listener createVideoPlayerViewListener() {
		return new VideoPlayerView.Listener() {
			@Override
			public void onSetVideoPath(VideoPlayerView videoPlayerView, String videoPath) {
			}

			@Override
			public void onPrepared(VideoPlayerView videoPlayerView) {
				videoPlayerView.seekTo(seekToMsecOnStart);
				videoPlayerView.start();
				handlingError = false;
			}

			@Override
			public void onStart(VideoPlayerView videoPlayerView) {
			}

			@Override
			public void onProgress(VideoPlayerView videoPlayerView, int msec, int duration) {
			}

			@Override
			public void onPause(VideoPlayerView videoPlayerView) {
			}

			@Override
			public void onCompletion(VideoPlayerView videoPlayerView) {
				playNext();
			}

			@Override
			public void onError(VideoPlayerView videoPlayerView, int what, int extra, int currentPosition) {
				// Ad items are built with skipOnError true, so a failing ad is passed over;
				// content shows the retry overlay instead.
				if (playlist.getCurrentItem().isSkipOnError()) {	// TODO: Even if recoverable error?
					playNext();
				} else {
					if (!handlingError) {
						positionOnError = currentPosition;
						handlingError = true;
					}
					showErrorView(positionOnError);
				}
			}

			@Override
			public void onSeekTo(VideoPlayerView videoPlayerView, int msec) {
			}

			@Override
			public void onVolumeChanged(float leftVolume, float rightVolume) {
			}
		};
	}

	private VideoPlayerControllerView.Listener createVideoPlayerControllerViewListener() {
		return new VideoPlayerControllerView.Listener() {
			@Override
			public void onPauseResumeSelected(boolean paused) {
				// paused true pauses the player, false resumes it.
				if (paused) {
					videoPlayerView.pause();
				} else {
					videoPlayerView.start();
				}
			}

			@Override
			public void onMuteSelected(boolean mute) {
				// Mute sets both channels to 0, unmute to 100.
				int volume = mute ? 0 : 100;
				videoPlayerView.setVolume(volume, volume);
			}

			@Override
			public void onFullscreenSelected(boolean fullscreen) {
				setFullscreenMode(fullscreen, true);
			}

			@Override
			public void onSeekStart() {
				// Playback is paused while the user drags, and onSeekEnd always resumes it.
				videoPlayerView.pause();
			}

			@Override
			public void onSeekEnd(int startProgress, int endProgress) {
				// The player seeks only when the position actually changed.
				if (startProgress != endProgress) {
					videoPlayerView.seekTo(endProgress);
				}
				videoPlayerView.start();
			}

			@Override
			public void onSkip() {
				playNext();
			}

			@Override
			public void onGoToAdsPage() {
				// Nothing opens when no item is playing; a null click URL is only logged by
				// openUrl.
				Item currentItem = playlist.getCurrentItem();
				if (currentItem != null) {
					openUrl(currentItem.getClickUrl());
				}
			}

			@Override
			public void onControlsVisibilityChanged(boolean visible) {
				if (listener != null) {
					listener.onVideoAdControlsVisibilityChanged(VideoAdView.this, visible);
				}
			}
		};
	}

	private void playNext() {
		playNext(0);
	}

	/**
	 * Requires a started playlist. With [pre-roll, content, post-roll], three calls play them in
	 * turn; the fourth stops the list and shows the replay overlay. An empty list only logs.
	 */
	private void playNext(int seekToMsec) {
		if (playlist.hasNext()) {
			playItem(playlist.next(), seekToMsec);
		} else {
			if (playlist.size() > 0) {
				playlist.stop();
				showReplayView();
			} else {
				if (Logger.isLoggable(Log.ASSERT)) {
					Logger.wtf(this, "Playlist is empty.");
				}
			}
		}
	}

	/**
	 * Reloads the current item at seekToMsec, used by the error overlay; a stopped or empty list
	 * only logs.
	 */
	private void playAgain(int seekToMsec) {
		if (playlist.getCurrentItem() != null) {
			playItem(playlist.getCurrentItem(), seekToMsec);
		} else {
			if (playlist.size() > 0) {
				if (Logger.isLoggable(Log.ASSERT)) {
					Logger.wtf(this, "Playlist is stopped.");
				}
			} else {
				if (Logger.isLoggable(Log.ASSERT)) {
					Logger.wtf(this, "Playlist is empty.");
				}				
			}
		}
	}

	/**
	 * Loads the item and configures controls and tracking; the actual seek and start happen later
	 * in onPrepared, which reads seekToMsecOnStart. The go-to-page button shows only when the item
	 * has a click URL.
	 */
	private void playItem(Item item, int seekToMsec) {
		videoPlayerView.setVideoPath(item.getVideoPath());
		videoPlayerControllerView.setLockFastForward(item.isLockFastForward());
		videoPlayerControllerView.setSkipOffsetMillis(item.getSkipOffset());
		videoPlayerControllerView.setGoToAdsPageButtonVisible(item.getClickUrl() != null);
		tracking.setup(item.getImpressionUrls(), item.getClickTrackingUrls(), item.getTrackingEventsUrls(), item.getErrorUrl());
		seekToMsecOnStart = seekToMsec;
	}

	/**
	 * A null URL sends nothing. Example: "...?e=%5BERRORCODE%5D" with code 403 becomes "...?e=403"
	 * before the GET is queued.
	 */
	private void sendVastError(String url, int errorCode) {
		if (Logger.isLoggable(Log.VERBOSE)) {
			Logger.v(this, "VAST error. url: " + url);
		}
		if (url != null) {
			String realUrl = url.replace(VAST_ERROR_MACRO, Integer.toString(errorCode));
			HTTPRequest request = new HTTPRequest(HTTPRequest.Method.GET, realUrl, null, null, null, 5000);
			SDK.getInstance().getRequestCenter().performRequest(request);
		}
	}

	private void showReplayView() {
		replayView.setVisibility(View.VISIBLE);
	}
	
	private void hideReplayView() {
		replayView.setVisibility(View.GONE);
	}

	private void showErrorView(int seekToMsec) {
		// The listener keeps the position so a tap resumes where the error occurred.
		errorViewClickListener.setSeekToMsec(seekToMsec);
		errorView.setVisibility(View.VISIBLE);
	}

	private void hideErrorView() {
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Returns the first linear creative, across all ads in order, that has a supported media file,
	 * or null. Each ad without an inline part sends code 200; finding no usable ad sends 403; a
	 * missing or empty ad list sends 900.
	 */
	private Item createPlaylistItem(VAST vast) {
		Item item = null;
		if (vast.ads != null && vast.ads.size() != 0) {
			// The label lets a found item break out of both the creative and the ad loops.
			adsLoop:
			for (VAST.Ad ad : vast.ads) {
				if (ad.inLine != null) {
					VAST.Ad.InLine inLine = ad.inLine;
					if (inLine.creatives != null) {
						for (VAST.Ad.InLine.Creative creative : inLine.creatives) {
							if (creative.linear != null) {
								VAST.Ad.InLine.Creative.Linear linear = creative.linear;
								VAST.Ad.InLine.Creative.Linear.MediaFile mediaFile = chooseSupportedMediaFile(linear.mediaFiles);
								if (mediaFile != null) {
									String clickUrl = null;
									List<String> clickTrackingUrls = null;
									if (linear.videoClicks != null) {
										clickUrl = linear.videoClicks.clickThrough;
										clickTrackingUrls = linear.videoClicks.clickTracking;
									}
									List<String> impressionUrls = new ArrayList<String>();
									if (inLine.impressions != null) {
										for (VAST.Ad.InLine.Impression impression : inLine.impressions) {
											impressionUrls.add(impression.url);
										}
									}
									// Ad items lock fast-forward, use the linear's skip offset,
									// are skipped on error and are marked as ads; the media URL is
									// trimmed.
									item = new Item(
											mediaFile.url.trim(),
											true,
											linear.skipoffset,
											true,
											impressionUrls,
											clickUrl,
											clickTrackingUrls,
											createTrackingEventsUrlsFromLinear(linear),
											inLine.error,
											true);
									break adsLoop;
								} else if (Logger.isLoggable(Log.VERBOSE)) {
									Logger.v(this, "Linear is missing supported mediaFile.");
								}
							} else if (Logger.isLoggable(Log.VERBOSE)) {
								Logger.v(this, "Creative is missing linear.");
							}
						}
					} else if (Logger.isLoggable(Log.VERBOSE)) {
						Logger.v(this, "Ad inLine is missing creatives.");
					}
				} else {
					sendVastError(vast.error, 200);
					if (Logger.isLoggable(Log.VERBOSE)) {
						Logger.v(this, "Ad is missing inLine.");
					}
				}
			}
			if (item == null) {
				sendVastError(vast.error, 403);
				if (Logger.isLoggable(Log.WARN)) {
					Logger.w(this, "Failed to find supported ad.");
				}
			}
		} else {
			if (Logger.isLoggable(Log.VERBOSE)) {
				Logger.v(this, "VAST doesn't contain any ads.");
			}
			sendVastError(vast.error, 900);
		}
		return item;
	}

	/**
	 * Picks the first file, in list order, whose type is MP4 or 3GPP; returns null when none
	 * matches.
	 */
	private VAST.Ad.InLine.Creative.Linear.MediaFile chooseSupportedMediaFile(List<VAST.Ad.InLine.Creative.Linear.MediaFile> mediaFiles) {
		VAST.Ad.InLine.Creative.Linear.MediaFile selected = null;
		for (VAST.Ad.InLine.Creative.Linear.MediaFile m : mediaFiles) {
			if (m.type.equals("video/mp4") || m.type.equals("video/3gpp")) {
				selected = m;
				break;
			}
		}
		return selected;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		// The flag also feeds the debug parameter of later ad requests.
		this.debug = debug;
		videoPlayerControllerView.setDebug(debug);
	}

	public boolean isFullscreenMode() {
		return fullscreenMode;
	}

	public void setFullscreenMode(boolean fullscreenMode) {
		setFullscreenMode(fullscreenMode, false);
	}

	/**
	 * Without a listener nothing changes, not even the stored flag; an unchanged value is ignored.
	 * user is true when the controls requested the switch and false for the public setter.
	 */
	private void setFullscreenMode(boolean fullscreenMode, boolean user) {
		if (listener != null) {
			if (this.fullscreenMode != fullscreenMode) {
				this.fullscreenMode = fullscreenMode;
				videoPlayerControllerView.onVideoAdFullscreenModeChanged(this, this.fullscreenMode, user);
				if (tracking != null) {
					tracking.onVideoAdFullscreenModeChanged(this, this.fullscreenMode, user);
				}
				listener.onVideoAdFullscreenModeChanged(this, this.fullscreenMode, user);
			}
		}
	}

	public boolean isFullscreenButtonVisible() {
		return videoPlayerControllerView.isFullscreenButtonVisible();
	}

	public void setFullscreenButtonVisible(boolean fullscreenButtonVisible) {
		videoPlayerControllerView.setFullscreenButtonVisible(fullscreenButtonVisible);
	}

	public Listener getListener() {
		return listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Groups URLs by event, keeping duplicates in document order; entries whose name fromName does
	 * not recognize are dropped. Two entries for the same event give one key with two URLs.
	 */
	private Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> createTrackingEventsUrlsFromLinear(VAST.Ad.InLine.Creative.Linear linear) {
		Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls = new HashMap<VAST.Ad.InLine.Creative.Tracking.Event, List<String>>();
		for (VAST.Ad.InLine.Creative.Tracking tracking : linear.trackingEvents) {
			VAST.Ad.InLine.Creative.Tracking.Event e = VAST.Ad.InLine.Creative.Tracking.Event.fromName(tracking.event);
			if (e != null) {
				List<String> urls;
				if (trackingEventsUrls.containsKey(e)) {
					urls = trackingEventsUrls.get(e);
				} else {
					urls = new ArrayList<String>();
					trackingEventsUrls.put(e, urls);
				}
				urls.add(tracking.url);
			}
		}
		return trackingEventsUrls;
	}

	private void openUrl(String urlStr) {
		Uri uri = null;
		if (urlStr != null) {
			uri = Uri.parse(urlStr);
		} else {
			if (Logger.isLoggable(Log.ERROR)) {
				Logger.e(this, "Failed to open url. Url is invalid. url: " + urlStr);
			}
		}
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Needed because the view's context may not be an Activity; a missing handler app is
			// logged rather than thrown.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				if (Logger.isLoggable(Log.ERROR)) {
					Logger.e(this, "Failed to open url. Url is invalid. url: " + urlStr, e);
				}
			}
		}
	}

	private void requestAds() {
		// Posted so both requests start on the handler's thread after the click handler returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				preRollAdRequest.start();
				postRollAdRequest.start();
			}
		});
	}

	/**
	 * Holds the resume position set by showErrorView; a tap hides the overlay and replays the
	 * current item from there.
	 */
	private class ErrorViewClickListener implements View.OnClickListener {

		private int seekToMsec;

		@Override
		public void onClick(View v) {
			hideErrorView();
			playAgain(seekToMsec);
		}

		public int getSeekToMsec() {
			return seekToMsec;
		}

		public void setSeekToMsec(int seekToMsec) {
			this.seekToMsec = seekToMsec;
		}
	}

	private static class Item {

		private String videoPath;
		private boolean lockFastForward;
		private int skipOffset;
		private boolean skipOnError;
		private List<String> impressionUrls;
		private String clickUrl;
		private List<String> clickTrackingUrls;
		private Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls;
		private String errorUrl;
		/**
		 * Read directly by Playlist.removeAds to decide which items a replay drops.
		 */
		private boolean isAd;

		public Item(String videoPath, boolean lockFastForward, int skipOffset, boolean skipOnError, List<String> impressionUrls, String clickUrl, List<String> clickTrackingUrls, Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> trackingEventsUrls, String errorUrl, boolean isAd) {
			this.videoPath = videoPath;
			this.lockFastForward = lockFastForward;
			this.skipOffset = skipOffset;
			this.skipOnError = skipOnError;
			this.impressionUrls = impressionUrls;
			this.clickUrl = clickUrl;
			this.clickTrackingUrls = clickTrackingUrls;
			this.trackingEventsUrls = trackingEventsUrls;
			this.errorUrl = errorUrl;
			this.isAd = isAd;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public boolean isLockFastForward() {
			return lockFastForward;
		}

		public int getSkipOffset() {
			return skipOffset;
		}

		public boolean isSkipOnError() {
			return skipOnError;
		}

		public List<String> getImpressionUrls() {
			return impressionUrls;
		}

		public String getClickUrl() {
			return clickUrl;
		}

		public List<String> getClickTrackingUrls() {
			return clickTrackingUrls;
		}

		public Map<VAST.Ad.InLine.Creative.Tracking.Event, List<String>> getTrackingEventsUrls() {
			return trackingEventsUrls;
		}

		public String getErrorUrl() {
			return errorUrl;
		}
	}

	/**
	 * Ordered items plus an iterator that marks the play position; a null iterator means stopped.
	 * Items must be added only while stopped, since an ArrayList iterator fails after a structural
	 * change.
	 */
	private static class Playlist {

		private List<Item> playlist;
		private Iterator<Item> playlistIterator;
		private Item currentItem;

		public Playlist() {
			playlist = new ArrayList<Item>();
		}

		public void removeAds() {
			// Removal goes through the iterator so the list can shrink during the loop.
			for (Iterator<Item> i = playlist.iterator(); i.hasNext(); ) {
				Item s = i.next();
				if (s.isAd) {
					i.remove();
				}
			}
		}

		public void add(Item item) {
			playlist.add(item);
		}

		public void add(int location, Item item) {
			playlist.add(location, item);
		}

		public void start() {
			// Always begins again from the first item.
			playlistIterator = playlist.iterator();
		}

		public boolean isRunning() {
			return playlistIterator != null;
		}

		private boolean hasNext() {
			// Requires start() first; the iterator is null while stopped.
			return playlistIterator.hasNext();
		}

		private Item next() {
			currentItem = playlistIterator.next();
			return currentItem;
		}

		private void stop() {
			// Clearing the current item makes playAgain and onGoToAdsPage treat the list as idle.
			playlistIterator = null;
			currentItem = null;
		}

		public void restart() {
			stop();
			start();
		}

		public Item getCurrentItem() {
			return currentItem;
		}

		public int size() {
			return playlist.size();
		}
	}

	/**
	 * Callbacks for the host app about fullscreen changes and control visibility.
	 */
	public interface Listener {
		public void onVideoAdFullscreenModeChanged(VideoAdView videoAdView, boolean fullscreen, boolean user);
		public void onVideoAdControlsVisibilityChanged(VideoAdView videoAdView, boolean visible);
	}
}

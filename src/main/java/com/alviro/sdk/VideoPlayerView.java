/*
 * Wraps a VideoView in a black FrameLayout with a centred spinner, forwarding playback calls to it
 * and passing each playback event to the registered Listener objects. setVideoPath shows the
 * spinner, and onPrepared hides it and captures the MediaPlayer that setVolume needs, so volume
 * changes made before preparation are dropped. While playing, the view posts itself on a Handler
 * as a Runnable that samples the position about once a second, reports onProgress and stores
 * lastKnownPosition. onError hands that stored position on, and surfaceCreated seeks back to it.
 * The playing flag decides whether the surface callbacks restart or stop sampling.
 */
package com.alviro.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class VideoPlayerView extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, Runnable, SurfaceHolder.Callback {

	private static final int LOADING_VIEW_BACKGROUND_COLOR = 0xFF000000;
	private static final int VIDEO_BACKGROUND_COLOR        = 0xFF000000;


	/**
	 * Bounds of the linear volume scale accepted by setVolume; scaleVolume turns values in this
	 * range into the 0..1 range MediaPlayer takes.
	 */
	public static final int VOLUME_MIN = 0;
	public static final int VOLUME_MAX = 100;



	// Listener
	public static interface Listener {
		/**
		 * Each callback runs synchronously inside the matching VideoPlayerView method or
		 * MediaPlayer callback, in the order listeners were added.
		 */
		public void onSetVideoPath(VideoPlayerView videoPlayerView, String videoPath);
		public void onPrepared(VideoPlayerView videoPlayerView);
		public void onCompletion(VideoPlayerView videoPlayerView);
		/**
		 * position is lastKnownPosition, the last sampled or sought value, because playback has
		 * already been stopped when this runs.
		 */
		public void onError(VideoPlayerView videoPlayerView, int what, int extra, int position);
		public void onStart(VideoPlayerView videoPlayerView);
		public void onPause(VideoPlayerView videoPlayerView);
		public void onSeekTo(VideoPlayerView videoPlayerView, int msec);
		/**
		 * Fired from run() roughly once a second, and only while the VideoView reports that it is
		 * playing.
		 */
		public void onProgress(VideoPlayerView videoPlayerView, int position, int duration);

		/**
		 * Receives the clamped 0..100 values widened to float, not the scaled values given to
		 * MediaPlayer.
		 */
		public void onVolumeChanged(float left, float right);
	}


	/**
	 * Name tables used only to make log lines readable; codes missing from them log as "UNKNOWN".
	 */
	private static final SparseArray<String> infosMessages  = VideoPlayerView.createInfosMessages();
	private static final SparseArray<String> errorsMessages = VideoPlayerView.createErrorsMessages();
	private VideoView videoView;
	/**
	 * Null until the first onPrepared; setVolume checks both the reference and its referent before
	 * use.
	 */
	private WeakReference<MediaPlayer> mediaPlayer;
	private ProgressBar progressBar;
	/**
	 * Milliseconds. Reset by setVideoPath, updated by seekTo and each progress tick, and read by
	 * onError and surfaceCreated.
	 */
	private int        lastKnownPosition;

	private Handler    progressHandler;

	/**
	 * Set by start() and cleared only by completion or error; pause() leaves it true, so surface
	 * callbacks still act after a pause.
	 */
	private boolean    playing;

	private List<Listener> listeners;


	public VideoPlayerView(Context context) {
		super(context);
		setBackgroundColor(VIDEO_BACKGROUND_COLOR);
		videoView = new VideoView(context);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);

		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(videoView, params);

		progressBar = new ProgressBar(context);
		final LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarParams.gravity = Gravity.CENTER;
		addView(progressBar, progressBarParams);

		// Handler() binds to the Looper of the thread running the constructor, so progress ticks
		// run on that thread.
		progressHandler = new Handler();

		videoView.setOnCompletionListener(this);
		// The info listener is registered only on API 17 and later, so the buffering spinner
		// toggles in onInfo happen only there.
		attachOnInfoListener();
		videoView.setOnErrorListener(this);
		videoView.getHolder().addCallback(this);

		listeners = new ArrayList<Listener>();
	}

	@TargetApi(17)
	private void attachOnInfoListener() {
		if(Build.VERSION.SDK_INT >= 17) {
			videoView.setOnInfoListener(this);
		}
	}




	///////////////////////////////////
	// VideoView wrapping
	///////////////////////////////////
	public void setVideoPath(String videoPath) {
		// A new source starts at 0, so a later error or surface rebuild never uses the previous
		// video's position.
		lastKnownPosition = 0;

		videoView.setVideoPath(videoPath);
		// The spinner and black backdrop stay up until onPrepared hides them.
		setLoadingViewVisibility(true);
		for(final Listener listener : listeners) {
			listener.onSetVideoPath(this, videoPath);
		}
	}

	public void start() {
		playing = true;

		videoView.start();
		// Posts run() at once; it then reschedules itself until stopProgressHandler removes it.
		startProgressHandler();

		for(final Listener listener : listeners) {
			listener.onStart(this);
		}
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public boolean canPause() {
		return videoView.canPause();
	}

	public void pause() {
		// Removing the tick first keeps progress reports from arriving after onPause.
		stopProgressHandler();

		videoView.pause();
		for(final Listener listener : listeners) {
			listener.onPause(this);
		}
	}

	public void seekTo(int msec) {
		// Listeners hear of the seek before it is issued; lastKnownPosition then takes the target,
		// so an error or surface rebuild before the next tick uses it.
		for(final Listener listener : listeners) {
			listener.onSeekTo(this, msec);
		}
		videoView.seekTo(msec);
		lastKnownPosition = msec;

	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	public int getBufferPercentage() {
		return videoView.getBufferPercentage();
	}


	public void setVolume(int leftVolume, int rightVolume) {
		// Null before the first onPrepared or once the player is gone; the call then does nothing
		// and listeners are not notified.
		final MediaPlayer player = mediaPlayer != null ? mediaPlayer.get() : null;
		if(player != null) {
			final int left  = Utils.clamp(leftVolume,  VOLUME_MIN, VOLUME_MAX);
			final int right = Utils.clamp(rightVolume, VOLUME_MIN, VOLUME_MAX);

			player.setVolume(scaleVolume(left), scaleVolume(right));
			for(final Listener listener : listeners) {
				listener.onVolumeChanged(left, right);
			}
		}
	}

	// Maps the linear 0..100 volume onto a logarithmic 0..1 scale
	private float scaleVolume(float volume) {
		// Computes 1 - ln(100 - v) / ln(100). For v=0 this is 1-1=0, v=90 gives 1 - ln10/ln100 =
		// 0.5, and v=50 gives about 0.15. At v=100 the log is skipped because ln 0 is undefined,
		// which yields 1.
		return (float)(1 - ((VOLUME_MAX - volume > 0 ? Math.log(VOLUME_MAX - volume) : 0) / Math.log(VOLUME_MAX)));
	}


	///////////////////////////////////
	// OnPreparedListener
	///////////////////////////////////
	public void onPrepared(MediaPlayer mp) {
		if(Logger.isLoggable(3)) {
			Logger.d(this, "Prepared.");
		}

		// Replaces any earlier reference, so setVolume targets the player prepared most recently.
		mediaPlayer = new WeakReference<MediaPlayer>(mp);

		for(final Listener listener : listeners) {
			listener.onPrepared(this);
		}

		// Hides the spinner and makes the video background transparent, undoing what setVideoPath
		// set.
		setLoadingViewVisibility(false);
	}


	///////////////////////////////////
	// OnCompletionListener
	///////////////////////////////////
	public void onCompletion(MediaPlayer mp) {
		if(Logger.isLoggable(3)) {
			Logger.d(this, "Completed.");
		}

		// Playback is stopped before listeners run, so they see a stopped VideoView.
		videoView.stopPlayback();

		for(final Listener listener : listeners) {
			listener.onCompletion(this);
		}
		stopProgressHandler();
		// Once playing is false, later surface callbacks neither seek nor restart sampling.
		playing = false;
	}


	///////////////////////////////////
	// OnInfoListener
	///////////////////////////////////
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if(Logger.isLoggable(3)) {
			Logger.d(this, "Info: " + infosMessages.get(what, "UNKNOWN") + ", what: " + what + ", extra: " + extra);
		}
		// Shows the spinner while rebuffering and hides it when data resumes; other info codes are
		// only logged.
		if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			progressBar.setVisibility(VISIBLE);
		}
		else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			progressBar.setVisibility(GONE);
		}
		return true;
	}


	///////////////////////////////////
	// OnErrorListener
	///////////////////////////////////
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(Logger.isLoggable(6)) {
			Logger.e(this, "Error: " + errorsMessages.get(what, "UNKNOWN") + ", what: " + what + ", extra: " + extra);
		}

		// Sampling and playback are torn down before listeners are told, so they get the last
		// sampled position.
		stopProgressHandler();
		videoView.stopPlayback();

		playing = false;

		for(final Listener listener : listeners) {
			listener.onError(this, what, extra, lastKnownPosition);
		}

		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}


	///////////////////////////////////
	// SurfaceHolder.Callback
	///////////////////////////////////
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	public void surfaceCreated(SurfaceHolder holder) {
		if(playing) {
			// When the surface is rebuilt mid-session, this seeks back to the last sampled
			// position and resumes sampling.
			videoView.seekTo(lastKnownPosition);
			startProgressHandler();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if(playing) {
			// Without a surface there is nothing to sample; surfaceCreated restarts the tick.
			stopProgressHandler();
		}
	}

	private void startProgressHandler() {
		progressHandler.post(this);
	}

	private void stopProgressHandler() {
		progressHandler.removeCallbacks(this);
	}

	public void run() {
		// Ticks while paused or buffering skip reporting but still reschedule, so sampling
		// continues until removed.
		if(videoView.isPlaying()) {
			final int position = getCurrentPosition();
			final int duration = getDuration();

			lastKnownPosition = position;

			for(final Listener listener : listeners) {
				listener.onProgress(this, position, duration);
			}
		}
		// Aims the next tick half a second past the next whole second of playback. At 12,300 ms
		// the delay is 1000 - 300 + 500 = 1,200 ms, landing near 13,500; at 0 it is 1,500 ms.
		progressHandler.postDelayed(this, 1000 - (lastKnownPosition % 1000) + 500);
	}

	public void setLoadingViewVisibility(boolean visible) {
		progressBar.setVisibility(visible ? VISIBLE : GONE);
		videoView.setBackgroundColor(visible ? LOADING_VIEW_BACKGROUND_COLOR : Color.TRANSPARENT);
	}

	public void addListener(Listener listener) {
		// Duplicates are kept, so a listener added twice is notified twice; removeListener drops
		// one occurrence per call.
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public boolean containsListener(Listener listener) {
		return listeners.contains(listener);
	}


	@SuppressLint("InlinedApi")
	public static SparseArray<String> createInfosMessages() {
		final SparseArray<String> map = new SparseArray<String>();

		map.put(MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING,             "MEDIA_INFO_BAD_INTERLEAVING");
		map.put(MediaPlayer.MEDIA_INFO_NOT_SEEKABLE,                 "MEDIA_INFO_NOT_SEEKABLE");
		map.put(MediaPlayer.MEDIA_INFO_UNKNOWN,                      "MEDIA_INFO_UNKNOWN");
		map.put(MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING,          "MEDIA_INFO_VIDEO_TRACK_LAGGING");
		map.put(MediaPlayer.MEDIA_INFO_METADATA_UPDATE,              "MEDIA_INFO_METADATA_UPDATE");
		map.put(MediaPlayer.MEDIA_INFO_BUFFERING_END,                "MEDIA_INFO_BUFFERING_END");
		map.put(MediaPlayer.MEDIA_INFO_BUFFERING_START,              "MEDIA_INFO_BUFFERING_START");

		// Below API 17 this entry is omitted, so its code logs as UNKNOWN.
		if(Build.VERSION.SDK_INT >= 17) {
			map.put(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START,        "MEDIA_INFO_VIDEO_RENDERING_START");
		}

		return map;
	}


	@TargetApi(17)
	public static SparseArray<String> createErrorsMessages() {
		final SparseArray<String> map = new SparseArray<String>();

		map.put(MediaPlayer.MEDIA_ERROR_SERVER_DIED,                      "MEDIA_ERROR_SERVER_DIED");
		map.put(MediaPlayer.MEDIA_ERROR_UNKNOWN,                          "MEDIA_ERROR_UNKNOWN");
		map.put(MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");

		// The four newer error codes are named only on API 17 and later.
		if(Build.VERSION.SDK_INT >= 17) {
			map.put(MediaPlayer.MEDIA_ERROR_IO,                           "MEDIA_ERROR_IO");
			map.put(MediaPlayer.MEDIA_ERROR_MALFORMED,                    "MEDIA_ERROR_MALFORMED");
			map.put(MediaPlayer.MEDIA_ERROR_TIMED_OUT,                    "MEDIA_ERROR_TIMED_OUT");
			map.put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED,                  "MEDIA_ERROR_UNSUPPORTED");
		}

		return map;
	}
}

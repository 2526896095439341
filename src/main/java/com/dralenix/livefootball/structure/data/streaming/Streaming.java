/*
 * Describes one stream by a URL, a description and the hoster that serves it. The hoster is held
 * both as an id and as a weak reference. getStreamingHoster passes both of these, the hoster
 * manager and the force flag to Utils.checkWeakVariable, whose setter callback routes into
 * setStreamingHoster, and then returns whatever the reference holds. Each setter calls setChanged.
 */
package com.dralenix.livefootball.structure.data.streaming;

import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.StreamingHoster;
import com.dralenix.livefootball.structure.manager.IStreamingHosterManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class Streaming extends Data{
	protected static String TAG = "Straming";
	
	private String URL;
	private String description;
	private int streamingHosterId;
	private IStreamingHosterManager streamingHosterManager;
	/**
	 * Starts empty, so the hoster is null until it is set or resolved through the manager.
	 */
	private WeakReference<StreamingHoster> streamingHosterRef = new WeakReference<StreamingHoster>(null);

	public Streaming( IStreamingHosterManager streamingHosterManager){
		this.streamingHosterManager = streamingHosterManager;
	}

    public int getStreamingHosterId(){
        return getStreamingHosterId(false);
    }

	public int getStreamingHosterId(boolean force){
		return streamingHosterId;
	}
	/**
	 * Only the id changes; the weak reference is left as it is, so a hoster held there may no
	 * longer match this id.
	 */
	public void setStreamingHosterId(int streamingHosterId){
		this.streamingHosterId = streamingHosterId;
		this.setChanged();
	}

    public String getURL(){
        return getURL(false);
    }

	public String getURL(boolean force){
		return URL;
	}
	public void setURL(String URL){
		this.URL = URL;
		this.setChanged();	
	}

    public String getDescription(){
        return getDescription(false);
    }

	public String getDescription(boolean force){
		return description;
	}
	public void setDescription(String description){
		this.description = description;
		this.setChanged();	
	}

    public StreamingHoster getStreamingHoster(){
        return getStreamingHoster(false);
    }

	/**
	 * Here force is passed on to the resolver, whereas the other flag overloads in this class
	 * return their field without using it.
	 */
	public StreamingHoster getStreamingHoster(boolean force){
		Utils.checkWeakVariable(this.streamingHosterRef, this.streamingHosterId, this.streamingHosterManager, force, new Utils.Setter<StreamingHoster>() {
			@Override
			public void set(StreamingHoster streamingHoster) {
				setStreamingHoster(streamingHoster);
			}
		});
		return this.streamingHosterRef.get();
	}
	/**
	 * Null sets the id to 0 and clears the held reference in place. Otherwise the id comes from
	 * getIdentifier, and a new WeakReference replaces the old one, so id and reference stay in
	 * step.
	 */
	public boolean setStreamingHoster(StreamingHoster streamingHoster){
		if (streamingHoster == null){
			this.streamingHosterId = 0;
			this.streamingHosterRef.clear();
		} else {
			this.streamingHosterId = streamingHoster.getIdentifier();
			this.streamingHosterRef = new WeakReference<StreamingHoster>(streamingHoster);
		}
		this.setChanged();	
		return true;
	}

}

/*
 * Holds one match action: its type, subtype, minute and period, a main player, substitute players
 * and a video. Each linked object is kept both as an integer ID and as a loaded object. The player
 * and video are held through weak references and resolved on demand by Utils.checkWeakVariable
 * with the injected people or video manager. That call's setter callback routes the result back
 * through setPlayer or setVideo. Substitutes are fetched as a batch from the people manager, and
 * every setter ends with setChanged from Data.
 */
package com.dralenix.livefootball.structure.data.highlight;

import com.google.common.primitives.Ints;
import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.structure.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Highlight data
 *
 * Object type : Data <- Highlight
 */
public abstract class Highlight extends Data {

    protected static String TAG = "Highlight";

    //////////////////////////////////////////////////
    /////            VARIABLES               /////////
    //////////////////////////////////////////////////


    // Type of action
    private Integer type;
    // Subtype of action
    private Integer subType;
    // ID of the main player
    private int playerId;
    // Main player if linked
    private WeakReference<People> playerRef;
    // Minute of the action
    private Integer minutes;
    // Period of the action
    private Integer period;
    // List of API's ID of the substitutes players if exists
    private List<Integer> subPlayersId;
    // Substitutes
    private List<People> subPlayers;
    // Video ID
    private int videoId;
    // Video
    private WeakReference<Video> videoRef;

    /** Video Highlight Manager */
    private IVideoManager videoManager;

    private IPeopleManager peopleManager;

    /**
     * Both references start out wrapping null instead of being null, so the player and video
     * getters and setters can call get() and clear() without a null check.
     */
    public Highlight(IVideoManager videoManager, IPeopleManager peopleManager) {
        playerRef = new WeakReference<>(null);
        videoRef = new WeakReference<>(null);
        this.videoManager = videoManager;
        this.peopleManager = peopleManager;
    }

    //////////////////////////////////////////////////
    /////            GETTERS/SETTERS         /////////
    //////////////////////////////////////////////////

    public Integer getType() {
        return getType(false);
    }

    public Integer getType(boolean skipLoad) {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
        setChanged();
    }

    public Integer getSubType() {
        return getSubType(false);
    }

    public Integer getSubType(boolean skipLoad) {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
        setChanged();
    }

    public int getPlayerId() {
        return getPlayerId(false);
    }

    public int getPlayerId(boolean skipLoad) {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId=playerId;
        setChanged();
    }

    public People getPlayer() {
        return getPlayer(false);
    }

    /**
     * Passes the weak reference, the stored playerId, the people manager, skipLoad and a setter to
     * Utils.checkWeakVariable, then returns whatever the reference holds afterwards. A player
     * loaded through the setter goes through setPlayer, so playerId and the reference are updated
     * together.
     */
    public People getPlayer(boolean skipLoad){
        Utils.checkWeakVariable(playerRef, playerId, this.peopleManager, skipLoad, new Utils.Setter<People>() {
            @Override
            public void set(People v) {
                setPlayer(v);
            }
        });

        return playerRef.get();
    }

    /**
     * Keeps playerId in step with the reference: null clears the reference and resets the ID to 0,
     * otherwise a new weak reference is made and the ID is taken from getIdentifier. Because the
     * reference is weak, the player object may later be collected while playerId stays set. Always
     * returns true.
     */
    public boolean setPlayer(People player){
        if (player == null){
            playerRef.clear();
            playerId=0;
        }
        else{
            this.playerRef = new WeakReference<>(player);
            playerId=player.getIdentifier();
        }
        setChanged();
        return true;
    }

    public Integer getMinutes() {
        return getMinutes(false);
    }

    public Integer getMinutes(boolean skipLoad) {
        return minutes;
    }

    public void setMinutes(Integer minutes) {
        this.minutes = minutes;
        setChanged();
    }

    public Integer getPeriod() {
        return getPeriod(false);
    }

    public Integer getPeriod(boolean skipLoad) {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
        setChanged();
    }

    public List<Integer> getSubPlayersId() {
        return getSubPlayersId(false);
    }

    private List<Integer> getSubPlayersId(boolean skipLoad) {
        return subPlayersId;
    }

    public void setSubPlayersId(List<Integer> subPlayersId) {
        this.subPlayersId = subPlayersId;
        setChanged();
    }

    public List<People> getSubPlayers() {
        return getSubPlayers(false);
    }

    private List<People> getSubPlayers(boolean skipLoad){

        // Loads only when loading is allowed, IDs are known and no list is cached yet. Guava's
        // Ints.toArray turns the ID list into an int array, so [4, 9] becomes {4, 9}, and it
        // throws on a null element. The method returns subPlayers as it stands once getByIds
        // returns, so it holds the fetched list only if the listener has already run.
        if (!skipLoad && subPlayersId!=null && subPlayers==null ) {
            peopleManager.getByIds(Ints.toArray(subPlayersId), new IManager.Listener<List<People>>() {
                @Override
                public void notify(List<People> list) {
                    setSubPlayers(list);
                }
            });
        }
        return subPlayers;
    }

    /**
     * Keeps the two substitute lists aligned: null clears both, otherwise the ID list is rebuilt
     * from the players' identifiers, so players with IDs 7 and 12 give [7, 12]. The existing ID
     * list, which may be the one handed to setSubPlayersId, is cleared and refilled in place
     * rather than replaced.
     */
    private boolean setSubPlayers(List<People> subPlayers) {
        if (subPlayers == null){
            this.subPlayers = null;
            this.subPlayersId = null;
        }
        else {
            this.subPlayers = subPlayers;
            if (subPlayersId==null){
                subPlayersId=new ArrayList<>();
            }
            subPlayersId.clear();
            for (People people : subPlayers){
                subPlayersId.add(people.getIdentifier());
            }
        }
        setChanged();
        return true;
    }

    public int getVideoId() {
        return getVideoId(false);
    }

    public int getVideoId(boolean skipLoad) {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId=videoId;
        setChanged();
    }

    public Video getVideo() {
        return getVideo(false);
    }

    public Video getVideo(boolean skipLoad){
        Utils.checkWeakVariable(videoRef,videoId, videoManager, skipLoad, new Utils.Setter<Video>() {
            @Override
            public void set(Video value) {
                setVideo(value);
            }
        });

        return videoRef.get();
    }

    /**
     * Follows the same pairing rule as setPlayer: null resets videoId to 0, otherwise the ID comes
     * from the video's getIdentifier.
     */
    public boolean setVideo(Video video){
        if (video == null){
            videoRef.clear();
            videoId=0;
        }
        else{
            this.videoRef = new WeakReference<Video>(video);
            videoId=video.getIdentifier();
        }
        setChanged();
        return true;
    }

}

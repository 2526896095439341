/*
 * Gson model of one player's place in a match lineup: the player and any substitute, role, line,
 * order, shirt number, substitution movement, card and reason for absence. Integer codes from JSON
 * become Movement and Card enums when read, and null or unknown codes give NONE. The missing
 * reason stays a raw Integer, to be compared with the MISSING_REASON constants. setSubPlayer and
 * setNumber let callers change the entry after parsing.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompositionPlayer implements Parcelable {

    /**
     * Values for the reason field, in ranges: 0 to 2 for other, injury and illness, 11 to 13 for
     * card suspensions, and 21 for a loan.
     */
    public static final int MISSING_REASON_OTHER = 0;
    public static final int MISSING_REASON_INJURED = 1;
    public static final int MISSING_REASON_ILL = 2;
    public static final int MISSING_REASON_YELLOW_CARD = 11;
    public static final int MISSING_REASON_DOUBLE_YELLOW_CARD = 12;
    public static final int MISSING_REASON_RED_CARD = 13;
    public static final int MISSING_REASON_ON_LOAN = 21;

    /**
     * Each constant's number matches the JSON movement code that getMovementFromInteger decodes
     * into it.
     */
    public enum Movement {
        NONE(0),
        OUT(1),
        IN(2);

        private final int movement;

        Movement(int i) {
            movement = i;
        }
    }

    /**
     * Each constant's number matches the JSON card code that getCardFromInteger decodes into it.
     */
    public enum Card {
        NONE(0),
        YELLOW(1),
        RED(2),
        DOUBLE_YELLOW(3);

        private final int type;

        Card(int i) {
            type = i;
        }

    }

    @Expose
    @SerializedName("player")
    private Player player;
    @Expose
    @SerializedName("subplayer")
    private Player subPlayer;
    @Expose
    @SerializedName("role")
    private String role;
    @Expose
    @SerializedName("line")
    private Integer line;
    @Expose
    @SerializedName("order")
    private int order;
    @Expose
    @SerializedName("number")
    private Integer number;
    /**
     * Boxed fields stay null when absent. getMovement and getCard turn null into NONE, but
     * getLine, getNumber, getMovementMinute and getMissingReason return null as is, so callers
     * must check before unboxing.
     */
    @Expose
    @SerializedName("movement")
    private Integer movement;
    @Expose
    @SerializedName("movementMinute")
    private Integer movementMinute;
    @Expose
    @SerializedName("card")
    private Integer card;
    @Expose
    @SerializedName("reason")
    private Integer missingReason;

    private CompositionPlayer(Parcel in) {
    }

    public static final Creator<CompositionPlayer> CREATOR = new Creator<CompositionPlayer>() {
        @Override
        public CompositionPlayer createFromParcel(Parcel in) {
            return new CompositionPlayer(in);
        }

        @Override
        public CompositionPlayer[] newArray(int size) {
            return new CompositionPlayer[size];
        }
    };

    public Player getSubPlayer() {
        return subPlayer;
    }

    public void setSubPlayer(Player player) {
        subPlayer = player;
    }

    /**
     * The null check is needed because getMovementFromInteger takes an int, and unboxing null
     * would throw NullPointerException.
     */
    public Movement getMovement() {
        if (movement == null) {
            return Movement.NONE;
        }
        return getMovementFromInteger(movement);
    }

    public String getRole() {
        return role;
    }

    public Integer getNumber() {
        return number;
    }

    public Integer getLine() {
        return line;
    }

    public int getOrder() {
        return order;
    }

    public Integer getMovementMinute() {
        return movementMinute;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * No null check here because getCardFromInteger takes an Integer and handles null itself.
     */
    public Card getCard() {
        return getCardFromInteger(card);
    }

    public Integer getMissingReason() {
        return missingReason;
    }

    /**
     * Takes an int, so after this call number is never null.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    private Movement getMovementFromInteger(int i) {
        switch (i) {
            case 0:
                return Movement.NONE;
            case 1:
                return Movement.OUT;
            case 2:
                return Movement.IN;
            default:
                return Movement.NONE;
        }
    }

    /**
     * Example: 3 gives DOUBLE_YELLOW, while 4 or null give NONE.
     */
    private Card getCardFromInteger(Integer i) {
        if (i != null) {
            switch (i) {
                case 0:
                    return Card.NONE;
                case 1:
                    return Card.YELLOW;
                case 2:
                    return Card.RED;
                case 3:
                    return Card.DOUBLE_YELLOW;
                default:
                    return Card.NONE;
            }
        }
        return Card.NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}

/*
 * Gson data classes for a match's score breakdown: Scores maps the numeric JSON keys "1" to "6"
 * onto one object per stage, and each stage object reads a "home" and an "away" count. Values flow
 * only inward from JSON, and every class has getters and no setters, so Gson fills the fields by
 * reflection during deserialization and callers only read them afterwards.
 */
package com.dralenix.livefootball.Widget.model;

import com.google.gson.annotations.SerializedName;

public interface IScores {
    /**
     * Any stage whose key is missing from the JSON leaves its field null, so callers must
     * null-check each getter result before reading counts; a payload with only "1" and "6" gives
     * null from getHalfTime().
     */
    class Scores{
        @SerializedName("1")
        private FirstTime firstTime;
        @SerializedName("2")
        private HalfTime halfTime;
        @SerializedName("3")
        private SecondHalfTime secondHalfTime;
        @SerializedName("4")
        private ExtraTime extraTime;
        @SerializedName("5")
        private Penalty penalty;
        @SerializedName("6")
        private FinalScore finalScore;

        public FirstTime getFirstTime() {
            return firstTime;
        }

        public HalfTime getHalfTime() {
            return halfTime;
        }

        public SecondHalfTime getSecondHalfTime() {
            return secondHalfTime;
        }

        public ExtraTime getExtraTime() {
            return extraTime;
        }

        public Penalty getPenalty() {
            return penalty;
        }

        public FinalScore getFinalScore() {
            return finalScore;
        }
    }

    class FirstTime{
        /**
         * Boxed Integer fields keep a missing "home" or "away" as null, unlike the int-backed
         * stage classes, where a missing count reads as 0.
         */
        @SerializedName("home")
        private Integer home;
        @SerializedName("away")
        private Integer away;

        public Integer getHome() {
            return home;
        }

        public Integer getAway() {
            return away;
        }
    }
    class HalfTime{
        /**
         * Primitive int fields stay 0 when the key is absent, and getHome boxes the value, so it
         * returns an Integer that is never null.
         */
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        public Integer getHome() {
            return home;
        }

        public int getAway() {
            return away;
        }
    }
    class SecondHalfTime{
        @SerializedName("home")
        private Integer home;
        @SerializedName("away")
        private Integer away;

        public Integer getHome() {
            return home;
        }

        public Integer getAway() {
            return away;
        }
    }

    class ExtraTime{
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        public Integer getHome() {
            return home;
        }

        public int getAway() {
            return away;
        }
    }
    class Penalty{
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        public Integer getHome() {
            return home;
        }

        public int getAway() {
            return away;
        }
    }
    class FinalScore{
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        public Integer getHome() {
            return home;
        }

        public int getAway() {
            return away;
        }
    }
}

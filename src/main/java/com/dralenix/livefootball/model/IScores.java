/*
 * Groups the score model types for a match. Six Parcelable classes each hold a home and an away
 * int. Scores holds one instance of each of these pair types, and Gson fills it from the JSON keys
 * "1" to "6". Each pair class parcels itself as two ints, home then away, and Scores writes the
 * six pairs as nested Parcelables in a fixed order. A pair missing from the JSON stays null in
 * Scores and travels through a Parcel as null.
 */
package com.dralenix.livefootball.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Serves only as a namespace. Classes nested in an interface are implicitly public and static, so
 * they are named as IScores.Scores and the like and need no outer instance.
 */
public interface IScores {


    /**
     * Home and away values read from the JSON keys "home" and "away". The Parcel form is exactly
     * two ints: writing home 2 and away 1 yields the ints 2 then 1, and reading them back restores
     * home 2, away 1.
     */
    class FinalScore implements Parcelable {
        public static final Creator<FinalScore> CREATOR = new Creator<FinalScore>() {
            @Override
            public FinalScore createFromParcel(Parcel in) {
                return new FinalScore(in);
            }

            @Override
            public FinalScore[] newArray(int size) {
                return new FinalScore[size];
            }
        };
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        /**
         * Must read home before away to mirror writeToParcel. Both values are ints, so swapping
         * the order on one side would exchange them without any error.
         */
        protected FinalScore(Parcel in) {
            home = in.readInt();
            away = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(home);
            dest.writeInt(away);
        }

        /**
         * Boxes the primitive field into an Integer, so the result is never null. If the key was
         * absent from the JSON, the field keeps its default and this returns 0.
         */
        public Integer getHome() {
            return home;
        }

        /**
         * Changes only this in-memory object. A copy already written to a Parcel keeps the old
         * number.
         */
        public void setHome(int home) {
            this.home = home;
        }

        public int getAway() {
            return away;
        }

        public void setAway(int away) {
            this.away = away;
        }


    }

    /**
     * Same fields and Parcel format as FinalScore. Both read the keys "home" and "away", so only
     * the key under which Scores holds the object tells the two apart.
     */
    class Penalty implements Parcelable {

        public static final Creator<Penalty> CREATOR = new Creator<Penalty>() {
            @Override
            public Penalty createFromParcel(Parcel in) {
                return new Penalty(in);
            }

            @Override
            public Penalty[] newArray(int size) {
                return new Penalty[size];
            }
        };
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        /**
         * Reads home then away, matching the two writeInt calls in writeToParcel.
         */
        protected Penalty(Parcel in) {
            home = in.readInt();
            away = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(home);
            dest.writeInt(away);
        }

        public Integer getHome() {
            return home;
        }

        public void setHome(int home) {
            this.home = home;
        }

        public int getAway() {
            return away;
        }

        public void setAway(int away) {
            this.away = away;
        }


    }

    /**
     * Identical in fields and Parcel format to the other pair classes. As a separate type it gets
     * its own Creator and its own getter and setter in Scores.
     */
    class ExtraTime implements Parcelable {

        public static final Creator<ExtraTime> CREATOR = new Creator<ExtraTime>() {
            @Override
            public ExtraTime createFromParcel(Parcel in) {
                return new ExtraTime(in);
            }

            @Override
            public ExtraTime[] newArray(int size) {
                return new ExtraTime[size];
            }
        };
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        /**
         * Reads home then away, the same order writeToParcel uses.
         */
        protected ExtraTime(Parcel in) {
            home = in.readInt();
            away = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(home);
            dest.writeInt(away);
        }

        public Integer getHome() {
            return home;
        }

        public void setHome(int home) {
            this.home = home;
        }

        public int getAway() {
            return away;
        }

        public void setAway(int away) {
            this.away = away;
        }



    }

    /**
     * Another home and away pair with the same two-int Parcel layout as its siblings.
     */
    class SecondHalfTime implements Parcelable {

        public static final Creator<SecondHalfTime> CREATOR = new Creator<SecondHalfTime>() {
            @Override
            public SecondHalfTime createFromParcel(Parcel in) {
                return new SecondHalfTime(in);
            }

            @Override
            public SecondHalfTime[] newArray(int size) {
                return new SecondHalfTime[size];
            }
        };
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        /**
         * Reads home before away to match writeToParcel.
         */
        protected SecondHalfTime(Parcel in) {

            home = in.readInt();
            away = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(home);
            dest.writeInt(away);
        }

        public Integer getHome() {
            return home;
        }

        public void setHome(int home) {
            this.home = home;
        }

        public int getAway() {
            return away;
        }

        public void setAway(int away) {
            this.away = away;
        }


    }

    /**
     * Home and away pair with the shared two-int Parcel layout.
     */
    class HalfTime implements Parcelable {

        public static final Creator<HalfTime> CREATOR = new Creator<HalfTime>() {
            @Override
            public HalfTime createFromParcel(Parcel in) {
                return new HalfTime(in);
            }

            @Override
            public HalfTime[] newArray(int size) {
                return new HalfTime[size];
            }
        };
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        /**
         * Reads home before away to mirror writeToParcel.
         */
        protected HalfTime(Parcel in) {
            home = in.readInt();
            away = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(home);
            dest.writeInt(away);
        }

        public Integer getHome() {
            return home;
        }

        public void setHome(int home) {
            this.home = home;
        }

        public int getAway() {
            return away;
        }

        public void setAway(int away) {
            this.away = away;
        }


    }

    /**
     * Home and away pair. Scores stores it under the JSON key "1".
     */
    class FirstTime implements Parcelable {
        public static final Creator<FirstTime> CREATOR = new Creator<FirstTime>() {
            @Override
            public FirstTime createFromParcel(Parcel in) {
                return new FirstTime(in);
            }

            @Override
            public FirstTime[] newArray(int size) {
                return new FirstTime[size];
            }
        };
        @SerializedName("home")
        private int home;
        @SerializedName("away")
        private int away;

        /**
         * Reads home then away, the same order as writeToParcel.
         */
        protected FirstTime(Parcel in) {
            home = in.readInt();
            away = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(home);
            dest.writeInt(away);
        }

        public Integer getHome() {
            return home;
        }

        public void setHome(int home) {
            this.home = home;
        }

        public int getAway() {
            return away;
        }

        public void setAway(int away) {
            this.away = away;
        }

    }

    /**
     * Aggregates the six pair types. Gson picks the field for each value by the annotation key,
     * not by the field name, so the numeric key alone decides which pair a value lands in.
     */
    class Scores implements Parcelable {
        public static final Creator<Scores> CREATOR = new Creator<Scores>() {
            @Override
            public Scores createFromParcel(Parcel in) {
                return new Scores(in);
            }

            @Override
            public Scores[] newArray(int size) {
                return new Scores[size];
            }
        };
        /**
         * The keys are the strings "1" through "6". Any key absent from the JSON leaves its field
         * null, so every getter below can return null.
         */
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


        /**
         * Each readParcelable passes the class loader of the expected type so the stored class
         * name can be resolved. A null written by writeParcelable comes back as null. The six
         * reads must follow the same order as writeToParcel.
         */
        protected Scores(Parcel in) {
            firstTime = in.readParcelable(FirstTime.class.getClassLoader());
            halfTime = in.readParcelable(HalfTime.class.getClassLoader());
            secondHalfTime = in.readParcelable(SecondHalfTime.class.getClassLoader());
            extraTime = in.readParcelable(ExtraTime.class.getClassLoader());
            penalty = in.readParcelable(Penalty.class.getClassLoader());
            finalScore = in.readParcelable(FinalScore.class.getClassLoader());
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeParcelable records the class name before the object's own ints, or writes a null
         * marker when the field is null. For a Scores with only finalScore set, five null markers
         * are written, followed by FinalScore's name and its two ints.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(firstTime, flags);
            dest.writeParcelable(halfTime, flags);
            dest.writeParcelable(secondHalfTime, flags);
            dest.writeParcelable(extraTime, flags);
            dest.writeParcelable(penalty, flags);
            dest.writeParcelable(finalScore, flags);
        }

        /**
         * Returns the stored reference itself, so calling setHome on the result also changes this
         * Scores.
         */
        public FirstTime getFirstTime() {
            return firstTime;
        }

        public void setFirstTime(FirstTime firstTime) {
            this.firstTime = firstTime;
        }

        public HalfTime getHalfTime() {
            return halfTime;
        }

        public void setHalfTime(HalfTime halfTime) {
            this.halfTime = halfTime;
        }

        public SecondHalfTime getSecondHalfTime() {
            return secondHalfTime;
        }

        public void setSecondHalfTime(SecondHalfTime secondHalfTime) {
            this.secondHalfTime = secondHalfTime;
        }

        public ExtraTime getExtraTime() {
            return extraTime;
        }

        public void setExtraTime(ExtraTime extraTime) {
            this.extraTime = extraTime;
        }

        public Penalty getPenalty() {
            return penalty;
        }

        public void setPenalty(Penalty penalty) {
            this.penalty = penalty;
        }

        public FinalScore getFinalScore() {
            return finalScore;
        }

        public void setFinalScore(FinalScore finalScore) {
            this.finalScore = finalScore;
        }


    }

}

/*
 * Keeps the set of disabled competition ids through a process-wide singleton backed by the
 * "competitionsDisabled" SharedPreferences file. The list is loaded lazily on first use and
 * written back as a semicolon-terminated string after every change. Each enable or disable also
 * posts a CompetitionDisabledEvent on the default EventBus so listeners can refresh. The same file
 * holds a user-defined competition order and a direct-access flag.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralenix.livefootball.bus.CompetitionDisabledEvent;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Competitions {
    protected static Competitions sCompetitions;

    protected static final String FILE_KEY = "competitionsDisabled";
    /**
     * The file name and the disabled-list key are the same string.
     */
    protected static final String COMPETITIONS_DISABLED_KEY = "competitionsDisabled";
    protected static final String COMPETITIONS_ORDER_KEY = "competitionsOrder";
    protected static final String COMPETITIONS_DIRECT_ACCESS_KEY = "competitionsDirectAccessKey";

    /**
     * In-memory copy of the disabled ids. It is null until load() runs, and every mutator saves
     * right after changing it.
     */
    protected List<Integer> mDisabledCompetitions;

    public static Competitions getInstance() {
        if (sCompetitions == null) {
            sCompetitions = new Competitions();
        }

        return sCompetitions;
    }

    public void disableCompetition(Context context, int competitionId) {
        if (mDisabledCompetitions == null) {
            load(context);
        }

        // Appends without checking for an existing entry. toggleCompetition avoids a second copy
        // by checking first.
        mDisabledCompetitions.add(competitionId);
        save(context);
        EventBus.getDefault().post(new CompetitionDisabledEvent(competitionId, true));
    }

    /**
     * Unlike the single-id form, this skips ids already in the list and posts one event with id 0
     * instead of one per id.
     */
    public void disableCompetitions(Context context, int[] competitionId) {
        if (mDisabledCompetitions == null) {
            load(context);
        }

        // Check if already added
        for (int id : competitionId) {
            if (!isCompetitionDisabled(context, id)) {
                mDisabledCompetitions.add(id);
            }
        }

        save(context);
        EventBus.getDefault().post(new CompetitionDisabledEvent(0, true));
    }

    public boolean isCompetitionDisabled(Context context, int competitionId) {
        if (mDisabledCompetitions == null) {
            load(context);
        }

        for (Integer i : mDisabledCompetitions) {
            // Unboxes the stored Integer, so the comparison is by value.
            if (i == competitionId) {
                return true;
            }
        }

        return false;
    }

    public void enableCompetition(Context context, int competitionId) {
        if (mDisabledCompetitions == null) {
            load(context);
        }

        Integer toRemove = null;
        for (Integer i : mDisabledCompetitions) {
            if (i == competitionId) {
                toRemove = i;
                break;
            }
        }

        if (toRemove != null) {
            // remove is given an Integer object, so List.remove(Object) removes the first equal
            // value rather than treating the id as an index.
            mDisabledCompetitions.remove(toRemove);
        }

        save(context);
        EventBus.getDefault().post(new CompetitionDisabledEvent(competitionId, false));
    }

    public void enableCompetitions(Context context, int[] competitionsId) {
        if (mDisabledCompetitions == null) {
            load(context);
        }

        // Every equal entry is collected, and removeAll drops all occurrences of each.
        List<Integer> toRemove = new ArrayList<>();
        for (int id : competitionsId) {
            for (Integer i : mDisabledCompetitions) {
                if (i == id) {
                    toRemove.add(i);
                }
            }
        }

        mDisabledCompetitions.removeAll(toRemove);

        save(context);
        // A single event with id 0 covers the whole batch.
        EventBus.getDefault().post(new CompetitionDisabledEvent(0, true));
    }

    /**
     * Returns true when the competition ends up enabled and false when it ends up disabled.
     */
    public boolean toggleCompetition(Context context, int competitionId) {
        if (isCompetitionDisabled(context, competitionId)) {
            enableCompetition(context, competitionId);
            return true;
        } else {
            disableCompetition(context, competitionId);
        }

        return false;
    }

    // Save/load
    public void load(Context context) {
        // Replaces the cached list outright with what is stored.
        mDisabledCompetitions = new ArrayList<>();

        SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_KEY, Context.MODE_PRIVATE);
        String competitionsDisabled = sharedPrefs.getString(COMPETITIONS_DISABLED_KEY, "");
        // Stored form is ids each followed by ';'. For example, "12;7;" splits to ["12", "7"],
        // because split drops trailing empty strings. An empty value gives [""], which the length
        // check skips. A non-numeric entry would make parseInt throw NumberFormatException.
        String[] competitions = competitionsDisabled.split(";");
        for (String competition : competitions) {
            if (competition.length() > 0) {
                mDisabledCompetitions.add(Integer.parseInt(competition));
            }
        }
    }

    public void save(Context context) {
        String competitionsDisabled = "";

        for (int i : mDisabledCompetitions) {
            // For example, [12, 7] becomes "12;7;", and an empty list becomes "".
            competitionsDisabled += i + ";";
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_KEY, Context.MODE_PRIVATE);
        sharedPrefs.edit().putString(COMPETITIONS_DISABLED_KEY, competitionsDisabled).apply();
    }

    public List<Integer> getOrderListCompetitions(Context context) {
        // Reloads the disabled list as a side effect before reading the separate order key.
        load(context);

        List<Integer> orderList = new ArrayList<>();

        SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_KEY, Context.MODE_PRIVATE);
        String competitionsOrder = sharedPrefs.getString(COMPETITIONS_ORDER_KEY, "");
        String[] competitions = competitionsOrder.split(";");
        for (String competition : competitions) {
            if (competition.length() > 0) {
                orderList.add(Integer.parseInt(competition));
            }
        }

        return orderList;
    }

    public void saveOrderListCompetitions(Context context, List<CompetitionDetail> competitions) {
        String competitionsOrder = "";

        for (CompetitionDetail competition : competitions) {
            // Order follows the iteration order of the given list, keyed by getId().
            competitionsOrder += competition.getId() + ";";
        }

        SharedPreferences sharedPrefs = context.getSharedPreferences(FILE_KEY, Context.MODE_PRIVATE);
        sharedPrefs.edit().putString(COMPETITIONS_ORDER_KEY, competitionsOrder).apply();
    }

    public static boolean getCompetitionsDirectAccess(Context context) {
        // Defaults to false when the key has never been written.
        return context.getSharedPreferences(FILE_KEY, Context.MODE_PRIVATE).getBoolean(COMPETITIONS_DIRECT_ACCESS_KEY, false);
    }

    public static void setCompetitionsDirectAccess(Context context, Boolean access) {
        // access is unboxed by putBoolean, so it must not be null.
        context.getSharedPreferences(FILE_KEY, Context.MODE_PRIVATE).edit().putBoolean(COMPETITIONS_DIRECT_ACCESS_KEY, access).apply();
    }
}

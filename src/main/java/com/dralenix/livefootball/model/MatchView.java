/*
 * Builds the ordered list of fragments shown for one match, each receiving its data through its
 * own arguments Bundle. The score fragment always comes first. The highlight and stat fragments
 * follow only when their data is present, so their positions shift with the data.
 */
package com.dralenix.livefootball.model;

import android.app.Fragment;
import android.os.Bundle;

import com.dralenix.livefootball.controller.HighlightFragment;
import com.dralenix.livefootball.controller.ScoreFragment;
import com.dralenix.livefootball.controller.StatFragment;

import java.util.ArrayList;

public class MatchView {

    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public MatchView(WSMatch data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(WSMatch.KEY_BUNDLE, data);
        ScoreFragment scoreFragment = new ScoreFragment();
        scoreFragment.setArguments(bundle);
        mFragments.add(scoreFragment);

        // Checks only for null, so an empty highlights list still adds the highlight fragment.
        // Without highlights the stat fragment lands at index 1 instead of 2.
        if (data.getHighlights() != null) {
            Bundle bund = new Bundle();
            bund.putParcelable(WSMatch.KEY_BUNDLE, data);
            HighlightFragment highlightFragment = new HighlightFragment();
            highlightFragment.setArguments(bund);
            mFragments.add(highlightFragment);
        }
        // Requires stats for both teams. The stat fragment receives the two StatsData objects
        // under separate keys rather than the whole match.
        if (data.getHomeTeam().getStatsData() != null && data.getAwayTeam().getStatsData() != null) {
            Bundle bundle1 = new Bundle();
            bundle1.putParcelable(WSMatch.KEY_BUNDLE_STATS_HOME, data.getHomeTeam().getStatsData());
            bundle1.putParcelable(WSMatch.KEY_BUNDLE_STATS_AWAY, data.getAwayTeam().getStatsData());
            StatFragment statFragment = new StatFragment();
            statFragment.setArguments(bundle1);
            mFragments.add(statFragment);
        }

    }

    public ArrayList<Fragment> getFragments() {
        return mFragments;
    }
}

/*
 * Shows a list of WSMatch items as a two-dimensional wearable grid. Each row is one match wrapped
 * in a MatchView, and that row's columns are the fragments its MatchView returns. The grid pager
 * reads the row and column counts and each fragment from this adapter, and updateDisplay passes
 * the ambient flag on to every row.
 */
package com.dralenix.livefootball;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.wearable.view.FragmentGridPagerAdapter;

import com.dralenix.livefootball.controller.ScoreFragment;
import com.dralenix.livefootball.model.MatchView;
import com.dralenix.livefootball.model.WSMatch;

import java.util.ArrayList;

class CustomGridPagerAdapter extends FragmentGridPagerAdapter {

    /**
     * The list index is the grid row. The constructor fills the list once and nothing changes it
     * afterwards.
     */
    private final ArrayList<MatchView> mMatchsList = new ArrayList<>();

    public CustomGridPagerAdapter(Context context, FragmentManager fm, ArrayList<WSMatch> data) {
        super(fm);
        for (int i = 0; i < data.size(); i++) {
            mMatchsList.add(new MatchView(data.get(i)));
        }
    }

    /**
     * Column 0 of every row is cast to ScoreFragment, so a row with a different first fragment
     * fails the cast. The other columns are not told about ambient mode.
     */
    public void updateDisplay(boolean isInAmbient) {
        for (int i = 0; i < mMatchsList.size(); i++) {
            ((ScoreFragment) mMatchsList.get(i).getFragments().get(0)).updateFragment(isInAmbient);
        }
    }

    @Override
    public Fragment getFragment(int row, int column) {
        return mMatchsList.get(row).getFragments().get(column);
    }

    @Override
    public int getRowCount() {
        return mMatchsList.size();
    }

    @Override
    public int getColumnCount(int row) {
        return mMatchsList.get(row).getFragments().size();
    }
}

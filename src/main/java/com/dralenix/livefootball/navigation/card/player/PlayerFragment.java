/*
 * Displays a player card: a header with the name, country, flag and photo, above a tabbed pager.
 * onCreate reads the player id from the arguments. onCreateView binds the views and shows a
 * spinner. onActivityCreated starts PlayerDetailLoader, which calls back onSuccess. When the
 * loader id matches and the data is non-null, onSuccess builds a SectionsPagerAdapter with one to
 * three tabs (bio, stats, prize), hides the spinner and fills the header. The back arrow forwards
 * a back press to the dialog of the enclosing RecordDialogFragment.
 */
package com.dralenix.livefootball.Navigation.Card.Player;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Navigation.Card.Player.bio.BioPlayerFragment;
import com.dralenix.livefootball.Navigation.Card.Player.prize.PrizePlayerFragment;
import com.dralenix.livefootball.Navigation.Card.Player.stats.StatsPlayerFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.PlayerDetailLoader;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.squareup.picasso.Picasso;

public class PlayerFragment extends Fragment implements PlayerDetailLoader.Listener {

    /**
     * Passed to getData and checked in onSuccess, so results delivered under any other id are
     * ignored.
     */
    private static final int TEAM_LOADER_ID = 1;
    private static final String PLAYER_ID_KEY = "player_id_key";
    /**
     * The arguments key written by newInstance and read back in onCreate.
     */
    private static final String PLAYER_ID = "player_id";

    /**
     * Remains 0 when the fragment has no arguments, and 0 is then the id requested.
     */
    private int mPlayerId;

    //Some UI variables
    private ViewPager mViewPager;
    private FrameLayout mLoading;
    private TabLayout mTabLayout;
    private TextView mPlayerName;
    private TextView mPlayerCountryName;
    private ImageView mPlayerCountryFlag;
    private ImageView mPlayerImage;


    public PlayerFragment() {
        Tracker.log("PlayerFragment");
    }

    /**
     * Putting the id in the arguments bundle lets Android restore it when it recreates the
     * fragment.
     */
    public static PlayerFragment newInstance(int playerId) {
        Bundle arguments = new Bundle();
        arguments.putInt(PLAYER_ID, playerId);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlayerId = getArguments().getInt(PLAYER_ID);
        }
    }

    /**
     * The load starts here, after onCreateView has bound the views that onSuccess later uses.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Load the player details
        PlayerDetailLoader.getData(getContext(), TEAM_LOADER_ID, mPlayerId, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.player_fragment, container, false);


        //Link all xml variable
        mViewPager = view.findViewById(R.id.viewPager_container);
        mLoading = view.findViewById(R.id.player_stat_loading);
        ImageView return_back = view.findViewById(R.id.img_back);

        // The spinner stays visible until onSuccess receives non-null data. A null result leaves
        // it showing.
        mLoading.setVisibility(View.VISIBLE);
        mTabLayout = view.findViewById(R.id.tabs_player);
        mPlayerName = view.findViewById(R.id.player_name);
        mPlayerCountryName = view.findViewById(R.id.player_country);
        mPlayerCountryFlag = view.findViewById(R.id.player_country_picture);
        mPlayerImage = view.findViewById(R.id.player_img);

        return_back.setOnClickListener(v -> {
            // The cast assumes the parent is a RecordDialogFragment. The null checks skip the back
            // press when there is no parent or no dialog.
            RecordDialogFragment parentFragment = (RecordDialogFragment) getParentFragment();
            if (null != parentFragment && null != parentFragment.getDialog()) {
                parentFragment.getDialog().onBackPressed();
            }
        });

        return view;
    }

    //Setup all UI element with the player info in parameter
    private void setupUI(Player player) {

        // Prefers the full name and falls back to the short name when the full name is null or
        // empty.
        if (player.getNameFullName() == null || player.getNameFullName().equals("")) {
            if (mPlayerName != null) {
                mPlayerName.setText(player.getName());
            }
        } else {
            if (mPlayerName != null) {
                mPlayerName.setText(player.getNameFullName());
            }
        }

        if (mPlayerCountryName != null && player.getCountry() != null) {
            mPlayerCountryName.setText(player.getCountry().getName());
        }
        // A missing country, or a null or empty flag image name, loads the default country
        // drawable instead of a built flag URL.
        if (player.getCountry() == null || Strings.isNullOrEmpty(player.getCountry().getImageURL())) {
            Picasso.get().load(R.drawable.icon_country_default).into(mPlayerCountryFlag);
        } else {
            Picasso.get().load(ImageHelper.createCountryFlag(player.getCountry().getImageURL())).into(mPlayerCountryFlag);
        }

        // The photo view is hidden when there is no image name. fit() resizes the loaded image to
        // the view's measured size.
        if (player.getImageName() == null || Strings.isNullOrEmpty(player.getImageName())) {
            mPlayerImage.setVisibility(View.GONE);
        } else {
            mPlayerImage.setVisibility(View.VISIBLE);
            Picasso.get().load(ImageHelper.createPlayerImage(player.getImageName())).fit().into(mPlayerImage);

        }
    }

    @Override
    public void onSuccess(int id, Player data) {

        if (id == TEAM_LOADER_ID) {
            Log.i("DEBUG_SCORES", "onLoadFinished: + player id :  " + mPlayerId);
            if (data != null) {
                //Link all the tab adapter
                SectionsPagerAdapter sectionsPagerAdapter;
                // The tab count depends on the data. A missing stats map, a null or empty country
                // list gives 1 tab (bio only), even if palmares exist. Otherwise, null or empty
                // palmares gives 2 tabs (bio, stats), and non-empty palmares gives all 3.
                if (data.getMapStats() == null || data.getCountryListPlayers() == null || data.getCountryListPlayers().size() <= 0) {
                    sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), data, 1);
                } else {
                    if (data.getPalmares() == null || data.getPalmares().size() <= 0) {
                        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), data, 2);

                    } else {
                        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), data, 3);

                    }
                }


                mViewPager.setAdapter(sectionsPagerAdapter);
                // Tab titles come from the adapter's getPageTitle, so the adapter must be set
                // first.
                mTabLayout.setupWithViewPager(mViewPager);

                //Hide the spinner
                mLoading.setVisibility(View.GONE);
                // The header is filled only after the pager is in place, using the same Player
                // instance the tabs receive.
                setupUI(data);
            }
        }
    }

    /**
     * A non-static inner class, so getPageTitle can use the enclosing fragment's getContext.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        final Player mBioData;
        final int mSize;

        /**
         * size is the tab count, from 1 to 3. getCount returns it, which limits getItem and
         * getPageTitle to positions below it.
         */
        SectionsPagerAdapter(FragmentManager fm, Player bioData, int size) {
            super(fm);
            mBioData = bioData;
            mSize = size;

        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return BioPlayerFragment.newInstance(mBioData);
                case 1:
                    return StatsPlayerFragment.newInstance(mBioData);
                case 2:
                    return PrizePlayerFragment.newInstance(mBioData);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns no title while the fragment is detached and has no context.
            if (getContext() != null) {
                switch (position) {
                    case 0:
                        return getContext().getString(R.string.TEAM_TAB_BIO);
                    case 1:
                        return getContext().getString(R.string.RANKINGS_STATS_TITLE);
                    case 2:
                        return getContext().getString(R.string.TEAM_TAB_PRIZE);
                    default:
                        return null;
                }
            }
            return null;
        }
    }

}

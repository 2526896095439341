/*
 * Shows one player's details: the player id passed to newInstance goes through a loader, and the
 * loaded container fills a header and a tabbed pager. onCreate reads the id, onCreateView inflates
 * the views and shows the loading overlay, and onActivityCreated starts the loader. onLoadFinished
 * then sets the pager adapter, builds tabs from it, hides the overlay and fills the header. The
 * pager has one to three pages, depending on which sections of the loaded data hold content. The
 * back arrow closes the enclosing RecordDialogFragment's dialog.
 */
package com.dralenix.livefootball.players;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.data.competition.PlayerDetailLoaderContainer;
import com.dralenix.livefootball.loaders.PlayerDetailLoader;
import com.dralenix.livefootball.players.bio.BioPlayerFragment;
import com.dralenix.livefootball.players.prize.PrizePlayerFragment;
import com.dralenix.livefootball.players.stats.StatsPlayerFragment;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.utils.ImageHelper;
import com.squareup.picasso.Picasso;

import roboguice.fragment.RoboFragment;

public class PlayerFragment extends RoboFragment implements LoaderManager.LoaderCallbacks<PlayerDetailLoaderContainer> {

    /**
     * Argument key for the player id. The separate key below is only used in the bundle that
     * onActivityCreated builds and onCreateLoader reads.
     */
    private static final String PLAYER_ID = "player_id";
    private static final String PLAYER_ID_KEY = "player_id_key";
    /**
     * This is the only loader this fragment starts, and onLoadFinished ignores results whose
     * loader id differs from it.
     */
    private static final int TEAM_LOADER_ID = 1;

    // UI
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private FrameLayout mLoading;
    private TextView mPlayerName;
    private TextView mPlayerCountryName;
    private ImageView mPlayerCountryFlag;
    private ImageView mPlayerImage;

    private int mPlayerId;

    public PlayerFragment() {
    }

    /**
     * The id goes into the arguments bundle rather than a constructor parameter because Android
     * keeps arguments when it re-creates the fragment with the empty constructor.
     */
    public static PlayerFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt(PLAYER_ID, id);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPlayerId stays 0. Here it is only written to the log in
        // onLoadFinished.
        if (getArguments() != null) {
            mPlayerId = getArguments().getInt(PLAYER_ID);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = new Bundle();
        bundle.putInt(PLAYER_ID_KEY, getArguments().getInt(PLAYER_ID));
        // initLoader reuses a live loader with this id and redelivers its last result. The bundle
        // only reaches onCreateLoader when a new loader has to be created.
        getLoaderManager().initLoader(TEAM_LOADER_ID, bundle, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_fragment, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager_container);
        mLoading = (FrameLayout) view.findViewById(R.id.player_stat_loading);

        ImageView back = (ImageView) view.findViewById(R.id.img_back);

        // The overlay stays visible until onLoadFinished receives non-null data. A null result
        // leaves it shown with an empty pager.
        mLoading.setVisibility(View.VISIBLE);

        mTabLayout = (TabLayout) view.findViewById(R.id.tabs_player);
        mPlayerName = (TextView) view.findViewById(R.id.player_name);
        mPlayerCountryName = (TextView) view.findViewById(R.id.player_country);
        mPlayerCountryFlag = (ImageView) view.findViewById(R.id.player_country_picture);
        mPlayerImage = (ImageView) view.findViewById(R.id.player_img);


        back.setOnClickListener(v -> {
            // The parent is cast to RecordDialogFragment. When there is no parent or no dialog,
            // the click does nothing.
            RecordDialogFragment dialogFragment = (RecordDialogFragment) getParentFragment();
            if (dialogFragment != null && dialogFragment.getDialog() != null)
                dialogFragment.getDialog().onBackPressed();
        });
        return view;
    }

    @Override
    public Loader<PlayerDetailLoaderContainer> onCreateLoader(int id, Bundle args) {
        return new PlayerDetailLoader(getContext(), args.getInt(PLAYER_ID_KEY));
    }

    @Override
    public void onLoadFinished(Loader<PlayerDetailLoaderContainer> loader, PlayerDetailLoaderContainer data) {
        if (loader.getId() == TEAM_LOADER_ID) {
            Log.i("DEBUG_SCORES", "onLoadFinished: + player id :  " + mPlayerId);
            // Create the adapter with one page per section that has data.

            if (data != null) {
                SectionsPagerAdapter sectionsPagerAdapter;

                // The page count is positional, so n shows the first n pages of getItem. Missing
                // stats or an empty country list gives 1 (Bio only), even if palmares exist. Stats
                // present but palmares empty gives 2 (Bio, Stats). Everything present gives 3.
                if (data.getMapStats() == null || data.getCountryListPlayers() == null || data.getCountryListPlayers().size() <= 0) {
                    sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), data, 1);
                } else if (data.getPalmares() == null || data.getPalmares().size() <= 0) {
                    sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), data, 2);
                } else {
                    sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), data, 3);
                }
                // A fresh adapter replaces the old one on every delivery, so redelivered data
                // rebuilds all pages.
                mViewPager.setAdapter(sectionsPagerAdapter);

                // Tabs are built from the adapter's page count and getPageTitle, which is why the
                // adapter must be set first.
                mTabLayout.setupWithViewPager(mViewPager);
                mLoading.setVisibility(View.GONE);
                setupUI(data);
            }
        }
    }

    private void setupUI(PlayerDetailLoaderContainer data) {
        if (mPlayerName != null) {
            mPlayerName.setText(data.getName());
        }

        if (mPlayerCountryName != null && data.getCountry() != null) {
            mPlayerCountryName.setText(data.getCountry().getName());
        }

        // Without a country or flag URL, the default country icon is loaded, so the view never
        // keeps an earlier flag.
        if (data.getCountry() != null && !Strings.isNullOrEmpty(data.getCountry().getImageURL())) {
            Picasso.with(getContext()).load(ImageHelper.createCountryFlag(data.getCountry().getImageURL())).into(mPlayerCountryFlag);
        } else {
            Picasso.with(getContext()).load(R.drawable.icon_country_default).into(mPlayerCountryFlag);
        }

        // With no image name, the player picture is hidden instead of showing a placeholder.
        if (data.getImageName() != null && !Strings.isNullOrEmpty(data.getImageName())) {
            mPlayerImage.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(ImageHelper.createPlayerImage(data.getImageName())).fit().into(mPlayerImage);
        } else {
            mPlayerImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<PlayerDetailLoaderContainer> loader) {
    }

    /**
     * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Every page receives this same container through its newInstance factory.
         */
        PlayerDetailLoaderContainer mBioData;
        int mSize;

        SectionsPagerAdapter(FragmentManager fm, PlayerDetailLoaderContainer data, int size) {
            super(fm);
            mBioData = data;
            mSize = size;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                // Positions map to Bio, Stats and Prize in that order, matching the page counts
                // chosen in onLoadFinished.
                case 0:
                    return BioPlayerFragment.newInstance(mBioData);
                case 1:
                    return StatsPlayerFragment.newInstance(mBioData);
                case 2:
                    return PrizePlayerFragment.newInstance(mBioData);
            }
            // Only positions of 3 or more get here, and getCount never exceeds 3 with the sizes
            // onLoadFinished passes.
            return null;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem, so each tab label matches its
            // page.
            switch (position) {
                case 0:
                    return getString(R.string.TEAM_TAB_BIO);
                case 1:
                    return getString(R.string.RANKINGS_STATS_TITLE);
                case 2:
                    return getString(R.string.TEAM_TAB_PRIZE);

            }
            return null;
        }
    }
}

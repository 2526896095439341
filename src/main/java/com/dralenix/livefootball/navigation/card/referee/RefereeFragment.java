/*
 * Hosts a referee's card: a header with name, country and flag, and a tabbed pager whose pages are
 * the details fragment and, when the referee has competitions, a matches fragment. newInstance
 * stores the referee id and onCreate reads it back. onCreateView builds the views with a loading
 * overlay visible, then onActivityCreated starts RefereeLoader with this fragment as listener.
 * onSuccess builds the pager adapter, links the tabs, hides the overlay and fills the header. Null
 * data leaves the overlay showing.
 */
package com.dralenix.livefootball.Navigation.Card.Referee;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.RefereeLoader;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.squareup.picasso.Picasso;

public class RefereeFragment extends Fragment implements RefereeLoader.Listener{
    private static final String REFEREE_ID = "referee_id";
    private static final String REFEREE_ID_KEY = "referee_id_key";

    /**
     * onSuccess acts only on results tagged with this id.
     */
    private static final int REFEREE_LOADER_ID = 1;

    private ViewPager mViewPager;
    private FrameLayout mLoading;
    private ImageView mRefereeCountryFlag;
    private TextView mRefereeName;
    private TextView mRefereeCountryName;

    private TabLayout mTabLayout;
    private int mRefereeId;

    public RefereeFragment() {
        Tracker.log("RefereeFragment");
    }

    /**
     * Returns a new instance of this fragment for the given referee id.
     */
    public static RefereeFragment newInstance(int refereeId) {
        RefereeFragment fragment = new RefereeFragment();
        Bundle args = new Bundle();
        args.putInt(REFEREE_ID, refereeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Without arguments the id stays at its default 0.
            mRefereeId = getArguments().getInt(REFEREE_ID);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the views that onSuccess touches already
        // exist when loading starts.
        RefereeLoader.getData(getContext(), REFEREE_LOADER_ID, mRefereeId, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.referee_fragment, container, false);

        mViewPager = rootView.findViewById(R.id.viewPager_container);
        mLoading = rootView.findViewById(R.id.referee_stat_loading);
        ImageView btnBack = rootView.findViewById(R.id.img_back);

        // The overlay stays visible until a load succeeds with non-null data.
        mLoading.setVisibility(View.VISIBLE);

        mTabLayout = rootView.findViewById(R.id.tabs_referee);

        mRefereeName = rootView.findViewById(R.id.referee_name);
        mRefereeCountryName = rootView.findViewById(R.id.referee_country);
        mRefereeCountryFlag = rootView.findViewById(R.id.referee_country_picture);

        btnBack.setOnClickListener(v -> {
            // The parent is cast to RecordDialogFragment, so this fragment must be hosted by one.
            // Its dialog then handles back as if the back key were pressed.
            RecordDialogFragment parent = (RecordDialogFragment) getParentFragment();
            if (parent != null) {
                if (parent.getDialog() != null) {
                    parent.getDialog().onBackPressed();
                }
            }
        });

        return rootView;
    }

    private void setupUI(Player player){
        if(mRefereeName != null){
            // The header shows getName, which is a separate field from the first and last names
            // the details tab uses.
            mRefereeName.setText(player.getName());
        }

        if(mRefereeCountryName != null && player.getCountry() != null){
            mRefereeCountryName.setText(player.getCountry().getName());
        }

        if(player.getCountry() != null && !Strings.isNullOrEmpty(player.getCountry().getImageURL())){
            // ImageHelper builds the flag address from the country's image value, and Picasso
            // loads it asynchronously into the header.
            Picasso.get().load(ImageHelper.createCountryFlag(player.getCountry().getImageURL())).into(mRefereeCountryFlag);
        } else{
            // Without a country or image value, the default country icon is loaded.
            Picasso.get().load(R.drawable.icon_country_default).into(mRefereeCountryFlag);
        }
    }

    @Override
    public void onSuccess(int loaderId, Player data) {
        if(loaderId == REFEREE_LOADER_ID){
            Log.i("DEBUG_SCORES", "onLoadFinished: + referee id :  "+  mRefereeId);
            if(data != null){
                // L'onglet des matchs n'est affiché que si l'arbitre a des compétitions
                SectionsPagerAdapter adapter;
                // Two pages are created when the referee has at least one country entry, which
                // shows the matches tab. Otherwise only the biography page is created.
                if(data.getCountryListPlayers() != null && data.getCountryListPlayers().size() > 0){
                    adapter = new SectionsPagerAdapter(getChildFragmentManager(), data, 2);
                } else {
                    adapter = new SectionsPagerAdapter(getChildFragmentManager(), data, 1);
                }
                mViewPager.setAdapter(adapter);
                // The tabs take their labels from the adapter's getPageTitle.
                mTabLayout.setupWithViewPager(mViewPager);
                mLoading.setVisibility(View.GONE);
                setupUI(data);
            }
        }
    }

    /**
     * getCount caps the pages at the size given to the constructor, 1 or 2, so getItem is only
     * asked for positions 0 and 1 and never reaches its null default.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        final Player mBioData;
        final int mSize;

        SectionsPagerAdapter(FragmentManager fragmentManager, Player bioData, int size) {
            super(fragmentManager);
            mBioData = bioData;
            mSize = size;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return RefereeDetailsFragment.newInstance(mBioData);
                case 1:
                    // The second page is built from the same Player as the first.
                    return RefereeMatchsFragment.newInstance(mBioData);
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
            // Titles are null while the fragment has no context, since the strings come from its
            // resources.
            if (getContext() != null) {
                switch (position) {
                    case 0:
                        return getContext().getString(R.string.TEAM_TAB_BIO);
                    case 1:
                        return getContext().getString(R.string.RANKINGS_PLAYERS_MATCHS);
                    default:
                        return null;
                }
            } else {
                return null;
            }
        }
    }
}

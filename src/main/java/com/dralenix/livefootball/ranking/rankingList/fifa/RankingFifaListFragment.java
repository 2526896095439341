/*
 * Shows the FIFA team ranking as a dialog, with a no-title style on phones and a bottom-anchored
 * window of 70% by 92% of the screen on tablets. A RankingFifaListLoader, built with the stored
 * Favoris token, delivers the teams; they are copied into a new list for RankingFifaAdapter, and
 * the loading view is hidden. The fragment handles both kinds of adapter tap: a team tap opens
 * that team's screen through RecordDialogFragment, and a star tap toggles the favourite through
 * Favoris, whose callbacks update the star.
 */
package com.dralenix.livefootball.ranking.rankingList.fifa;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.RankingFifaListLoader;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.entity.TeamFifaData.TeamFifa;
import com.dralenix.livefootball.team.TeamFragment;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboDialogFragment;

public class RankingFifaListFragment extends RoboDialogFragment implements
        LoaderManager.LoaderCallbacks<List<TeamFifa>>,
        RankingFifaAdapter.RankingFifaAdapterListener,
        RankingFifaAdapter.FavListener{

    public static final String TAG = "RankingFifaListFragment";
    /**
     * onLoadFinished acts only on results from this loader id.
     */
    private static final int LOADER_ID = 655671;
    private RecyclerView mRankingFifaListRV;
    private RankingFifaAdapter mAdapter;
    private View mLoading;
    private View mClose;


    public static RankingFifaListFragment newInstance() {

        return new RankingFifaListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // R.bool.is_phone picks the dialog style here and also decides whether updateSize resizes
        // the window.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Ranking);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_News_Tablet);
        }

        setHasOptionsMenu(false);

        // Built once in onCreate with this fragment as both listeners; onCreateView attaches it to
        // each new RecyclerView.
        mAdapter = new RankingFifaAdapter();
        mAdapter.setFavListener(this);
        mAdapter.setListener(this);

    }


    @Override
    public void onResume() {


        // Runs on every resume, so the dialog is fitted again to the current screen size, for
        // example after a rotation.
        updateSize();


        super.onResume();
    }

    private void updateSize() {
        if (!getResources().getBoolean(R.bool.is_phone)) {
            Window window = getDialog().getWindow();
            Point size = new Point();

            // Store dimensions of the screen in `size`
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            // Size the dialog to 70% of the screen width and 92% of its height
            int window_width = (int) (size.x * 0.7f);
            // Example: a 1600 x 2560 screen gives a 1120 x 2355 window, since 2560 * 0.92 = 2355.2
            // and the cast drops the fraction.
            int window_height = (int) (size.y * 0.92f);
            window.setLayout(window_width, window_height);

            // With a transparent window background, only the inflated layout is drawn, anchored to
            // the bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);

        }
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ranking_fifa_list_fragment, container, false);
        mRankingFifaListRV = root.findViewById(R.id.ranking_fifa_List_fragment_list);
        mLoading = root.findViewById(R.id.ranking_fifa_List_fragment_loading_container);
        mClose = root.findViewById(R.id.ranking_fifa_list_fragment_close);
        mRankingFifaListRV.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRankingFifaListRV.setLayoutManager(linearLayoutManager);
        mRankingFifaListRV.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLoader reuses a loader that already exists under this id and delivers its last
        // result again, instead of loading anew.
        getLoaderManager().initLoader(LOADER_ID, null, this);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public Loader<List<TeamFifa>> onCreateLoader(int id, Bundle args) {
        return new RankingFifaListLoader(getActivity(), Favoris.getToken(getContext()));
    }

    @Override
    public void onLoadFinished(Loader<List<TeamFifa>> loader, List<TeamFifa> data) {

        switch (loader.getId()){
            case LOADER_ID:

                // clearList empties the adapter's current list in place, so the adapter is given a
                // fresh copy, and a later clear never empties the loader's own result.
                ArrayList<TeamFifa> teamFifaList = new ArrayList<TeamFifa>();
                mAdapter.clearList();
                teamFifaList.addAll(data);
                mAdapter.setTeamFifaList(teamFifaList);
                mLoading.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<TeamFifa>> loader) {


    }

    /**
     * Opens the team screen with this fragment's FragmentManager through RecordDialogFragment.
     */
    @Override
    public void onTeamClick(int teamId) {
        TeamFragment teamFragment = TeamFragment.getInstance(teamId);
        RecordDialogFragment.showFragment(getFragmentManager(), teamFragment);
    }

    @Override
    public void onFavClick(final int teamId, final ImageView fav) {

        Favoris.toggleTeam(getContext(), teamId, new Favoris.FavoriteListener() {

            @Override
            public void add() {
                // The first time any team is favourited, an info dialog is shown once and the flag
                // is stored so that it does not show again; the cast requires the host to be a
                // FragmentActivity.
                if(getContext()!=null && Parameter.isFirstClickOnFav(getContext())){
                    InfoDialog dialog = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER),null);
                    dialog.show(((FragmentActivity)getContext()).getSupportFragmentManager(),"InfoDialog");
                    Parameter.setFirstClickOnFav(getContext());
                }

                fav.setImageResource(R.drawable.ic_star_inline);
            }

            @Override
            public void remove() {

                if(getContext()!=null) {
                    fav.setImageResource(R.drawable.ic_star_outline);
                    // Removing a favourite also deletes the team's key, its id as a string, from
                    // the private "pref_single_f_t" preferences.
                    SharedPreferences pref = getContext().getSharedPreferences("pref_single_f_t", 0);
                    pref.edit().remove(String.valueOf(teamId)).apply();
                }
            }

            @Override
            public void error(String message) {

                if(getContext()!=null){
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

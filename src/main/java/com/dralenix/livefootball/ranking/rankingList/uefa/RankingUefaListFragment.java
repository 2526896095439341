/*
 * Shows the UEFA country ranking in a dialog, frameless on phones and as a bottom-anchored panel
 * on tablets. A loader fetches the entries using the stored token. onLoadFinished then hands a
 * copy of them to the adapter and hides the loading view. Six tab views select the points column
 * the adapter shows (0 for the overall total, 1 to 5 for single years), and a close view dismisses
 * the dialog. The adapter is created in onCreate, before the view exists, so the same instance is
 * attached to each newly inflated RecyclerView.
 */
package com.dralenix.livefootball.ranking.rankingList.uefa;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.RankingUefaListLoader;
import com.dralenix.livefootball.structure.entity.TeamUefaData.TeamUefa;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.Favoris;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboDialogFragment;

public class RankingUefaListFragment extends RoboDialogFragment implements LoaderManager.LoaderCallbacks<List<TeamUefa>>, View.OnClickListener {

    public static final String TAG = "RankingUefaListFragment";
    /**
     * Also checked in onLoadFinished, so only results of this loader reach the adapter.
     */
    private static final int LOADER_ID = 655671;
    private RecyclerView mRankingUefaListRV;
    /**
     * The fragment's own copy of the loaded entries; the adapter holds a reference to this same
     * list.
     */
    private ArrayList<TeamUefa> mTeamUefaList;
    private RankingUefaAdapter mAdapter;
    private View mLoading, mTabGeneralV, mTabYear1V, mTabYear2V, mTabYear3V, mTabYear4V, mTabYear5V, mCloseButton;

    public static RankingUefaListFragment newInstance() {
        return new RankingUefaListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // R.bool.is_phone picks the dialog style: frameless with the ranking theme on phones,
        // normal framing with the tablet theme otherwise.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Ranking);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_News_Tablet);
        }

        setHasOptionsMenu(false);
        mAdapter = new RankingUefaAdapter();
    }

    @Override
    public void onResume() {
        // Sizing runs before super.onResume on every resume, so the window layout is reapplied
        // each time the dialog comes back.
        updateSize();
        super.onResume();
    }

    private void updateSize() {
        // Phones keep the window size their style gives; only tablets are resized.
        if (!getResources().getBoolean(R.bool.is_phone)) {
            Window window = getDialog().getWindow();
            Point size = new Point();

            window.getWindowManager().getDefaultDisplay().getSize(size);

            // Width and height are fractions of the display; a 1280x800 display gives an 896x736
            // window, anchored to the bottom over a transparent background.
            int w = (int) (size.x * 0.7f);
            int h = (int) (size.y * 0.92f);
            window.setLayout(w, h);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_uefa_list_fragment, container, false);
        mRankingUefaListRV = (RecyclerView) view.findViewById(R.id.ranking_uefa_List_fragment_list);
        mLoading = view.findViewById(R.id.ranking_uefa_List_fragment_loading_container);
        mTabGeneralV = view.findViewById(R.id.ranking_uefa_List_fragment_global);
        mTabYear1V = view.findViewById(R.id.ranking_uefa_List_fragment_year1);
        mTabYear2V = view.findViewById(R.id.ranking_uefa_List_fragment_year2);
        mTabYear3V = view.findViewById(R.id.ranking_uefa_List_fragment_year3);
        mTabYear4V = view.findViewById(R.id.ranking_uefa_List_fragment_year4);
        mTabYear5V = view.findViewById(R.id.ranking_uefa_List_fragment_year5);
        mCloseButton = view.findViewById(R.id.ranking_uefa_list_fragment_close);
        // The RecyclerView's own size does not depend on its items, so item changes need not
        // remeasure it.
        mRankingUefaListRV.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRankingUefaListRV.setLayoutManager(linearLayoutManager);
        mRankingUefaListRV.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the loader, or reconnects to an existing one with the same id; its result arrives
        // in onLoadFinished.
        getLoaderManager().initLoader(LOADER_ID, null, this);
        // The overall tab is the initial selection, and its highlight and the adapter's tab number
        // are set together so they agree.
        setSelectedTabBackground(mTabGeneralV);
        mAdapter.setTabNumber(0);
        mTabGeneralV.setOnClickListener(this);
        mTabYear1V.setOnClickListener(this);
        mTabYear2V.setOnClickListener(this);
        mTabYear3V.setOnClickListener(this);
        mTabYear4V.setOnClickListener(this);
        mTabYear5V.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    @Override
    public Loader<List<TeamUefa>> onCreateLoader(int id, Bundle args) {
        // The loader receives the user token read through Favoris and makes the request itself.
        return new RankingUefaListLoader(getActivity(), Favoris.getToken(getContext()));
    }

    @Override
    public void onLoadFinished(Loader<List<TeamUefa>> loader, List<TeamUefa> data) {
        if (loader.getId() == LOADER_ID) {
            // The fresh list is created before clearList runs, so clearList empties the adapter's
            // previous list and not this one. The loader's own data list is only copied, never
            // handed to the adapter, so a later clearList cannot empty it.
            mTeamUefaList = new ArrayList<>();
            mAdapter.clearList();
            mTeamUefaList.addAll(data);
            mAdapter.setTeamUefaList(mTeamUefaList);
            // The loading view is hidden on the first delivery and stays hidden for later ones.
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<TeamUefa>> loader) {

    }

    @Override
    public void onClick(View v) {
        // Each tab number set here must match the numbering in the adapter's displayPoints.
        if (mTabGeneralV.equals(v)) {
            setSelectedTabBackground(mTabGeneralV);
            mAdapter.setTabNumber(0);
        } else if (mTabYear1V.equals(v)) {
            setSelectedTabBackground(mTabYear1V);
            mAdapter.setTabNumber(1);
        } else if (mTabYear2V.equals(v)) {
            setSelectedTabBackground(mTabYear2V);
            mAdapter.setTabNumber(2);
        } else if (mTabYear3V.equals(v)) {
            setSelectedTabBackground(mTabYear3V);
            mAdapter.setTabNumber(3);
        } else if (mTabYear4V.equals(v)) {
            setSelectedTabBackground(mTabYear4V);
            mAdapter.setTabNumber(4);
        } else if (mTabYear5V.equals(v)) {
            setSelectedTabBackground(mTabYear5V);
            mAdapter.setTabNumber(5);
        } else if (mCloseButton.equals(v)) {
            this.dismiss();
        }
    }

    /**
     * Resets all six tabs to no background and half opacity, then gives only the chosen view the
     * selected background and full opacity. The close button is left untouched.
     */
    private void setSelectedTabBackground(View view) {
        Compat.setBackgroundDrawable(mTabGeneralV, null);
        Compat.setBackgroundDrawable(mTabYear1V, null);
        Compat.setBackgroundDrawable(mTabYear2V, null);
        Compat.setBackgroundDrawable(mTabYear3V, null);
        Compat.setBackgroundDrawable(mTabYear4V, null);
        Compat.setBackgroundDrawable(mTabYear5V, null);

        mTabGeneralV.setAlpha(.5f);
        mTabYear1V.setAlpha(.5f);
        mTabYear2V.setAlpha(.5f);
        mTabYear3V.setAlpha(.5f);
        mTabYear4V.setAlpha(.5f);
        mTabYear5V.setAlpha(.5f);

        Compat.setBackgroundDrawable(view, R.drawable.ranking_tab_background_selected);
        view.setAlpha(1f);
    }
}

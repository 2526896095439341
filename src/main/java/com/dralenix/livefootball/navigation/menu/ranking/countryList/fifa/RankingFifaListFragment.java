/*
 * A dialog that loads the FIFA ranking, lists it through RankingFifaAdapter and scrolls to a
 * requested ranking position. onCreate picks a frameless phone style or a normal tablet style and
 * sets itself as the adapter's listener. onViewCreated starts RankingFifaListLoader with the
 * favourites token, and its onSuccess fills the adapter and hides the loading view. Tapping a team
 * opens its TeamFragment, while the favourite callback toggles the team in Favoris and swaps the
 * star image.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking.countryList.fifa;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.Navigation.Card.Team.TeamFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.RankingFifaListLoader;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.TeamFifa;

import java.util.ArrayList;
import java.util.List;

public class RankingFifaListFragment extends DialogFragment
        implements RankingFifaListLoader.Listener, RankingFifaAdapter.RankingFifaAdapterListener,
        RankingFifaAdapter.FavListener {

    /**
     * Variable
     */

    private int mTeamPosition = 0;


    /**
     * Constants
     */

    private static final String KEY_RANKING_POSITION = "kayRankingPosition";
    public static final String TAG = "RankingFifaListFragment";
    private static final int LOADER_ID = 655671;

    /**
     * Views
     */
    private RecyclerView mRankingFifaListRV;
    private LinearLayoutManager mLayoutManager;
    private View mLoading;
    private View mClose;

    public static RankingFifaListFragment newInstance() {
        return new RankingFifaListFragment();
    }

    /**
     * The position is stored in the arguments, so it survives recreation of the dialog.
     */
    public static RankingFifaListFragment newInstance(int teamPosition) {
        RankingFifaListFragment fragment = new RankingFifaListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_RANKING_POSITION, teamPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructor
     */

    public RankingFifaListFragment() {
        Tracker.log(TAG);
    }

    /**
     * Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // R.bool.is_phone picks a frameless style on phones and a normal dialog style otherwise;
        // updateSize checks the same flag.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Ranking);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_News_Tablet);
        }
        setHasOptionsMenu(false);
        mAdapter = new RankingFifaAdapter();
        mAdapter.setFavListener(this);
        mAdapter.setListener(this);
    }

    @Override
    public void onResume() {
        // Sizes the window on every resume, so the tablet layout is applied again after the dialog
        // is recreated.
        updateSize();
        super.onResume();
    }

    private void updateSize() {
        if (!getResources().getBoolean(R.bool.is_phone)) {
            Window window = getDialog().getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            int height =  size.y;
            // On tablets the dialog takes 70% of screen width and 92% of height, anchored at the
            // bottom; a 1280x800 screen gives 896x736.
            window.setLayout((int) (width * 0.7f), (int) (height * 0.92f));
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_fifa_list_fragment, container, false);
        mRankingFifaListRV = view.findViewById(R.id.ranking_fifa_List_fragment_list);
        mLoading = view.findViewById(R.id.ranking_fifa_List_fragment_loading_container);
        mClose = view.findViewById(R.id.ranking_fifa_list_fragment_close);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getContext() != null) {
            // The loader starts only while a context exists, and the favourites token from Favoris
            // goes with the request.
            RankingFifaListLoader.getData(getContext(), LOADER_ID, Favoris.getToken(getContext()), this);
        }
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRankingFifaListRV.setLayoutManager(mLayoutManager);
        mRankingFifaListRV.setAdapter(mAdapter);

        if(getArguments() != null){
            // Without arguments, as with the no-argument newInstance, mTeamPosition stays 0.
            mTeamPosition = getArguments().getInt(KEY_RANKING_POSITION);
        }

        mClose.setOnClickListener(view1 -> dismiss());

    }


    /**
     * Adapter
     */

    private RankingFifaAdapter mAdapter;

    /**
     * RankingFifaListLoader.Listener
     *
     * @param callId loader id
     * @param result list of team fifa
     */

    @Override
    public void onSuccess(int callId, List<TeamFifa> result) {
        mAdapter.clearList();
        // The adapter gets its own copy, so a later clearList empties that copy and leaves the
        // loader's result list untouched.
        List<TeamFifa> resultMutable = new ArrayList<>(result);
        mAdapter.setTeamFifaList(resultMutable);
        mLoading.setVisibility(View.GONE);

        if (result.size() > 0) {

            // Scroll to the team at the requested ranking position, or to the top if not found
            int item = 0;
            // Scans forward until a row's position equals mTeamPosition or the last index is
            // reached. Stopping before the last index scrolls to that row; otherwise the list goes
            // to the top. For example, positions 1,2,3 with mTeamPosition 2 stop at index 1 and
            // scroll there.
            while (result.get(item).getPosition() != mTeamPosition && item < result.size() - 1) {
                item++;
            }

            if (item != result.size() - 1) {
                mLayoutManager.scrollToPosition(item);
            } else {
                mLayoutManager.scrollToPosition(0);
            }
        }
    }

    /**
     * RankingFifaAdapterListener
     *
     * @param team clicked team
     */

    @Override
    public void onTeamClick(Team team) {
        // Opens the team card through RecordDialogFragment only while a fragment manager is
        // available.
        if (getFragmentManager() != null) {
            TeamFragment fragment = TeamFragment.getInstance(team);
            RecordDialogFragment.showFragment(getFragmentManager(), fragment);
        }
    }

    /**
     * Favoris RankingFifaAdapter.FavListener
     *
     * @param teamID teamId
     * @param imageView ImageView
     */

    @Override
    public void onFavClick(int teamID, ImageView imageView) {
        Favoris.toggleTeam(getContext(), teamID, new Favoris.FavoriteListener() {
            @Override
            public void add() {
                // The info popup appears once, on the first favourite added, and the flag set next
                // keeps it from returning. The context is cast to FragmentActivity to reach its
                // fragment manager.
                if (getContext() != null && Parameters.isFirstClickOnFav(getContext())) {
                    InfoDialog infoDialog = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                    infoDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                    Parameters.setFirstClickOnFav(getContext());
                }
                imageView.setImageResource(R.drawable.ic_star_inline);
            }

            @Override
            public void remove() {
                if (getContext() != null) {
                    // Removing a favourite also deletes the key named by this team id from a
                    // private preferences file.
                    imageView.setImageResource(R.drawable.ic_star_outline);
                    SharedPreferences sharedPref = getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.remove(String.valueOf(teamID));
                    editor.apply();
                }
            }

            @Override
            public void error(String error) {
                if (getContext() != null) {
                    // A failure shows Favoris's message as a short toast, only while a context
                    // exists.
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}

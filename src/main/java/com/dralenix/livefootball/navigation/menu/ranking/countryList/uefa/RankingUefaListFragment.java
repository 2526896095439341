/*
 * Shows the UEFA country ranking as a dialog: full-screen without a frame on phones, a
 * bottom-anchored window sized from the screen on tablets. Once the view exists it asks
 * RankingUefaListLoader for data. The data comes back in onSuccess, which fills the
 * RankingUefaAdapter, hides the loading view and labels the five season tabs from the first
 * entry's current year. Six tabs share one click handler that highlights the tapped tab and tells
 * the adapter which points column to show. The close button dismisses the dialog, and the adapter
 * is created in onCreate so it exists before onCreateView attaches it to the list.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking.countryList.uefa;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.RankingUefaListLoader;
import com.dralenix.livefootball.WebServices.Models.TeamUefa;

import java.util.ArrayList;
import java.util.List;

public class RankingUefaListFragment extends DialogFragment implements RankingUefaListLoader.Listener, View.OnClickListener{


    public static final String TAG = "RankingUefaListFragment";
    private static final int LOADER_ID = 655671;

    private RankingUefaAdapter mAdapter;

    // Views
    private View mLoading;
    /**
     * Tab views in order: general total, then seasons one to five, matching adapter tab numbers 0
     * to 5.
     */
    private View mTabGeneralV;
    private TextView mTabYear1V;
    private TextView mTabYear2V;
    private TextView mTabYear3V;
    private TextView mTabYear4V;
    private TextView mTabYear5V;
    private View mCloseButton;


    // -------------------------------------------- LifeCycle -------------------------------------------- //


    public static RankingUefaListFragment newInstance() {
        return new RankingUefaListFragment();
    }

    public RankingUefaListFragment() {
        Tracker.log("RankingUefaListFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


        // The is_phone resource picks the style: a frameless dialog with the ranking theme on
        // phones, a normal dialog with the tablet theme elsewhere.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Ranking);
        }else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_News_Tablet);
        }

        this.setHasOptionsMenu(false);

        this.mAdapter = new RankingUefaAdapter();

    }

    @Override
    public void onResume() {
        // Resizes the tablet window each time the dialog comes back to the front.
        updateSize();
        super.onResume();
    }

    private void updateSize() {


        // On tablets the window takes 70% of the screen width and 92% of its height, anchored to
        // the bottom with a transparent background; a 2000x1200 display gives 1400x1104. Phones
        // keep the full-screen frameless style.
        if (!getResources().getBoolean(R.bool.is_phone)) {
            Window window = getDialog().getWindow();
            Point size = new Point();

            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            int width = (int)(size.x * 0.70f);
            int height = (int)(size.y * 0.92f);

            window.setLayout(width, height);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_uefa_list_fragment, container, false);

        RecyclerView mRecyclerView =  view.findViewById(R.id.ranking_uefa_List_fragment_list);
        this.mLoading =  view.findViewById(R.id.ranking_uefa_List_fragment_loading_container);

        this.mTabGeneralV = view.findViewById(R.id.ranking_uefa_List_fragment_global);
        this.mTabYear1V =  view.findViewById(R.id.ranking_uefa_List_fragment_year1);
        this.mTabYear2V =  view.findViewById(R.id.ranking_uefa_List_fragment_year2);
        this.mTabYear3V =  view.findViewById(R.id.ranking_uefa_List_fragment_year3);
        this.mTabYear4V =  view.findViewById(R.id.ranking_uefa_List_fragment_year4);
        this.mTabYear5V =  view.findViewById(R.id.ranking_uefa_List_fragment_year5);

        this.mCloseButton = view.findViewById(R.id.ranking_uefa_list_fragment_close);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The data request needs a context and the Favoris token; without a context nothing is
        // requested and the loading view stays shown.
        if (getContext() != null) {
            RankingUefaListLoader.getData(getContext(), LOADER_ID, Favoris.getToken(getContext()), this);
        }

        // Default tab selected
        setSelectedTabBackground(mTabGeneralV);
        // Selecting the general tab here matches the adapter to the highlighted tab before any
        // data arrives.
        mAdapter.setTabNumber(0);

        mTabGeneralV.setOnClickListener(this);
        mTabYear1V.setOnClickListener(this);
        mTabYear2V.setOnClickListener(this);
        mTabYear3V.setOnClickListener(this);
        mTabYear4V.setOnClickListener(this);
        mTabYear5V.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }


    // -------------------------------------------- Web Services (CallBacks) -------------------------------------------- //


    @Override
    public void onSuccess(int id, List<TeamUefa> TeamUefaList) {
        // Clears the adapter's previous list, then hands it a copy of the new one, so clearList on
        // a later reload empties only that copy and not the list the loader delivered.
        this.mAdapter.clearList();
        List<TeamUefa> mListTeamUefa = new ArrayList<>(TeamUefaList);
        this.mAdapter.setTeamUefaList(mListTeamUefa);
        mLoading.setVisibility(View.GONE);

        try{
            // Expects the first entry's current year as two numbers split by a slash. Tab 1 gets
            // that season and each later tab one season earlier, so 10/11 gives 10/11, 9/10, 8/9,
            // 7/8 and 6/7. An empty list, a missing slash, or a null or non-numeric year throws
            // before any label is set; the error is recorded and logged, and the tabs keep their
            // layout text.
            String[] year = TeamUefaList.get(0).getCurrentYear().split("/");

            int year1 = Integer.parseInt(year[0]);
            int year2 = Integer.parseInt(year[1]);

            mTabYear1V.setText(getSaison(year1, year2));
            mTabYear2V.setText(getSaison(year1 - 1, year2 - 1));
            mTabYear3V.setText(getSaison(year1 - 2, year2 - 2));
            mTabYear4V.setText(getSaison(year1 - 3, year2 - 3));
            mTabYear5V.setText(getSaison(year1 - 4, year2 - 4));
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e("ZALVOTIX", "",ex);
        }

    }

    private String getSaison(int a, int b) {
        // Joins two season years with a slash, so 9 and 10 give "9/10".
        return String.valueOf(a + "/" + b);
    }



    // -------------------------------------------- OnClickListener -------------------------------------------- //


    @Override
    public void onClick(View v) {

        // Matches the clicked view against each stored tab in turn: general maps to column 0,
        // seasons one to five to columns 1 to 5, and the close button dismisses the dialog.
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
            dismiss();
        }
    }

    /**
     * Resets all six tabs to no background at half opacity, then gives only the chosen view the
     * selected background and full opacity, so exactly one tab stands out; the close button is
     * left untouched.
     */
    private void setSelectedTabBackground(View view) {
        Compat.setBackgroundDrawable(mTabGeneralV, null);
        Compat.setBackgroundDrawable(mTabYear1V, null);
        Compat.setBackgroundDrawable(mTabYear2V, null);
        Compat.setBackgroundDrawable(mTabYear3V, null);
        Compat.setBackgroundDrawable(mTabYear4V, null);
        Compat.setBackgroundDrawable(mTabYear5V, null);

        mTabGeneralV.setAlpha(0.5f);
        mTabYear1V.setAlpha(0.5f);
        mTabYear2V.setAlpha(0.5f);
        mTabYear3V.setAlpha(0.5f);
        mTabYear4V.setAlpha(0.5f);
        mTabYear5V.setAlpha(0.5f);

        Compat.setBackgroundDrawable(view, R.drawable.ranking_tab_background_selected);
        view.setAlpha(1);
    }


}

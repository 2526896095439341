/*
 * Shows a dialog that lists the countries whose ids arrive as strings in the "newCountryList"
 * argument, matched against the country list held by RankingCountryListLoader. Views are looked up
 * in onCreateView and then filled and wired in onViewCreated, so that order must hold. On Add, the
 * ids the adapter reports as checked are appended to the stored "my country" list in Parameters,
 * the optional listener is told to refresh, and the dialog closes.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.country;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Loaders.RankingCountryListLoader;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsNewCountryDialog extends DialogFragment {

    public static final String TAG = SettingsNewCountryDialog.class.getSimpleName();

    private SettingsNewCountryAdapter mAdapter;
    private View mAddButton;
    private View mCancelButton;
    private TextView mDescription;
    private RecyclerView mRecyclerView;

    /**
     * Null when the system recreates the dialog through the no-argument constructor, so Add then
     * saves without refreshing anyone.
     */
    private SettingsMyCountryListener mListener;

    //Constructor used to set SettingsMyCountry listener when creating dialog
    public SettingsNewCountryDialog(SettingsMyCountryListener listener) {
        mListener = listener;
    }

    //Constructor called automatically by system, no listener is set in this case
    public SettingsNewCountryDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settings_new_country_dialog, container);

        mRecyclerView = view.findViewById(R.id.settings_new_country_list);
        mAddButton = view.findViewById(R.id.settings_new_country_add);
        mCancelButton = view.findViewById(R.id.settings_new_country_cancel);
        mDescription = view.findViewById(R.id.settings_new_country_description);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new SettingsNewCountryAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        // Arguments must be set before the dialog is shown, since the bundle is read without a
        // null check.
        Bundle bundle = getArguments();
        ArrayList<String> newCountryList = bundle.getStringArrayList("newCountryList");
        List<Country> countryList = new ArrayList<Country>();

        if (newCountryList != null) {
            List<Country> masterCountryList = RankingCountryListLoader.getCountryList();

            if (masterCountryList != null) {
                // Each id string must parse as a decimal integer. The result follows the order of
                // newCountryList, and unknown ids are skipped: for ids ["3","7","9"] and master
                // ids 7, 3, 5, the list becomes [3, 7].
                for (int i = 0; i < newCountryList.size(); i++) {
                    for (int j = 0; j < masterCountryList.size(); j++) {
                        if (Integer.parseInt(newCountryList.get(i)) == masterCountryList.get(j).getId()) {
                            countryList.add(masterCountryList.get(j));
                        }
                    }
                }
            }
            // The count is the number of ids received, not the number matched, so the ids above
            // still produce "3 …".
            String description = newCountryList.size() + " " + getResources().getString(R.string.COUNTRY_PERSONALIZATION_NEW_COUNTRY_TEXTE_1);
            mDescription.setText(description);
        }

        // Set even when no ids arrived, so the adapter always gets a list, possibly an empty one.
        mAdapter.setCountryList(countryList);

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the dialog is detached, getActivity() is null and the click does nothing,
                // leaving the dialog open.
                if (getActivity() != null) {

                    // The stored list is fetched, extended in memory and then written back whole
                    // on the next step.
                    List<String> countryIdsList = Parameters.getMyCountryList(getActivity());
                    List<Integer> countrySet = mAdapter.getCountryChecked();

                    for (Integer countryId : countrySet) {
                        countryIdsList.add(String.valueOf(countryId));
                    }

                    Parameters.setMyCountryList(getActivity(), countryIdsList);

                    if (mListener != null) {
                        mListener.refresh();
                    }
                    dismiss();
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

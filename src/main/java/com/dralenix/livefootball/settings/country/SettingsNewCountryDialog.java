/*
 * Shows a dialog listing countries whose ids arrive as strings under the "newCountryList"
 * argument, lets the user check some, and on Add appends the checked ids to the country list
 * stored through Parameter, then dismisses. onCreateView only looks up the views. onViewCreated
 * then builds the adapter, resolves each id to a country through the manager, fills the
 * description and wires the two buttons, so it relies on the fields the first method set. The
 * optional listener is told to refresh after the list is saved.
 */
package com.dralenix.livefootball.settings.country;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.utils.Parameter;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class SettingsNewCountryDialog extends DialogFragment {

    public static final String TAG = SettingsNewCountryDialog.class.getSimpleName();

    /**
     * Set by the two-argument constructor; otherwise onViewCreated fills it from the activity's
     * RoboGuice injector before any lookup uses it.
     */
    ICountryManager mCountryManager;

    private SettingsMyCountryListener mListener;

    private RecyclerView mRecyclerView;

    private View mAddButton, mCancelButton;

    private TextView mDescription;

    private SettingsNewCountryAdapter mAdapter;

    public SettingsNewCountryDialog() {
        // Required empty public constructor
    }

    /**
     * Manager and listener live only in fields, not in the arguments bundle, so an instance built
     * with the no-argument constructor has both null: it then takes the manager from the
     * activity's injector, and adding saves but refreshes nothing.
     */
    @SuppressLint("ValidFragment")
    public SettingsNewCountryDialog(ICountryManager countryManager, SettingsMyCountryListener listener) {
        mCountryManager = countryManager;
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {

        View dialogLayout = inflater.inflate(R.layout.settings_new_country_dialog, container);

        mRecyclerView = (RecyclerView) dialogLayout.findViewById(R.id.settings_new_country_list);

        mAddButton = dialogLayout.findViewById(R.id.settings_new_country_add);
        mCancelButton = dialogLayout.findViewById(R.id.settings_new_country_cancel);

        mDescription = (TextView) dialogLayout.findViewById(R.id.settings_new_country_description);


        return dialogLayout;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new SettingsNewCountryAdapter(getActivity());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        // The dialog must carry an arguments bundle, and each entry must parse as an integer, or
        // Integer.valueOf throws NumberFormatException.
        ArrayList<String> countryListString = getArguments().getStringArrayList("newCountryList");
        List countryList = new ArrayList<>();
        if (mCountryManager == null) {
            mCountryManager = RoboGuice.getInjector(getActivity()).getInstance(ICountryManager.class);
        }

        if (countryListString != null) {
            for (String strId : countryListString) {
                int id = Integer.valueOf(strId);
                countryList.add(mCountryManager.getById(id, null));
            }

            // Example: with ids "3", "7" and "12" the description reads "3 " followed by the
            // localized text. When the argument is missing, the description keeps its layout text
            // and the list stays empty.
            String description = String.valueOf(countryListString.size()) + " " + getResources().getString(R.string.COUNTRY_PERSONALIZATION_NEW_COUNTRY_TEXTE_1);
            mDescription.setText(description);
        }
        mAdapter.setCountryList(countryList);

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The stored list is read fresh at click time. Checked ids are added after the
                    // existing entries in the adapter's order, and the whole list is written back.
                    // The list is not checked for ids it already holds.
                    List<String> myCountryList = Parameter.getMyCountryList(getActivity());

                    for (Integer countyId : mAdapter.getCountryChecked()) {
                        myCountryList.add(String.valueOf(countyId));
                    }

                    Parameter.setMyCountryList(getActivity(), myCountryList);
                    if (mListener != null) {
                        mListener.refresh();
                    }

                    // Dismissal happens only while the dialog is attached; with no activity the
                    // click does nothing.
                    SettingsNewCountryDialog.this.dismiss();
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsNewCountryDialog.this.dismiss();
            }
        });
    }
}

/*
 * Shows one round button that opens StatActivity and forwards this fragment's arguments bundle,
 * unchanged, under "bundle_stats". StatActivity expects parcelables "statsHome" and "statsAway"
 * inside it.
 */
package com.dralenix.livefootball.controller;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.CircularButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.livefootball.R;

public class StatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stat, container, false);

        // Final so the anonymous click listener can capture it.
        final Bundle bundle = getArguments();

        CircularButton mCircularButton = (CircularButton) view.findViewById(R.id.button_stat);
        mCircularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), StatActivity.class);
                // This key must match StatActivity's getBundleExtra call.
                intent.putExtra("bundle_stats", bundle);
                startActivity(intent);
            }
        });

        return view;
    }
}

/*
 * Shows one round button that, when tapped, opens HighlightsActivity and passes it this fragment's
 * own arguments bundle, unchanged, under the key "bundle_highlights".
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

public class HighlightFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_highlight, container, false);

        // Final so the click listener can capture it. HighlightsActivity expects a parcelable
        // stored under "matchData" inside this bundle.
        final Bundle bundle = getArguments();

        CircularButton mCircularButton = (CircularButton) view.findViewById(R.id.button_highlight);
        mCircularButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(view.getContext(), HighlightsActivity.class);

                // This key must match the one HighlightsActivity reads with getBundleExtra.
                intent.putExtra("bundle_highlights", bundle);
                startActivity(intent);
            }
        });

        return view;
    }
}

/*
 * Dialog fragment that shows popup_new_navigation and, from its close button, opens
 * PopupNewNavCountry before dismissing itself, so the two popups appear in sequence. When its own
 * view is destroyed, it records through Parameters.setDisplayPopupNewNav that it has been
 * displayed.
 */
package com.dralenix.livefootball.tutorial;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import androidx.fragment.app.DialogFragment;

public class PopupNewNavigation extends DialogFragment {

    @SuppressWarnings("unused")
    public static final String TAG = "PopupNewNavigation";

    public static PopupNewNavigation newInstance() {
        return new PopupNewNavigation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.NavCountryStyle);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.popup_new_navigation, container, false);

        final View bt = view.findViewById(R.id.popup_new_navigation_bt_close);
        // The next popup goes on the activity's fragment manager so that it is not owned by this
        // dialog and stays up after dismiss() removes this one.
        bt.setOnClickListener((v) -> {
            // popup display country
            PopupNewNavCountry popup = PopupNewNavCountry.newInstance();
            popup.show(getActivity().getSupportFragmentManager(), PopupNewNavCountry.TAG);
            dismiss();
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The flag is skipped when the fragment has no context. Otherwise it is set on any
        // teardown, not only after the button chain.
        if(getContext() != null) {
            Parameters.setDisplayPopupNewNav(getContext());
        }
    }

}

/*
 * Dialog fragment that inflates popup_new_nav_country with the NavCountryStyle theme and closes
 * itself from its close button. When its view is torn down, it records through
 * Parameters.setDisplayPopupNewNavCountry that the popup has been displayed.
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

/**
 * Dialog shown after PopupNewNavigation. Any close records through Parameters that it was
 * displayed.
 */
public class PopupNewNavCountry extends DialogFragment{

    @SuppressWarnings("unused")
    public static final String TAG = "PopupNewNavCountry";

    public static PopupNewNavCountry newInstance() {
        return new PopupNewNavCountry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate rather than onCreateView.
        setStyle(STYLE_NORMAL, R.style.NavCountryStyle);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.popup_new_nav_country, container, false);

        final View bt = view.findViewById(R.id.popup_new_navigation_bt_close);
        bt.setOnClickListener((v) -> {
            dismiss();
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // getContext() returns null once the fragment is detached; in that case the flag is not
        // written.
        if(getContext() != null) {
            // onDestroyView runs however the dialog goes away (the close button, back press, or a
            // configuration change), so any of these marks it as displayed.
            Parameters.setDisplayPopupNewNavCountry(getContext());
        }
    }



}

/*
 * Shows a non-cancelable age confirmation dialog whose title, body and button label come from the
 * caller through fragment arguments. Pressing the button is the only in-dialog way out: it sets
 * the static UNDER18_POPUP_IS_VALIDATE flag on MainActivity, stores the acceptance time through
 * Parameters and dismisses. onResume applies the same width and transparent centred window as the
 * other pop-ups, and onPause dismisses the dialog.
 */
package com.dralenix.livefootball.Navigation.Card.PopupInfo;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Models.Parameters;

public class Under18Dialog extends DialogFragment {

    public static final String TAG = "Under18Dialog";

    private static final String KEY_UNDER_TITLE = "title";
    private static final String KEY_UNDER_TEXT = "text";
    private static final String KEY_UNDER_BUTTON = "button";

    private String mUnderTitle;
    private String mUnderText;
    private String mUnderButton;

    /**
     * setCancelable(false) stops the back key and outside touches from dismissing, so the user
     * must press the button to close it.
     */
    public static Under18Dialog newInstance(String title, String text, String button) {

        Bundle args = new Bundle();
        args.putString(KEY_UNDER_TITLE, title);
        args.putString(KEY_UNDER_TEXT, text);
        args.putString(KEY_UNDER_BUTTON, button);
        Under18Dialog dialog = new Under18Dialog();
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave all three texts null, so the views show empty text.
        if (getArguments() != null) {
            mUnderTitle = getArguments().getString(KEY_UNDER_TITLE);
            mUnderText = getArguments().getString(KEY_UNDER_TEXT);
            mUnderButton = getArguments().getString(KEY_UNDER_BUTTON);
        }
    }

    @Override
    public void onResume() {
        double width;
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Phones get 90% of the display width, others 65%; a 1440-pixel display gives 1296 or 936
        // pixels.
        if (getResources().getBoolean(R.bool.is_phone)) {
            width = size.x * 0.90;
        } else {
            width = size.x * 0.65;
        }
        window.setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
        // Transparent background so only the layout's own shape is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.under18_dialog, container, false);
        TextView tvUnderTitle = view.findViewById(R.id.under_title);
        TextView tvUnderText = view.findViewById(R.id.under_text);
        Button underButton = view.findViewById(R.id.under_button);

        tvUnderTitle.setText(mUnderTitle);
        tvUnderText.setText(mUnderText);
        underButton.setText(mUnderButton);

        underButton.setOnClickListener(view1 -> {
            // The static flag is set before the context check, so it changes even when the
            // timestamp cannot be saved.
            MainActivity.UNDER18_POPUP_IS_VALIDATE = true;
            if(getContext()!=null) {
                // The time is stored in whole seconds: 1,234,567 ms divides to 1234.
                Parameters.setUnder18TimestampAccept(getContext(), System.currentTimeMillis() / 1000);
            }
            dismiss();
        });


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause regardless of whether the button was pressed, leaving the flag and
        // timestamp unchanged in that case.
        this.dismiss();
    }
}

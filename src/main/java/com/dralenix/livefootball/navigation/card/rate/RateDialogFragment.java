/*
 * Presents the rating prompt with three choices and sizes its window like the other pop-ups. Rate
 * opens RateActivity, not now only closes, and never closes and calls Rate.never so later event
 * closes are not counted and showRate stops offering the prompt. Each choice dismisses the dialog;
 * the counters were already reset by Rate.showRate when it was shown.
 */
package com.dralenix.livefootball.Navigation.Card.Rate;

import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralenix.livefootball.Navigation.Menu.Settings.rate.RateActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

public class RateDialogFragment extends DialogFragment {

    public static final String TAG = "RateDialogFragment";

    /**
     * Returns a new instance on every call rather than a shared one.
     */
    public static RateDialogFragment getInstance() {
        return new RateDialogFragment();
    }

    public RateDialogFragment() {
        Tracker.log("RateDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate_fragment, container, false);
        view.findViewById(R.id.rate_fragment_button_rate).setOnClickListener(view1 -> {
            // The activity start is skipped when the fragment has no context, but the dialog is
            // still dismissed.
            if (getContext() != null) {
                startActivity(new Intent(getContext(), RateActivity.class));
            }
            dismiss();
        });
        view.findViewById(R.id.rate_fragment_button_not_now).setOnClickListener(view1 -> dismiss());
        // Dismissal is requested first; the context check then guards writing the opt-out flag.
        view.findViewById(R.id.rate_fragment_button_never).setOnClickListener(view1 -> {
            dismiss();
            if (getContext() != null) {
                Rate.never(getContext());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        double width;
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Phones get 90% of the display width, others 65%; a 720-pixel display gives 648 or 468
        // pixels.
        if (getResources().getBoolean(R.bool.is_phone)) {
            width = size.x * 0.90;
        } else {
            width = size.x * 0.65;
        }
        // Height wraps the content while the width is fixed to the computed value.
        window.setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
}

/*
 * Dialog asking the user to rate the app, with three choices. Rate opens RateActivity, not now
 * just closes the dialog, and never closes it and sets the flag in Rate that stops the prompt and
 * event counting. onResume sizes the window to a fraction of the display width, centred, with
 * height wrapping its content.
 */
package com.dralenix.livefootball.rate;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.settings.rate.RateActivity;

import roboguice.fragment.RoboDialogFragment;

public class RateDialogFragment extends RoboDialogFragment {

    public static final String TAG = "RateDialogFragment";

    public static RateDialogFragment getInstance() {
        return new RateDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate_fragment, container, false);

        view.findViewById(R.id.rate_fragment_button_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate screen is started before the dialog is dismissed, while the fragment is
                // still attached to its context.
                startActivity(new Intent(getContext(), RateActivity.class));
                dismiss();
            }
        });
        view.findViewById(R.id.rate_fragment_button_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.rate_fragment_button_never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button writes the never flag; not now lets the counters build up
                // toward the next prompt.
                dismiss();
                Rate.never(getContext());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimensions of the screen in `size`
        window.getWindowManager().getDefaultDisplay().getSize(size);
        // Phones get 90% of the display width and tablets 65%; a 1080-pixel-wide display gives 972
        // or 702 pixels.
        if (getResources().getBoolean(R.bool.is_phone)) {
            window.setLayout((int) (size.x * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout((int) (size.x * 0.65), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
}

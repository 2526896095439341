/*
 * Shows an information dialog for the widget from the info_dialog_widget layout, closed by its
 * button or whenever the fragment pauses.
 */
package com.dralenix.livefootball.Widget;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

public class InfoDialogWidget extends DialogFragment{

    public static final String TAG = "InfoDialogWidget";


    public InfoDialogWidget(){
        Tracker.log("InfoDialogWidget");
    }

    @Override
    public void onResume() {

        // Width is a share of the display width, 90% on phones and 65% otherwise, so a
        // 1080-pixel-wide phone gives 972; height wraps the content, and the transparent
        // background replaces the default window background.
        final Window window = getDialog().getWindow();

        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        if(getResources().getBoolean(R.bool.is_phone)){
            int width;
            width = (int) (size.x*0.9);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else{
            int width;
            width = (int) (size.x*0.65);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.info_dialog_widget, container, false);

        Button done = rootView.findViewById(R.id.valid_button);
        done.setOnClickListener(view -> dismiss());
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause means the dialog is not shown again when the screen returns.
        dismiss();
    }

}

/*
 * Shows a popup with an information text and an optional button that opens a link in the browser.
 * newInstance stores the text and link in the fragment arguments, onCreate copies them into
 * fields, and onCreateView fills the views from those fields, so the fields must be set before the
 * view is built. onResume sizes and centres the window each time it comes back. onPause dismisses
 * the popup, so it never reappears once the screen is left.
 */
package com.dralenix.livefootball.utils.loader;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;

import roboguice.fragment.RoboDialogFragment;

public class InfoDialog extends RoboDialogFragment {

    public static final String TAG = "InfoDialog";
    public static final String INFO_DIALOG_SEEN = "info_dialog_seen";
    public static final String INFO_DIALOG_FREQUENCY = "info_dialog_frequency";

    private String mInformation;
    private String mInformationLink;

    TextView mInfoTV;
    Button mMore;
    Button mClose;

    /**
     * Cree une nouvelle instance
     *
     * @param information     Information
     * @param informationLink Information link
     */
    public static InfoDialog newInstance(String information, String informationLink) {
        // These keys must match the ones read back in onCreate; the arguments Bundle is what lets
        // the system rebuild the fragment with the same text.
        Bundle args = new Bundle();
        args.putString("information", information);
        args.putString("informationLink", informationLink);

        InfoDialog fragment = new InfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recuperation des informations envoyees en parametre lors de la creation de la popup
        if (getArguments() != null) {
            // A missing key gives null here; a null link hides the link button in onCreateView,
            // and openLink refuses it.
            mInformation = getArguments().getString("information");
            mInformationLink = getArguments().getString("informationLink");
        }
    }

    @Override
    public void onResume() {
        // On met la popup a 90% de la largeur de l'ecran
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Phones get 90% of the screen width and other devices 65%, truncated to whole pixels; for
        // example 1080 px gives 972 px on a phone, and 1600 px gives 1040 px otherwise.
        if (getResources().getBoolean(R.bool.is_phone)) {
            window.setLayout((int) (size.x * 0.90), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout((int) (size.x * 0.65), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // On enleve le coin de l'objet qu'on vient d'afficher
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // On positionne l'objet au centre de l'ecran
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.info_dialog, container, false);
        mInfoTV = (TextView) root.findViewById(R.id.information);
        mMore = (Button) root.findViewById(R.id.information_link);
        mClose = (Button) root.findViewById(R.id.information_close);

        mInfoTV.setText(mInformation);

        // With no link, the link button is removed from the layout and Close is restyled with the
        // rounded background, so it stands as the single button.
        if (Strings.isNullOrEmpty(mInformationLink)) {
            mMore.setVisibility(View.GONE);
            mClose.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_rectangle_bg));
            mClose.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBackground));
        }

        // The listener is attached even when the button is hidden; a hidden button cannot be
        // tapped, so it has no effect then.
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The browser is started before the popup closes, while the fragment still has its
                // context.
                openLink();
                dismiss();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return root;
    }

    private void openLink() {
        // Nothing happens when the fragment has no context or the link is null or empty.
        if (getContext() != null && mInformationLink != null && !mInformationLink.equals("")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mInformationLink));
            getContext().startActivity(browserIntent);
        }
    }

    /**
     * Lorsque la vue disparait (Par exemple, perte de focus du fragment si un autre est ajoute au back stack par dessus)
     */
    @Override
    public void onPause() {
        super.onPause();
        // Closing here means a popup interrupted by another screen or by rotation is not shown
        // again.
        dismiss();
    }
}

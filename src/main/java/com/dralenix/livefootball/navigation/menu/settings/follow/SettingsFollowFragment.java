/*
 * Shows three rows whose clicks each read a link from string resources and pass it to openLink,
 * which starts a VIEW intent for that URI so whichever installed app handles it opens the page.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.follow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

/**
 * "Follow us" screen, shown from the settings in an EmptyDialogFragment: one row per social
 * network, each opening the network's page.
 */
public class SettingsFollowFragment extends Fragment {
    public static final String TAG = "SettingsFollowFragment";

    public SettingsFollowFragment() {
        // Every construction is logged, so a fragment re-created by the framework when state is
        // restored is logged again.
        Tracker.log(TAG);
    }

    public static SettingsFollowFragment getInstance() {
        return new SettingsFollowFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.settings_follow_fragment, container, false);

        // getString runs only when the row is clicked, not when the listener is set.
        view.findViewById(R.id.settings_follow_facebook).setOnClickListener(v -> openLink(getString(R.string.LINK_FB)));
        view.findViewById(R.id.settings_follow_instagram).setOnClickListener(v -> openLink(getString(R.string.LINK_INSTAGRAM)));
        view.findViewById(R.id.settings_follow_youtube).setOnClickListener(v -> openLink(getString(R.string.LINK_YOUTUBE)));

        return view;
    }

    /**
     * An empty link, or a link no app can open, does nothing.
     */
    private void openLink(String link) {
        // The context check stops a click that arrives after detach from calling startActivity,
        // which needs an attached host.
        if (getContext() != null && link != null && !link.equals("")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            try {
                startActivity(browserIntent);
            } catch (Exception e) {
                // Any failure to launch, such as no handler for the URI, is only logged, so the
                // screen stays open.
                Log.e("ZALVOTIX", "", e);
            }
        }
    }
}

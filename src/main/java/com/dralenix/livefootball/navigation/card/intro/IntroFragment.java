/*
 * Provides one onboarding page. newInstance packs an image resource id and two strings into the
 * fragment's arguments, onCreate reads them back into fields, and onCreateView binds them to the
 * header, footer and image views. Keeping them in arguments lets the platform recreate the
 * fragment with the same content.
 */
package com.dralenix.livefootball.Navigation.Card.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralenix.livefootball.R;

public class IntroFragment extends Fragment {

    public static final String HEADER_KEY = "header_key";
    public static final String FOOTER_KEY = "footer_key";
    public static final String IMAGE_KEY = "image_key";

    // Layout
    private int mImage;
    /**
     * These empty defaults remain only when there is no arguments bundle; if a bundle lacks a key,
     * getString returns null instead.
     */
    private String mHeaderTxt = "";
    private String mFooterTxt = "";

    public static IntroFragment newInstance(int drawableImage, String header, String footer) {
        Bundle args = new Bundle();
        args.putInt(IMAGE_KEY, drawableImage);
        args.putString(HEADER_KEY, header);
        args.putString(FOOTER_KEY, footer);
        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImage = getArguments().getInt(IMAGE_KEY);
            mHeaderTxt = getArguments().getString(HEADER_KEY);
            mFooterTxt = getArguments().getString(FOOTER_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the view unattached, so the fragment machinery adds it to the
        // container itself.
        View viewLayout = inflater.inflate(R.layout.fragment_intro_new, container, false);
        ((TextView) viewLayout.findViewById(R.id.header_intro)).setText(mHeaderTxt);
        ((TextView) viewLayout.findViewById(R.id.footer_intro)).setText(mFooterTxt);
        ((ImageView) viewLayout.findViewById(R.id.image_intro)).setImageResource(mImage);

        return viewLayout;
    }
}

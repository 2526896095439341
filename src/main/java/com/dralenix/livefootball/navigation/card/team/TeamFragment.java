/*
 * Shows a team card: a header with logo, name, country and a favorite star, above a pager of team
 * tabs built by TeamAdapter. The Team arrives as a Parcelable argument and is read in onCreate,
 * which also builds the adapter with the child fragment manager; onCreateView finds the views, and
 * onViewCreated binds the adapter, colors the header from the home shirt color and calls display.
 * The star toggles the team through Favoris, clears its entry in the pref_single_f_t preferences
 * on removal, posts FavTeamNotification on the event bus and, when the host is SearchActivity,
 * tells the host through FavClicked.
 */
package com.dralenix.livefootball.Navigation.Card.Team;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Bus.FavTeamNotification;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ColorUtils;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class TeamFragment extends Fragment {
    /**
     * Arguments key for the Team; getInstance writes it and onCreate reads it.
     */
    private static final String TEAM_ARG = "team";

    private Team mTeamSoccer;
    private ImageView mBackgroundHeader;
    private PagerTabStrip mPagerBackground;
    private ImageView mLogoIV;
    private TextView mNameTV;
    private TextView mCountryTV;
    private ImageView mFavoris;
    private ViewPager mViewPager;
    /**
     * Set in onAttach only when the host is SearchActivity and cleared in onDetach; every call
     * checks it for null.
     */
    private FavClicked mCallback;
    private TeamAdapter mTeamAdapter;


    public TeamFragment() {
        Tracker.log("TeamFragment");
    }

    public static TeamFragment getInstance(final Team team) {
        final TeamFragment teamFragment = new TeamFragment();
        final Bundle args = new Bundle();
        args.putParcelable(TEAM_ARG, team);
        teamFragment.setArguments(args);
        return teamFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the stored value is not a Team, the cast failure goes to Crashlytics and the log, and
        // mTeamSoccer stays null.
        if (getArguments() != null && getArguments().containsKey(TEAM_ARG)) {
            try {
                mTeamSoccer = getArguments().getParcelable(TEAM_ARG);
            } catch (ClassCastException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("Team", "unable to cast team  :" + getArguments().getInt(TEAM_ARG) + " in TeamSoccer", e);
            }
        }
        // Built even when mTeamSoccer is null; the adapter then has no tabs and the pager stays
        // empty. The child fragment manager ties the tab fragments to this fragment.
        mTeamAdapter = new TeamAdapter(getChildFragmentManager(), getContext(), mTeamSoccer);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.team_fragment, container, false);
        mBackgroundHeader = v.findViewById(R.id.header_team_img);
        mPagerBackground = v.findViewById(R.id.pager_background);
        mLogoIV = v.findViewById(R.id.team_fragment_logo);
        mNameTV = v.findViewById(R.id.team_fragment_name);
        mCountryTV = v.findViewById(R.id.team_fragment_country);
        mViewPager = v.findViewById(R.id.tam_fragment_viewpager);
        mFavoris = v.findViewById(R.id.team_fragment_favoris);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound here so the adapter attaches to the new pager each time the view is created again.
        mViewPager.setAdapter(mTeamAdapter);

        // The shirt color is used only when it is set and non-zero, night mode is not forced on
        // and the SDK is newer than KitKat; in any other case both header parts get the fixed dark
        // color below.
        if (getContext() != null && mTeamSoccer != null && mTeamSoccer.getHomeShirtColor() != null &&
                mTeamSoccer.getHomeShirtColor().getShirtColor() != null && mTeamSoccer.getHomeShirtColor().getShirtColor() != 0 &&
                Parameters.getNightMode(getContext()) != AppCompatDelegate.MODE_NIGHT_YES && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mBackgroundHeader.setBackgroundColor(ColorUtils.parseColor(mTeamSoccer.getHomeShirtColor().getShirtColor()));
            mPagerBackground.setBackgroundColor(ColorUtils.parseColor(mTeamSoccer.getHomeShirtColor().getShirtColor()));
            // setBackgroundColor has to run first, because it gives each view the color drawable
            // that getBackground then returns for the darkening filter; both drawables share the
            // same filter.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.teamBackgroundFilter), PorterDuff.Mode.DARKEN);
            mBackgroundHeader.getBackground().setColorFilter(filter);
            mPagerBackground.getBackground().setColorFilter(filter);
        } else {
            mBackgroundHeader.setBackgroundColor(Color.rgb(21, 30, 35));
            mPagerBackground.setBackgroundColor(Color.rgb(21, 30, 35));
        }

        ImageView imgBack = view.findViewById(R.id.img_back);

        // On phones a back arrow appears and sends back to the enclosing RecordDialogFragment's
        // dialog, with the cast assuming the parent fragment is one. On other devices the arrow is
        // invisible but keeps its space.
        if (getResources().getBoolean(R.bool.is_phone)) {
            imgBack.setVisibility(View.VISIBLE);
            imgBack.setOnClickListener(v -> {
                RecordDialogFragment recordDialogFragment = (RecordDialogFragment) getParentFragment();
                if (recordDialogFragment != null && recordDialogFragment.getDialog() != null)
                    recordDialogFragment.getDialog().onBackPressed();
            });
        } else {
            imgBack.setVisibility(View.INVISIBLE);
        }
        // Runs last, once every view has been found.
        display();
    }


    /**
     * Binds the header from mTeamSoccer and rebinds the star's listeners. Each view is
     * null-checked, so the star callbacks can call it again to refresh the card.
     */
    private void display() {
        if (mLogoIV != null && getContext() != null) {
            if (mTeamSoccer != null && mTeamSoccer.getImageURL() != null) {
                // The logo URL is the team's image name plus @2x.png on a fixed host; a failed
                // load shows the default team icon, and so does a missing image name.
                Picasso.get()
                        .load("http://www.teamlogos.example/meas/logos/foot/fiches/" + mTeamSoccer.getImageURL() + "@2x.png")
                        .error(R.drawable.icon_team_default)
                        .into(mLogoIV);
            } else {
                Picasso.get()
                        .load(R.drawable.icon_team_default)
                        .into(mLogoIV);
            }
        }

        if (mNameTV != null) {
            if (mTeamSoccer != null && mTeamSoccer.getName() != null) {
                mNameTV.setVisibility(View.VISIBLE);
                mNameTV.setText(mTeamSoccer.getName());
            } else {
                mNameTV.setVisibility(View.GONE);
            }
        }

        if (mCountryTV != null) {
            if (mTeamSoccer != null && mTeamSoccer.getCountry() != null) {
                mCountryTV.setVisibility(View.VISIBLE);
                mCountryTV.setText(mTeamSoccer.getCountry().getName());
                // With a country line the name sits at the top; with the name alone it is
                // centered.
                if(mNameTV != null)
                    mNameTV.setGravity(Gravity.TOP);
            } else {
                mCountryTV.setVisibility(View.GONE);
                if(mNameTV != null)
                    mNameTV.setGravity(Gravity.CENTER);
            }
        }

        if (mFavoris != null && getContext() != null) {
            if (mTeamSoccer != null) {
                // The first icon reflects the favorite state Favoris has stored.
                if (Favoris.isTeamFavoris(getContext(), mTeamSoccer.getId()))
                    mFavoris.setImageResource(R.drawable.star_full);
                else
                    mFavoris.setImageResource(R.drawable.star_empty_light);

                // A long press only adds: if the team is already a favorite it does nothing.
                // Returning true consumes the press so the tap listener does not toggle as well.
                // Its add and remove use the inline and outline star drawables and call neither
                // display nor mCallback.
                mFavoris.setOnLongClickListener(v -> {
                    final int id = mTeamSoccer.getId();
                    final String name = mTeamSoccer.getName();
                    if (!Favoris.isTeamFavoris(v.getContext(), id)) { // Si on clique sur une equipe qui n'est pas defini si favoris
                        Favoris.toggleTeam(v.getContext(), id, new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                if (getContext() != null) {
                                    // The energy-saver info dialog shows while isFirstClickOnFav
                                    // reports true, and setFirstClickOnFav is called right after
                                    // it is shown.
                                    if (Parameters.isFirstClickOnFav(getContext())) {
                                        final DialogFragment newFragment = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                        // The context is cast to FragmentActivity to reach the
                                        // activity's fragment manager for the dialog.
                                        newFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                                        Parameters.setFirstClickOnFav(getContext());
                                    }
                                }
                                mFavoris.setImageResource(R.drawable.ic_star_inline);
                                EventBus.getDefault().post(new FavTeamNotification(true));
                            }

                            @Override
                            public void remove() {
                                mFavoris.setImageResource(R.drawable.ic_star_outline);
                                final SharedPreferences preferences = getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE);
                                // Removing the team deletes the key named by its id from
                                // pref_single_f_t.
                                preferences.edit().remove(String.valueOf(id)).apply();
                                // FavTeamNotification carries true on both add and remove.
                                EventBus.getDefault().post(new FavTeamNotification(true));
                            }

                            @Override
                            public void error(String e) {
                                Toast.makeText(getContext(), e ,Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    return true;
                });
                // A tap toggles either way through Favoris.toggleTeam, which answers through add,
                // remove or error.
                mFavoris.setOnClickListener(v -> {
                    Favoris.toggleTeam(getContext(), mTeamSoccer.getId(), new Favoris.FavoriteListener() {
                        @Override
                        public void add() {
                            if (getContext() != null) {
                                if (Parameters.isFirstClickOnFav(getContext())) {
                                    final DialogFragment newFragment = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                    newFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                                    Parameters.setFirstClickOnFav(getContext());
                                }
                                mFavoris.setImageResource(R.drawable.star_full);
                                // display rereads the favorite state, so the star is set again
                                // from storage and its listeners are bound again.
                                display();
                                if (mCallback != null) {
                                    mCallback.favClicked();
                                }
                                EventBus.getDefault().post(new FavTeamNotification(true));
                            }
                        }

                        @SuppressLint("CommitPrefEdits")
                        @Override
                        public void remove() {
                            if (getContext() != null) {
                                mFavoris.setImageResource(R.drawable.star_empty_light);
                                final SharedPreferences preferences = getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE);
                                // Same preference cleanup as the long-press path, keyed by the
                                // team id.
                                preferences.edit().remove(String.valueOf(mTeamSoccer.getId())).apply();
                                display();
                                if (mCallback != null) {
                                    mCallback.favClicked();
                                }
                                EventBus.getDefault().post(new FavTeamNotification(true));
                            }
                        }

                        @Override
                        public void error(String e) {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), e ,Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                });
            } else {
                mFavoris.setImageResource(R.drawable.star_empty_light);
                // Without a team the star shows empty and both listeners are removed, so touching
                // it does nothing.
                mFavoris.setOnClickListener(null);
                mFavoris.setOnLongClickListener(null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a SearchActivity host is cast, so any other host leaves mCallback null; a
        // SearchActivity that does not implement FavClicked ends in the rethrown
        // ClassCastException when it attaches.
        try {
            if (context instanceof SearchActivity)
                mCallback = (FavClicked) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TextClicked");
        }

    }

    @Override
    public void onDetach() {
        // Cleared so star callbacks that arrive after detach do not reach the old activity.
        mCallback = null;
        super.onDetach();
    }

    /**
     * Lets the host learn that a tap on the star changed the team's favorite state; the long press
     * never calls it.
     */
    public interface FavClicked {
        void favClicked();
    }

}

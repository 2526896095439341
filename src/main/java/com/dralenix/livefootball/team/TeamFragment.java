/*
 * Shows a team's header (logo, name, country and favourite star) above a ViewPager of tabs, for a
 * team identifier passed in the arguments. onCreate looks the team up through the injected team
 * manager and builds the TeamAdapter. onCreateView inflates the layout and finds the two header
 * backgrounds. onViewCreated attaches the adapter, colours the header, wires the close button and
 * calls display. display fills the header from mTeamSoccer and binds the star's handlers, and the
 * short-click handler calls display again after a toggle.
 */
package com.dralenix.livefootball.team;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.entity.AllFootballTeamSoccer;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.utils.ColorUtils;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.InfoDialog;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class TeamFragment extends RoboFragment {

    /**
     * Argument key written by getInstance and read back in onCreate.
     */
    private final static String TEAM_ID_ARG = "teamId";

    private TeamAdapter mTeamAdapter;

    /**
     * May stay null: when the id argument is absent, when the cast fails, or when the manager
     * returns null. The view code checks for null before using it.
     */
    private AllFootballTeamSoccer mTeamSoccer;

    /**
     * These two are found by hand in onCreateView rather than injected, and they always receive
     * the same background colour.
     */
    private ImageView mBackgroundHeader;
    private PagerTabStrip mPagerBackground;

    @InjectView(R.id.team_fragment_logo)
    private ImageView mLogoIV;

    @InjectView(R.id.team_fragment_name)
    private TextView mNameTV;

    @InjectView(R.id.team_fragment_country)
    private TextView mCountryTV;

    @InjectView(R.id.tam_fragment_viewpager)
    private ViewPager mViewPager;

    @InjectView(R.id.team_fragment_favoris)
    private ImageView mFavoris;

    @Inject
    private ITeamManager mTeamManager;

    /**
     * The id goes into the arguments Bundle so Android can restore it when it re-creates the
     * fragment.
     */
    public static TeamFragment getInstance(int teamId) {
        TeamFragment fragment = new TeamFragment();

        Bundle args = new Bundle();

        args.putInt(TEAM_ID_ARG, teamId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(TEAM_ID_ARG)) {
            try {
                int teamId =  getArguments().getInt(TEAM_ID_ARG);
                // The listener is null, so only the value returned directly here is used. If the
                // entity for this id is not an AllFootballTeamSoccer, the cast throws; the
                // exception is logged below and mTeamSoccer stays null.
                mTeamSoccer = (AllFootballTeamSoccer) mTeamManager.getById(teamId, null);
            } catch (ClassCastException e) {
                Crashlytics.logException(e);
                Log.e("Team", "unable to cast team  :" + getArguments().getInt(TEAM_ID_ARG) + " in TeamSoccer", e);
            }
        }

        // Built even when mTeamSoccer is null, in which case the adapter has no pages. The child
        // fragment manager is used because the tab fragments are nested inside this fragment.
        mTeamAdapter = new TeamAdapter(getChildFragmentManager(), getContext(), mTeamSoccer);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.team_fragment, container, false);

        // Lier les objets dans la vue
        mBackgroundHeader = (ImageView) v.findViewById(R.id.header_team_img);
        mPagerBackground = (PagerTabStrip) v.findViewById(R.id.pager_background);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super must run first, because RoboFragment fills the InjectView fields here and
        // mViewPager is used on the next line.
        super.onViewCreated(view, savedInstanceState);

        mViewPager.setAdapter(mTeamAdapter);

        // The shirt colour is used only when the home shirt colour is present and non-zero, the
        // night mode value is not 2, and the API level is above KitKat. In every other case the
        // fixed dark colour below is applied.
        if (mTeamSoccer != null && mTeamSoccer.getHomeShirtColor() != null && mTeamSoccer.getHomeShirtColor().getShirtColor() != null && mTeamSoccer.getHomeShirtColor().getShirtColor() != 0x0 && Parameter.getNightMode(getContext()) != 2 && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                // ColorUtils turns the stored shirt colour into a colour int, and the header image
                // and the tab strip get the same value.
                mBackgroundHeader.setBackgroundColor(ColorUtils.parseColor(mTeamSoccer.getHomeShirtColor().getShirtColor()));
                mPagerBackground.setBackgroundColor(ColorUtils.parseColor(mTeamSoccer.getHomeShirtColor().getShirtColor()));

            // Ici on applique un filtre à la couleur de background
            PorterDuffColorFilter filter = new PorterDuffColorFilter(
                    ContextCompat.getColor(getContext(), R.color.teamBackgroundFilter),
                    PorterDuff.Mode.DARKEN);
            // Must follow setBackgroundColor, which creates the background drawables being
            // filtered. DARKEN keeps, per channel, the darker of the shirt colour and
            // teamBackgroundFilter.
            mBackgroundHeader.getBackground().setColorFilter(filter);
            mPagerBackground.getBackground().setColorFilter(filter);
        } else {
                // Fallback: both backgrounds get the same fixed dark RGB colour.
                mBackgroundHeader.setBackgroundColor(Color.rgb(0x15, 0x1E, 0x23));
                mPagerBackground.setBackgroundColor(Color.rgb(0x15, 0x1E, 0x23));
        }

        ImageView close = (ImageView) view.findViewById(R.id.img_back);
        // On phones the back arrow closes the enclosing dialog. On other devices it is INVISIBLE,
        // so it is hidden but still takes its layout space.
        if (getResources().getBoolean(R.bool.is_phone)) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Precondition: the parent fragment is either a RecordDialogFragment or null,
                    // because any other parent type makes this cast throw. The dialog's own back
                    // handling then closes it.
                    RecordDialogFragment record = (RecordDialogFragment) getParentFragment();
                    if (record != null && record.getDialog() != null) {
                        record.getDialog().onBackPressed();
                    }
                }
            });
        } else {
            close.setVisibility(View.INVISIBLE);
        }

        // Runs last, once the injected views and the adapter are in place.
        display();
    }

    /**
     * Safe to call again: each block sets both visibility and content, so a second call after a
     * favourite toggle fully refreshes the header.
     */
    private void display() {
        if (mLogoIV != null && getContext() != null) {
            boolean isMissing = (mTeamSoccer == null ||  mTeamSoccer.getImageURL() == null);
            if (!isMissing) {
                // The logo URL is the team's image name plus an "@2x.png" suffix on a CDN path,
                // and the default team icon shows if loading fails.
                Picasso.with(getContext())
                        .load("http://cdn.example/logos/foot/fiches/" + mTeamSoccer.getImageURL() + "@2x.png")
                        .error(R.drawable.icon_team_default)
                        .into(mLogoIV);
            } else {
                Picasso.with(getContext())
                        .load(R.drawable.icon_team_default)
                        .into(mLogoIV);
            }
        }

        if (mNameTV != null) {
            boolean isMissing = (mTeamSoccer == null || mTeamSoccer.getName() == null);
            if (!isMissing) {
                mNameTV.setVisibility(View.VISIBLE);
                mNameTV.setText(mTeamSoccer.getName());
            } else {
                mNameTV.setVisibility(View.GONE);
            }
        }

        // When a country is shown, the name sits at the top to leave room for the country line
        // below it; when there is no country, the name is centred.
        if (mCountryTV != null) {
            boolean isMissing = (mTeamSoccer == null || mTeamSoccer.getCountry() == null);
            if (!isMissing) {
                mCountryTV.setVisibility(View.VISIBLE);
                mCountryTV.setText(mTeamSoccer.getCountry().getName());
                if (mNameTV != null) {
                    mNameTV.setGravity(Gravity.TOP);
                }
            } else {
                mCountryTV.setVisibility(View.GONE);
                if (mNameTV != null) {
                    mNameTV.setGravity(Gravity.CENTER);
                }
            }
        }
        if (mFavoris != null && getContext() != null) {
            if (mTeamSoccer != null) {
                if (Favoris.isTeamFavoris(getContext(), mTeamSoccer.getIdentifier())) {
                    mFavoris.setImageResource(R.drawable.star_full);
                } else {
                    mFavoris.setImageResource(R.drawable.star_empty_light);
                }

                // A long click on a team that is already a favourite only posts a
                // FavEventNotification and does not toggle it. Otherwise it toggles the team and
                // posts the same notification once the add is confirmed.
                mFavoris.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View view) {
                        // The id and name are read into finals so that the inner favourite
                        // listener can use them.
                        final int teamId = mTeamSoccer.getIdentifier();
                        final String teamName =mTeamSoccer.getName();
                        if (Favoris.isTeamFavoris(view.getContext(), teamId)) {
                            EventBus.getDefault().post(new FavEventNotification(true, teamId, teamName, null, 704));
                        } else {
                            Favoris.toggleTeam(view.getContext(), teamId, new Favoris.FavoriteListener() {
                                @Override
                                public void add() {
                                    // The info dialog appears only on the first favourite add, and
                                    // the flag is then recorded so later adds skip it. Showing it
                                    // requires the host to be a FragmentActivity, because of the
                                    // cast.
                                    if(getContext() != null && Parameter.isFirstClickOnFav(getContext())) {
                                        InfoDialog.newInstance((getContext().getResources().getString
                                                (R.string.POPUP_ENERGY_SAVER)), null).show(((FragmentActivity)getContext()).
                                                getSupportFragmentManager(), "InfoDialog");
                                        Parameter.setFirstClickOnFav(getContext());
                                    }
                                    mFavoris.setImageResource(R.drawable.ic_star_inline);
                                    EventBus.getDefault().post(new FavEventNotification(true, teamId, teamName, null, 704));
                                }

                                @Override
                                public void remove() {
                                    mFavoris.setImageResource(R.drawable.ic_star_outline);
                                    // Removing a favourite also deletes this team's entry, keyed
                                    // by its id as text, from the pref_single_f_t preferences.
                                    SharedPreferences sharedPref_t = getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE);
                                    sharedPref_t.edit().remove(String.valueOf(teamId)).apply();
                                }

                                @Override
                                public void error(String msg) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        return true;
                    }
                });


                // A short click always toggles the favourite state, whichever way it currently is,
                // and reports the outcome through add, remove or error.
                mFavoris.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This notification, with false and zero or null fields, is posted before
                        // every toggle, before the result is known.
                        EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));

                        Favoris.toggleTeam(getContext(), mTeamSoccer.getIdentifier(), new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                // Each callback checks getContext() so it does nothing once the
                                // fragment has no host.
                                if (getContext() != null) {
                                    if(Parameter.isFirstClickOnFav(getContext())) {
                                        InfoDialog.newInstance((getContext().getResources().getString
                                                (R.string.POPUP_ENERGY_SAVER)), null).show(((FragmentActivity)getContext()).
                                                getSupportFragmentManager(), "InfoDialog");
                                        Parameter.setFirstClickOnFav(getContext());
                                    }
                                    mFavoris.setImageResource(R.drawable.star_full);
                                    // display re-reads the stored favourite state and re-binds
                                    // both handlers, so the star matches what was saved.
                                    display();
                                }
                            }

                            @Override
                            public void remove() {
                                if (getContext() != null) {
                                    mFavoris.setImageResource(R.drawable.star_empty_light);
                                    SharedPreferences sharedPref_t = getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE);
                                    // Same preference cleanup as the long-click remove, keyed by
                                    // the team id as text.
                                    sharedPref_t.edit().remove(String.valueOf(mTeamSoccer.getIdentifier())).apply();
                                    display();
                                }
                            }

                            @Override
                            public void error(String msg) {
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            } else {
                // With no team, the star shows empty and both handlers are cleared, so clicks do
                // nothing.
                mFavoris.setImageResource(R.drawable.star_empty_light);
                mFavoris.setOnClickListener(null);
                mFavoris.setOnLongClickListener(null);
            }
        }
    }
}

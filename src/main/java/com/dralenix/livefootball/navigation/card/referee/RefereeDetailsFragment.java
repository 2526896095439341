/*
 * Shows a referee's biography tab: a two-column grid of identity rows (name, birth date, age)
 * above a list of career stats for each competition. newInstance stores a Player in the arguments,
 * and onCreate reads it back and builds both data lists before onCreateView hands them to
 * IdentityAdapter and RefereeCarreerAdapter. Career rows come from walking the player's countries,
 * competitions, seasons and competition details, then looking up each detail id in the player's
 * stats map and reading four coded stats from it. mShowFullName is set while the identity rows are
 * built and later decides the grid's span sizes.
 */
package com.dralenix.livefootball.Navigation.Card.Referee;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.ItemDecorationSpace;
import com.dralenix.livefootball.Composants.ScrollDisabledListView;
import com.dralenix.livefootball.Navigation.Card.Player.bio.BioPlayerFragment;
import com.dralenix.livefootball.Navigation.Card.Player.bio.IdentityAdapter;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.dralenix.livefootball.WebServices.Models.StatCats;
import com.dralenix.livefootball.WebServices.Models.StatList;
import com.dralenix.livefootball.WebServices.Models.StatRefereeCarreer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class RefereeDetailsFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the Player parcelable and onCreate reads it
     * back.
     */
    private static final String                    BIO_DATA           = "bio_data";
    /**
     * Stat codes matched against StatList.getCode in makeCarreerData. A stat with any other code
     * is ignored.
     */
    private static final String                    NB_MATCHS          = "nb_matchs";
    private static final String                    NB_JAUNES          = "nb_cartons_jaunes";
    private static final String                    NB_ROUGES          = "nb_cartons_rouges";
    private static final String                    NB_JAUNES_ROUGES   = "nb_cartons_jaunesrouges";
    /**
     * The grid has FULL_SPAN (2) columns, so a HALF_SPAN row takes one of them.
     */
    private static final int                       HALF_SPAN          = 1;
    private static final int                       FULL_SPAN          = 2;
    /**
     * These are compared with IdentityAdapter.getItemViewType results. They are view-type values,
     * not adapter positions.
     */
    private static final int                       FIRST_POSITION     = 1;
    private static final int                       LAST_POSITION      = 2;
    /**
     * Assigned in onCreateView only after the span lookup is installed. The lookup reads this
     * field when layout runs, so it checks for null.
     */
    private              IdentityAdapter           mIdentityAdapter;
    /**
     * Liste des informations de l'arbitre en haut de page.
     */
    private              List<BioPlayerFragment.BioMap> mTopData;
    /**
     * Liste de stats de carrière de l'arbitre.
     */
    private List<StatRefereeCarreer> listStatRefereeCarreer;
    /**
     * Toutes les infos de l'arbitre.
     */
    private Player                                 mBioData;
    /**
     * True si on montre le nom complet.
     */
    private boolean                                mShowFullName;

    public RefereeDetailsFragment() {
        Tracker.log("RefereeDetailsFragment");
    }

    /**
     * Returns a new instance of this fragment for the given referee data.
     */
    public static RefereeDetailsFragment newInstance(Player bioData) {
        RefereeDetailsFragment fragment = new RefereeDetailsFragment();
        Bundle                 args     = new Bundle();
        args.putParcelable(BIO_DATA, bioData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the arguments hold no Player, mTopData and listStatRefereeCarreer stay null and
            // are passed to the adapters that way.
            mBioData = getArguments().getParcelable(BIO_DATA);
            if (mBioData != null) {
                // Both lists are built here, before onCreateView uses them. makeTopData calls
                // getString, which needs the fragment to be attached, and it already is by
                // onCreate.
                makeTopData(mBioData);
                makeCarreerData(mBioData);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.referee_details_fragment, container, false);

        RecyclerView            identityList = rootView.findViewById(R.id.rv_identity);
        ScrollDisabledListView  carreerList  = rootView.findViewById(R.id.carrer_referee_lv);

        // Disables nested scrolling so the grid does not take part in scrolling with its scrolling
        // parent.
        identityList.setNestedScrollingEnabled(false);

        GridLayoutManager lm = new GridLayoutManager(getContext(), FULL_SPAN);
        // Worked spans: with the name shown, 4 rows lay out as name (2), then two halves, then a
        // last row alone at 2 columns because the count is even. Without the name, 3 rows give two
        // halves and a full-width last row because the count is odd. The rule keeps the last row
        // from leaving an empty half column.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Sans données, l'élément prend toute la largeur
                if (mIdentityAdapter == null || mIdentityAdapter.getItemCount() <= 0) {
                    return FULL_SPAN;
                } else {
                    if (mIdentityAdapter.getItemViewType(position) == FIRST_POSITION && mShowFullName) {
                        return FULL_SPAN;
                    } else if (mIdentityAdapter.getItemViewType(position) == FIRST_POSITION) {
                        return HALF_SPAN;
                    } else if (mIdentityAdapter.getItemViewType(position) == LAST_POSITION && mShowFullName) {
                        return mIdentityAdapter.getItemCount() % 2 == 0 ? FULL_SPAN : HALF_SPAN;
                    } else if (mIdentityAdapter.getItemViewType(position) == LAST_POSITION) {
                        return mIdentityAdapter.getItemCount() % 2 == 0 ? HALF_SPAN : FULL_SPAN;
                    } else {
                        return HALF_SPAN;
                    }
                }
            }
        });

        // Layout manager en forme de grid
        identityList.setLayoutManager(lm);
        // Ajouts d'espace sur le pourtour.
        if (getContext() != null) {
            // The spacing decoration is added only when the fragment has a context.
            identityList.addItemDecoration(new ItemDecorationSpace(getContext()));
        }

        // Adapter
        mIdentityAdapter = new IdentityAdapter(mTopData);
        identityList.setAdapter(mIdentityAdapter);
        // The career list gets listStatRefereeCarreer, which is empty when no stats matched and
        // null when there was no Player.
        carreerList.setAdapter(new RefereeCarreerAdapter(getContext(), R.layout.referee_carreer_cell, listStatRefereeCarreer));

        return rootView;
    }

    /**
     * Initialise les informations que l'on va afficher dans la liste du haut.
     *
     * @param bioData les infos de l'arbitre.
     */
    private void makeTopData(Player bioData) {
        // A fresh list is made on each call, so calling this again replaces the rows instead of
        // appending to them.
        mTopData = new ArrayList<>();

        // Nom affiché
        if (!Strings.isNullOrEmpty(bioData.getFirstName()) && !Strings.isNullOrEmpty(bioData.getLastName())) {
            mShowFullName = true;
            mTopData.add(new BioPlayerFragment.BioMap(getString(R.string.TEAM_BIO_FULLNAME), bioData.getFirstName() + " " + bioData.getLastName()));
        } else if (!Strings.isNullOrEmpty(bioData.getLastName()) && Strings.isNullOrEmpty(bioData.getFirstName())) {
            mShowFullName = true;
            mTopData.add(new BioPlayerFragment.BioMap(getString(R.string.TEAM_BIO_FULLNAME), bioData.getLastName()));
        } else {
            mShowFullName = false;
        }

        // Date de naissance de l'arbitre
        if (bioData.getBirthDate() != 0) {
            // getBirthDate is in seconds and Joda expects milliseconds, hence * 1000L; for
            // example, 1000 s becomes 1 000 000 ms. A value of 0 adds neither a date row nor an
            // age row; negative values are dates before 1970.
            LocalDate birthDate = new LocalDate(bioData.getBirthDate() * 1000L);
            // "dd MMMM yyyy" gives a two-digit day, the month spelled out in the device locale's
            // language, and a four-digit year.
            String        dateStr   = DateFormat.format("dd MMMM yyyy", birthDate.toDate()).toString();

            if (!Strings.isNullOrEmpty(dateStr)) {
                mTopData.add(new BioPlayerFragment.BioMap(getString(R.string.BIO_PLAYER_IDENTITY_BIRTH), dateStr));
            }

            // Calcul de l'âge en fonction de la date de naissance de l'arbitre
            Years age = Years.yearsBetween(birthDate, new LocalDate());
            mTopData.add(new BioPlayerFragment.BioMap(getString(R.string.BIO_PLAYER_IDENTITY_AGE), String.valueOf(age.getYears()) + " " + getString(R.string.PLAYER_AGE_INDIC)));
        }
    }

    private void makeCarreerData(Player bioData) {
        // Récupérer les id des compétitions.
        Map<CompetitionData, String> competitionDetailIdList = new LinkedHashMap<CompetitionData, String>();
        if (bioData != null) {
            if (bioData.getCountryListPlayers() != null) {
                for (Country country : bioData.getCountryListPlayers()) {
                    if (country.getCompetitions() != null) {
                        for (Competition competition : country.getCompetitions()) {
                            // Competitions with an id of zero or less are skipped along with all
                            // their seasons.
                            if (competition.getId() > 0 && competition.getSeasonList() != null) {
                                for (Season season : competition.getSeasonList()) {
                                    if (season.getCompetitionDetailList() != null) {
                                        for (CompetitionDetail competitionDetail : season.getCompetitionDetailList()) {
                                            // One entry is added per competition detail. The id is
                                            // stored as a String because the stats map is looked
                                            // up by that string.
                                            competitionDetailIdList.put(new CompetitionData(competition.getName(), country.getName(), country.getImageURL()), String.valueOf(competitionDetail.getId()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The list is created even when no ids were found, so the adapter then gets an empty list.
        listStatRefereeCarreer = new ArrayList<>();
        if (!competitionDetailIdList.isEmpty()) {
            String nbMatchs        = "";
            String nbJaunes        = "";
            String nbRouges        = "";
            String nbJaunesRouges  = "";

            // Ids are visited in insertion order. If two details share an id, both passes resolve
            // to the first key that has it.
            for (String competitionDetailId : competitionDetailIdList.values()) {
                // The counters are reset for each detail id so one competition's values do not
                // carry into the next. They are not reset between the StatCats entries of the same
                // id.
                nbMatchs        = "";
                nbJaunes        = "";
                nbRouges        = "";
                nbJaunesRouges  = "";
                if (mBioData.getMapStats() != null && mBioData.getMapStats().get(competitionDetailId) != null) {
                    // The map value is cast to List<StatCats> without a check.
                    List<StatCats> statCatsList = (List<StatCats>) (List) mBioData.getMapStats().get(competitionDetailId);
                    for (StatCats statCat : statCatsList) {
                        // Each StatCats with a non-empty stat list adds one row. A count missing
                        // from it keeps the value read from an earlier StatCats of the same id, or
                        // "" if none had it.
                        if (statCat != null && statCat.getStatList() != null && statCat.getStatList().size() > 0) {
                            for (StatList statList : statCat.getStatList()) {
                                switch (statList.getCode()) {
                                    case NB_MATCHS:
                                        // Values are rounded to the nearest integer, so 12.6
                                        // becomes "13". The yellow count is left unrounded because
                                        // the adapter parses it as a float to compute the average,
                                        // while red counts must be whole numbers for
                                        // Integer.parseInt there.
                                        nbMatchs = String.valueOf(Math.round(Float.valueOf(statList.getValue())));
                                        break;
                                    case NB_JAUNES:
                                        nbJaunes = String.valueOf(statList.getValue());
                                        break;
                                    case NB_ROUGES:
                                        nbRouges = String.valueOf(Math.round(Float.valueOf(statList.getValue())));
                                        break;
                                    case NB_JAUNES_ROUGES:
                                        nbJaunesRouges = String.valueOf(Math.round(Float.valueOf(statList.getValue())));
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Reverse lookup of the key that owns this id. It returns the first
                            // match in insertion order.
                            CompetitionData competitionData = (CompetitionData) getKeyFromValue(competitionDetailIdList, competitionDetailId);
                            if (competitionData != null) {
                                StatRefereeCarreer statRefereeCarreer = new StatRefereeCarreer(competitionData, nbMatchs, nbJaunes, nbRouges, nbJaunesRouges);
                                listStatRefereeCarreer.add(statRefereeCarreer);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Linear scan of the keys that returns the first key whose value equals the given one, or null
     * if none does. Each call costs one pass over the map, so makeCarreerData grows quadratically
     * with the number of details.
     */
    private static Object getKeyFromValue(Map hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Inner (non-static) class, so each instance keeps a reference to the enclosing fragment.
     * RefereeCarreerAdapter reads it through the three getters. Without equals or hashCode, it
     * acts as an identity key in makeCarreerData's map.
     */
    public class CompetitionData {
        private String competitionName;
        private String countryName;
        private String countryUrl;

        public CompetitionData(String competitionName, String countryName, String countryUrl) {
            this.competitionName    = competitionName;
            this.countryName = countryName;
            this.countryUrl = countryUrl;
        }

        public String getCompetitionName() {
            return competitionName;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCountryUrl() {
            return countryUrl;
        }
    }
}

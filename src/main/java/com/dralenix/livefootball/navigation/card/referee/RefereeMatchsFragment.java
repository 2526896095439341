/*
 * Lists the events held in a Player's country, competition and season tree, filtered by a
 * competition picker. The Player passed to newInstance is read back in onCreate; onCreateView then
 * builds the picker and fills mMapPlayerCompetitionName, which maps each listed competition name
 * to its country. Picking an entry walks the tree again, turns every event found into a row
 * carrying the competition name and the country image URL, sorts the rows and hands them to
 * RefereeMatchAdapter. Tapping a row opens that event's EventFragment inside a
 * RecordDialogFragment.
 */
package com.dralenix.livefootball.Navigation.Card.Referee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.Season;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RefereeMatchsFragment extends Fragment {

    private Spinner mCompetitionDropDown;
    private ListView refereeMatchListView;
    /**
     * Rows for the current picker choice, rebuilt from scratch on each selection and passed to a
     * new list adapter.
     */
    private List<EventCompetitionNameAndFlag> listEvent;
    /**
     * Competition name to the country that holds it, in the order the player's data lists them;
     * read by the selection listener to find that country's competitions and image URL.
     */
    private Map<String, Country> mMapPlayerCompetitionName;
    private Player mBioData;
    /**
     * Arguments key for the Player; newInstance writes it and onCreate reads it.
     */
    private static final String BIO_DATA = "bio_data";

    public RefereeMatchsFragment() {
        Tracker.log("RefereeMatchsFragment");
    }

    /**
     * Keeping the Player in the arguments as a Parcelable lets it come back when the system
     * recreates the fragment.
     */
    public static RefereeMatchsFragment newInstance(final Player bioData) {
        final Bundle args = new Bundle();
        args.putParcelable(BIO_DATA, bioData);
        final RefereeMatchsFragment fragment = new RefereeMatchsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBioData = getArguments().getParcelable(BIO_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.referee_match_fragment, container, false);
        mCompetitionDropDown = view.findViewById(R.id.spinner_competition);
        refereeMatchListView = view.findViewById(R.id.match_referee_lv);
        // The tapped row is read back as EventCompetitionNameAndFlag, the type the list adapter is
        // built with, and its event is opened in a dialog; nothing happens when no fragment
        // manager is available.
        refereeMatchListView.setOnItemClickListener((parent, view1, position, id) -> {
            if (getFragmentManager() != null) {
                final EventFragment eventFragment = EventFragment.getInstance(((EventCompetitionNameAndFlag) refereeMatchListView.getItemAtPosition(position)).getEvent());
                RecordDialogFragment.showFragment(getFragmentManager(), eventFragment);
            }
        });
        // Runs after both views are found, because the picker's listener fills
        // refereeMatchListView.
        setupDropDownCompetition();
        return view;
    }

    /**
     * Builds the picker entries: first the all-competitions label, then one entry for each
     * competition with a positive id and a season list, in country then competition order.
     * Example: a country holding competitions with ids 5 and 0, the first having seasons, yields
     * two entries, the label and the first competition's name. mBioData is read without a null
     * check, so the fragment relies on having been made by newInstance.
     */
    private void setupDropDownCompetition() {
        final List<DropDownSelectedContainer> compAndSeasonList = new ArrayList<>();
        mMapPlayerCompetitionName = new LinkedHashMap<>();
        final DropDownSelectedContainer dropDownSelectedContainerALLCompetition = new DropDownSelectedContainer();
        dropDownSelectedContainerALLCompetition.setCompName(getResources().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION));
        compAndSeasonList.add(dropDownSelectedContainerALLCompetition);
        if (mBioData.getCountryListPlayers() != null) {
            for (final Country country : mBioData.getCountryListPlayers()) {
                if (country.getCompetitions() != null) {
                    for (final Competition comp : country.getCompetitions()) {
                        if (comp.getId() > 0) {
                            final DropDownSelectedContainer dropDownSelectedContainer = new DropDownSelectedContainer();
                            // A competition without a season list is not added.
                            if (comp.getSeasonList() != null) {
                                dropDownSelectedContainer.setCompName(comp.getName());
                                // When two countries hold a competition of the same name, the map
                                // keeps the later country, while the picker still lists the name
                                // twice.
                                mMapPlayerCompetitionName.put(dropDownSelectedContainer.getCompName(), country);
                                for (final Season season : comp.getSeasonList()) {
                                    // Each pass overwrites the id, so the entry ends up holding
                                    // the last season's id.
                                    dropDownSelectedContainer.setSeasonId(season.getId());
                                    if (season.getCompetitionDetailList() != null) {
                                        for (final CompetitionDetail competitionDetail : season.getCompetitionDetailList()) {// permet d'eviter de reperer des donner null ou vide ou deja en memoire
                                            if (!Strings.isNullOrEmpty(competitionDetail.getName()) && !dropDownSelectedContainer.getCompName().contains(competitionDetail.getName())) {
                                                dropDownSelectedContainer.setCompName(comp.getName());
                                            }
                                        }
                                    }
                                }
                                compAndSeasonList.add(dropDownSelectedContainer);
                            }
                        }
                    }
                }
            }
        }
        final List<String> stringListCompetitions = new ArrayList<>();
        for (final DropDownSelectedContainer dropDownSelectedContainer : compAndSeasonList) {
            stringListCompetitions.add(dropDownSelectedContainer.getCompName());
        }
        if (getContext() != null) {
            // The closed picker uses the plain list item layout and the open list uses
            // team_event_list_competition_cell. Without a context no adapter is set, so no
            // selection happens and the match list stays empty.
            final ArrayAdapter<String> dropDownAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, stringListCompetitions);
            dropDownAdapter.setDropDownViewResource(R.layout.team_event_list_competition_cell);
            mCompetitionDropDown.setAdapter(dropDownAdapter);
        }
        // Set after the adapter; a Spinner reports its first selection, position 0, once laid out,
        // so the list opens on all competitions.
        mCompetitionDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                listEvent = new ArrayList<>();
                // The all-competitions choice is recognised by its label text, so a competition
                // carrying that exact name would be taken as the all choice.
                if (adapterView.getItemAtPosition(i).toString().equals(getResources().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION))) {

                    // A null list at any level is walked as empty. Unlike the picker, this path
                    // also takes competitions whose id is zero or less.
                    for (final Country country : mBioData.getCountryListPlayers() != null ? mBioData.getCountryListPlayers() : Collections.<Country>emptyList()) {
                        for (final Competition comp : country.getCompetitions() != null ? country.getCompetitions() : Collections.<Competition>emptyList()) {
                            for (final Season season : comp.getSeasonList() != null ? comp.getSeasonList() : Collections.<Season>emptyList()) {
                                for (final CompetitionDetail competitionDetail : season.getCompetitionDetailList() != null ? season.getCompetitionDetailList() : Collections.<CompetitionDetail>emptyList()) {
                                    for (final Event event : competitionDetail.getEventList() != null ? competitionDetail.getEventList() : Collections.<Event>emptyList()) {
                                        final String competitionName = comp.getName();
                                        final String competitionFlag = country.getImageURL();
                                        final EventCompetitionNameAndFlag eventCompetitionNameAndFlag = new EventCompetitionNameAndFlag(event, competitionName, competitionFlag);
                                        listEvent.add(eventCompetitionNameAndFlag);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Finds the picked name's country in the map, then keeps only that country's
                    // competitions whose name equals the picked label; each match adds every event
                    // of every season, and seasons without details add nothing.
                    for (final Competition comp : mMapPlayerCompetitionName.get(adapterView.getItemAtPosition(i).toString()).getCompetitions()) {
                        if (comp.getName().equals(adapterView.getItemAtPosition(i))) {
                            for (final Season season : comp.getSeasonList()) {
                                for (final CompetitionDetail competitionDetail : season.getCompetitionDetailList() != null ? season.getCompetitionDetailList() : Collections.<CompetitionDetail>emptyList()) {
                                    for (final Event event : competitionDetail.getEventList() != null ? competitionDetail.getEventList() : Collections.<Event>emptyList()) {
                                        final String competitionName = comp.getName();
                                        // The flag is the country's image URL, the same value the
                                        // all path uses.
                                        final String competitionFlag = mMapPlayerCompetitionName.get(adapterView.getItemAtPosition(i).toString()).getImageURL();
                                        final EventCompetitionNameAndFlag eventCompetitionNameAndFlag = new EventCompetitionNameAndFlag(event, competitionName, competitionFlag);
                                        listEvent.add(eventCompetitionNameAndFlag);
                                    }
                                }
                            }
                        }
                    }
                }
                if (listEvent != null) {
                    // Arguments are swapped in compareTo, so the newest matches come first. Rows
                    // lacking an event or a date go after dated ones and keep their order.
                    Collections.sort(listEvent, (calendarEvent, t1) -> {
                        final boolean dated = calendarEvent.event != null && calendarEvent.event.getDateTime() != null;
                        final boolean t1Dated = t1.event != null && t1.event.getDateTime() != null;
                        if (dated && t1Dated)
                            return t1.event.getDateTime().compareTo(calendarEvent.event.getDateTime());
                        else
                            return Boolean.compare(t1Dated, dated);
                    });
                }
                if (getContext() != null) {
                    // A new adapter is built on each selection instead of updating the previous
                    // one.
                    final RefereeMatchAdapter adapter = new RefereeMatchAdapter(getContext(), R.layout.referee_match_cell, listEvent);
                    refereeMatchListView.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {
                // do nothing
            }
        });
    }

    /**
     * One list row: an event, the name of its competition and the image URL of the country holding
     * it. The fields are package-private, so the sort comparator reads them directly.
     */
    public class EventCompetitionNameAndFlag {

        final Event event;
        final String competitionName;
        final String imageUrlCompetition;

        EventCompetitionNameAndFlag(final Event event, final String competitionName, final String imageUrlCompetition) {
            this.event = event;
            this.competitionName = competitionName;
            this.imageUrlCompetition = imageUrlCompetition;
        }

        public Event getEvent() {
            return event;
        }

        public String getCompetitionName() {
            return competitionName;
        }

        public String getImageUrlCompetition() {
            return imageUrlCompetition;
        }
    }

    /**
     * Picker entry while it is being built; its compName becomes the spinner label.
     */
    private class DropDownSelectedContainer {

        String compName;
        int seasonId;

        String getCompName() {
            return compName;
        }

        void setCompName(final String compName) {
            this.compName = compName;
        }

        public int getSeasonId() {
            return seasonId;
        }

        void setSeasonId(final int seasonId) {
            this.seasonId = seasonId;
        }
    }
}

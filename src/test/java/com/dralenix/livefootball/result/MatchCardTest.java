package com.dralenix.livefootball.result;

import static com.dralenix.livefootball.Screen.shown;
import static com.dralenix.livefootball.StandIn.ws;
import static com.dralenix.livefootball.result.MatchLists.HOME;
import static com.dralenix.livefootball.result.MatchLists.matches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dralenix.livefootball.Composants.Circle;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Card.Event.video.EventVideoFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A tap on a match of the Result tab opens its card, each page filled from the stand-in's answers for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MatchCardTest {

    private MainActivity activity;
    /** The texts each page of the open card showed, by page title. */
    private final Map<String, List<String>> shownOn = new HashMap<>();

    @Test
    public void tapOnAMatchOpensItsCardWithItsPagesFilled() {
        activity = Screen.startOnAllMatches();
        String today = ws("MatchList&Date=" + LocalDate.now());

        // A finished match shows the detail pages; one to come its tips and the TV channel picker.
        assertEquals(List.of("EVENT DETAIL HIGHLIGHT TITLE", "EVENT DETAIL COMMENT TITLE", "EVENT DETAIL STAT TITLE", "EVENT DETAIL COMPO TITLE",
                "EVENT DETAIL ODDS TITLE", "SETTINGS NOTIF VIDEO", "EVENT DETAIL RANKING TITLE", "NEWS NAME"), pages(open(today, 3)));
        // Each goal's video shows its minute, its scorer and its link; the previous meeting shows the earlier leg's score, its home team first.
        JsonObject detail = JsonParser.parseString(ws("MatchDetails&MatchID=" + matches(today, m -> m.get("state").getAsInt() == 3).get(0).get("id"))).getAsJsonObject();
        List<String> videos = shownOn.get("SETTINGS NOTIF VIDEO");
        for (JsonElement video : detail.getAsJsonArray("videos")) {
            JsonObject v = video.getAsJsonObject();
            assertTrue(videos.toString(), videos.containsAll(List.of(v.get("minute").getAsString() + "'", v.getAsJsonObject("player").get("name").getAsString())));
            assertTrue(videos.toString(), videos.stream().anyMatch(t -> t.endsWith("=" + v.get("urlParameter").getAsString())));
        }
        JsonObject previous = detail.getAsJsonArray("previousEvents").get(0).getAsJsonObject();
        JsonObject score = previous.getAsJsonObject("scores").getAsJsonObject("6");
        assertTrue(shownOn.get("EVENT DETAIL COMMENT TITLE").contains(previous.getAsJsonObject("homeTeam").get("name").getAsString() + " " + score.get("home")
                + "-" + score.get("away") + " " + previous.getAsJsonObject("awayTeam").get("name").getAsString()));
        card().dismiss();
        assertEquals("EVENT DETAIL PRONO TITLE", pages(open(today, 1)).get(0));

        card().getView().findViewById(R.id.channels_add).performClick();
        StandIn.idleUntil(() -> false, 500);
        View channels = activity.getSupportFragmentManager().findFragmentByTag("TvChannelsFragment").getView();
        List<String> names = shown(channels, R.id.tv_channel_name);
        assertEquals(3, names.size());
        assertTrue(ws("TvChannels").contains(names.get(0)));
    }

    @Test
    public void aRunningMatchCardDrawsTheArcOfItsTime() {
        activity = Screen.startOnAllMatches();
        // A match the stand-in has running (state 2): the arc around the score shows the time played.
        open(ws("MatchList&Date=" + LocalDate.now()), 2);
        Circle arc = card().getView().findViewById(R.id.event_circle_container);
        assertTrue(StandIn.idleUntil(() -> arc.getAngle() > 0, 5000));
    }

    @Test
    public void aVoteAnsweredAfterTheChannelPickerWasDetachedClosesNothing() {
        activity = Screen.startOnAllMatches();
        open(ws("MatchList&Date=" + LocalDate.now()), 1);
        card().getView().findViewById(R.id.channels_add).performClick();
        StandIn.idleUntil(() -> false, 500);
        DialogFragment channels = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TvChannelsFragment");
        RecyclerView list = channels.getView().findViewById(R.id.tv_channels_fragment_recycler_view);
        list.getChildAt(0).findViewById(R.id.tv_channel_checkbox).performClick();
        channels.getView().findViewById(R.id.tv_channels_validate).performClick();
        // The picker leaves its activity (as on a rotation) before the stand-in answers the vote.
        activity.getSupportFragmentManager().beginTransaction().remove(channels).commitNow();
        StandIn.idleUntil(() -> false, 1500);
        assertTrue(card().isAdded());
    }

    @Test
    public void aHighlightVideoShowsNoScorerOfTheGoalRowBeforeIt() {
        activity = Screen.startOnAllMatches();
        List<String> titles = pages(open(ws("MatchList&Date=" + LocalDate.now()), 3));
        ((ViewPager) card().getView().findViewById(R.id.event_view_pager)).setCurrentItem(titles.indexOf("SETTINGS NOTIF VIDEO"), false);
        // A finished match with goal videos (each with its scorer): today's, else an earlier day's.
        List<JsonObject> scored = new ArrayList<>();
        for (int day = 0; scored.isEmpty(); day++) {
            scored = matches(ws("MatchList&Date=" + LocalDate.now().minusDays(day)), m -> m.get("state").getAsInt() == 3 && m.get("video").getAsBoolean());
        }
        JsonObject answer = JsonParser.parseString(ws("MatchDetails&MatchID=" + scored.get(0).get("id"))).getAsJsonObject();
        EventVideoFragment videos = Screen.fragment(activity.getSupportFragmentManager(), EventVideoFragment.class);
        videos.onSuccess(1, new Gson().fromJson(answer, Event.class));
        StandIn.idleUntil(() -> false, 300);
        // The page refreshed with the match's highlight video (type 1, no scorer) after its goals: its row comes first, in a goal row's view.
        JsonObject highlight = answer.getAsJsonArray("videos").get(0).getAsJsonObject().deepCopy();
        highlight.addProperty("type", 1);
        highlight.addProperty("idMedia", 0);
        highlight.remove("player");
        answer.getAsJsonArray("videos").add(highlight);
        videos.onSuccess(1, new Gson().fromJson(answer, Event.class));
        StandIn.idleUntil(() -> false, 300);
        RecyclerView list = videos.getView().findViewById(R.id.event_detail_video_list);
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.highlight)).getText().toString());
    }

    private DialogFragment card() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecordDialogFragment");
    }

    /** Taps the first match of the day in that state (1 to come, 3 finished); returns the stand-in's answers for it. */
    private String open(String today, int state) {
        JsonObject match = matches(today, m -> m.get("state").getAsInt() == state).get(0);
        String home = match.getAsJsonObject("homeTeam").get("name").getAsString();
        RecyclerView list = activity.findViewById(R.id.result_event_list_recycler_view);
        assertTrue(StandIn.idleUntil(() -> shown(list, HOME).contains(home), 5000));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i), HOME).contains(home)) {
                list.getChildAt(i).performClick();
            }
        }
        StandIn.idleUntil(() -> card() != null && card().getView() != null, 1000);
        ViewPager pager = card().getView().findViewById(R.id.event_view_pager);
        assertTrue(StandIn.idleUntil(() -> shown(card().getView(), R.id.event_home_team_name).contains(home)
                && pager.getAdapter().getCount() > 0, 5000));
        return ws("MatchDetails&MatchID=" + match.get("id").getAsInt()) + ws("NewsList&HomeTeam="
                + match.getAsJsonObject("homeTeam").get("id").getAsInt() + "&AwayTeam=" + match.getAsJsonObject("awayTeam").get("id").getAsInt());
    }

    /** Shows each page of the open card in turn, checks it holds a text of the answers, and returns the page titles. */
    private List<String> pages(String answers) {
        ViewPager pager = card().getView().findViewById(R.id.event_view_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            StandIn.idleUntil(() -> false, 200);
            View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
            View search = page.findViewById(R.id.search_video);
            if (search != null && search.isShown()) {
                search.performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
            View field = page.findViewById(R.id.event_detail_compo_field_players_container);
            if (field != null && field.isShown()) {
                // The field shows each starter of the two line-ups (the players with a line) once.
                assertEquals(answers.split("\"line\":").length - 1, Screen.texts(field, R.id.event_detail_compo_field_player_name).size());
            }
            String title = pager.getAdapter().getPageTitle(i).toString();
            // A video row puts the goal's score before the team.
            assertTrue(title, StandIn.idleUntil(() -> shown(page).stream().map(t -> t.replaceFirst("^\\d+[ \\u00a0]+", ""))
                    .anyMatch(t -> t.length() > 3 && answers.contains(t)), 3000));
            titles.add(title);
            shownOn.put(title, shown(page));
        }
        return titles;
    }
}

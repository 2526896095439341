// Stand-in for the app's web service: a small HTTP server on 127.0.0.1 that answers the Operations
// the app calls (GET WebServices.php?Operation=NAME&..., JSON back), keeps the favourites and
// device token sent to favoris/favoris.php (returned by FavList), and answers the test push
// (favoris/sendTestPush.php). Answers are computed by WsData from the request and its data set.
// Start: java -cp <classes>:gson-2.10.1.jar wsstub.WsStub [port]   (default 8089);
// point the app at it with -Dlivefootball.ws=http://127.0.0.1:8089
package wsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import static wsstub.WsData.*;

public final class WsStub {

    /** Favourites of one device token, as sent with the actions of Managers.Favoris. */
    static final class Fav {
        final Set<Integer> events = ConcurrentHashMap.newKeySet(), teams = ConcurrentHashMap.newKeySet(), comps = ConcurrentHashMap.newKeySet();
        volatile int bt = 511;
    }

    static final Map<String, Fav> FAVS = new ConcurrentHashMap<>();
    /** PollBettingTips votes per match: 1, N (sent as X), 2. */
    static final Map<Integer, int[]> VOTES = new ConcurrentHashMap<>();
    /** TvChannelInfo answers per match*10+channel: yes, no. */
    static final Map<Integer, int[]> TV = new ConcurrentHashMap<>();

    /** Starts the server on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", WsStub::handle);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "wsstub"); t.setDaemon(true); return t; }));
        s.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Web service stand-in on http://127.0.0.1:" + s.getAddress().getPort()
                + " (run the app with -Dlivefootball.ws=http://127.0.0.1:" + s.getAddress().getPort() + ")");
    }

    static void handle(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        String path = x.getRequestURI().getPath(), body;
        int code = 200;
        try {
            if (path.endsWith("favoris.php")) body = favoris(q);
            else if (path.endsWith("sendTestPush.php")) body = q.containsKey("tid") ? "OK" : "-12";
            else {
                Object o = operation(q.getOrDefault("Operation", ""), q);
                if (o == null) { code = 404; o = m("error", "unknown Operation " + q.get("Operation")); }
                body = o instanceof String str ? str : GSON.toJson(o);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = GSON.toJson(m("error", String.valueOf(e)));
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = x.getResponseBody()) { os.write(b); }
    }

    static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static int num(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    static long date(Map<String, String> q, String k, long dflt) {
        String v = q.get(k);
        return v == null || v.isEmpty() ? dflt : LocalDate.parse(v.trim()).toEpochDay();
    }

    static boolean has(String text, String search) {
        return text.toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT));
    }

    static Fav fav(Map<String, String> q) { return FAVS.get(q.getOrDefault("UserToken", "")); }

    static boolean isFav(Fav f, Match x) {
        return f != null && (f.events.contains(x.id()) || f.teams.contains(x.home().id()) || f.teams.contains(x.away().id()) || f.comps.contains(x.comp().callId()));
    }

    /** The favourites request of Managers.Favoris: a=action, tid=token, mid/eid/cid = ids joined by '|'. Empty answer = done. */
    static String favoris(Map<String, String> q) {
        String tid = q.get("tid"), a = q.getOrDefault("a", "");
        if (tid == null || tid.isEmpty()) return "-12";
        if (q.containsKey("old_token") && !q.get("old_token").equals(tid)) {
            Fav old = FAVS.remove(q.get("old_token"));
            if (old != null) FAVS.put(tid, old);
        }
        Fav f = FAVS.computeIfAbsent(tid, k -> new Fav());
        if (q.containsKey("bt")) f.bt = num(q, "bt");
        List<Integer> ids = new ArrayList<>();
        for (String k : new String[]{"mid", "eid", "cid"}) if (q.containsKey(k)) for (String s : q.get(k).split("\\|")) if (!s.isBlank()) ids.add(Integer.parseInt(s.trim()));
        switch (a) {
            case "sm2" -> f.events.addAll(ids);
            case "um2" -> f.events.removeAll(ids);
            case "se" -> f.teams.addAll(ids);
            case "ue" -> f.teams.removeAll(ids);
            case "sc" -> f.comps.addAll(ids);
            case "uc" -> f.comps.removeAll(ids);
            case "uas" -> { f.events.clear(); f.teams.clear(); f.comps.clear(); }
            default -> { } // st (store token), lt (update token, binType)
        }
        return "";
    }

    /** The answer to one Operation, or null when the app has no such Operation. */
    static Object operation(String op, Map<String, String> q) {
        long day = date(q, "Date", TODAY);
        Fav fav = fav(q);
        switch (op) {
            case "Parameters":
                return m("capping", 3, "refreshRate", 30, "restartDelay", 600, "videoHostList", D.videoHosts, "bookmakersList", D.bookmakers,
                        "adProviders", List.of(m("id", 10, "name", "stub", "appKey", "stub-key", "interstitialDelay", 60, "displayTime", 5),
                                m("id", 3, "name", "internal", "interstitialID", "stub-interstitial", "url", "http://www.ads.example/", "interstitialDelay", 120, "displayTime", 5)),
                        "bannerOrder", List.of(10), "nativOrder", List.of(), "interstitialOrder", List.of(3, 10), "interstitialDelay", 60,
                        "interstitialAfterExitDelay", 60, "nbDaysWithoutInterstitial", 1, "nbDaysNoAdsInvitation", 7,
                        "matchListToken", 1, "topCompetitionId", String.valueOf(D.competitions[0].callId()),
                        "geoInvitation", m("nbDays", 3, "nbAppOppening", 5), "rateInvitation", m("nbDays", 3, "nbVideos", 3, "nbAppOppening", 5, "ratingInvitation", 1),
                        "pushsInvitation", m("nbFavoritesPhase1", 1, "nbFavoritesPhase2", 3, "nbFavoritesPhase3", 5, "delay", 7),
                        "nativMinMatchNumber", 5, "nativMinCompetitionsNumber", 2, "nativNewsFirst", 3, "nativNewsNumber", 5,
                        "version", 1, "channelMinVote", 1, "isTVList", true, "moreBookmakersInList", true, "moreBookmakersInMatch", true, "noNews", false,
                        "under18Title", "Tips", "under18Text", "Betting tips are for adults only.", "under18Button", "I am over 18", "under18ValidationTime", 720);
            case "UserCountry": {
                String cc = q.getOrDefault("CountryCode", "fr_FR");
                return m("code", cc.substring(cc.indexOf('_') + 1).toUpperCase(Locale.ROOT));
            }
            case "MatchList": {
                List<Match> ms = matchesOn(day);
                List<Object> l = byCompetition(ms);
                // In their order; with the user's token, the competitions holding none of their favourites come after the others.
                for (Object o : l) {
                    @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) o;
                    int callId = (Integer) c.get("callId");
                    if (fav != null && ms.stream().noneMatch(x -> x.comp().callId() == callId && isFav(fav, x))) c.put("order", callId + D.competitions.length);
                }
                l.sort(Comparator.comparingInt(o -> (Integer) ((Map<?, ?>) o).get("order")));
                return l;
            }
            case "TipsList":
                return byCompetition(q.containsKey("Date") ? matchesOn(day).stream().filter(x -> x.state() == 1).toList() : matches(x -> x.state() == 1));
            case "MatchDaysList": {
                List<Object> l = new ArrayList<>();
                int type = num(q, "DayTypeFilter"), country = num(q, "CountryID");
                for (long d = TODAY - SPAN; d <= TODAY + SPAN; d++) {
                    List<Match> ms = matchesOn(d).stream().filter(x -> country <= 0 || x.comp().country() == country)
                            .filter(x -> type == 3 ? x.state() == 1 : type != 4 || x.state() == 3).toList();
                    if (ms.isEmpty()) continue;
                    l.add(m("date", LocalDate.ofEpochDay(d).toString(), "nbEvents", ms.size(), "nbEventsUser", ms.stream().filter(x -> isFav(fav, x)).count(),
                            "countriesList", ms.stream().map(x -> x.comp().country()).distinct().toList()));
                }
                return l;
            }
            case "CountriesList":
            case "CountriesWithTipsList": {
                boolean tips = op.equals("CountriesWithTipsList");
                List<Match> ms = tips && !q.containsKey("Date") ? matches(x -> x.state() == 1) : matchesOn(day);
                List<Object> l = new ArrayList<>();
                for (Country c : D.countries) {
                    List<Match> in = ms.stream().filter(x -> x.comp().country() == c.id() && (!tips || x.state() == 1)).toList();
                    if (in.isEmpty()) continue;
                    Map<String, Object> o = countryJson(c.id());
                    o.putAll(m("nbEvents", in.size(), "nbLiveEvents", in.stream().filter(x -> x.state() == 2).count(), "nbTips", tips ? in.size() : 0,
                            "competitions", in.stream().map(Match::comp).distinct().map(k -> competition(k, false)).toList()));
                    l.add(o);
                }
                return l;
            }
            case "TournamentsList":
            case "SearchCompetition": {
                String s = q.getOrDefault("CompetitionName", "");
                List<Object> l = new ArrayList<>();
                for (Country c : D.countries) {
                    List<Object> comps = Arrays.stream(D.competitions).filter(k -> k.country() == c.id() && (has(k.name(), s) || has(c.name(), s)))
                            .map(k -> (Object) competition(k, true)).toList();
                    if (comps.isEmpty()) continue;
                    Map<String, Object> o = countryJson(c.id());
                    o.putAll(m("competitions", comps, "Ranking", 1, "isCompetition", false));
                    l.add(o);
                }
                return l;
            }
            case "MatchDetails": {
                Match x = match(num(q, "MatchID"));
                return x == null ? m() : eventDetail(x);
            }
            case "CompetitionSchedule": {
                Comp c = comp(num(q, "CompetitionDetailsID"));
                if (c == null) return m();
                Map<String, Object> o = cd(c);
                o.putAll(m("participantList", Arrays.stream(c.teams()).mapToObj(t -> team(club(t))).toList(),
                        "events", matches(x -> x.comp() == c).stream().map(WsData::event).toList()));
                return o;
            }
            case "TeamsRanking": {
                Comp c = comp(num(q, "CompetitionDetailsID"));
                if (c == null) return List.of();
                Map<String, Object> o = cd(c);
                o.putAll(m("rankingCompetition", rankingCompetition(c), "participantList", Arrays.stream(c.teams()).mapToObj(t -> team(club(t))).toList()));
                return List.of(o);
            }
            case "PlayersRanking": {
                Comp c = comp(num(q, "CompetitionDetailsID"));
                if (c == null) return List.of();
                Map<String, Object> s = season(c);
                s.put("rankingCompetition", m("columns", m("1", "MP", "2", "Goals", "4", "Assists"),
                        "rankingList", m("Buteurs", rankingPlayers(c, 2, 0), "Passeurs", rankingPlayers(c, 4, 0))));
                return List.of(s);
            }
            case "RankingFifa": {
                List<Object> l = new ArrayList<>();
                Country[] cs = D.countries.clone();
                Arrays.sort(cs, (a, b) -> b.fifa() - a.fifa());
                for (int i = 0; i < cs.length; i++) {
                    Country c = cs[i];
                    l.add(m("id", c.id(), "position", i + 1, "evolution", 0, "pts", c.fifa(), "previousPts", c.fifa() - 4, "country", countryJson(c.id()),
                            "team", m("id", 900 + c.id(), "name", c.name(), "imageURL", c.imageURL(), "isNationalTeam", true, "country", countryJson(c.id()))));
                }
                return l;
            }
            case "RankingUefa": {
                List<Object> l = new ArrayList<>();
                Country[] cs = D.countries.clone();
                Arrays.sort(cs, (a, b) -> Double.compare(Arrays.stream(b.uefa()).sum(), Arrays.stream(a.uefa()).sum()));
                for (int i = 0; i < cs.length; i++) {
                    Country c = cs[i];
                    double[] u = c.uefa();
                    l.add(m("id", c.id(), "position", i + 1, "evolution", 0, "pts", Math.round(Arrays.stream(u).sum() * 1000) / 1000.0, "currentYear", seasonName(),
                            // The country's clubs, and those of them with a match to come.
                            "nbTeams", Arrays.stream(D.teams).filter(t -> t.country() == c.id()).count(),
                            "nbTeamsRemaining", Arrays.stream(D.teams).filter(t -> t.country() == c.id() && !matches(x -> x.state() == 1 && (x.home() == t || x.away() == t)).isEmpty()).count(),
                            "country", m("id", c.id(), "name", c.name(), "imageURL", c.imageURL()),
                            "ptsYear1", u[0], "ptsYear2", u[1], "ptsYear3", u[2], "ptsYear4", u[3], "ptsYear5", u[4]));
                }
                return l;
            }
            case "TeamPlayers":
            case "TeamSchedule":
            case "TeamStatistics": {
                Club c = club(num(q, "TeamID"));
                if (c == null) return m();
                Comp k = compOf(c);
                Map<String, Object> t = team(c);
                if (op.equals("TeamSchedule"))
                    return m("team", t, "competitionsDetailList", List.of(cd(k)), "events", matches(x -> x.home() == c || x.away() == c).stream().map(WsData::event).toList());
                List<Object> squad = new ArrayList<>();
                int age = 0, height = 0, weight = 0;
                for (int n = 1; n <= 16; n++) {
                    Map<String, Object> p = player(c.id() * 100 + n);
                    List<Object> stats = playerStats(c.id() * 100 + n);
                    // The team plays one competition: its season's statistics are also those of all competitions (0).
                    p.put("statisticCategoryForSeasonList", m("0", stats, String.valueOf(k.seasonId()), stats));
                    age += (int) p.get("age"); height += (int) p.get("height"); weight += (int) p.get("weight");
                    squad.add(m("player", p, "number", n, "arrival", (int) (dayStart(TODAY) - 400L * 86400), "role", role(n)));
                }
                Match last = matches(x -> (x.home() == c || x.away() == c) && x.epochDay() == TODAY - 1).get(0);
                int[] row = table(k, 0).stream().filter(r -> r[0] == c.id()).findFirst().orElseThrow();
                int yellow = matches(x -> x.state() == 3 && (x.home() == c || x.away() == c)).stream()
                        .mapToInt(x -> (int) script(x).stream().filter(h -> h.type() == 2 && x.side(h.side()) == c).count()).sum();
                t.putAll(m("coach", coach(c), "homeShirtColor", shirt(c, false), "awayShirtColor", awayShirt(c), "formationUsed", "4-4-2",
                        "location", m("id", c.id(), "name", c.stadium(), "town", c.town(), "capacity", c.capacity()),
                        "averageAge", Math.round(age * 10f / 16) / 10f, "averageHeight", Math.round(height / 16f), "averageWeight", Math.round(weight / 16f), "playerList", squad, "competitionsDetailList", List.of(cd(k)),
                        "lastComposition", m("formation", "4-4-2", "tacticalSystem", "4-4-2", "playerShirtColor", shirt(c, false), "goalkeeperShirtColor", shirt(c, true),
                                "playerList", lineUp(last, last.home() == c ? 0 : 1).get("playerList")),
                        "statistics", m("nbMatches", row[2], "nbYellowCards", yellow, "nbRedCards", 0),
                        "statisticCategoryForSeasonList", m(String.valueOf(k.seasonId()), List.of(m("statName", "Goals", "code", "buts", "statList", List.of(
                                statList("nb_buts", "Goals scored", row[6], 1), statList("nb_buts_encaisses", "Goals conceded", row[7], 1),
                                statList("nb_matchs", "Matches", row[2], 2), statList("nb_victoires", "Won", row[3], 2))),
                                m("statName", "Results", "code", "events", "statList", List.of(
                                        statList("V", "Won", row[3], 2), statList("N", "Drawn", row[4], 2), statList("D", "Lost", row[5], 2)))))));
                if (op.equals("TeamPlayers")) return t;
                t.put("rankingForSeasonList", m(String.valueOf(k.seasonId()), m("columns", m("1", "MP", "2", "Goals", "4", "Assists"),
                        "rankingList", m("Buteurs", rankingPlayers(k, 2, c.id()), "Passeurs", rankingPlayers(k, 4, c.id())))));
                Map<String, Object> d = cd(k);
                d.put("rankingCompetition", rankingCompetition(k));
                return m("team", t, "competitionDetailList", List.of(d));
            }
            case "PlayerDetails": {
                int pid = num(q, "PlayerID");
                Club c = club(pid / 100);
                if (c == null || pid % 100 < 1 || pid % 100 > 16) return m();
                Comp k = compOf(c);
                Map<String, Object> p = player(pid);
                p.putAll(m("teamList", List.of(teamList(c, pid % 100, ROLES[role(pid % 100)])), "transfers", List.of(),
                        "palmares", List.of(m("id", 1, "season", seasonName(), "competitionName", k.name(), "teamName", c.name(), "team", team(c), "topPalmares", true)),
                        "statisticCategoryForSeasonList", m(String.valueOf(k.seasonId()), playerStats(pid)),
                        "countryList", List.of(withCompetition(k, false))));
                return p;
            }
            case "CoachDetails": {
                Club c = club(num(q, "CoachID") - 9000);
                return c == null ? m() : coach(c);
            }
            case "RefereeDetails": {
                Person r = Arrays.stream(D.referees).filter(p -> p.id() == num(q, "RefereeID")).findFirst().orElse(null);
                if (r == null) return m();
                // A referee who refereed no match yet is listed in his country's league, with no match.
                boolean refereed = Arrays.stream(D.competitions).anyMatch(c -> referee(c) == r);
                Comp k = Arrays.stream(D.competitions).filter(c -> refereed ? referee(c) == r : c.country() == r.country()).findFirst().orElseThrow();
                List<Match> ms = refereed ? matches(x -> x.comp() == k) : List.of();
                int yellow = 0;
                for (Match x : ms) for (Hl h : seen(x)) if (h.type() == 2) yellow++;
                Map<String, Object> o = refereeJson(r);
                List<Map<String, Object>> countries = new ArrayList<>(List.of(withCompetition(k, refereed)));
                // ... and is listed in another league too, which comes with no season list.
                if (!refereed) {
                    Map<String, Object> other = withCompetition(Arrays.stream(D.competitions).filter(c -> c != k).findFirst().orElseThrow(), false);
                    ((List<Map<String, Object>>) other.get("competitions")).get(0).remove("seasons");
                    countries.add(other);
                }
                o.putAll(m("countryList", countries, "statisticCategoryForSeasonList", m(String.valueOf(k.id()), List.of(
                        m("statName", "Refereeing", "code", "arbitrage", "statList", List.of(statList("nb_matchs", "Matches", ms.stream().filter(x -> x.state() != 1).count(), 1),
                                statList("nb_cartons_jaunes", "Yellow cards", yellow, 1), statList("nb_cartons_rouges", "Red cards", 0, 1), statList("nb_cartons_jaunesrouges", "Second yellows", 0, 1)))))));
                return o;
            }
            case "SearchTeam":
                return Arrays.stream(D.teams).filter(c -> has(c.name(), q.getOrDefault("TeamName", ""))).map(WsData::team).toList();
            case "SearchPlayer": {
                List<Object> l = new ArrayList<>();
                for (Club c : D.teams) for (int n = 1; n <= 16; n++) {
                    int pid = c.id() * 100 + n;
                    if (!has(first(pid) + " " + last(pid), q.getOrDefault("PlayerName", ""))) continue;
                    Map<String, Object> p = player(pid);
                    p.put("teamList", List.of(teamList(c, n, ROLES[role(n)])));
                    l.add(p);
                }
                return l;
            }
            case "teamsList": {
                String cc = q.getOrDefault("CountryCode", "fr_FR").toUpperCase(Locale.ROOT);
                Country home = Arrays.stream(D.countries).filter(c -> cc.endsWith(c.code())).findFirst().orElse(D.countries[0]);
                Comp k = Arrays.stream(D.competitions).filter(c -> c.country() == home.id()).findFirst().orElseThrow();
                return m("id", k.id(), "name", k.name(), "order", 1, "callId", k.callId(), "country", countryJson(home.id()), "imageURL", k.imageURL(),
                        "participantList", Arrays.stream(k.teams()).mapToObj(t -> team(club(t))).toList());
            }
            case "FavList": {
                if (fav == null) return m();
                return m("teams", fav.teams.stream().map(WsData::club).filter(c -> c != null).map(c -> m("team", team(c), "binType", fav.bt)).toList(),
                        "events", fav.events.stream().map(WsData::match).filter(x -> x != null).map(x -> m("event", event(x), "binType", fav.bt)).toList(),
                        "competitions", fav.comps.stream().map(WsData::comp).filter(k -> k != null).map(k -> m("countryName", country(k.country()).name(),
                                "competitionName", k.name(), "callID", k.callId(), "binType", fav.bt, "countryImageURL", country(k.country()).imageURL(), "ids", List.of(k.id()))).toList());
            }
            case "NewsListWithTips":
            case "NewsList": {
                int home = num(q, "HomeTeam"), away = num(q, "AwayTeam");
                Comp k = comp(num(q, "CompetitionDetailsComID"));
                if (k == null && q.containsKey("CompetitionDetailsComID")) return List.of(); // a competition the data set doesn't hold has no news
                long from = date(q, "FromDate", TODAY - SPAN), to = date(q, "ToDate", TODAY + SPAN);
                return news(x -> (home <= 0 && away <= 0 || x.home().id() == home || x.away().id() == home || x.home().id() == away || x.away().id() == away)
                        && (k == null || x.comp() == k)).stream()
                        .filter(n -> { long d = LocalDate.ofInstant(java.time.Instant.ofEpochSecond(n.published()), ZONE).toEpochDay(); return d >= from && d <= to; })
                        .map(n -> { Map<String, Object> o = newsJson(n); o.put("isFavorite", isFav(fav, n.match())); return o; }).toList();
            }
            case "NewsDetail": {
                WsData.News n = news(num(q, "NewsID"));
                return n == null ? m() : newsDetail(n);
            }
            case "TvChannels": {
                List<Object> l = new ArrayList<>();
                for (Chan c : D.channels) {
                    int yes = 0, no = 0;
                    for (Map.Entry<Integer, int[]> e : TV.entrySet()) if (e.getKey() % 10 == c.id()) { yes += e.getValue()[0]; no += e.getValue()[1]; }
                    l.add(m("id", c.id(), "name", c.name(), "img", c.img(), "nbYes", yes, "nbNo", no));
                }
                return l;
            }
            case "TvChannelInfo": {
                int[] v = TV.computeIfAbsent(num(q, "MatchID") * 10 + num(q, "Channel"), k -> new int[2]);
                synchronized (v) { v[q.containsKey("Yes") ? 0 : 1]++; }
                return "";
            }
            case "PollBettingTips": {
                int[] v = VOTES.computeIfAbsent(num(q, "MatchID"), k -> new int[3]);
                String vote = q.getOrDefault("Vote", "");
                synchronized (v) { v[vote.equals("1") ? 0 : vote.equals("2") ? 2 : 1]++; }
                return "";
            }
            case "Widget": {
                List<Match> today = matchesOn(TODAY);
                List<Match> mine = today.stream().filter(x -> isFav(fav, x)).toList();
                List<Object> l = new ArrayList<>();
                for (Match x : mine.isEmpty() ? today : mine) {
                    Map<String, Object> e = event(x);
                    e.putAll(m("homeTeam", teamInEvent(x, 0), "awayTeam", teamInEvent(x, 1), "highlights", highlights(x)));
                    l.add(e);
                }
                return l;
            }
            default:
                return null;
        }
    }

    /** A country holding one competition, its season and detail (with its matches for a referee's card). */
    static Map<String, Object> withCompetition(Comp k, boolean events) {
        Map<String, Object> detail = m("id", k.id(), "name", k.name(), "events", events ? matches(x -> x.comp() == k).stream().map(WsData::event).toList() : null);
        Map<String, Object> o = countryJson(k.country());
        o.put("competitions", List.of(m("id", k.callId(), "name", k.name(), "country", countryJson(k.country()),
                "seasons", List.of(m("id", k.seasonId(), "name", seasonName(), "competitionsDetail", List.of(detail))))));
        return o;
    }

    private WsStub() {}
}

// Stand-in for the app's web service: the small data set that WsStub answers from (countries,
// competitions, teams, referees, channels, bookmakers) and the builders that compute matches,
// line-ups, statistics, odds, comments, highlights, rankings, news and tips from it, on the days
// around today. Nothing here is a canned response: every answer is built from the request.
package wsstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

final class WsData {

    static final Gson GSON = new Gson();

    record Country(int id, String code, String name, String imageURL, int order, int fifa, double[] uefa) {}
    record Comp(int id, int callId, int seasonId, String name, String imageURL, int country, int[] teams) {}
    record Club(int id, String name, String imageURL, int country, String stadium, String town, int capacity, String coach, String color) {}
    record Person(int id, String firstname, String lastname, int country) {}
    record Chan(int id, String name, String img) {}
    static final class Data { Country[] countries; Comp[] competitions; Club[] teams; Person[] referees; Chan[] channels; String[] firstNames, lastNames; JsonArray bookmakers, videoHosts; }

    static final Data D = GSON.fromJson("""
        {"countries":[
          {"id":1,"code":"FR","name":"France","imageURL":"france","order":1,"fifa":1840,"uefa":[14.1,12.5,13.9,11.2,15.0]},
          {"id":2,"code":"GB","name":"England","imageURL":"angleterre","order":2,"fifa":1810,"uefa":[19.8,21.0,18.6,20.1,17.5]},
          {"id":3,"code":"ES","name":"Spain","imageURL":"espagne","order":3,"fifa":1795,"uefa":[18.2,17.4,19.9,16.8,18.0]}],
         "competitions":[
          {"id":101,"callId":1,"seasonId":1001,"name":"Ligue 1","imageURL":"ligue1","country":1,"teams":[11,12,13,14]},
          {"id":102,"callId":2,"seasonId":1002,"name":"Premier League","imageURL":"premier_league","country":2,"teams":[21,22,23,24]},
          {"id":103,"callId":3,"seasonId":1003,"name":"LaLiga","imageURL":"laliga","country":3,"teams":[31,32,33,34]}],
         "teams":[
          {"id":11,"name":"AS Paris","imageURL":"as_paris","country":1,"stadium":"Stade de la Seine","town":"Paris","capacity":45000,"coach":"Luc Girard","color":"#1B3A8C"},
          {"id":12,"name":"FC Lyon","imageURL":"fc_lyon","country":1,"stadium":"Stade du Rhone","town":"Lyon","capacity":38000,"coach":"Alain Mercier","color":"#C8102E"},
          {"id":13,"name":"SC Marseille","imageURL":"sc_marseille","country":1,"stadium":"Stade du Vieux-Port","town":"Marseille","capacity":52000,"coach":"Remi Fabre","color":"#2AA9E0"},
          {"id":14,"name":"US Lille","imageURL":"us_lille","country":1,"stadium":"Stade des Flandres","town":"Lille","capacity":30000,"coach":"Hugo Lenoir","color":"#E03A3E"},
          {"id":21,"name":"London Athletic","imageURL":"london_athletic","country":2,"stadium":"Thames Park","town":"London","capacity":60000,"coach":"Tom Baker","color":"#EF0107"},
          {"id":22,"name":"Manchester Rovers","imageURL":"manchester_rovers","country":2,"stadium":"Irwell Road","town":"Manchester","capacity":55000,"coach":"Neil Carter","color":"#6CABDD"},
          {"id":23,"name":"Liverpool City","imageURL":"liverpool_city","country":2,"stadium":"Mersey Ground","town":"Liverpool","capacity":50000,"coach":"Owen Price","color":"#00A398"},
          {"id":24,"name":"Leeds Town","imageURL":"leeds_town","country":2,"stadium":"Aire Lane","town":"Leeds","capacity":37000,"coach":"Gary Walsh","color":"#FFCD00"},
          {"id":31,"name":"Madrid CF","imageURL":"madrid_cf","country":3,"stadium":"Estadio del Manzanares","town":"Madrid","capacity":70000,"coach":"Pablo Ruiz","color":"#FEBE10"},
          {"id":32,"name":"Barcelona SC","imageURL":"barcelona_sc","country":3,"stadium":"Camp del Mar","town":"Barcelona","capacity":80000,"coach":"Jordi Vidal","color":"#A50044"},
          {"id":33,"name":"Sevilla UD","imageURL":"sevilla_ud","country":3,"stadium":"Estadio del Guadalquivir","town":"Sevilla","capacity":42000,"coach":"Diego Marin","color":"#D81920"},
          {"id":34,"name":"Málaga CF","imageURL":"malaga_cf","country":3,"stadium":"Estadio de La Rosaleda","town":"Málaga","capacity":48000,"coach":"Raul Soler","color":"#EE3524"}],
         "referees":[
          {"id":8001,"firstname":"Marc","lastname":"Durand","country":1},
          {"id":8002,"firstname":"Paul","lastname":"Hughes","country":2},
          {"id":8003,"firstname":"Javier","lastname":"Ortega","country":3},
          {"id":8004,"firstname":"Louis","lastname":"Perrin","country":1}],
         "channels":[{"id":1,"name":"Sport Un","img":"sport1"},{"id":2,"name":"Foot Plus","img":"footplus"},{"id":3,"name":"Stadium TV","img":"stadiumtv"}],
         "firstNames":["Adam","Bruno","Carlos","David","Enzo","Félix","Gabriel","Hugo","Ivan","Jonas","Kevin","Leo","Mateo","Nico","Oscar","Pedro","Quentin","Rafael","Samir","Theo"],
         "lastNames":["Moreau","Silva","Garcia","Smith","Martin","Lopez","Brown","Dubois","Torres","Wilson","Bernard","Navarro","Evans","Petit","Romero","Taylor","Fontaine","Castillo","Walker","Roux","Herrera","Clarke","Lambert","Molina"],
         "bookmakers":[
          {"id":1,"name":"BetOne","url":"https://betone.example/","imageURL":"betone","bonusAmount":"100","devise":"EUR","logoColor":"#0A7D32","textColor":"#FFFFFF","bonusType":1,"top":1},
          {"id":2,"name":"OddsPlus","url":"https://oddsplus.example/","imageURL":"oddsplus","bonusAmount":"50","devise":"EUR","logoColor":"#1E2A78","textColor":"#FFFFFF","bonusType":1,"top":0},
          {"id":3,"name":"BetThree","url":"https://betthree.example/","imageURL":"betthree","bonusAmount":"20","devise":"EUR","logoColor":"#1E2A78","textColor":"#FFFFFF","bonusType":1,"top":0}],
         "videoHosts":[{"id":1,"hostName":"StubVideo","videoURL":"https://video.example/watch?v={0}","previewURL":"https://video.example/preview/"}]}
        """, Data.class);

    static final String[] ROLES = {"", "Goalkeeper", "Defender", "Midfielder", "Forward"};
    static final ZoneId ZONE = ZoneId.systemDefault();
    /** Matches exist from SPAN days before today to SPAN days after; today's kick-offs are set from the start time. */
    static final int SPAN = 7;
    static final long TODAY = LocalDate.now(ZONE).toEpochDay();
    static final long T0 = System.currentTimeMillis() / 60000 * 60;
    /** Today's kick-offs in minutes from T0, per competition and slot: live, finished, live (2nd half), coming. */
    static final int[] TODAY_KICKOFF = {-30, -180, -70, 120, 180, 300};
    static final int[][] PAIRS = {{0, 1, 2, 3}, {0, 2, 1, 3}, {0, 3, 1, 2}};

    static long now() { return System.currentTimeMillis() / 1000; }
    static long dayStart(long epochDay) { return LocalDate.ofEpochDay(epochDay).atStartOfDay(ZONE).toEpochSecond(); }

    /** Key/value pairs to a JSON object; null values are left out. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static Country country(int id) { return Arrays.stream(D.countries).filter(c -> c.id == id).findFirst().orElse(null); }
    static Club club(int id) { return Arrays.stream(D.teams).filter(c -> c.id == id).findFirst().orElse(null); }
    /** A competition by its detail id or its common (call) id. */
    static Comp comp(int id) { return Arrays.stream(D.competitions).filter(c -> c.id == id || c.callId == id).findFirst().orElse(null); }
    static Comp compOf(Club c) { return Arrays.stream(D.competitions).filter(k -> Arrays.stream(k.teams).anyMatch(t -> t == c.id)).findFirst().orElseThrow(); }
    static Person referee(Comp c) { return Arrays.stream(D.referees).filter(r -> r.country == c.country).findFirst().orElse(D.referees[0]); }

    // ---- matches ----

    record Hl(int type, int side, int minute, int player, int other, int subType) {}

    record Match(int id, long epochDay, Comp comp, Club home, Club away, long kickoff) {
        int day() { return (int) (epochDay - TODAY + SPAN + 1); }
        long elapsed() { return Math.floorDiv(now() - kickoff, 60); }
        int state() { long e = elapsed(); return e < 0 ? 1 : e < 105 ? 2 : 3; }
        /** The match clock in minutes (45 during half-time, 90 when finished). */
        int clock() { long e = elapsed(); return (int) (e < 0 ? 0 : e < 45 ? e + 1 : e < 60 ? 45 : e < 105 ? e - 14 : 90); }
        int period() { long e = elapsed(); return e < 45 ? 1 : e < 60 ? 2 : e < 105 ? 3 : 6; }
        long datePeriod() { long e = elapsed(); return kickoff + (e < 45 ? 0 : e < 60 ? 45 * 60 : 60 * 60); }
        Club side(int s) { return s == 0 ? home : away; }
    }

    static List<Match> matchesOn(long epochDay) {
        List<Match> l = new ArrayList<>();
        if (Math.abs(epochDay - TODAY) > SPAN) return l;
        for (int ci = 0; ci < D.competitions.length; ci++) {
            Comp c = D.competitions[ci];
            int[] p = PAIRS[(int) Math.floorMod(epochDay, 3L)];
            for (int slot = 0; slot < 2; slot++) {
                Club a = club(c.teams[p[slot * 2]]), b = club(c.teams[p[slot * 2 + 1]]);
                if (epochDay % 2 == 1) { Club t = a; a = b; b = t; }
                long ko = epochDay == TODAY ? T0 + TODAY_KICKOFF[(ci * 2 + slot) % 6] * 60L
                        : dayStart(epochDay) + (13 + ci * 2 + slot) * 3600L;
                l.add(new Match((int) (epochDay * 100 + ci * 10 + slot), epochDay, c, a, b, ko));
            }
        }
        return l;
    }

    static List<Match> matches(Predicate<Match> p) {
        List<Match> l = new ArrayList<>();
        for (long d = TODAY - SPAN; d <= TODAY + SPAN; d++) for (Match x : matchesOn(d)) if (p.test(x)) l.add(x);
        return l;
    }

    static Match match(int id) {
        return matchesOn(id / 100).stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    /** Everything that happens in the match (goals, cards, substitutions), drawn from its id. */
    static List<Hl> script(Match x) {
        Random r = new Random(x.id);
        List<Hl> l = new ArrayList<>();
        for (int s = 0; s < 2; s++) {
            for (int g = r.nextInt(s == 0 ? 4 : 3); g > 0; g--) l.add(new Hl(1, s, 1 + r.nextInt(90), 6 + r.nextInt(6), 2 + r.nextInt(9), r.nextInt(6) == 0 ? 1 : 0));
            for (int c = r.nextInt(3); c > 0; c--) l.add(new Hl(2, s, 1 + r.nextInt(90), 2 + r.nextInt(8), 0, 0));
            for (int k = 0; k < 2; k++) l.add(new Hl(4, s, 55 + r.nextInt(30), 13 + k, 6 + 2 * k + r.nextInt(2), 0));
        }
        l.sort(Comparator.comparingInt(Hl::minute));
        return l;
    }

    /** What has happened so far. */
    static List<Hl> seen(Match x) {
        int c = x.clock();
        return x.state() == 1 ? List.of() : script(x).stream().filter(h -> h.minute <= c).toList();
    }

    static int[] score(Match x, int upTo) {
        int[] s = new int[2];
        for (Hl h : seen(x)) if (h.type == 1 && h.minute <= upTo) s[h.side]++;
        return s;
    }

    static Map<String, Object> hs(int[] s) { return m("home", s[0], "away", s[1]); }

    static Map<String, Object> scores(Match x) {
        if (x.state() == 1) return m();
        int c = x.clock();
        return m("1", hs(score(x, 45)), "2", x.period() >= 2 ? hs(score(x, 45)) : null,
                "3", x.period() >= 3 ? hs(score(x, c)) : null, "6", hs(score(x, c)));
    }

    // ---- people and teams ----

    static String first(int pid) { return D.firstNames[(pid * 7) % D.firstNames.length]; }
    static String last(int pid) { return D.lastNames[(pid * 13) % D.lastNames.length]; }
    static int role(int n) { return n == 1 || n == 12 ? 1 : n <= 5 || n == 13 ? 2 : n <= 9 || n == 14 ? 3 : 4; }

    static Map<String, Object> countryJson(int id) {
        Country c = country(id);
        return m("id", c.id, "name", c.name, "imageURL", c.imageURL, "order", c.order);
    }

    static Map<String, Object> team(Club c) {
        return m("id", c.id, "name", c.name, "translatedName", c.name, "imageURL", c.imageURL, "isNationalTeam", false,
                "country", countryJson(c.country), "tabs", List.of(2, 3, 1), "hasNews", true);
    }

    static Map<String, Object> shirt(Club c, boolean keeper) {
        int rgb = keeper ? 0x2E7D32 : Integer.parseInt(c.color.substring(1), 16);
        return m("shirtColor", rgb, "sleevesColor", rgb, "numberColor", 0xFFFFFF, "verticalStripes", 0, "horizontalStripes", 0);
    }

    /** The away kit: white, with the club's colour at the sleeves and on the number. */
    static Map<String, Object> awayShirt(Club c) {
        Map<String, Object> s = shirt(c, false);
        s.putAll(m("shirtColor", 0xFFFFFF, "numberColor", s.get("sleevesColor")));
        return s;
    }

    static Map<String, Object> player(int pid) {
        Club c = club(pid / 100);
        String f = first(pid), l = last(pid);
        long born = dayStart(TODAY) - (19 + (pid * 3) % 15) * 365L * 86400 - (pid % 300) * 86400L;
        return m("id", pid, "name", l, "firstname", f, "lastname", l, "fullName", f + " " + l, "nameFullName", f + " " + l,
                "birthDate", born, "age", (int) ((now() - born) / (365L * 86400)), "country", countryJson(c.country),
                "height", 170 + pid % 25, "weight", 65 + pid % 20, "foot", pid % 3 == 0 ? "left" : "right",
                "birthPlace", c.town, "details", 1);
    }

    static Map<String, Object> teamList(Club c, int number, String role) {
        return m("team", team(c), "number", number, "arrival", dayStart(TODAY) - 400L * 86400, "current", 1, "role", role, "onLoan", 0);
    }

    static Map<String, Object> coach(Club c) {
        String[] n = c.coach.split(" ");
        return m("id", 9000 + c.id, "name", n[1], "firstname", n[0], "lastname", n[1], "birthDate", 150000000 + c.id * 1000000,
                "country", countryJson(c.country), "hasInformation", true, "teamList", List.of(teamList(c, 0, "Coach")));
    }

    static Map<String, Object> refereeJson(Person p) {
        return m("id", p.id, "name", p.lastname, "firstname", p.firstname, "lastname", p.lastname,
                "fullName", p.firstname + " " + p.lastname, "nameFullName", p.firstname + " " + p.lastname,
                "birthDate", 250000000L + p.id, "country", countryJson(p.country));
    }

    static Map<String, Object> statList(String code, String name, Number value, int level) {
        return m("code", code, "name", name, "value", value, "statLevel", level);
    }

    /** A player's season statistics (codes read by the player and team cards), counted from the finished matches. */
    static List<Object> playerStats(int pid) {
        Club c = club(pid / 100);
        int n = pid % 100, played = 0, minutes = 0, goals = 0, assists = 0, yellows = 0;
        for (Match x : matches(x -> x.state() == 3 && (x.home == c || x.away == c))) {
            int s = x.home == c ? 0 : 1, in = n <= 11 ? 0 : -1, out = 90;
            for (Hl h : script(x)) {
                if (h.side != s) continue;
                if (h.type == 1 && h.player == n) goals++;
                if (h.type == 1 && h.other == n) assists++;
                if (h.type == 2 && h.player == n) yellows++;
                if (h.type == 4 && h.player == n) in = h.minute;
                if (h.type == 4 && h.other == n) out = h.minute;
            }
            if (in >= 0) { played++; minutes += out - in; }
        }
        return List.of(
                m("statName", "Goals", "code", "buts", "statList", List.of(statList("nb_buts", "Goals", goals, 1), statList("nb_passes", "Assists", assists, 2))),
                m("statName", "Matches", "code", "matchs", "statList", List.of(statList("nb_matchs", "Matches", played, 1), statList("temps_jeu", "Minutes played", minutes, 2))),
                m("statName", "Discipline", "code", "discipline", "statList", List.of(statList("nb_cartons_jaunes", "Yellow cards", yellows, 2))));
    }

    // ---- competitions and rankings ----

    static String seasonName() {
        LocalDate d = LocalDate.ofEpochDay(TODAY);
        int y = d.getMonthValue() >= 7 ? d.getYear() : d.getYear() - 1;
        return y + "/" + (y + 1);
    }

    static Map<String, Object> competition(Comp c, boolean withSeasons) {
        return m("id", c.callId, "name", c.name, "country", countryJson(c.country), "order", c.callId,
                "seasons", withSeasons ? List.of(m("id", c.seasonId, "name", seasonName(), "competitionsDetail", List.of(m("id", c.id, "name", c.name, "callId", c.callId, "tabs", List.of(1, 2, 3, 6), "hasNews", true)))) : null);
    }

    static Map<String, Object> season(Comp c) {
        return m("id", c.seasonId, "name", seasonName(), "startDate", dayStart(TODAY - 60), "endDate", dayStart(TODAY + 240), "competition", competition(c, false));
    }

    static Map<String, Object> cd(Comp c) {
        return m("id", c.id, "name", c.name, "order", c.callId, "orderInCountry", 1, "season", season(c), "callId", c.callId,
                "tabs", List.of(1, 2, 3, 6), "hasNews", true, "day", SPAN + 1, "maxDay", 2 * SPAN + 1,
                "imageURL", c.imageURL, "type", "DAY", "date", dayStart(TODAY));
    }

    /** Table rows {team, pts, played, won, drawn, lost, for, against}; mode 0 all, 1 home, 2 away, 3 with live scores. */
    static List<int[]> table(Comp c, int mode) {
        Map<Integer, int[]> rows = new LinkedHashMap<>();
        for (int t : c.teams) rows.put(t, new int[]{t, 0, 0, 0, 0, 0, 0, 0});
        for (Match x : matches(x -> x.comp == c && (x.state() == 3 || mode == 3 && x.state() == 2))) {
            int[] s = score(x, 90);
            for (int side = 0; side < 2; side++) {
                if (mode == 1 && side == 1 || mode == 2 && side == 0) continue;
                int[] r = rows.get(x.side(side).id);
                int f = s[side], a = s[1 - side];
                r[2]++; r[6] += f; r[7] += a;
                if (f > a) { r[3]++; r[1] += 3; } else if (f == a) { r[4]++; r[1]++; } else r[5]++;
            }
        }
        List<int[]> l = new ArrayList<>(rows.values());
        l.sort(Comparator.comparingInt((int[] r) -> -r[1]).thenComparingInt(r -> -(r[6] - r[7])).thenComparingInt(r -> -r[6]));
        return l;
    }

    static int position(Club t) {
        List<int[]> l = table(compOf(t), 0);
        for (int i = 0; i < l.size(); i++) if (l.get(i)[0] == t.id) return i + 1;
        return 0;
    }

    static List<Object> rankingTeams(Comp c, int mode) {
        List<Object> l = new ArrayList<>();
        List<int[]> t = table(c, mode);
        for (int i = 0; i < t.size(); i++) {
            int[] r = t.get(i);
            l.add(m("ranks", m("1", i + 1, "2", r[1], "3", r[2], "4", r[3], "5", r[4], "6", r[5], "7", r[6], "8", r[7]),
                    "team", withForm(club(r[0])), "evolution", 0,
                    "state", i == 0 ? m("color", 0x2E7D32, "name", "Champion", "colorIdentifier", 1) : null));
        }
        return l;
    }

    /** The team with its form: the results of its last six finished matches, latest first (V won, N drawn, D lost). */
    static Map<String, Object> withForm(Club c) {
        StringBuilder f = new StringBuilder();
        for (Match x : matches(x -> x.state() == 3 && (x.home == c || x.away == c)).stream().sorted(Comparator.comparingLong(x -> -x.kickoff)).limit(6).toList()) {
            int[] s = score(x, 90);
            int d = x.home == c ? s[0] - s[1] : s[1] - s[0];
            f.append(d > 0 ? 'V' : d == 0 ? 'N' : 'D');
        }
        Map<String, Object> t = team(c);
        t.put("form", f.toString());
        return t;
    }

    /** Top scorers (code 2 = goals) or assists (4) of a competition or of one team; ranks 1 = matches, 2 = goals, 4 = assists. */
    static List<Object> rankingPlayers(Comp c, int code, int onlyTeam) {
        List<Object[]> rows = new ArrayList<>();
        for (int t : c.teams) for (int n = 1; n <= 16; n++) {
            if (onlyTeam > 0 && t != onlyTeam) continue;
            int pid = t * 100 + n;
            List<?> st = playerStats(pid);
            int goals = value(st, 0, 0), assists = value(st, 0, 1), played = value(st, 1, 0);
            if ((code == 2 ? goals : assists) > 0) rows.add(new Object[]{pid, played, goals, assists});
        }
        rows.sort(Comparator.comparingInt((Object[] r) -> -(int) r[code == 2 ? 2 : 3]));
        List<Object> l = new ArrayList<>();
        for (Object[] r : rows.subList(0, Math.min(10, rows.size()))) {
            int pid = (int) r[0];
            Map<String, Object> p = player(pid);
            p.put("teamList", List.of(teamList(club(pid / 100), pid % 100, ROLES[role(pid % 100)])));
            l.add(m("people", p, "ranks", m("1", r[1], "2", r[2], "3", 0, "4", r[3])));
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    static int value(List<?> stats, int cat, int i) {
        return (int) ((List<Map<String, Object>>) ((Map<String, Object>) stats.get(cat)).get("statList")).get(i).get("value");
    }

    static Map<String, Object> rankingCompetition(Comp c) {
        return m("columns", m("1", "Pos", "2", "Pts", "3", "P", "4", "W", "5", "D", "6", "L", "7", "GF", "8", "GA"),
                "rankingList", m("general", rankingTeams(c, 0), "domicile", rankingTeams(c, 1), "exterieur", rankingTeams(c, 2), "live", rankingTeams(c, 3)));
    }

    // ---- events ----

    static List<Integer> tabs(Match x) {
        return x.state() == 1 ? List.of(4, 3, 5, 7, 9) : x.state() == 2 ? List.of(0, 1, 2, 3, 5, 7, 9) : List.of(0, 1, 2, 3, 5, 6, 7, 9);
    }

    static double[] odds(Match x) {
        double p = 0.42 + 0.06 * (position(x.away) - position(x.home)) / 3.0, q = 0.27, a = 1 - p - q;
        return new double[]{Math.round(92 / p) / 100.0, Math.round(92 / q) / 100.0, Math.round(92 / a) / 100.0};
    }

    static Map<String, Object> oddsType(String type, String name, double value, boolean ours, Integer votes) {
        List<Object> b = new ArrayList<>();
        for (int i = 0; i < D.bookmakers.size(); i++) b.add(m("bookmaker", i + 1, "value", Math.round(value * (100 - 3 * i)) / 100.0, "evolution", 0));
        return m("type", type, "oddsTypeName", name, "ourTip", ours, "pronosticBookmaker", b.get(0), "oddsBookmakerList", b, "nbUserTips", votes);
    }

    /** Our tip (types 1, N, 2) with the user votes sent by PollBettingTips. */
    static Map<String, Object> tip(Match x) {
        double[] o = odds(x);
        String pick = o[0] <= o[2] ? "1" : "2";
        int[] v = WsStub.VOTES.getOrDefault(x.id, new int[3]);
        return m("oddsName", "1N2", "description", "Match result", "isDraw", 1, "pronostic", pick, "oddsTypeList", List.of(
                oddsType("1", x.home.name, o[0], pick.equals("1"), v[0]), oddsType("N", "Draw", o[1], false, v[1]),
                oddsType("2", x.away.name, o[2], pick.equals("2"), v[2])));
    }

    static List<Object> oddsCategories(Match x) {
        double[] o = odds(x);
        List<Object> types = List.of(oddsType("1", x.home.name, o[0], false, null), oddsType("X", "Draw", o[1], false, null), oddsType("2", x.away.name, o[2], false, null));
        return List.of(m("oddsName", "1X2", "description", "Match result", "isDraw", 1, "oddsTypeList", types,
                "subCategoryList", List.of(m("oddsName", "Full time", "isDraw", 1, "oddsTypeList", types))));
    }

    static Map<String, Object> event(Match x) {
        int st = x.state();
        int[] yellow = new int[2];
        for (Hl h : seen(x)) if (h.type == 2) yellow[h.side]++;
        return m("id", x.id, "date", x.kickoff, "day", x.day(), "state", st, "period", st == 1 ? null : x.period(),
                "datePeriod", st == 1 ? null : x.datePeriod(), "coverage", 1, "homeTeam", team(x.home), "awayTeam", team(x.away),
                "scores", scores(x), "tip", st == 1 ? tip(x) : null, "nbHomeRedCards", 0, "nbAwayRedCards", 0,
                "nbHomeYellowCards", yellow[0], "nbAwayYellowCards", yellow[1], "competitionId", x.comp.id,
                "competitionCallId", x.comp.callId, "tabs", tabs(x), "hasNews", true, "isWidget", 1,
                "video", st == 3 && score(x, 90)[0] + score(x, 90)[1] > 0,
                "homeTeamRanking", position(x.home), "awayTeamRanking", position(x.away));
    }

    /** The statistics of one side, scaled to the match clock (codes read by the match card and the watch). */
    static List<Object> matchStats(Match x, int side) {
        Random r = new Random(x.id * 31L + side);
        double f = x.clock() / 90.0;
        int poss = 40 + new Random(x.id).nextInt(21), shots = (int) Math.round((6 + r.nextInt(10)) * f), onTarget = shots / 2, yellow = 0;
        for (Hl h : seen(x)) if (h.type == 2 && h.side == side) yellow++;
        return List.of(m("statName", "Statistics", "code", "match", "statList", List.of(
                statList("score", "Goals", score(x, 90)[side], 1), statList("possession", "Possession", side == 0 ? poss : 100 - poss, 1),
                statList("tirs", "Shots", shots, 1), statList("tirsc", "Shots on target", onTarget, 1), statList("tirsnc", "Shots off target", shots - onTarget, 1),
                statList("corners", "Corners", (int) Math.round(r.nextInt(9) * f), 1), statList("horsjeu", "Offsides", (int) Math.round(r.nextInt(5) * f), 1),
                statList("fautes", "Fouls", (int) Math.round((6 + r.nextInt(10)) * f), 1), statList("cj", "Yellow cards", yellow, 1), statList("cr", "Red cards", 0, 1))));
    }

    static Map<String, Object> lineUp(Match x, int side) {
        Club c = x.side(side);
        List<Object> start = new ArrayList<>(), subs = new ArrayList<>();
        int[] lineOf = {0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3}, order = {0, 0, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1};
        for (int n = 1; n <= 16; n++) {
            Integer movement = 0, minute = null, card = 0;
            for (Hl h : seen(x)) {
                if (h.side != side) continue;
                if (h.type == 4 && h.other == n) { movement = 1; minute = h.minute; }
                if (h.type == 4 && h.player == n) { movement = 2; minute = h.minute; }
                if (h.type == 2 && h.player == n) card = 1;
            }
            Map<String, Object> p = m("player", player(c.id * 100 + n), "role", ROLES[role(n)], "line", n <= 11 ? lineOf[n] : null,
                    "order", n <= 11 ? order[n] : n, "number", n, "movement", movement, "movementMinute", minute, "card", card);
            (n <= 11 ? start : subs).add(p);
        }
        return m("formation", "4-4-2", "playerShirtColor", shirt(c, false), "goalkeeperShirtColor", shirt(c, true),
                "coach", coach(c), "playerList", start, "substituteList", subs, "missingList", List.of());
    }

    static Map<String, Object> video(Match x, Hl h, int k) {
        int[] s = score(x, h.minute);
        return m("id", x.id * 100 + k, "idMedia", x.id * 100 + k, "player", player(x.side(h.side).id * 100 + h.player), "type", 2,
                "minute", String.valueOf(h.minute), "score", hs(s), "duration", "00:45", "team", x.side(h.side).id, "videoHoster", 1, "urlParameter", "v" + x.id + "_" + k);
    }

    static List<Object> highlights(Match x) {
        List<Object> l = new ArrayList<>();
        List<Hl> hl = seen(x);
        for (int k = 0; k < hl.size(); k++) {
            Hl h = hl.get(k);
            int tid = x.side(h.side).id;
            l.add(m("id", x.id * 100 + k, "type", h.type, "minutes", h.minute, "period", h.minute <= 45 ? 1 : 3, "team", tid,
                    "player", player(tid * 100 + h.player), "subPlayer", h.type == 4 ? List.of(player(tid * 100 + h.other)) : null,
                    "subType", h.subType, "video", h.type == 1 && x.state() == 3 ? video(x, h, k) : null));
        }
        return l;
    }

    static List<Object> comments(Match x) {
        List<Object> l = new ArrayList<>();
        if (x.state() == 1) return l;
        l.add(m("id", x.id * 100L, "minute", "0", "text", "Kick-off at " + x.home.stadium + "."));
        for (Hl h : seen(x)) {
            String who = first(x.side(h.side).id * 100 + h.player) + " " + last(x.side(h.side).id * 100 + h.player);
            int[] s = score(x, h.minute);
            String t = h.type == 1 ? "Goal for " + x.side(h.side).name + "! " + who + " makes it " + s[0] + "-" + s[1] + "."
                    : h.type == 2 ? "Yellow card for " + who + " (" + x.side(h.side).name + ")."
                    : "Substitution for " + x.side(h.side).name + ": " + who + " comes on.";
            l.add(m("id", x.id * 100L + l.size(), "minute", String.valueOf(h.minute), "text", t));
        }
        if (x.clock() >= 45 && x.period() >= 2) l.add(m("id", x.id * 100L + 98, "minute", "45", "text", "Half-time."));
        if (x.state() == 3) l.add(m("id", x.id * 100L + 99, "minute", "90", "text", "Full time: " + score(x, 90)[0] + "-" + score(x, 90)[1] + "."));
        l.sort(Comparator.comparingInt(o -> -Integer.parseInt((String) ((Map<?, ?>) o).get("minute"))));
        return l;
    }

    static List<Object> channels(Match x) {
        List<Object> l = new ArrayList<>();
        for (Chan c : D.channels) if ((x.id + c.id) % 3 != 0) {
            int[] v = WsStub.TV.getOrDefault(x.id * 10 + c.id, new int[2]);
            l.add(m("id", c.id, "name", c.name, "img", c.img, "nbYes", v[0], "nbNo", v[1]));
        }
        return l;
    }

    static Map<String, Object> teamInEvent(Match x, int side) {
        Club c = x.side(side);
        Map<String, Object> t = team(c);
        t.put("lastEventList", m(String.valueOf(x.id), matches(y -> y.state() == 3 && y.kickoff < x.kickoff && (y.home == c || y.away == c))
                .stream().sorted(Comparator.comparingLong(y -> -y.kickoff)).limit(5).map(WsData::event).toList()));
        if (x.state() != 1) t.put("statisticsForEventList", m(String.valueOf(x.id), matchStats(x, side)));
        return t;
    }

    /** The match card: everything the tabs show. */
    static Map<String, Object> eventDetail(Match x) {
        Map<String, Object> e = event(x);
        List<Match> met = matches(y -> y.state() == 3 && y.id != x.id && (y.home == x.home && y.away == x.away || y.home == x.away && y.away == x.home));
        List<Object> h2h = met.stream().map(WsData::event).map(o -> (Object) o).toList();
        // Previous meetings as a league's earlier legs: played before, home and away the other way round, latest first.
        List<Object> previous = met.stream().filter(y -> y.home == x.away && y.kickoff < x.kickoff).sorted(Comparator.comparingLong(y -> -y.kickoff))
                .map(WsData::event).map(o -> (Object) o).toList();
        List<Object> videos = new ArrayList<>();
        List<Hl> hl = seen(x);
        for (int k = 0; k < hl.size(); k++) if (hl.get(k).type == 1 && x.state() == 3) videos.add(video(x, hl.get(k), k));
        Map<String, Object> detail = cd(x.comp);
        detail.put("rankingCompetition", rankingCompetition(x.comp));
        e.putAll(m("homeTeam", teamInEvent(x, 0), "awayTeam", teamInEvent(x, 1), "competitionDetail", detail,
                "referees", List.of(refereeJson(referee(x.comp))),
                "location", m("id", x.home.id, "name", x.home.stadium, "town", x.home.town, "capacity", x.home.capacity),
                "spectators", x.state() == 1 ? null : x.home.capacity * 4 / 5, "comments", comments(x), "previousEvents", previous, "historyList", h2h,
                "homeLineUp", lineUp(x, 0), "awayLineUp", lineUp(x, 1), "highlights", highlights(x), "videos", videos,
                "oddsCategoryList", oddsCategories(x), "channels", channels(x), "round", "Matchday " + x.day(),
                "share", m("text", x.home.name + " - " + x.away.name, "url", "https://share.example?id=" + x.id)));
        return e;
    }

    /** The same matches grouped by competition detail, as MatchList and TipsList return them. */
    static List<Object> byCompetition(List<Match> l) {
        List<Object> out = new ArrayList<>();
        for (Comp c : D.competitions) {
            List<Object> ev = l.stream().filter(x -> x.comp == c).map(WsData::event).map(o -> (Object) o).toList();
            if (!ev.isEmpty()) { Map<String, Object> o = cd(c); o.put("events", ev); out.add(o); }
        }
        return out;
    }

    // ---- news and tips ----

    record News(int id, Match match, boolean tip, long published) {}

    /** A report after each finished match, a tip two days before each coming one; only those already published. */
    static List<News> news(Predicate<Match> p) {
        List<News> l = new ArrayList<>();
        for (Match x : matches(p)) {
            News n = x.state() == 3 ? new News(x.id * 10 + 1, x, false, x.kickoff + 2 * 3600)
                    : x.state() == 1 ? new News(x.id * 10 + 2, x, true, dayStart(x.epochDay - 2) + 8 * 3600) : null;
            if (n != null && n.published <= now()) l.add(n);
        }
        l.sort(Comparator.comparingLong(n -> -n.published));
        return l;
    }

    static News news(int id) {
        Match x = match(id / 10);
        return x == null ? null : news(y -> y.id == x.id).stream().filter(n -> n.id == id).findFirst().orElse(null);
    }

    static String headline(News n) {
        Match x = n.match;
        int[] s = score(x, 90);
        return n.tip ? "Our tip: " + x.home.name + " v " + x.away.name : x.home.name + " " + s[0] + "-" + s[1] + " " + x.away.name + ": match report";
    }

    static Map<String, Object> newsJson(News n) {
        return m("id", n.id, "datePublication", n.published, "dateUpdate", n.published, "dateMatch", n.match.kickoff, "headline", headline(n),
                "images", List.of(), "isTransfer", false, "isFavorite", false, "isImportant", false, "isTip", n.tip,
                "equipes", List.of(team(n.match.home), team(n.match.away)), "events", List.of(event(n.match)));
    }

    static Map<String, Object> newsDetail(News n) {
        Match x = n.match;
        Map<String, Object> o = newsJson(n);
        List<String> lines = new ArrayList<>();
        for (Hl h : script(x)) if (h.type == 1 && !n.tip) lines.add(h.minute + "' " + first(x.side(h.side).id * 100 + h.player) + " " + last(x.side(h.side).id * 100 + h.player) + " scores for " + x.side(h.side).name);
        String pick = n.tip ? (String) tip(x).get("pronostic") : null;
        o.putAll(m("shortHeadline", x.home.name + " v " + x.away.name,
                "teaser", x.comp.name + ", matchday " + x.day() + " at " + x.home.stadium + ".",
                "body", "<p>" + (n.tip ? x.home.name + " (" + ordinal(position(x.home)) + ") host " + x.away.name + " (" + ordinal(position(x.away)) + ")."
                        : String.join(". ", lines) + ".") + "</p>",
                "highlights", lines, "conclusion", n.tip ? "We back " + (pick.equals("1") ? x.home.name : x.away.name) + " to win." : "Full time.",
                "tip", pick, "tipOdd", pick == null ? null : String.valueOf(odds(x)[pick.equals("1") ? 0 : 2]),
                "tipType", pick == null ? null : "1X2", "tipTypeDetail", pick == null ? null : "fin_match",
                "bookmaker", pick == null ? null : 1, "competitionsDetails", List.of(cd(x.comp)),
                "news", news(y -> y.comp == x.comp && y.id != x.id).stream().limit(3).map(WsData::newsJson).toList()));
        return o;
    }

    static String ordinal(int i) { return i + (i == 1 ? "st" : i == 2 ? "nd" : i == 3 ? "rd" : "th"); }

    private WsData() {}
}

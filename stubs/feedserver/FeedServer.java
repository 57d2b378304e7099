// Stand-in for the app's JSON feed server (juegos.php, multijuegos.php, calendario.php, grupos.php,
// jonrones.php, noticias.php, the game page detalle_juego.php and the alerts endpoint alertas.php),
// which cannot be reached here. Not part of the app: a JDK-only local server for running and
// testing it. It builds every reply at request time from the JSON files in its data folder
// (see data/README.md): game days are stored as offsets from today, so dates, gameDate, "live"
// and "total" are computed, never canned.
//
//   java -cp <classes> feedserver.FeedServer [port=8080] [dataDir=stubs/feedserver/data]
//
// In a test: FeedServer s = new FeedServer(0, dataDir); s.start(); s.baseUrl(); ... s.stop();
// It listens on 127.0.0.1 only. "Today" is the current UTC date unless setToday() pins it.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class FeedServer {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yy");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter GAME_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO_Z = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /** Data keys holding links; a value starting with "/" is made absolute against the request host. */
    private static final Set<String> URL_KEYS = new HashSet<>(Arrays.asList(
            "bandera", "link", "imgAway", "imgHome", "image", "url", "inc_img", "person"));

    /** Keys of a game entry in games.json that the server consumes instead of passing through. */
    private static final Set<String> GAME_INPUT_KEYS = new HashSet<>(Arrays.asList(
            "day", "time", "away", "home", "linescore", "liga", "rescheduledDay"));

    private final int requestedPort;
    private final Path dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Set<String>> subscriptions = new TreeMap<>();
    private volatile LocalDate fixedToday;
    private HttpServer server;
    private ExecutorService pool;

    public FeedServer(int port, Path dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/feedserver/data");
        FeedServer s = new FeedServer(port, dir);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Feed server (stand-in) at " + s.baseUrl() + " serving " + dir.toAbsolutePath());
        new CountDownLatch(1).await(); // serve until killed
    }

    // ------------------------------------------------------------------ API for tests

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "feedserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    public synchronized int port() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8080/" (ends with '/'). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** device -> topics, as recorded by alertas.php (a copy). A device that posted stays listed, maybe with no topics. */
    public Map<String, Set<String>> subscriptions() {
        synchronized (subscriptions) {
            Map<String, Set<String>> copy = new TreeMap<>();
            subscriptions.forEach((d, t) -> copy.put(d, Collections.unmodifiableSet(new LinkedHashSet<>(t))));
            return Collections.unmodifiableMap(copy);
        }
    }

    /** Every request received so far, as raw path + "?" + raw query (a copy, oldest first). */
    public List<String> requests() {
        synchronized (requests) {
            return Collections.unmodifiableList(new ArrayList<>(requests));
        }
    }

    public int requestCount() {
        return requests.size();
    }

    public void clearRequests() {
        requests.clear();
    }

    /** Pins "today" (UTC date the day offsets count from); null goes back to the clock. */
    public void setToday(LocalDate today) {
        this.fixedToday = today;
    }

    public LocalDate today() {
        LocalDate d = fixedToday;
        return d != null ? d : LocalDate.now(ZoneOffset.UTC);
    }

    private Instant now() {
        LocalDate d = fixedToday;
        if (d == null) return Instant.now();
        return d.atTime(LocalTime.now(ZoneOffset.UTC)).toInstant(ZoneOffset.UTC);
    }

    // ------------------------------------------------------------------ routing

    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        HttpError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(path + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> q = parseForm(rawQuery);
            String base = base(ex);
            switch (path) {
                case "/juegos.php":
                    sendJson(ex, 200, games(q, base));
                    break;
                case "/multijuegos.php":
                    sendJson(ex, 200, multiGames(q, base));
                    break;
                case "/calendario.php":
                    sendJson(ex, 200, calendar(q, base));
                    break;
                case "/grupos.php":
                    sendJson(ex, 200, groups(q, base));
                    break;
                case "/jonrones.php":
                    sendJson(ex, 200, homeRuns(q, base));
                    break;
                case "/noticias.php":
                    sendJson(ex, 200, news(q, base));
                    break;
                case "/alertas.php":
                    alerts(ex, q);
                    break;
                case "/detalle_juego.php":
                case "/generic/detalle_juego.php":
                    gamePage(ex, q);
                    break;
                default:
                    if (path.startsWith("/img/") && path.endsWith(".png") && path.length() > 9) {
                        send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
                    } else {
                        linkPage(ex, path);
                    }
            }
        } catch (HttpError e) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("error", e.getMessage());
            sendJson(ex, e.code, m);
        } catch (Exception e) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("error", String.valueOf(e));
            sendJson(ex, 500, m);
        } finally {
            ex.close();
        }
    }

    /** Absolute base for links in replies: the Host the client used (e.g. 10.0.2.2:8080 from an emulator). */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.matches("[A-Za-z0-9.\\-:\\[\\]]+")) return "http://" + host + "/";
        return baseUrl();
    }

    // ------------------------------------------------------------------ games

    /** juegos.php?liga=X&fav=T&fecha=yyyy-MM-dd (fecha empty or "null": today). */
    private Map<String, Object> games(Map<String, String> q, String base) throws IOException, HttpError {
        Map<String, Object> data = load("games.json");
        String liga = q.getOrDefault("liga", "").toLowerCase();
        Map<String, Object> league = league(data, liga);
        LocalDate today = today();
        LocalDate day = dayAsked(q.get("fecha"), today);
        long offset = day.toEpochDay() - today.toEpochDay();

        List<Map<String, Object>> games = new ArrayList<>();
        for (Map<String, Object> g : gameEntries(data)) {
            if (liga.equals(str(g, "liga", "")) && num(g, "day", 0) == offset) {
                games.add(buildGame(g, data, today, base));
            }
        }
        sortGames(games, q.getOrDefault("fav", ""));

        Map<String, Object> r = new LinkedHashMap<>();
        r.put("date", day.format(DMY));
        r.put("cabecera", str(league, "cabecera", ""));
        r.put("liga", liga);
        r.put("ligaName", str(league, "ligaName", liga.toUpperCase()));
        r.put("lang", str(league, "lang", "es"));
        r.put("w_img", bool(league, "w_img", false));
        r.put("live", live(games));
        r.put("total", games.size());
        r.put("series", bool(league, "series", false));
        r.put("showLinescore", bool(league, "showLinescore", false));
        r.put("show_calender", true);
        r.put("games", games);
        return r;
    }

    /** multijuegos.php?ligas=all|lidom,mlb&fav=T (&fecha= also honoured): one day across leagues. */
    private Map<String, Object> multiGames(Map<String, String> q, String base) throws IOException, HttpError {
        Map<String, Object> data = load("games.json");
        Map<String, Object> leagues = map(data, "leagues");
        String ligas = q.getOrDefault("ligas", "all").toLowerCase();
        List<String> keys = new ArrayList<>();
        if (ligas.isEmpty() || ligas.equals("all")) keys.addAll(leagues.keySet());
        else for (String k : ligas.split(",")) if (!k.trim().isEmpty()) keys.add(k.trim());

        LocalDate today = today();
        LocalDate day = dayAsked(q.get("fecha"), today);
        long offset = day.toEpochDay() - today.toEpochDay();
        String fav = q.getOrDefault("fav", "");

        List<Map<String, Object>> all = new ArrayList<>();
        for (String key : keys) {
            Map<String, Object> league = league(data, key);
            List<Map<String, Object>> games = new ArrayList<>();
            for (Map<String, Object> g : gameEntries(data)) {
                if (key.equals(str(g, "liga", "")) && num(g, "day", 0) == offset) games.add(buildGame(g, data, today, base));
            }
            sortGames(games, fav);
            for (int i = 0; i < games.size(); i++) {
                Map<String, Object> g = games.get(i);
                g.put("liga", str(league, "id", key.toUpperCase())); // the adapter maps ids (131 -> LIDOM ...)
                g.put("header_group", i == 0);                         // first game of a league carries the header
            }
            all.addAll(games);
        }

        Map<String, Object> r = new LinkedHashMap<>();
        r.put("date", day.format(DMY));
        r.put("ligaName", "");
        r.put("lang", "es");
        r.put("w_img", false);
        r.put("live", live(all));
        r.put("total", all.size());
        r.put("series", true);
        r.put("games", all);
        return r;
    }

    /** calendario.php?liga=X(&fav=T, unused): the league's games over several days, with day headers. */
    private Map<String, Object> calendar(Map<String, String> q, String base) throws IOException, HttpError {
        Map<String, Object> data = load("games.json");
        Map<String, Object> cal = load("calendario.json");
        String liga = q.getOrDefault("liga", "").toLowerCase();
        Map<String, Object> league = league(data, liga);
        Map<String, Object> conf = cal.get(liga) instanceof Map ? map(cal, liga) : new LinkedHashMap<>();
        long from = num(conf, "fromDay", -2), to = num(conf, "toDay", 2);
        LocalDate today = today();

        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> g : gameEntries(data)) {
            long d = num(g, "day", 0);
            if (liga.equals(str(g, "liga", "")) && d >= from && d <= to) entries.add(g);
        }
        entries.sort(Comparator.comparingLong((Map<String, Object> g) -> num(g, "day", 0))
                .thenComparing(g -> str(g, "time", "")));

        List<Map<String, Object>> games = new ArrayList<>();
        long lastDay = Long.MIN_VALUE;
        for (Map<String, Object> g : entries) {
            long d = num(g, "day", 0);
            Map<String, Object> out = buildGame(g, data, today, base);
            out.put("is_header_group", d != lastDay);
            out.put("fecha_inicio_grupo", today.plusDays(d).format(DMY));
            out.putIfAbsent("description", "");
            out.putIfAbsent("mensaje", "");
            lastDay = d;
            games.add(out);
        }

        Map<String, Object> r = new LinkedHashMap<>();
        r.put("date", today.format(DMY));
        r.put("liga", liga);
        r.put("ligaName", str(conf, "ligaName", str(league, "ligaName", liga.toUpperCase())));
        r.put("lang", str(league, "lang", "es"));
        r.put("w_img", bool(league, "w_img", false));
        r.put("live", live(games));
        r.put("total", games.size());
        r.put("series", bool(conf, "series", false));
        r.put("description", bool(conf, "description", false));
        r.put("mensaje", bool(conf, "mensaje", false));
        r.put("games", games);
        return r;
    }

    private List<Map<String, Object>> gameEntries(Map<String, Object> data) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(data, "games")) if (o instanceof Map) out.add(cast(o));
        return out;
    }

    private Map<String, Object> league(Map<String, Object> data, String key) {
        Map<String, Object> leagues = map(data, "leagues");
        return leagues.get(key) instanceof Map ? cast(leagues.get(key)) : new LinkedHashMap<>();
    }

    private static LocalDate dayAsked(String fecha, LocalDate today) throws HttpError {
        if (fecha == null || fecha.trim().isEmpty() || fecha.equals("null")) return today;
        try {
            return LocalDate.parse(fecha.trim(), YMD);
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "fecha must be yyyy-MM-dd: " + fecha);
        }
    }

    /** By start time, with the favourite team's games (internal id or abbreviation) first. */
    private static void sortGames(List<Map<String, Object>> games, String fav) {
        Comparator<Map<String, Object>> c = Comparator.comparing(g -> str(g, "gameDate", ""));
        if (!fav.isEmpty()) {
            Comparator<Map<String, Object>> f = Comparator.comparingInt(g -> isFav(g, fav) ? 0 : 1);
            c = f.thenComparing(c);
        }
        games.sort(c);
    }

    private static boolean isFav(Map<String, Object> g, String fav) {
        for (String k : new String[]{"internal_id_away", "internal_id_home", "abrAway", "abrHome"}) {
            if (fav.equalsIgnoreCase(str(g, k, ""))) return true;
        }
        return false;
    }

    /**
     * One game as the parsers read it: every key present with its type (string / int / boolean),
     * gameDate from the day offset and UTC time, team fields from the teams table, scores, inning
     * and linescoreJson from the linescore ([[away, home], ...], null = half not played).
     */
    private Map<String, Object> buildGame(Map<String, Object> g, Map<String, Object> data, LocalDate today, String base) {
        Map<String, Object> out = new LinkedHashMap<>();
        long pk = num(g, "gamePk", 0);
        String status = str(g, "status", "Scheduled");
        out.put("gamePk", pk);
        out.put("gameId", pk);
        out.put("status", status);
        out.put("abstractGameState", abstractState(status));
        LocalTime t = LocalTime.parse(str(g, "time", "23:00"));
        out.put("gameDate", today.plusDays(num(g, "day", 0)).atTime(t).format(GAME_DATE));

        Map<String, Object> teams = data.get("teams") instanceof Map ? map(data, "teams") : new LinkedHashMap<>();
        for (String side : new String[]{"away", "home"}) {
            String code = str(g, side, "");
            Map<String, Object> team = teams.get(code) instanceof Map ? cast(teams.get(code)) : new LinkedHashMap<>();
            String cap = side.equals("away") ? "Away" : "Home";
            out.put(side + "Name", str(team, "name", code));
            out.put("abr" + cap, code);
            out.put("internal_id_" + side, str(team, "id", code.toLowerCase()));
            out.put("img" + cap, str(team, "img", "/img/" + code.toLowerCase() + ".png"));
            out.put(side + "Record", str(team, "record", ""));
        }

        List<Object> ls = g.get("linescore") instanceof List ? list(g, "linescore") : new ArrayList<>();
        long awayRuns = 0, homeRuns = 0;
        List<Object> innings = new ArrayList<>();
        for (int i = 0; i < ls.size(); i++) {
            List<Object> pair = ls.get(i) instanceof List ? cast(ls.get(i)) : new ArrayList<>();
            Map<String, Object> inn = new LinkedHashMap<>();
            inn.put("num", i + 1);
            for (int s = 0; s < 2; s++) {
                Map<String, Object> half = new LinkedHashMap<>();
                Object runs = pair.size() > s ? pair.get(s) : null;
                if (runs instanceof Number) {
                    half.put("runs", ((Number) runs).longValue());
                    if (s == 0) awayRuns += ((Number) runs).longValue();
                    else homeRuns += ((Number) runs).longValue();
                }
                inn.put(s == 0 ? "away" : "home", half);
            }
            innings.add(inn);
        }
        out.put("awayScore", awayRuns);
        out.put("homeScore", homeRuns);
        out.put("inning", (long) ls.size());
        out.put("arriba", false);
        out.put("outs", 0L);
        out.put("balls", "0");
        out.put("strikes", "0");
        out.put("bases", 0L);
        for (String k : new String[]{"lanza", "batea", "dueup", "pitcher1", "pitcher2", "pitcher3", "razon",
                "bottom_line", "serie", "tv", "odds_line", "odds_underline", "contador"}) out.put(k, "");
        out.put("isPostponed", false);
        out.put("is_perfect", "0");
        out.put("is_no_hit", "0");
        out.put("clickable", true);
        out.put("doubleHeader", "N");
        out.put("gameNbr", 1L);
        out.put("scheduledInnings", 9L);
        out.put("linescoreJson", innings.isEmpty() ? "" : Json.write(innings));
        if (g.get("rescheduledDay") instanceof Number) { // a postponed game's new date (isPostponed prefixes it)
            out.put("bottom_line", today.plusDays(num(g, "rescheduledDay", 0)).format(DMY));
        }

        // Whatever the entry states itself wins over the defaults and the computed values above.
        for (Map.Entry<String, Object> e : g.entrySet()) {
            if (!GAME_INPUT_KEYS.contains(e.getKey()) && !e.getKey().startsWith("_")) out.put(e.getKey(), e.getValue());
        }
        absolutize(out, base);
        return out;
    }

    /** MLB-style abstract state of a detailed status. */
    private static String abstractState(String status) {
        String s = status.trim();
        if (s.equals("Scheduled") || s.equals("Pre-Game") || s.equals("Preview") || s.startsWith("Delayed Start")) return "Preview";
        if (s.equals("In Progress") || s.equals("Warmup") || s.startsWith("Manager") || s.startsWith("Umpire")
                || s.startsWith("Delayed")) return "Live";
        return "Final"; // Final, Game Over, Completed Early, Postponed, Suspended, Cancelled
    }

    /** 1 while a game is live, else 0 while one is still to be played, else -1 (all over, or none). */
    private static int live(List<Map<String, Object>> games) {
        boolean pending = false;
        for (Map<String, Object> g : games) {
            String a = str(g, "abstractGameState", "");
            if (a.equals("Live")) return 1;
            if (a.equals("Preview")) pending = true;
        }
        return pending ? 0 : -1;
    }

    // ------------------------------------------------------------------ groups, home runs, news

    /** grupos.php?liga=X */
    private Map<String, Object> groups(Map<String, String> q, String base) throws IOException {
        Map<String, Object> data = load("grupos.json");
        String liga = q.getOrDefault("liga", "").toLowerCase();
        Map<String, Object> set = data.get(liga) instanceof Map ? map(data, liga) : new LinkedHashMap<>();
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Object o : set.get("results") instanceof List ? list(set, "results") : new ArrayList<>()) {
            if (o instanceof Map) entries.add(cast(o));
        }
        entries.sort(Comparator.comparing(e -> str(e, "grupo", ""))); // stable: data order within a group
        List<Map<String, Object>> results = new ArrayList<>();
        String last = null;
        for (Map<String, Object> e : entries) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[]{"pais", "equipo", "grupo", "bandera", "comentario", "link"}) {
                Object v = e.get(k);
                out.put(k, v == null ? "null" : v);
            }
            String grupo = str(e, "grupo", "");
            out.put("is_header_group", !grupo.equals(last));
            last = grupo;
            absolutize(out, base);
            results.add(out);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", results.size());
        r.put("titulo", str(set, "titulo", ""));
        r.put("results", results);
        return r;
    }

    /** jonrones.php?liga=X(&ads=1 adds title/titleText). A liga without home runs gives total 0. */
    private Map<String, Object> homeRuns(Map<String, String> q, String base) throws IOException {
        Map<String, Object> data = load("jonrones.json");
        String liga = q.getOrDefault("liga", "").toLowerCase();
        Map<String, Object> set = data.get(liga) instanceof Map ? map(data, liga) : new LinkedHashMap<>();
        LocalDate today = today();
        List<Map<String, Object>> hrs = new ArrayList<>();
        for (Object o : set.get("hrs") instanceof List ? list(set, "hrs") : new ArrayList<>()) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> e = cast(o);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("gamePk", num(e, "gamePk", 0));
            out.put("name", str(e, "name", ""));
            out.put("date", e.get("day") instanceof Number ? today.plusDays(num(e, "day", 0)).format(DMY) : "");
            for (String k : new String[]{"person", "distancia", "score", "inning", "heb", "today", "temporada", "avg", "equipo"}) {
                out.put(k, str(e, k, ""));
            }
            absolutize(out, base);
            hrs.add(out);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", hrs.size());
        r.put("inc_img", str(set, "inc_img", ""));
        if ("1".equals(q.get("ads"))) {
            r.put("title", bool(set, "title", false));
            r.put("titleText", str(set, "titleText", ""));
        }
        r.put("hrs", hrs);
        absolutize(r, base);
        return r;
    }

    /** noticias.php?liga=X : items newest first, date_published computed from hoursAgo. */
    private Map<String, Object> news(Map<String, String> q, String base) throws IOException {
        Map<String, Object> data = load("noticias.json");
        String liga = q.getOrDefault("liga", "").toLowerCase();
        Map<String, Object> set = data.get(liga) instanceof Map ? map(data, liga) : new LinkedHashMap<>();
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Object o : set.get("items") instanceof List ? list(set, "items") : new ArrayList<>()) {
            if (o instanceof Map) entries.add(cast(o));
        }
        entries.sort(Comparator.comparingDouble(e -> dbl(e, "hoursAgo", 0)));
        Instant now = now();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> e : entries) {
            LocalDateTime published = LocalDateTime.ofInstant(
                    now.minusSeconds((long) (dbl(e, "hoursAgo", 0) * 3600)), ZoneOffset.UTC).withNano(0);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", str(e, "title", ""));
            out.put("content_text", str(e, "content_text", ""));
            out.put("url", str(e, "url", ""));
            out.put("image", str(e, "image", ""));
            // "plain" items use the other form the app accepts (yyyy-MM-dd HH:mm:ss, UTC).
            out.put("date_published", published.format("plain".equals(str(e, "dateFormat", "")) ? GAME_DATE : ISO_Z));
            out.put("authors", e.get("authors") == null ? new ArrayList<>() : e.get("authors"));
            absolutize(out, base);
            items.add(out);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("version", "https://jsonfeed.org/version/1");
        r.put("title", str(set, "title", ""));
        r.put("total", items.size());
        r.put("items", items);
        return r;
    }

    // ------------------------------------------------------------------ alerts

    /** POST device, topic, alertId, delete (0 add / 1 remove), model -> {"done":"1"}; bad input -> {"done":"0"}. */
    private void alerts(HttpExchange ex, Map<String, String> query) throws IOException {
        Map<String, Object> r = new LinkedHashMap<>();
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            r.put("done", "0");
            sendJson(ex, 405, r);
            return;
        }
        Map<String, String> form = new LinkedHashMap<>(query);
        form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        String device = form.getOrDefault("device", "").trim();
        String topic = form.getOrDefault("topic", "").trim();
        String delete = form.getOrDefault("delete", "0").trim();
        if (device.isEmpty() || topic.isEmpty() || !(delete.equals("0") || delete.equals("1"))) {
            r.put("done", "0");
        } else {
            synchronized (subscriptions) {
                Set<String> topics = subscriptions.computeIfAbsent(device, d -> new LinkedHashSet<>());
                if (delete.equals("1")) topics.remove(topic);
                else topics.add(topic);
            }
            r.put("done", "1");
        }
        sendJson(ex, 200, r);
    }

    // ------------------------------------------------------------------ HTML pages

    /** detalle_juego.php?pk=N : a small page about that game, 404 for an unknown pk. */
    private void gamePage(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> data = load("games.json");
        String pk = q.getOrDefault("pk", "");
        LocalDate today = today();
        for (Map<String, Object> g : gameEntries(data)) {
            if (!String.valueOf(num(g, "gamePk", -1)).equals(pk)) continue;
            Map<String, Object> game = buildGame(g, data, today, base(ex));
            Map<String, Object> league = league(data, str(g, "liga", ""));
            StringBuilder h = new StringBuilder();
            String title = str(game, "awayName", "") + " vs. " + str(game, "homeName", "");
            h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title)).append("</title></head><body>");
            h.append("<h1 id=\"teams\">").append(esc(title)).append("</h1>");
            h.append("<p id=\"league\">").append(esc(str(league, "ligaName", str(g, "liga", "")))).append("</p>");
            h.append("<p id=\"score\">").append(esc(str(game, "abrAway", ""))).append(' ').append(game.get("awayScore"))
                    .append(" - ").append(game.get("homeScore")).append(' ').append(esc(str(game, "abrHome", ""))).append("</p>");
            h.append("<p id=\"status\">").append(esc(str(game, "status", "")));
            if (!str(game, "razon", "").isEmpty()) h.append(" (").append(esc(str(game, "razon", ""))).append(')');
            if ("Live".equals(game.get("abstractGameState")) && num(game, "inning", 0) > 0) {
                h.append(", ").append(bool(game, "arriba", false) ? "alta " : "baja ").append(game.get("inning"));
            }
            h.append("</p><p id=\"date\">").append(esc(str(game, "gameDate", ""))).append(" UTC</p>");
            Object ls = g.get("linescore");
            if (ls instanceof List && !((List<?>) ls).isEmpty()) {
                StringBuilder head = new StringBuilder("<tr><th></th>"), away = new StringBuilder(), home = new StringBuilder();
                away.append("<tr><th>").append(esc(str(game, "abrAway", ""))).append("</th>");
                home.append("<tr><th>").append(esc(str(game, "abrHome", ""))).append("</th>");
                int n = 1;
                for (Object p : (List<?>) ls) {
                    List<?> pair = p instanceof List ? (List<?>) p : new ArrayList<>();
                    head.append("<th>").append(n++).append("</th>");
                    away.append("<td>").append(pair.size() > 0 && pair.get(0) != null ? pair.get(0) : "").append("</td>");
                    home.append("<td>").append(pair.size() > 1 && pair.get(1) != null ? pair.get(1) : "").append("</td>");
                }
                h.append("<table id=\"linescore\">").append(head).append("</tr>").append(away).append("</tr>").append(home).append("</tr></table>");
            }
            for (String k : new String[]{"pitcher1", "pitcher2", "pitcher3", "bottom_line"}) {
                if (!str(game, k, "").isEmpty()) h.append("<p class=\"").append(k).append("\">").append(esc(str(game, k, ""))).append("</p>");
            }
            h.append("</body></html>");
            send(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 404, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><body><h1>Juego no encontrado</h1><p>pk=" + esc(pk) + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /** Pages the data links to (a group's "link", a news item's "url", written as "/..." paths); else 404. */
    private void linkPage(HttpExchange ex, String path) throws IOException {
        if (!path.equals("/") && !path.isEmpty()) {
            for (Map.Entry<String, Object> set : load("grupos.json").entrySet()) {
                if (!(set.getValue() instanceof Map)) continue;
                Map<String, Object> s = cast(set.getValue());
                for (Object o : s.get("results") instanceof List ? list(s, "results") : new ArrayList<>()) {
                    Map<String, Object> e = o instanceof Map ? cast(o) : new LinkedHashMap<>();
                    if (path.equals(e.get("link"))) {
                        page(ex, str(e, "pais", ""), str(e, "grupo", "") + " · " + str(e, "equipo", ""), str(e, "comentario", ""));
                        return;
                    }
                }
            }
            for (Map.Entry<String, Object> set : load("noticias.json").entrySet()) {
                if (!(set.getValue() instanceof Map)) continue;
                Map<String, Object> s = cast(set.getValue());
                for (Object o : s.get("items") instanceof List ? list(s, "items") : new ArrayList<>()) {
                    Map<String, Object> e = o instanceof Map ? cast(o) : new LinkedHashMap<>();
                    if (path.equals(e.get("url"))) {
                        page(ex, str(e, "title", ""), str(e, "content_text", ""), "");
                        return;
                    }
                }
            }
        }
        send(ex, 404, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private void page(HttpExchange ex, String title, String line1, String line2) throws IOException {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(line1) + "</p>" + (line2.isEmpty() || line2.equals("null") ? "" : "<p>" + esc(line2) + "</p>")
                + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ /img/*.png

    /** A 32x32 RGB PNG: two bands whose colours come from the name, so each image differs. */
    static byte[] png(String name) throws IOException {
        int w = 32, hgt = 32, hash = name.hashCode();
        int[] c1 = {(hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff};
        int[] c2 = {255 - c1[0], 255 - c1[1], 255 - c1[2]};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < hgt; y++) {
            raw.write(0); // filter: none
            int[] c = y < hgt / 2 ? c1 : c2;
            for (int x = 0; x < w; x++) {
                raw.write(c[0]);
                raw.write(c[1]);
                raw.write(c[2]);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, hgt);
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit, RGB, deflate, no filter method, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int32(out, body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ------------------------------------------------------------------ helpers

    private Map<String, Object> load(String file) throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8);
        Object v = Json.parse(text);
        if (!(v instanceof Map)) throw new IOException(file + ": top level must be an object");
        return cast(v);
    }

    private static void absolutize(Map<String, Object> m, String base) {
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (URL_KEYS.contains(e.getKey()) && e.getValue() instanceof String) {
                String v = (String) e.getValue();
                if (v.startsWith("/") && !v.startsWith("//")) e.setValue(base + v.substring(1));
            }
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    private static Map<String, Object> map(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Map ? cast(v) : new LinkedHashMap<>();
    }

    private static List<Object> list(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof List ? cast(v) : new ArrayList<>();
    }

    private static String str(Map<String, Object> m, String k, String def) {
        Object v = m.get(k);
        return v == null ? def : String.valueOf(v);
    }

    private static long num(Map<String, Object> m, String k, long def) {
        Object v = m.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    private static double dbl(Map<String, Object> m, String k, double def) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    private static boolean bool(Map<String, Object> m, String k, boolean def) {
        Object v = m.get(k);
        return v instanceof Boolean ? (Boolean) v : def;
    }
}

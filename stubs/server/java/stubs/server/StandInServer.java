/*
 * Answers the app's HTTP calls from a JDK HttpServer on the loopback address. routes() registers
 * each endpoint as a method regex, a path regex and a handler; serve() tries them in registration
 * order under the server's monitor, which the public hooks also take, and hands the first full
 * match a Req with its query, form and files parsed. A Raw result is sent as it is, an AdEnvelope
 * is wrapped as code/msg/data, and anything else goes through Gson into code/message/data, with
 * "media:" strings in wrapped answers turned into URLs under baseUrl(). A Fail answers with its
 * own status, a NumberFormatException with 400 and any other exception with 500.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP servers (they cannot be had): the content API of the two API hosts
 * (paths under /api/), the track beacon and its config, the attribution API, the ad config and ad
 * data APIs, and the media files that answers point at. Answers are worked out from stubs/server/data/catalog.json and
 * from the state that requests build up here (users, tokens, sign-in codes, orders, feedback,
 * play time, reading scores). Sign-in accepts only codes and tokens this server issued; orders stay
 * unpaid unless a test calls {@link #markPaidForTest(String)}.
 */
public final class StandInServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final byte[] GIF = java.util.Base64.getDecoder()
            .decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    /** One failure answer: an HTTP status and the message the app shows. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A body sent as it is (media, beacon, track config). */
    record Raw(String type, byte[] bytes) {
    }

    /** A body in the ad SDKs' envelope: code, msg, data. */
    record AdEnvelope(JsonElement data) {
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    record Route(String method, Pattern path, Handler handler) {
    }

    /** One request, parsed. */
    final class Req {
        final String method;
        final Matcher path;
        final Map<String, String> query;
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final byte[] body;
        final HttpExchange ex;

        Req(HttpExchange ex, Matcher path, byte[] body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
            this.body = body;
            this.query = parseForm(ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, form, files);
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        String p(int group) {
            return path.group(group);
        }

        int intP(int group) {
            return Integer.parseInt(path.group(group));
        }

        String q(String name, String def) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int qi(String name, int def) {
            try {
                return Integer.parseInt(q(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String f(String name) {
            String v = form.get(name);
            if (v == null) {
                throw new Fail(400, "缺少参数 " + name);
            }
            return v;
        }

        /** The signed-in user, or null. */
        JsonObject user() {
            Integer id = tokens.get(header("Authorization").replaceFirst("^Bearer ", ""));
            return id == null ? null : users.get(id);
        }

        JsonObject needUser() {
            JsonObject u = user();
            if (u == null) {
                throw new Fail(401, "请先登录");
            }
            return u;
        }

        /** Whose state this is: the user when signed in, else the device. */
        String owner() {
            JsonObject u = user();
            return u != null ? "user:" + u.get("id").getAsInt() : "device:" + header("Device-Key");
        }
    }

    private final Path dataDir;
    private final JsonObject catalog;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    private final Map<String, String> oneKeyTokens = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> feedback = new HashMap<>();
    private final Map<String, List<JsonObject>> works = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, long[]> playSeconds = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> readStars = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private int nextId = 1;

    private StandInServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        this.catalog = JsonParser.parseString(Files.readString(dataDir.resolve("catalog.json"))).getAsJsonObject();
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        routes();
        http.start();
    }

    /** Starts on 127.0.0.1 on a free port, with the data of stubs/server/data (or -Dergedd.server.data). */
    public static StandInServer start() {
        return start(0);
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(Paths.get(System.getProperty("ergedd.server.data", "stubs/server/data")), port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + s.baseUrl() + " (run the app with -Dergedd.server=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }

    // ---- test and run hooks: what a phone, WeChat, the one-key SDK or a payment would bring ----

    /** The SMS code last sent to this mobile (what the user reads on the phone), or null. */
    public synchronized String smsCodeFor(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Issues a WeChat authorisation code for a WeChat user, as the WeChat app would hand it over. */
    public synchronized String issueWechatCode(String openId) {
        String code = "wx" + digits(10);
        wechatCodes.put(code, openId);
        return code;
    }

    /** Issues a one-key sign-in token for a device id (gyuid) whose SIM has this mobile. */
    public synchronized String issueOneKeyToken(String gyuid, String mobile) {
        String token = "gy" + digits(12);
        oneKeyTokens.put(gyuid + "|" + token, mobile);
        return token;
    }

    /** Only tests call this: the order is paid, and what it bought is granted. */
    public synchronized void markPaidForTest(String orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        if (order.get("paid").getAsBoolean()) {
            return;
        }
        order.addProperty("paid", true);
        order.addProperty("paid_at", time(new Date()));
        JsonObject product = byId("products", order.get("goods_id").getAsString());
        JsonObject user = users.get(order.get("user_id").getAsInt());
        if (user == null || product == null) {
            return;
        }
        Calendar until = Calendar.getInstance();
        if ("album".equals(str(product, "kind"))) {
            until.add(Calendar.MONTH, product.get("months").getAsInt());
            JsonObject own = new JsonObject();
            own.addProperty("album_id", Integer.parseInt(order.get("album_id").getAsString()));
            own.addProperty("expire_at", until.getTimeInMillis() / 1000);
            user.getAsJsonArray("own_albums").add(own);
        } else {
            String expire = str(user, "vip_expire_date");
            if (!expire.isEmpty() && expire.compareTo(day(new Date())) >= 0) {
                until.setTime(parseDay(expire));
            }
            until.add(Calendar.MONTH, product.get("months").getAsInt());
            user.addProperty("vip_expire_date", day(until.getTime()));
        }
    }

    // rest
    /** What the publisher does: a new app version is out (title, text and alert type stay the catalog's). */
    public synchronized void publishVersion(String version) {
        catalog.getAsJsonObject("upgrade").addProperty("version", version);
    }

    /** What the app reported (beacons, subtitle and video reports, ad trackers), oldest first. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    // ---- routes ----

    private void on(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile(path), h));
    }

    private void routes() {
        // app configs
        on("GET", "/api/v1/app_configs", r -> catalog.get("app_configs"));
        on("GET", "/api/v1/app_versions", r -> {
            JsonObject up = catalog.getAsJsonObject("upgrade");
            return newer(str(up, "version"), r.header("App-Version")) ? up : JsonNull.INSTANCE;
        });
        on("GET", "/api/v3/notification_alert", r -> catalog.get("notification_alert"));
        // tabs, categories, albums, videos, audio
        on("GET", "/api/v4/tabs", r -> catalog.get("tabs"));
        on("GET", "/api/v2/categories", r -> categories(r.qi("tab_id", 0), null, 0));
        on("GET", "/api/v2/categories_with_albums", r -> categories(0, r.q("code", ""), 8));
        on("GET", "/api/v3/categories_with_albums", r -> categories(r.qi("tab_id", 0), r.q("code", ""), 8));
        on("GET", "/api/v2/categories/(\\d+)/albums", r -> page(albums(r.intP(1), r.qi("tab_id", 0),
                r.q("code", ""), r.qi("copyright", 0) == 1), r.qi("page", 1), r.qi("limit", 20)));
        on("GET", "/api/v1/albums/(\\d+)", r -> album(need(byId("albums", r.p(1)), "专辑"), true));
        on("GET", "/api/v1/albums/(\\d+)/videos", r -> videosOf(need(byId("albums", r.p(1)), "专辑")));
        on("GET", "/api/v1/albums/(\\d+)/audio", r -> audiosOf(r.intP(1)));
        on("GET", "/api/v2/audio_categories_with_albums", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list("audio_categories")) {
                JsonObject o = c.deepCopy();
                JsonArray albums = new JsonArray();
                for (JsonElement id : c.getAsJsonArray("album_ids")) {
                    JsonObject a = byId("albums", id.getAsString());
                    if (a != null && (r.qi("copyright", 0) != 1 || a.get("copyright").getAsBoolean())) {
                        albums.add(album(a, false));
                    }
                }
                o.add("albums", albums);
                out.add(o);
            }
            return out;
        });
        on("GET", "/api/v1/videos/(\\d+)", this::playInfo);
        on("GET", "/api/v4/oracle_plans", r -> oraclePlans(r.q("code", "")));
        // search and reports
        on("GET", "/api/v1/search", r -> search(r.q("keyword", ""), r.qi("page", 1), r.qi("limit", 20)));
        on("GET", "/api/v1/search_tips", r -> searchTips(r.q("keyword", ""), r.qi("limit", 10)));
        on("POST", "/api/v3/srt_reports", r -> report("srt " + r.form));
        on("POST", "/api/v1/videos/question/report", r -> report("video " + r.form));
        // sign-in and the user
        on("POST", "/api/v2/sms_code", this::sendSmsCode);
        on("POST", "/api/v2/sms_tokens", r -> signedIn(userByMobile(checkSms(r))));
        on("PUT", "/api/v2/mobile_bind", r -> bindMobile(r.needUser(), checkSms(r)));
        on("POST", "/api/v1/wechat/tokens", r -> signedIn(userBy("wechat_openid", takeWechat(r.f("code")))));
        on("PUT", "/api/v2/wechat_bind", r -> bindWechat(r.needUser(), takeWechat(r.f("code"))));
        on("POST", "/api/v2/getui/auth_sign_tokens", r -> signedIn(userByMobile(takeOneKey(r))));
        on("PUT", "/api/v2/getui/auth_sign_bind", r -> bindMobile(r.needUser(), takeOneKey(r)));
        on("GET", "/api/v1/me", r -> userOut(r.needUser()));
        on("DELETE", "/api/v1/me", this::deleteUser);
        on("PUT", "/api/v3/members/plan_info", r -> {
            JsonObject u = r.needUser();
            u.addProperty("age", Integer.parseInt(r.f("age")));
            u.addProperty("plan_code", r.f("code"));
            return userOut(u);
        });
        on("GET", "/api/v3/study_plans", r -> catalog.get("grades"));
        on("GET", "/api/v3/free_vip_status", this::freeVipStatus);
        on("DELETE", "/api/v3/free_vip_dialog", r -> {
            r.needUser().addProperty("show_free_vip_dialog", false);
            return JsonNull.INSTANCE;
        });
        on("POST", "/api/v1/codes", this::redeemCode);
        on("POST", "/api/v3/play_report", this::playReport);
        on("POST", "/api/v4/set_active", r -> JsonNull.INSTANCE);
        // goods and orders
        on("GET", "/api/v1/goods", r -> {
            JsonArray out = new JsonArray();
            list("products").forEach(p -> {
                JsonObject o = p.deepCopy();
                o.remove("kind");
                out.add(o);
            });
            return out;
        });
        on("POST", "/api/v1/orders", this::createOrder);
        on("GET", "/api/v1/orders", r -> {
            List<JsonObject> paid = new ArrayList<>();
            int me = r.needUser().get("id").getAsInt();
            for (JsonObject o : orders.values()) {
                if (o.get("paid").getAsBoolean() && o.get("user_id").getAsInt() == me) {
                    JsonObject h = new JsonObject();
                    h.add("title", o.get("title"));
                    h.add("fee", o.get("fee"));
                    h.add("date", o.get("paid_at"));
                    paid.add(0, h);
                }
            }
            return counted(paid, r.qi("page", 1), 20);
        });
        on("GET", "/api/v1/orders/([^/]+)/status", r -> orderStatus(r.needUser(), r.p(1)));
        // feedback
        on("GET", "/api/v1/feedback", r -> page(feedback.getOrDefault(r.owner(), List.of()), r.qi("page", 1), r.qi("limit", 20)));
        on("POST", "/api/v1/upload/images", this::uploadImages);
        on("POST", "/api/v1/feedback", this::postFeedback);
        // A payment given up cancels its order, if it is the user's and unpaid
        on("DELETE", "/api/v1/orders/([^/]+)", r -> {
            JsonObject order = orders.get(r.p(1));
            if (order == null || order.get("user_id").getAsInt() != r.needUser().get("id").getAsInt()) {
                throw new Fail(404, "订单不存在");
            }
            if (order.get("paid").getAsBoolean()) {
                throw new Fail(400, "订单已支付");
            }
            orders.remove(r.p(1));
            return JsonNull.INSTANCE;
        });
        // courses and fun-learn
        on("GET", "/api/v1/expose/course", r -> catalog.get("course_expose"));
        on("GET", "/api/v1/course/album/([^/]+)", r -> need(byId("course_albums", r.p(1)), "课程"));
        on("GET", "/api/v2/vip/course/([^/]+)", r -> lesson(r, "courses"));
        on("GET", "/api/v1/fun-course/album/([^/]+)", r -> need(byId("fun_albums", r.p(1)), "课程"));
        on("GET", "/api/v1/vip/fun-course/([^/]+)", r -> lesson(r, "fun_courses"));
        // follow-up reading
        on("GET", "/api/v3/repeat_topics", r -> catalog.get("read_topics"));
        on("GET", "/api/v3/repeat_topics/(\\d+)", r -> need(find("read_details", "topic_id", r.p(1)), "话题"));
        on("GET", "/api/v4/small_lessons/([^/]+)", r -> need(byId("small_lessons", r.q("id", r.p(1))), "小课"));
        on("POST", "/api/v3/mark_repeat_topic_questions", this::markQuestion);
        on("GET", "/api/v3/session_mark_audio_score", this::sessionScore);
        // games, paintings and the app's own event counts
        on("GET", "/api/v1/games/lobby", r -> counted(list("games"), r.qi("page", 1), r.qi("limit", 20)));
        on("GET", "/api/v1/paint_games", r -> counted(list("paint_games"), r.qi("page", 1), r.qi("limit", 20)));
        // games3: one game of the lobby by its id, as the game transit page loads it
        on("GET", "/api/v1/games/([^/]+)", r -> need(byId("games", r.p(1)), "游戏"));
        // Older video tab: a song playlist's banner and albums (offset/limit, in the playlist's order), and
        // the video categories, each with its videos as home items
        on("GET", "/api/v1/playlists/(\\d+)/banner", r -> {
            JsonObject o = new JsonObject();
            o.add("slide", need(byId("playlists", r.p(1)), "歌单").get("slide"));
            return o;
        });
        on("GET", "/api/v1/playlists/(\\d+)/albums", r -> {
            JsonArray out = new JsonArray();
            JsonArray ids = need(byId("playlists", r.p(1)), "歌单").getAsJsonArray("album_ids");
            for (JsonElement id : slice(ids.asList(), r.qi("offset", 0), r.qi("limit", 20))) {
                out.add(album(need(byId("albums", id.getAsString()), "专辑"), false));
            }
            return out;
        });
        on("GET", "/api/v1/video_categories", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list("video_categories")) {
                JsonObject o = c.deepCopy();
                o.remove("video_ids");
                JsonArray videos = new JsonArray();
                for (JsonElement id : c.getAsJsonArray("video_ids")) {
                    videos.add(videoItem(need(byId("videos", id.getAsString()), "视频")));
                }
                o.add("videos", videos);
                out.add(o);
            }
            return out;
        });
        // Spelling list: the course and fun-learn albums as list rows, each with the link that opens it
        on("GET", "/api/v1/course/albums", r -> albumLinks("course_albums", "name", "ergedd://course/album?id="));
        on("GET", "/api/v1/fun-course/albums", r -> albumLinks("fun_albums", "title", "ergedd://funcourse/album?id="));
        // Collection page: albums paged by offset/limit; banner videos; the AI video list, a page (1-based)
        // of albums that have videos, each with at most video_count of its videos as home items
        on("GET", "/api/v1/albums", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : slice(list("albums"), r.qi("offset", 0), r.qi("limit", 20))) {
                out.add(album(a, false));
            }
            return out;
        });
        on("GET", "/api/v1/ai_videos/banner", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : list("videos")) {
                if (out.size() >= r.qi("limit", 4)) {
                    break;
                }
                JsonObject a = need(byId("albums", v.get("albumId").getAsString()), "专辑");
                JsonObject o = new JsonObject();
                o.addProperty("videoId", v.get("id").getAsInt());
                o.addProperty("videoTitle", str(v, "name"));
                o.addProperty("videoImage", "media:/img/video-" + v.get("id").getAsInt() + ".png");
                o.addProperty("albumId", str(a, "id"));
                o.addProperty("albumTitle", str(a, "name"));
                o.add("albumImage", a.get("image"));
                o.addProperty("description", str(a, "description"));
                o.addProperty("hotText", str(a, "introduce_text"));
                out.add(o);
            }
            return out;
        });
        on("GET", "/api/v1/ai_videos", r -> {
            JsonArray groups = new JsonArray();
            for (JsonObject a : list("albums")) {
                JsonArray items = new JsonArray();
                for (JsonElement e : videosOf(a)) {
                    if (items.size() < r.qi("video_count", 5)) {
                        items.add(videoItem(e.getAsJsonObject()));
                    }
                }
                if (items.size() > 0) {
                    JsonObject album = new JsonObject();
                    album.addProperty("album_id", str(a, "id"));
                    album.addProperty("album_name", str(a, "name"));
                    album.add("album_icon", a.get("image"));
                    JsonObject group = new JsonObject();
                    group.add("album", album);
                    group.add("items", items);
                    groups.add(group);
                }
            }
            int limit = r.qi("limit", 12);
            return slice(groups.asList(), (r.qi("page", 1) - 1) * limit, limit);
        });
        // Painting: one painting with its SVG, as the painting page asks for it by id
        on("GET", "/api/v1/paint_games/([^/]+)", r -> {
            JsonObject game = need(byId("paint_games", r.p(1)), "画稿");
            JsonObject item = new JsonObject();
            item.addProperty("id", str(game, "id"));
            item.addProperty("svgSrc", str(game, "svg"));
            item.addProperty("scale", "0");
            return item;
        });
        on("GET", "/api/v1/number/album/(\\d+)", r -> need(byId("number_albums", r.p(1)), "专辑"));
        on("GET", "/api/v1/materials/([^/]+)/click", r -> report("material click " + r.p(1)));
        on("POST", "/api/v1/track_events", r -> report("track events " + new String(r.body, StandardCharsets.UTF_8)));
        on("POST", "/api/v1/works", this::saveWork);
        on("GET", "/api/v1/works", r -> page(works.getOrDefault(r.owner(), List.of()), r.qi("page", 1), r.qi("limit", 20)));
        on("DELETE", "/api/v1/works/([^/]+)", r -> {
            if (!works.getOrDefault(r.owner(), new ArrayList<>()).removeIf(w -> str(w, "id").equals(r.p(1)))) {
                throw new Fail(404, "作品不存在");
            }
            return JsonNull.INSTANCE;
        });
        // track SDK: config and beacon (no envelope)
        on("GET", "/config/([^/]+)\\.json", r -> new Raw("application/json", GSON.toJson(catalog.get("track_config")).getBytes(StandardCharsets.UTF_8)));
        on("GET", "/app\\.gif", r -> {
            report("track " + r.ex.getRequestURI().getRawQuery());
            return new Raw("image/gif", GIF);
        });
        // ad SDKs (envelope code/msg/data)
        on("GET", "/api/v1/ad/config", r -> new AdEnvelope(catalog.get("ad_config")));
        on("GET", "/api/v1/ad/data", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject ad : list("ads")) {
                if (str(ad, "sid").equals(r.q("sid", "")) && (str(ad, "aid").isEmpty() || str(ad, "aid").equals(r.q("aid", "")))) {
                    out.add(ad);
                }
            }
            return new AdEnvelope(out);
        });
        // The mini ad SDK's trackers (request, show, click) of the ads in "ads"
        on("GET", "/api/v1/ad/track", r -> {
            report("ad " + r.ex.getRequestURI().getRawQuery());
            return new Raw("text/plain", new byte[0]);
        });
        // attribution SDK (a plain JSON object): the install is attributed to the channel it reports
        on("POST", "/attribute(/huawei)?", r -> {
            report("attribute " + r.form);
            JsonObject o = new JsonObject();
            o.addProperty("channel", r.form.getOrDefault("channel", ""));
            return new Raw("application/json", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        });
        on("POST", "/event", r -> {
            report("event " + r.form);
            JsonObject o = new JsonObject();
            o.addProperty("event", r.f("event"));
            return new Raw("application/json", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        });
        // fixed sound files of the follow-up reading screens
        on("(GET|HEAD)", "/cherry_follow_up_read_audio/(.+)", r -> new Raw("audio/wav", mediaFile("audio")));
        // media
        on("(GET|HEAD)", "/media/([a-z]+)/(.+)", this::media);
        // Downloads: the stream of a video to download (the token may come as a query parameter)
        on("GET", "/api/v1/videos/(\\d+)/play_info", r -> {
            JsonObject v = need(byId("videos", r.p(1)), "视频");
            Integer uid = tokens.get(r.q("token", ""));
            JsonObject user = r.user() != null ? r.user() : uid == null ? null : users.get(uid);
            if (v.get("isVip").getAsInt() == 1 && !entitled(user, v.get("albumId").getAsInt())) {
                throw new Fail(403, "开通会员即可下载");
            }
            JsonObject section = new JsonObject();
            section.addProperty("url", "media:/video/" + v.get("id").getAsInt() + ".mp4");
            JsonArray sections = new JsonArray();
            sections.add(section);
            JsonObject o = new JsonObject();
            o.add("sections", sections);
            return o;
        });
        // the discover feed of the older video tab ("世界"), ten posts a page with the count of all
        on("GET", "/api/v1/discover_world", r -> counted(list("discover_world"), r.qi("page", 1), r.qi("limit", 10)));
        // The older video tab's categories (offset/limit), and a category's albums (for its top bar)
        on("GET", "/api/v1/categories", r -> GSON.toJsonTree(slice(list("video_tab_categories"), r.qi("offset", 0),
                r.qi("limit", 100))));
        on("GET", "/api/v1/categories/(\\d+)/albums", r -> GSON.toJsonTree(albums(r.intP(1), 0, "", false)));
        // Older audio play list: a playlist is an album with audio tracks; its tracks page by offset/limit
        on("GET", "/api/v1/audio/playlists/(\\d+)", r -> {
            JsonObject a = need(byId("albums", r.p(1)), "歌单");
            return playlist(a, audiosOf(a.get("id").getAsInt()).size());
        });
        on("GET", "/api/v1/audio/playlists/(\\d+)/audios", r -> {
            JsonArray all = audiosOf(need(byId("albums", r.p(1)), "歌单").get("id").getAsInt());
            JsonArray audios = new JsonArray();
            for (JsonElement e : slice(all.asList(), r.qi("offset", 0), r.qi("limit", 20))) {
                JsonObject t = e.getAsJsonObject();
                t.add("resource", t.get("url"));
                audios.add(t);
            }
            JsonObject record = new JsonObject();
            record.add("audios", audios);
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.add("record", withMediaUrls(record));
            return new Raw("application/json", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        });
        // Older audio tab: its categories ("audio_tab_categories" of a type) with their playlists, the
        // featured categories' playlists, a page of one category's playlists; the baby-info page's device and baby
        on("GET", "/api/v1/audio/categories", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list("audio_tab_categories")) {
                if (str(c, "type").equals(r.q("type", ""))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.get("id").getAsInt());
                    o.addProperty("name", str(c, "name"));
                    o.addProperty("image", str(c, "icon"));
                    o.addProperty("color", (int) Long.parseLong(str(c, "color").substring(1), 16));
                    o.add("playlists", playlistsOf(c));
                    out.add(o);
                }
            }
            return out;
        });
        on("GET", "/api/v1/audio/playlists", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : list("audio_tab_categories")) {
                if (str(c, "type").equals(r.q("type", "")) && c.has("featured") && c.get("featured").getAsBoolean()) {
                    out.addAll(playlistsOf(c));
                }
            }
            return out;
        });
        on("GET", "/api/v1/audio/categories/(\\d+)/playlists", r -> {
            JsonArray all = playlistsOf(need(byId("audio_tab_categories", r.p(1)), "分类"));
            JsonArray out = new JsonArray();
            int from = Math.max(0, r.qi("offset", 0));
            for (int i = from; i < all.size() && i < from + r.qi("limit", 20); i++) {
                out.add(all.get(i));
            }
            return out;
        });
        on("POST", "/api/v1/devices", r -> {
            devices.put(r.f("device_key"), GSON.toJsonTree(r.form).getAsJsonObject());
            return JsonNull.INSTANCE;
        });
        on("POST", "/api/v1/babies", r -> {
            JsonObject baby = new JsonObject();
            baby.addProperty("name", r.form.getOrDefault("name", ""));
            baby.addProperty("birthday", Long.parseLong(r.f("birthday")));
            baby.addProperty("sex", Integer.parseInt(r.f("sex")));
            babies.put(r.owner(), baby);
            return baby;
        });
        // Older download tab: with nothing downloaded, recommended videos as home items ("new": newest first)
        on("GET", "/api/v1/videos/recommend", r -> {
            List<JsonObject> videos = new ArrayList<>(list("videos"));
            if ("new".equals(r.q("type", ""))) {
                videos.sort((x, y) -> y.get("id").getAsInt() - x.get("id").getAsInt());
            }
            JsonArray out = new JsonArray();
            for (JsonObject v : slice(videos, 0, r.qi("limit", 5))) {
                JsonObject item = videoItem(v);
                item.addProperty("ai_recommend_type", r.q("type", ""));
                out.add(item);
            }
            return out;
        });
        // Search video: hot albums (by rank), and the older search screen's albums and videos paged by offset/limit
        on("GET", "/api/v1/albums/hot", r -> {
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject a : list("albums")) {
                hot.add(album(a, false));
            }
            hot.sort((x, y) -> x.get("rank").getAsInt() - y.get("rank").getAsInt());
            return hot.subList(0, Math.max(0, Math.min(hot.size(), r.qi("limit", 20))));
        });
        on("GET", "/api/v1/search/albums", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : list("albums")) {
                if (matches(r.q("keyword", ""), a, "name", "description", "introduce_text")) {
                    found.add(album(a, false));
                }
            }
            return slice(found, r.qi("offset", 0), r.qi("limit", 20));
        });
        on("GET", "/api/v1/search/videos", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : list("albums")) {
                for (JsonElement v : videosOf(a)) {
                    if (matches(r.q("keyword", ""), v.getAsJsonObject(), "name")) {
                        found.add(v.getAsJsonObject());
                    }
                }
            }
            return slice(found, r.qi("offset", 0), r.qi("limit", 20));
        });
    }

    // Older audio tab
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, JsonObject> babies = new HashMap<>();

    /** The device info the app saved for a device key (the baby-info page), or null. */
    public synchronized JsonObject deviceInfo(String deviceKey) {
        JsonObject o = devices.get(deviceKey);
        return o == null ? null : o.deepCopy();
    }

    /** The baby info saved for a device (not signed in), or null. */
    public synchronized JsonObject babyOfDevice(String deviceKey) {
        JsonObject o = babies.get("device:" + deviceKey);
        return o == null ? null : o.deepCopy();
    }

    /** An album with audio as a playlist of the older audio screens, with its track count. */
    private static JsonObject playlist(JsonObject a, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsInt());
        o.addProperty("name", str(a, "name"));
        o.addProperty("description", str(a, "description"));
        o.addProperty("image", str(a, "image"));
        o.addProperty("square_image_url", str(a, "image"));
        o.addProperty("count", count);
        return o;
    }

    /** A category's playlists: its albums that have audio, in its order, each with its track count. */
    private JsonArray playlistsOf(JsonObject category) {
        JsonArray out = new JsonArray();
        for (JsonElement id : category.getAsJsonArray("album_ids")) {
            JsonObject a = byId("albums", id.getAsString());
            int count = a == null ? 0 : audiosOf(a.get("id").getAsInt()).size();
            if (count > 0) {
                out.add(playlist(a, count));
            }
        }
        return out;
    }

    // Spelling list: the albums of a list as rows (their name under nameKey) with the link that opens each
    private JsonArray albumLinks(String listKey, String nameKey, String link) {
        JsonArray out = new JsonArray();
        for (JsonObject a : list(listKey)) {
            JsonObject o = new JsonObject();
            o.addProperty(nameKey, str(a, "title"));
            o.addProperty("description", str(a, "description"));
            o.add("cover", a.get("cover"));
            o.addProperty("url", link + str(a, "id"));
            out.add(o);
        }
        return out;
    }

    // The items from offset, at most limit of them
    private static <T> List<T> slice(List<T> all, int offset, int limit) {
        int from = Math.min(all.size(), Math.max(0, offset));
        return all.subList(from, Math.min(all.size(), from + Math.max(0, limit)));
    }

    // ---- content ----

    private JsonArray categories(int tabId, String code, int albumsEach) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("categories")) {
            if (tabId != 0 && c.get("tab_id").getAsInt() != tabId) {
                continue;
            }
            JsonObject o = c.deepCopy();
            o.addProperty("description", str(c, "desc"));
            if (code != null) {
                List<JsonObject> albums = albums(c.get("id").getAsInt(), 0, code, false);
                o.addProperty("albums_count", albums.size());
                o.add("albums", GSON.toJsonTree(albums.subList(0, Math.min(albumsEach, albums.size()))));
            }
            out.add(o);
        }
        return out;
    }

    /** Albums of a category (0: of every category of the tab, or of all), for a grade code. */
    private List<JsonObject> albums(int categoryId, int tabId, String code, boolean copyrightOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list("albums")) {
            boolean inCategory = false;
            for (JsonElement c : a.getAsJsonArray("category_ids")) {
                JsonObject category = byId("categories", c.getAsString());
                inCategory |= categoryId != 0 ? c.getAsInt() == categoryId
                        : tabId == 0 || (category != null && category.get("tab_id").getAsInt() == tabId);
            }
            JsonArray grades = a.getAsJsonArray("grades");
            boolean forGrade = code.isEmpty() || grades.size() == 0 || grades.contains(new JsonPrimitive(code));
            if (inCategory && forGrade && (!copyrightOnly || a.get("copyright").getAsBoolean())) {
                out.add(album(a, false));
            }
        }
        return out;
    }

    private JsonObject album(JsonObject a, boolean withVideos) {
        JsonObject o = a.deepCopy();
        JsonArray videos = videosOf(a);
        int free = 0;
        for (JsonElement v : videos) {
            free += v.getAsJsonObject().get("isVip").getAsInt() == 0 ? 1 : 0;
        }
        JsonArray audioList = audiosOf(a.get("id").getAsInt());
        int audios = audioList.size();
        for (JsonElement v : audioList) {
            free += v.getAsJsonObject().get("isVip").getAsInt() == 0 ? 1 : 0;
        }
        o.addProperty("resource_count", videos.size() + audios);
        o.addProperty("free_view_count", free);
        if (withVideos) {
            o.add("videos", videos);
        }
        return o;
    }

    private JsonArray videosOf(JsonObject album) {
        JsonArray out = new JsonArray();
        for (JsonObject v : list("videos")) {
            if (v.get("albumId").getAsInt() == album.get("id").getAsInt()) {
                out.add(videoOut(v));
            }
        }
        return out;
    }

    private static JsonObject videoOut(JsonObject v) {
        JsonObject o = v.deepCopy();
        o.remove("subtitles");
        o.addProperty("image", "media:/img/video-" + v.get("id").getAsInt() + ".png");
        return o;
    }

    /** A video as a row of the older feeds (HomeItem), with its album's name. */
    private JsonObject videoItem(JsonObject v) {
        JsonObject item = new JsonObject();
        item.addProperty("item_type", "videos");
        item.add("video", videoOut(v));
        item.addProperty("album_name", str(need(byId("albums", v.get("albumId").getAsString()), "专辑"), "name"));
        return item;
    }

    private JsonArray audiosOf(int albumId) {
        JsonArray out = new JsonArray();
        for (JsonObject a : list("audios")) {
            if (a.get("album_id").getAsInt() == albumId) {
                JsonObject o = a.deepCopy();
                int id = a.get("id").getAsInt();
                o.addProperty("image", "media:/img/audio-" + id + ".png");
                o.addProperty("url", "media:/audio/" + id + ".wav");
                o.addProperty("lrc_file_url", "media:/lrc/" + id + ".lrc");
                out.add(o);
            }
        }
        return out;
    }

    private Object playInfo(Req r) {
        JsonObject v = need(byId("videos", r.p(1)), "视频");
        if (v.get("isVip").getAsInt() == 1 && !entitled(r.user(), v.get("albumId").getAsInt())) {
            throw new Fail(403, "开通会员即可观看");
        }
        JsonObject o = new JsonObject();
        int id = v.get("id").getAsInt();
        o.addProperty("id", id);
        o.addProperty("url", "media:/video/" + id + ".mp4");
        JsonArray srts = new JsonArray();
        for (JsonElement e : v.getAsJsonArray("subtitles")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("videoId", id);
            s.addProperty("url", "media:/srt/" + s.get("id").getAsInt() + ".srt");
            srts.add(s);
        }
        o.add("srts", srts);
        o.addProperty("rand_num", 1 + random.nextInt(100));
        o.addProperty("srt_bg_url", "media:/img/srt-bg-" + id + ".png");
        return o;
    }

    private JsonObject oraclePlans(String code) {
        JsonArray plans = new JsonArray();
        for (JsonObject p : list("oracle_plans")) {
            if (code.isEmpty() || str(p, "grade").equals(code)) {
                plans.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("plans", plans);
        return o;
    }

    private JsonObject search(String keyword, int page, int limit) {
        List<JsonObject> albums = new ArrayList<>();
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject a : list("albums")) {
            if (matches(keyword, a, "name", "description", "introduce_text")) {
                albums.add(album(a, false));
            }
        }
        for (JsonObject a : list("albums")) {
            for (JsonElement v : videosOf(a)) {
                if (matches(keyword, v.getAsJsonObject(), "name")) {
                    videos.add(v.getAsJsonObject());
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("albums", GSON.toJsonTree(page(albums, page, limit)));
        o.add("videos", GSON.toJsonTree(page(videos, page, limit)));
        return o;
    }

    private List<String> searchTips(String keyword, int limit) {
        List<String> out = new ArrayList<>();
        for (String key : new String[] {"albums", "videos", "audios"}) {
            for (JsonObject o : list(key)) {
                if (out.size() < limit && matches(keyword, o, "name") && !out.contains(str(o, "name"))) {
                    out.add(str(o, "name"));
                }
            }
        }
        return out;
    }

    /** A course or fun-learn lesson; a lesson its album lists as vip "1" is for VIPs only. */
    private Object lesson(Req r, String key) {
        JsonObject c = need(byId(key, r.p(1)), "课程");
        boolean vip = false;
        for (JsonObject album : list(key.equals("courses") ? "course_albums" : "fun_albums")) {
            for (JsonElement item : album.getAsJsonArray("list")) {
                vip |= str(item.getAsJsonObject(), "id").equals(r.p(1)) && str(item.getAsJsonObject(), "vip").equals("1");
            }
        }
        if (vip && !entitled(r.user(), 0)) {
            throw new Fail(403, "开通会员即可学习");
        }
        return c;
    }

    private Object markQuestion(Req r) {
        // A stand-in for the speech scorer: an empty recording gets no star; otherwise one star,
        // plus one per full second of 16 kHz 16-bit audio, at most three.
        byte[] audio = r.files.getOrDefault("audio", r.body);
        int star = audio.length == 0 ? 0 : Math.min(3, 1 + audio.length / 32000);
        readStars.computeIfAbsent(r.q("session_id", ""), k -> new LinkedHashMap<>()).put(r.qi("question_id", 0), star);
        JsonObject o = new JsonObject();
        o.addProperty("question_id", r.qi("question_id", 0));
        o.addProperty("star", star);
        return o;
    }

    private Object sessionScore(Req r) {
        JsonObject detail = need(find("read_details", "topic_id", r.q("topic_id", "")), "话题");
        Map<Integer, Integer> stars = readStars.getOrDefault(r.q("session_id", ""), Map.of());
        int total = 0;
        int answered = 0;
        for (JsonElement q : detail.getAsJsonArray("questions")) {
            Integer s = stars.get(q.getAsJsonObject().get("id").getAsInt());
            if (s != null) {
                total += s;
                answered++;
            }
        }
        int questions = detail.getAsJsonArray("questions").size();
        JsonObject o = new JsonObject();
        o.addProperty("session_id", r.q("session_id", ""));
        o.addProperty("topic_id", r.qi("topic_id", 0));
        o.addProperty("answered", answered);
        o.addProperty("star", questions == 0 ? 0 : Math.round((float) total / questions));
        o.addProperty("score", questions == 0 ? 0 : total * 100 / (3 * questions));
        return o;
    }

    private Object report(String what) {
        reports.add(what);
        return JsonNull.INSTANCE;
    }

    // ---- users ----

    private Object sendSmsCode(Req r) {
        String mobile = r.f("mobile");
        checkSign(r.f("sign"), mobile + r.f("ts"));
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(400, "手机号格式不正确");
        }
        String code = digits(6);
        smsCodes.put(mobile, code);
        // The code is only printed and kept for smsCodeFor; no text message goes out, as it would
        // from a real SMS gateway.
        System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
        return JsonNull.INSTANCE;
    }

    /** Checks the signature and the SMS code (used once); returns the mobile. */
    private String checkSms(Req r) {
        String mobile = r.f("mobile");
        String code = r.f("code");
        checkSign(r.f("sign"), mobile + code + r.f("ts"));
        if (!code.equals(smsCodes.get(mobile))) {
            throw new Fail(422, "验证码错误");
        }
        smsCodes.remove(mobile);
        return mobile;
    }

    private String takeWechat(String code) {
        String openId = wechatCodes.remove(code);
        if (openId == null) {
            throw new Fail(422, "微信授权已失效，请重试");
        }
        return openId;
    }

    private String takeOneKey(Req r) {
        checkSign(r.f("sign"), r.f("gyuid") + r.f("token") + r.f("ts"));
        String mobile = oneKeyTokens.remove(r.f("gyuid") + "|" + r.f("token"));
        if (mobile == null) {
            throw new Fail(422, "一键登录失败，请使用验证码登录");
        }
        return mobile;
    }

    private static void checkSign(String sign, String signed) {
        if (!sign.equalsIgnoreCase(md5(signed))) {
            throw new Fail(400, "签名错误");
        }
    }

    private JsonObject userByMobile(String mobile) {
        JsonObject u = userBy("mobile", mobile);
        u.addProperty("mobile_bind", true);
        return u;
    }

    /** The user whose key has this value, created on first sign-in. */
    private JsonObject userBy(String key, String value) {
        for (JsonObject u : users.values()) {
            if (value.equals(str(u, key))) {
                return u;
            }
        }
        JsonObject u = new JsonObject();
        int id = 10000 + nextId++;
        u.addProperty("id", id);
        u.addProperty("nick_name", "宝贝" + id);
        u.addProperty("avatar", "media:/img/avatar-" + id + ".png");
        u.addProperty(key, value);
        u.addProperty("plan_code", "");
        u.addProperty("age", 0);
        u.addProperty("vip_expire_date", "");
        u.addProperty("free_vip_expire_at", "");
        u.addProperty("free_vip_taken", false);
        u.addProperty("show_free_vip_dialog", true);
        u.add("own_albums", new JsonArray());
        u.addProperty("wechat_bind", key.equals("wechat_openid"));
        u.addProperty("mobile_bind", key.equals("mobile"));
        users.put(id, u);
        return u;
    }

    private JsonObject signedIn(JsonObject user) {
        String token = "st." + digits(24);
        tokens.put(token, user.get("id").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("jwt_token", token);
        JsonObject u = userOut(user);
        u.addProperty("jwt_token", token);
        o.add("user", u);
        return o;
    }

    private JsonObject bindMobile(JsonObject user, String mobile) {
        for (JsonObject other : users.values()) {
            if (other != user && mobile.equals(str(other, "mobile"))) {
                throw new Fail(403, "该手机号已绑定其他账号");
            }
        }
        user.addProperty("mobile", mobile);
        user.addProperty("mobile_bind", true);
        return userOut(user);
    }

    private JsonObject bindWechat(JsonObject user, String openId) {
        for (JsonObject other : users.values()) {
            if (other != user && openId.equals(str(other, "wechat_openid"))) {
                throw new Fail(403, "该微信已绑定其他账号");
            }
        }
        user.addProperty("wechat_openid", openId);
        user.addProperty("wechat_bind", true);
        return userOut(user);
    }

    private Object deleteUser(Req r) {
        int id = r.needUser().get("id").getAsInt();
        users.remove(id);
        tokens.values().removeIf(v -> v == id);
        return "ok";
    }

    /** The user as the app reads it, with what follows from the stored state. */
    private JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.addProperty("id", str(u, "id"));
        o.remove("wechat_openid");
        o.remove("free_vip_taken");
        Date now = new Date();
        boolean paid = str(u, "vip_expire_date").compareTo(day(now)) >= 0;
        String free = str(u, "free_vip_expire_at");
        boolean freeVip = !free.isEmpty() && free.compareTo(time(now)) > 0;
        o.addProperty("is_vip", paid || freeVip);
        o.addProperty("is_free_vip", freeVip && !paid);
        o.addProperty("serviceTime", now.getTime());
        long[] t = playSeconds.getOrDefault("user:" + u.get("id").getAsInt(), new long[3]);
        o.addProperty("study_hours_text", hours(t[0]));
        o.addProperty("today_study_hours_text", hours(todaySeconds(t)));
        return o;
    }

    /** A paid VIP, a free VIP, or (albumId != 0) the owner of that album. */
    private boolean entitled(JsonObject user, int albumId) {
        if (user == null) {
            return false;
        }
        if (userOut(user).get("is_vip").getAsBoolean()) {
            return true;
        }
        for (JsonElement e : user.getAsJsonArray("own_albums")) {
            JsonObject own = e.getAsJsonObject();
            if (albumId != 0 && own.get("album_id").getAsInt() == albumId
                    && own.get("expire_at").getAsLong() * 1000 > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    private Object freeVipStatus(Req r) {
        JsonObject u = r.needUser();
        boolean on = "1".equals(config("v3_vip_free_switch"));
        boolean take = on && !u.get("free_vip_taken").getAsBoolean();
        if (take) {
            Calendar until = Calendar.getInstance();
            until.add(Calendar.DAY_OF_MONTH, Integer.parseInt(config("v3_vip_free_days")));
            u.addProperty("free_vip_taken", true);
            u.addProperty("free_vip_expire_at", time(until.getTime()));
        }
        JsonObject o = new JsonObject();
        o.addProperty("take", take);
        return o;
    }

    private Object playReport(Req r) {
        long seconds = Long.parseLong(r.f("seconds"));
        long[] t = playSeconds.computeIfAbsent(r.owner(), k -> new long[3]);
        long today = Long.parseLong(day(new Date()).replace("-", ""));
        if (t[2] != today) {
            t[1] = 0;
            t[2] = today;
        }
        t[0] += seconds;
        t[1] += seconds;
        String todayText = r.form.get("today_seconds");
        if (todayText != null && !todayText.isEmpty()) {
            t[1] = Math.max(t[1], Long.parseLong(todayText));
        }
        JsonObject o = new JsonObject();
        o.addProperty("study_hours_text", hours(t[0]));
        o.addProperty("today_study_hours_text", hours(t[1]));
        return o;
    }

    private static long todaySeconds(long[] t) {
        return t[2] == Long.parseLong(day(new Date()).replace("-", "")) ? t[1] : 0;
    }

    // exchange codes used
    private final Map<String, Integer> usedCodes = new HashMap<>();

    /** What an operator sets in the back office: an app config value (e.g. the free-VIP switch). */
    public synchronized void setConfig(String key, String value) {
        need(find("app_configs", "key", key), "配置").addProperty("value", value);
    }

    /** An exchange code of the data file, each good once: it adds its months of VIP to the user. */
    private Object redeemCode(Req r) {
        JsonObject user = r.needUser();
        String code = r.form.getOrDefault("code", "").trim();
        if (code.isEmpty()) {
            throw new Fail(400, "请输入兑换码");
        }
        JsonObject entry = find("exchange_codes", "code", code);
        if (entry == null) {
            throw new Fail(400, "兑换码无效");
        }
        if (usedCodes.containsKey(code)) {
            throw new Fail(400, "兑换码已被使用");
        }
        usedCodes.put(code, user.get("id").getAsInt());
        Calendar until = Calendar.getInstance();
        String expire = str(user, "vip_expire_date");
        if (!expire.isEmpty() && expire.compareTo(day(new Date())) >= 0) {
            until.setTime(parseDay(expire));
        }
        until.add(Calendar.MONTH, entry.get("months").getAsInt());
        user.addProperty("vip_expire_date", day(until.getTime()));
        return new JsonObject();
    }

    // ---- orders and feedback ----

    private Object createOrder(Req r) {
        JsonObject user = r.needUser();
        JsonObject product = need(byId("products", r.f("goods_id")), "商品");
        String payType = r.f("pay_type");
        String albumId = r.form.getOrDefault("album_id", "");
        if ("album".equals(str(product, "kind")) && byId("albums", albumId) == null) {
            throw new Fail(400, "请选择要购买的专辑");
        }
        String no = "SO" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + digits(4);
        JsonObject order = new JsonObject();
        order.addProperty("no", no);
        order.addProperty("goods_id", str(product, "id"));
        order.addProperty("album_id", albumId);
        order.addProperty("user_id", user.get("id").getAsInt());
        order.addProperty("title", str(product, "title"));
        order.addProperty("fee", str(product, "amount"));
        order.addProperty("paid", false);
        orders.put(no, order);

        JsonObject o = new JsonObject();
        o.addProperty("no", no);
        o.addProperty("pay_type", payType);
        boolean longTime = product.get("is_long_time").getAsBoolean();
        o.addProperty("is_long_time", longTime);
        if ("1".equals(payType) && longTime) {
            o.addProperty("wechat_contract_pay_param", "entrust-" + no);
        } else if ("1".equals(payType)) {
            JsonObject wx = catalog.getAsJsonObject("wechat_pay").deepCopy();
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            wx.addProperty("prepayid", "prepay-" + no);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", digits(16));
            wx.addProperty("timestamp", ts);
            // The MD5 of appid, order number and timestamp, upper-cased; WeChat Pay's own app
            // signature is an MD5 over all the sorted key=value parameters plus the merchant key,
            // so this one does not match what WeChat Pay would compute.
            wx.addProperty("sign", md5(str(wx, "appid") + no + ts).toUpperCase(Locale.ROOT));
            o.add("wechat_pay_param", wx);
        } else if ("2".equals(payType)) {
            // Only the order number and amount are sent; Alipay's app payment string also carries
            // app_id, method, biz_content and a sign, so the Alipay SDK cannot pay with this one.
            o.addProperty("ali_pay_param", "out_trade_no=" + no + "&total_amount=" + str(product, "amount"));
        } else {
            throw new Fail(400, "不支持的支付方式");
        }
        return o;
    }

    private Object orderStatus(JsonObject user, String no) {
        JsonObject order = orders.get(no);
        if (order == null || order.get("user_id").getAsInt() != user.get("id").getAsInt()) {
            throw new Fail(404, "订单不存在");
        }
        boolean paid = order.get("paid").getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("no", no);
        o.addProperty("paid", paid);
        o.addProperty("status", paid ? "3" : "1");
        return o;
    }

    private Object uploadImages(Req r) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> part : r.files.entrySet()) {
            if (r.form.containsKey(part.getKey())) {
                continue;
            }
            String name = "u" + nextId++ + "-" + part.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
            uploads.put(name, part.getValue());
            urls.add("media:/uploads/" + name);
        }
        if (urls.isEmpty()) {
            throw new Fail(400, "请选择图片");
        }
        return urls;
    }

    /** A painting: its image part and the id of what was painted; painting it again replaces the work. */
    private Object saveWork(Req r) {
        String paintedId = r.f("id");
        Map.Entry<String, byte[]> image = r.files.entrySet().stream()
                .filter(e -> !r.form.containsKey(e.getKey())).findFirst()
                .orElseThrow(() -> new Fail(400, "缺少图片"));
        String name = "w" + nextId++ + "-" + image.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, image.getValue());
        List<JsonObject> mine = works.computeIfAbsent(r.owner(), k -> new ArrayList<>());
        mine.removeIf(w -> str(w, "painted_id").equals(paintedId));
        JsonObject work = new JsonObject();
        work.addProperty("id", name);
        work.addProperty("painted_id", paintedId);
        work.addProperty("url", "media:/uploads/" + name);
        work.addProperty("type", 1);
        mine.add(0, work);
        return work;
    }

    private Object postFeedback(Req r) {
        JsonObject in = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (str(in, "question").isBlank()) {
            throw new Fail(400, "请填写问题描述");
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", nextId++);
        item.addProperty("question", str(in, "question"));
        item.add("images", in.has("images") ? in.get("images") : new JsonArray());
        item.addProperty("contact", str(in, "contact"));
        item.addProperty("phone", str(in, "phone"));
        item.addProperty("is_reply", false);
        item.addProperty("reply", "");
        item.addProperty("created_at", time(new Date()));
        feedback.computeIfAbsent(r.owner(), k -> new ArrayList<>()).add(0, item);
        return JsonNull.INSTANCE;
    }

    // ---- media ----

    private Object media(Req r) throws IOException {
        String kind = r.p(1);
        String name = r.p(2);
        String type = switch (kind) {
            case "video" -> "video/mp4";
            case "audio" -> "audio/wav";
            case "img" -> "image/png";
            case "uploads" -> name.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "image/png";
            case "apk" -> "application/vnd.android.package-archive";
            case "game" -> "text/html; charset=utf-8";
            case "svg" -> "image/svg+xml";
            default -> "text/plain; charset=utf-8";
        };
        if (kind.equals("uploads")) {
            byte[] b = uploads.get(name);
            if (b == null) {
                throw new Fail(404, "文件不存在");
            }
            return new Raw(type, b);
        }
        return new Raw(type, mediaFile(kind));
    }

    /** The placeholder file that stands for every media file of a kind. */
    private byte[] mediaFile(String kind) throws IOException {
        JsonObject media = catalog.getAsJsonObject("media");
        if (!media.has(kind)) {
            throw new Fail(404, "文件不存在");
        }
        return Files.readAllBytes(dataDir.resolve("media").resolve(media.get(kind).getAsString()));
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Object result = null;
            boolean found = false;
            synchronized (this) {
                for (Route route : routes) {
                    Matcher m = route.path().matcher(path);
                    if (m.matches() && ex.getRequestMethod().matches(route.method())) {
                        result = route.handler().handle(new Req(ex, m, body));
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                throw new Fail(404, "接口不存在: " + ex.getRequestMethod() + " " + path);
            }
            if (result instanceof Raw raw) {
                type = raw.type();
                out = raw.bytes();
            } else if (result instanceof AdEnvelope ad) {
                out = envelope("msg", 200, "ok", ad.data());
            } else {
                out = envelope("message", 200, "ok", GSON.toJsonTree(result));
            }
        } catch (Fail f) {
            status = f.status;
            out = envelope("message", f.status, f.getMessage(), JsonNull.INSTANCE);
        } catch (Exception e) {
            status = e instanceof NumberFormatException ? 400 : 500;
            out = envelope("message", status, "服务器错误: " + e, JsonNull.INSTANCE);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : out.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private byte[] envelope(String messageKey, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty(messageKey, message);
        o.add("data", withMediaUrls(data));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** Copies the answer, turning "media:/x" strings into URLs on this server. */
    private JsonElement withMediaUrls(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("media:")) {
            return new JsonPrimitive(baseUrl() + "/media" + e.getAsString().substring("media:".length()));
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(withMediaUrls(x)));
            return a;
        } else if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), withMediaUrls(x.getValue())));
            return o;
        }
        return e;
    }

    // ---- small helpers ----

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        catalog.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private JsonObject byId(String key, String id) {
        return find(key, "id", id);
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) {
            if (str(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static <T> T need(T found, String what) {
        if (found == null) {
            throw new Fail(404, what + "不存在");
        }
        return found;
    }

    private String config(String key) {
        return str(find("app_configs", "key", key), "value");
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean matches(String keyword, JsonObject o, String... fields) {
        if (keyword.isBlank()) {
            return false;
        }
        for (String f : fields) {
            if (str(o, f).toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** One page with the count of all: {"count": n, "data": [...]}. */
    private static JsonObject counted(List<JsonObject> all, int page, int limit) {
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("data", GSON.toJsonTree(page(all, page, limit)));
        return o;
    }

    /** Page 1 is the first; limit is the page size. */
    private static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= all.size() || limit <= 0 ? List.of() : all.subList(from, Math.min(all.size(), from + limit));
    }

    /** Whether dotted version a is newer than b ("3.24.0" > "3.23.0"); an empty b is older. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D.*", "")) : -1;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String hours(long seconds) {
        return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(d);
    }

    private static Date parseDay(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(s);
        } catch (java.text.ParseException e) {
            return new Date();
        }
    }

    private static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(d);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Splits a multipart body into files (by file name, else part name); parts without a file name also go to form. */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> form, Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                files.put(file.group(1), bytes);
            } else {
                files.put(name.group(1), bytes);
                form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}

package com.bravalin.stubserver;

import com.bravalin.stubserver.StubServer.ApiError;
import com.bravalin.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import static com.bravalin.stubserver.StubServer.bad;
import static com.bravalin.stubserver.StubServer.num;
import static com.bravalin.stubserver.StubServer.str;

/**
 * Training records of the basketball, the football and the shin guards, and the counts, bests and
 * ranks computed from them.
 */
class TrainRoutes {
    /** path name → {difficulty, history source name, server type names} */
    static final Map<String, String[]> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("skilltraining", new String[]{"4", "skill",
                "DRIBBLE_LEFT,DRIBBLE_RIGHT,DRIBBLE_CROSSOVER,WRAP_WAIST,WRAP_CROTCH"});
        KINDS.put("shooting", new String[]{"5", "shooting", "SHOOTING_SET_TEN,SHOOTING_SET_MINUTE"});
        KINDS.put("rhythmtraining", new String[]{"6", "rhythm",
                "ELECTRO_HOUSE_CHEESY,SOLD_BREAK_8_BARS,JONNYPANIC_BLUEBEAT_LOOP_3,GRINDER_DRUM_LOOP,"
                        + "SAVANNA_STOMP_GROOVE,FAT_BEAT_1,TIGHT_METALLIC_DRUM_LOOP,ELECTROHOUSE_8_BIT,FUNKY_GROOVE_1"});
        KINDS.put("staraction", new String[]{"7", "star", "FINGER_ROLL,COMBO_MOVE_1,SHAKE_AND_BAKE,COMBO_MOVE_2"});
    }

    /** Football points: 10 activity points per session, one attainment point per star. */
    private static final int ACTIVITY_STEP = 100;
    private static final int ATTAINMENT_STEP = 30;
    private static final int MAX_LEVEL = 9;

    private final StubServer s;

    TrainRoutes(StubServer s) {
        this.s = s;
    }

    private State st() {
        return s.state;
    }

    void register() {
        s.route("GET", "joy-basketball/{userId}/history/trainingdates", this::trainingDates);
        s.route("GET", "joy-basketball/{userId}/history/daytrainings", this::dayTrainings);
        s.route("GET", "joy-basketball/{userId}/{kind}/count", r -> {
            State.User u = s.self(r, "userId");
            JsonObject o = new JsonObject();
            o.addProperty("count", records(u.userId, kind(r)).size());
            return o;
        });
        s.route("GET", "joy-basketball/{userId}/{kind}/top", this::top);
        s.route("GET", "joy-basketball/{userId}/{kind}/rank", r -> {
            State.User u = s.self(r, "userId");
            for (JsonObject e : basketballRanking(kind(r))) {
                if (u.userId.equals(str(e, "userId"))) {
                    return e;
                }
            }
            return null;
        });
        s.route("GET", "joy-basketball/{kind}/rankList", r -> {
            s.auth(r);
            JsonArray list = new JsonArray();
            basketballRanking(kind(r)).stream().limit(100).forEach(list::add);
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        s.route("GET", "joy-basketball/{kind}/{trainingId}", this::training);
        s.route("POST", "joy-basketball/{userId}/{kind}", this::upload);

        s.route("GET", "joy-football/trains", r -> pull(r, st().football, true));
        s.route("POST", "joy-football/trains", this::pushFootball);
        s.route("GET", "joy-football/trains/{id}", r -> playerTrain(r, st().football));
        s.route("POST", "joy-football/ball", this::sensors);
        s.route("GET", "joy-football/user/level", r -> userLevel(s.auth(r).userId));
        s.route("GET", "joy-football/ranking/attainment", r -> footballRank(r, false));
        s.route("GET", "joy-football/ranking/activity", r -> footballRank(r, true));

        s.route("GET", "joy-shinguard/trains", r -> pull(r, st().shinguard, false));
        s.route("POST", "joy-shinguard/trains", this::pushShin);
        s.route("GET", "joy-shinguard/trains/{id}", r -> playerTrain(r, st().shinguard));
        s.route("GET", "joy-shinguard/rank", this::shinRank);
        s.route("GET", "joy-shinguard/devices", r -> {
            s.auth(r);
            JsonObject o = new JsonObject();
            o.add("devices", new JsonArray());
            return o;
        });
    }

    static List<JsonObject> allRecords(State st) {
        List<JsonObject> all = new ArrayList<>(st.basketball);
        all.addAll(st.football.values());
        all.addAll(st.shinguard.values());
        return all;
    }

    // ---------------------------------------------------------------- basketball

    private static String kind(Req r) {
        String k = r.v("kind");
        if (!KINDS.containsKey(k)) {
            throw new ApiError(404, 404, "no such training kind " + k);
        }
        return k;
    }

    private List<JsonObject> records(String userId, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st().basketball) {
            if ((userId == null || userId.equals(str(o, "userId"))) && (kind == null || kind.equals(str(o, "kind")))) {
                out.add(o);
            }
        }
        return out;
    }

    private Object upload(Req r) {
        State.User u = s.self(r, "userId");
        String kind = kind(r);
        JsonObject b = r.obj();
        String trainingId = str(b, "trainingId");
        if (trainingId == null) {
            throw bad("trainingId required");
        }
        if (str(b, "userId") != null && !u.userId.equals(str(b, "userId"))) {
            throw new ApiError(403, 1403, "userId is not the token's user");
        }
        String type = str(b, "type");
        if (type == null || !Arrays.asList(KINDS.get(kind)[2].split(",")).contains(type)) {
            throw bad("type " + type + " is not a " + kind + " type");
        }
        String mode = str(b, "mode");
        if (kind.equals("skilltraining") ? mode != null && !mode.matches("HALF|MINUTE") : mode != null) {
            throw bad("mode " + mode + " is not valid for " + kind);
        }
        if (num(b, "startTime") <= 0) {
            throw bad("startTime required");
        }
        for (String n : new String[]{"count", "score", "totalCount", "hitCount", "hitRate", "okNum", "perfectNum", "missNum", "topCombo"}) {
            if (num(b, n) < 0) {
                throw bad(n + " must not be negative");
            }
        }
        if (num(b, "hitCount") > num(b, "totalCount") && kind.equals("shooting")) {
            throw bad("hitCount is more than totalCount");
        }
        JsonObject rec = b.deepCopy();
        rec.addProperty("userId", u.userId);
        rec.addProperty("kind", kind);
        rec.addProperty("uploadTime", System.currentTimeMillis());
        JsonObject old = find(u.userId, trainingId);
        if (old != null) {
            if (old.has("videoId")) {
                rec.add("videoId", old.get("videoId"));
            }
            st().basketball.remove(old);
        }
        st().basketball.add(rec);
        JsonObject o = new JsonObject();
        o.addProperty("trainingId", trainingId);
        o.addProperty("count", records(u.userId, kind).size());
        return o;
    }

    private JsonObject find(String userId, String trainingId) {
        for (JsonObject o : st().basketball) {
            if ((userId == null || userId.equals(str(o, "userId"))) && trainingId.equals(str(o, "trainingId"))) {
                return o;
            }
        }
        return null;
    }

    /** Best count (skill training, per type and mode) or best score (others, per type). */
    private Object top(Req r) {
        State.User u = s.self(r, "userId");
        String kind = kind(r);
        String type = r.need("type");
        String mode = r.p("mode");
        boolean skill = kind.equals("skilltraining");
        Double best = null;
        for (JsonObject o : records(u.userId, kind)) {
            if (type.equals(str(o, "type")) && (!skill || mode == null || mode.equals(str(o, "mode")))) {
                double v = num(o, skill ? "count" : "score");
                best = best == null ? v : Math.max(best, v);
            }
        }
        JsonObject out = new JsonObject();
        out.add("top", best == null ? com.google.gson.JsonNull.INSTANCE : num(best));
        return out;
    }

    /** Each player's best score of the kind, highest first; players who closed ranking are left out. */
    private List<JsonObject> basketballRanking(String kind) {
        Map<String, Double> best = new LinkedHashMap<>();
        Map<String, Long> when = new LinkedHashMap<>();
        for (JsonObject o : records(null, kind)) {
            String uid = str(o, "userId");
            State.User u = st().users.get(uid);
            double score = num(o, "score");
            if (u == null || u.rankClosed || (best.containsKey(uid) && best.get(uid) >= score)) {
                continue;
            }
            best.put(uid, score);
            when.put(uid, (long) num(o, "startTime"));
        }
        List<String> ids = new ArrayList<>(best.keySet());
        ids.sort(Comparator.<String>comparingDouble(best::get).reversed().thenComparingLong(when::get));
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            State.User u = st().users.get(ids.get(i));
            JsonObject e = new JsonObject();
            e.addProperty("userId", u.userId);
            e.addProperty("nickName", u.name);
            e.addProperty("avatar", u.avatar);
            e.add("score", num(best.get(u.userId)));
            boolean tie = i > 0 && best.get(ids.get(i - 1)).equals(best.get(u.userId));
            e.addProperty("rank", tie ? out.get(i - 1).get("rank").getAsInt() : i + 1);
            out.add(e);
        }
        return out;
    }

    private Object trainingDates(Req r) {
        State.User u = s.self(r, "userId");
        String month = r.need("month");
        if (!month.matches("\\d{4}-\\d{2}")) {
            throw bad("month must be yyyy-MM");
        }
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject o : records(u.userId, null)) {
            String day = day((long) num(o, "startTime"));
            if (day.startsWith(month)) {
                days.add(day);
            }
        }
        return StubServer.GSON.toJsonTree(days);
    }

    private Object dayTrainings(Req r) {
        State.User u = s.self(r, "userId");
        String day = r.need("day");
        JsonArray out = new JsonArray();
        for (JsonObject o : records(u.userId, null)) {
            if (day.equals(day((long) num(o, "startTime")))) {
                JsonObject h = new JsonObject();
                h.addProperty("trainingId", str(o, "trainingId"));
                h.add("startTime", num(num(o, "startTime")));
                h.addProperty("type", str(o, "type"));
                h.addProperty("source", KINDS.get(str(o, "kind"))[1]);
                h.add("count", num(num(o, "count")));
                h.add("score", num(num(o, "score")));
                h.add("hitRate", num(Math.round(num(o, "hitRate"))));
                h.addProperty("videoId", str(o, "videoId"));
                h.addProperty("mode", str(o, "mode") == null ? "" : str(o, "mode"));
                out.add(h);
            }
        }
        return out;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    /** One session as uploaded (any player's: results are shared). */
    private Object training(Req r) {
        s.auth(r);
        String kind = kind(r);
        JsonObject o = find(null, r.v("trainingId"));
        if (o == null || !kind.equals(str(o, "kind"))) {
            throw new ApiError(404, 404, "no such training " + r.v("trainingId"));
        }
        JsonObject out = o.deepCopy();
        out.remove("kind");
        out.remove("uploadTime");
        if (kind.equals("shooting") && !out.has("shootingDetails")) {
            out.add("shootingDetails", new JsonArray());
        }
        return out;
    }

    // ---------------------------------------------------------------- football and shin guards

    /** One page of the user's sessions changed after syncTime, oldest change first. */
    private Object pull(Req r, Map<String, JsonObject> table, boolean byType) {
        State.User u = s.auth(r);
        long since = r.p("syncTime") == null ? 0 : Long.parseLong(r.p("syncTime"));
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("size", 20));
        List<String> types = byType && r.p("type") != null ? Arrays.asList(r.p("type").split(",")) : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : table.values()) {
            if (u.userId.equals(str(o, "userId")) && num(o, "updateTime") > since
                    && (types == null || types.contains(str(o, "type")))) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparingDouble(o -> num(o, "updateTime")));
        JsonArray content = new JsonArray();
        rows.stream().skip((long) (page - 1) * size).limit(size).forEach(content::add);
        JsonObject out = new JsonObject();
        out.add("content", content);
        out.addProperty("total", rows.size());
        out.addProperty("page", page);
        out.addProperty("size", size);
        return out;
    }

    /** Stores the sessions of the array body, owned by the token's user; returns them as stored. */
    private List<JsonObject> store(Req r, Map<String, JsonObject> table, String userField) {
        State.User u = s.auth(r);
        JsonArray a = r.array();
        if (a.size() == 0 || a.size() > 100) {
            throw bad("1 to 100 sessions per request");
        }
        long now = System.currentTimeMillis();
        List<JsonObject> stored = new ArrayList<>();
        for (JsonElement e : a) {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), "id") == null) {
                throw bad("every session needs an id");
            }
            JsonObject o = e.getAsJsonObject();
            JsonObject old = table.get(str(o, "id"));
            if (str(o, userField) != null && !u.userId.equals(str(o, userField))
                    || old != null && !u.userId.equals(str(old, "userId"))) {
                throw new ApiError(403, 1403, "session " + str(o, "id") + " belongs to another player");
            }
        }
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("userId", u.userId);
            o.addProperty(userField, u.userId);
            o.addProperty("updateTime", now);
            table.put(str(o, "id"), o);
            stored.add(o);
        }
        return stored;
    }

    private Object pushFootball(Req r) {
        String uid = s.auth(r).userId;
        JsonObject before = userLevel(uid);
        store(r, st().football, "userId");
        JsonObject after = userLevel(uid);
        JsonObject out = new JsonObject();
        for (String k : new String[]{"attainment", "activity"}) {
            JsonObject m = after.getAsJsonObject(k);
            m.addProperty("upgrade", m.get("level").getAsInt() > before.getAsJsonObject(k).get("level").getAsInt());
            out.add(k, m);
        }
        return out;
    }

    private JsonObject userLevel(String userId) {
        int sessions = 0;
        int stars = 0;
        for (JsonObject o : st().football.values()) {
            if (userId.equals(str(o, "userId"))) {
                sessions++;
                stars += (int) num(o, "stars");
            }
        }
        JsonObject out = new JsonObject();
        out.add("activity", level(sessions * 10, ACTIVITY_STEP));
        JsonObject attainment = level(stars, ATTAINMENT_STEP);
        out.add("attainment", attainment);
        JsonArray all = new JsonArray();
        for (int l = 1; l <= MAX_LEVEL; l++) {
            JsonObject a = new JsonObject();
            a.addProperty("level", l);
            a.addProperty("points", (l - 1) * ATTAINMENT_STEP);
            a.addProperty("upgradePoints", l * ATTAINMENT_STEP);
            a.addProperty("upgrade", false);
            a.addProperty("achieved", attainment.get("level").getAsInt() >= l);
            all.add(a);
        }
        out.add("attainments", all);
        return out;
    }

    private static JsonObject level(int points, int step) {
        int level = Math.min(MAX_LEVEL, points / step + 1);
        JsonObject o = new JsonObject();
        o.addProperty("level", level);
        o.addProperty("points", points);
        o.addProperty("upgradePoints", level * step);
        o.addProperty("upgrade", false);
        o.addProperty("achieved", true);
        return o;
    }

    private Object sensors(Req r) {
        State.User u = s.auth(r);
        JsonArray a = r.array();
        for (JsonElement e : a) {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), "id") == null) {
                throw bad("every sensor needs an id");
            }
        }
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("userId", u.userId);
            o.addProperty("updateTime", System.currentTimeMillis());
            st().sensors.put(u.userId + "/" + str(o, "id"), o);
        }
        return null;
    }

    /** The session with its player's name and avatar; times in seconds. */
    private Object playerTrain(Req r, Map<String, JsonObject> table) {
        s.auth(r);
        JsonObject o = table.get(r.v("id"));
        State.User p = o == null ? null : st().users.get(str(o, "userId"));
        if (p == null) {
            throw new ApiError(404, 404, "no such training " + r.v("id"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("name", p.name);
        out.addProperty("avatar", p.avatar);
        boolean shin = table == st().shinguard;
        out.add("score", num(num(o, shin ? "score" : "counts")));
        if (shin && o.has("performance")) {
            out.add("performance", o.get("performance"));
        }
        long start = secs(num(o, "startTime"));
        out.addProperty("startTime", start);
        out.addProperty("endTime", shin ? secs(num(o, "endTime")) : start + (long) num(o, "duration"));
        return out;
    }

    private static long secs(double t) {
        return (long) (t > 1e11 ? t / 1000 : t);
    }

    private Object pushShin(Req r) {
        List<JsonObject> stored = store(r, st().shinguard, "playerId");
        JsonArray out = new JsonArray();
        for (JsonObject o : stored) {
            double score = num(o, "score");
            int others = 0;
            int below = 0;
            for (JsonObject x : st().shinguard.values()) {
                if (!str(o, "userId").equals(str(x, "userId"))) {
                    others++;
                    below += num(x, "score") < score ? 1 : 0;
                }
            }
            double beat = others == 0 ? 1.0 : (double) below / others;
            o.addProperty("beat", beat);
            JsonObject b = new JsonObject();
            b.addProperty("id", str(o, "id"));
            b.addProperty("beat", beat);
            out.add(b);
        }
        return out;
    }

    // ---------------------------------------------------------------- ranks

    /**
     * Ranks one value per player, highest first: rank and beat (share of the other ranked players
     * below) of the asking player, and the items.
     */
    private JsonObject rankModel(String me, Map<String, Double> values, Map<String, JsonObject> items, String valueField) {
        List<String> ids = new ArrayList<>(values.keySet());
        ids.sort(Comparator.<String>comparingDouble(values::get).reversed());
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject it = items.get(id);
            it.add(valueField, num(values.get(id)));
            list.add(it);
        }
        JsonObject out = new JsonObject();
        out.addProperty("timestamp", System.currentTimeMillis());
        int pos = ids.indexOf(me);
        if (pos >= 0) {
            int rank = 1;
            int below = 0;
            for (String id : ids) {
                rank += values.get(id) > values.get(me) ? 1 : 0;
                below += values.get(id) < values.get(me) ? 1 : 0;
            }
            out.addProperty("rank", rank);
            out.addProperty("beat", ids.size() == 1 ? 1.0 : (double) below / (ids.size() - 1));
        } else {
            out.add("rank", com.google.gson.JsonNull.INSTANCE);
            out.add("beat", com.google.gson.JsonNull.INSTANCE);
        }
        out.add("items", list);
        return out;
    }

    /** Players passing the region and birth-year filters who did not close the ranking. */
    private Predicate<State.User> filter(String regionId, String birthday, boolean shin) {
        String year = birthday == null ? null : birthday.substring(0, Math.min(4, birthday.length()));
        return u -> !(shin ? u.shinRankClosed : u.rankClosed)
                && (regionId == null || regionId.equals(u.regionId))
                && (year == null || u.birthday != null && u.birthday.startsWith(year));
    }

    /**
     * Football attainment (stars; with a train type: best count of that type) or activity points.
     */
    private Object footballRank(Req r, boolean activity) {
        State.User me = s.auth(r);
        Predicate<State.User> ok = filter(r.p("regionId"), r.p("birthday"), false);
        String type = r.p("type");
        Map<String, Double> values = new LinkedHashMap<>();
        Map<String, JsonObject> items = new LinkedHashMap<>();
        for (State.User u : st().users.values()) {
            if (!ok.test(u)) {
                continue;
            }
            double value = 0;
            boolean any = false;
            for (JsonObject o : st().football.values()) {
                if (u.userId.equals(str(o, "userId")) && (activity || type == null || type.equals(str(o, "type")))) {
                    any = true;
                    value = activity ? value + 10 : type == null ? value + num(o, "stars") : Math.max(value, num(o, "counts"));
                }
            }
            if (!any) {
                continue;
            }
            JsonObject lv = userLevel(u.userId);
            JsonObject it = new JsonObject();
            it.addProperty("userId", u.userId);
            it.addProperty("nickname", u.name);
            it.addProperty("avatar", u.avatar);
            it.addProperty("birthday", u.birthday);
            it.addProperty("regionId", u.regionId);
            it.add("attainmentLevel", lv.getAsJsonObject("attainment").get("level"));
            it.add("activityLevel", lv.getAsJsonObject("activity").get("level"));
            it.add("activityPoints", lv.getAsJsonObject("activity").get("points"));
            it.add("activityUpgradePoints", lv.getAsJsonObject("activity").get("upgradePoints"));
            values.put(u.userId, value);
            items.put(u.userId, it);
        }
        return rankModel(me.userId, values, items, "value");
    }

    /** Shin-guard ranking by each player's best session score (COMPOSITE) or best category score. */
    private Object shinRank(Req r) {
        State.User me = s.auth(r);
        String type = r.p("type") == null ? "COMPOSITE" : r.p("type");
        if (!type.matches("COMPOSITE|STAMINA|SPEED|STRENGTH|EXPLOSIVENESS|DEXTERITY")) {
            throw bad("unknown type " + type);
        }
        String category = type.toLowerCase(Locale.ROOT);
        ToDoubleFunction<JsonObject> score = o -> {
            if (type.equals("COMPOSITE")) {
                return num(o, "score");
            }
            JsonElement p = o.get("performance");
            JsonElement c = p != null && p.isJsonObject() ? p.getAsJsonObject().get(category) : null;
            return c != null && c.isJsonObject() ? num(c.getAsJsonObject(), "score") : 0;
        };
        Predicate<State.User> ok = filter(r.p("cityId"), r.p("birthday"), true);
        Map<String, Double> values = new LinkedHashMap<>();
        Map<String, JsonObject> items = new LinkedHashMap<>();
        for (JsonObject o : st().shinguard.values()) {
            State.User u = st().users.get(str(o, "userId"));
            double v = score.applyAsDouble(o);
            if (u == null || !ok.test(u) || values.containsKey(u.userId) && values.get(u.userId) >= v) {
                continue;
            }
            JsonObject it = new JsonObject();
            it.addProperty("playerId", u.userId);
            it.addProperty("name", u.name);
            it.addProperty("avatar", u.avatar);
            it.addProperty("birthday", u.birthday);
            it.addProperty("cityId", u.regionId);
            it.addProperty("regionId", u.regionId);
            it.addProperty("trainId", str(o, "id"));
            values.put(u.userId, v);
            items.put(u.userId, it);
        }
        return rankModel(me.userId, values, items, "score");
    }
}

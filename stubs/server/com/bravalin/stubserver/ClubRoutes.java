package com.bravalin.stubserver;

import com.bravalin.stubserver.StubServer.ApiError;
import com.bravalin.stubserver.StubServer.Req;
import com.bravalin.stubserver.StubServer.Res;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bravalin.stubserver.StubServer.bad;
import static com.bravalin.stubserver.StubServer.num;
import static com.bravalin.stubserver.StubServer.str;

/**
 * Clubs joined by invitation code, their activities, the results posted to them, and the
 * activity web page.
 */
class ClubRoutes {
    /** basketball result path → training kind */
    private static final Map<String, String> PERFORMANCES = new LinkedHashMap<>();

    static {
        PERFORMANCES.put("skillPerformance", "skilltraining");
        PERFORMANCES.put("shootingPerformance", "shooting");
        PERFORMANCES.put("rhythmPerformance", "rhythmtraining");
        PERFORMANCES.put("starPerformance", "staraction");
    }

    private final StubServer s;

    ClubRoutes(StubServer s) {
        this.s = s;
    }

    private State st() {
        return s.state;
    }

    void register() {
        s.route("GET", "joy-club/players/{userId}/organizations", r -> {
            State.User u = s.self(r, "userId");
            JsonArray out = new JsonArray();
            for (State.Org o : st().orgs) {
                if (o.members.contains(u.userId)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("orgId", o.orgId);
                    c.addProperty("name", o.name);
                    c.addProperty("logo", o.logo);
                    out.add(c);
                }
            }
            return out;
        });
        s.route("POST", "joy-club/invitation/{code}", this::join);
        s.route("GET", "joy-club/players/{userId}/activities", this::activities);
        s.route("GET", "joy-club/activities/{id}", this::activityDetail);
        s.route("POST", "joy-club/basketball/activities/{id}/{performance}", this::basketballResult);
        s.route("POST", "joy-club/football/activities/{id}/skillPerformance", r -> {
            State.User u = s.auth(r);
            JsonObject b = r.obj();
            checkPlayer(u, b);
            return addResult(u, activity(r, "FOOTBALL"), "football", b);
        });
        s.route("POST", "joy-club/shinguard/activities/{id}/performance", r -> {
            State.User u = s.auth(r);
            State.Act a = activity(r, "SHINGUARD");
            JsonArray list = r.array();
            for (JsonElement e : list) {
                if (!e.isJsonObject()) {
                    throw bad("an array of sessions is required");
                }
                checkPlayer(u, e.getAsJsonObject());
            }
            for (JsonElement e : list) {
                addResult(u, a, "shinguard", e.getAsJsonObject());
            }
            return null;
        });
        s.route("GET", "web/activity", r -> page());
        s.route("GET", "web/activity/index.html", r -> page());
    }

    private Object join(Req r) {
        State.User u = s.auth(r);
        JsonObject b = r.json().isJsonObject() ? r.obj() : new JsonObject();
        checkPlayer(u, b);
        State.Org org = null;
        for (State.Org o : st().orgs) {
            if (o.invitationCode != null && o.invitationCode.equalsIgnoreCase(r.v("code"))) {
                org = o;
            }
        }
        if (org == null) {
            throw new ApiError(404, 2001, "invalid invitation code");
        }
        if (org.members.contains(u.userId)) {
            throw new ApiError(409, 2002, "already a member of " + org.name);
        }
        org.members.add(u.userId);
        JsonObject o = new JsonObject();
        o.addProperty("orgId", org.orgId);
        o.addProperty("name", org.name);
        return o;
    }

    private static void checkPlayer(State.User u, JsonObject b) {
        String player = str(b, "playerId");
        if (player != null && !player.equals(u.userId)) {
            throw new ApiError(403, 1403, "playerId is not the token's user");
        }
    }

    private State.Org org(String orgId) {
        for (State.Org o : st().orgs) {
            if (o.orgId.equals(orgId)) {
                return o;
            }
        }
        return null;
    }

    static String status(State.Act a) {
        long now = System.currentTimeMillis();
        return now < a.beginTime ? "NOT_START" : now > a.endTime ? "ENDED" : "STARTED";
    }

    private static JsonObject model(State.Act a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("beginTime", a.beginTime);
        o.addProperty("endTime", a.endTime);
        o.addProperty("status", status(a));
        o.addProperty("trainMode", a.trainMode);
        o.addProperty("trainType", a.trainType);
        o.addProperty("orgId", a.orgId);
        return o;
    }

    /** The activities of the player's clubs, newest first, one page. */
    private Object activities(Req r) {
        State.User u = s.self(r, "userId");
        String type = r.p("activityType");
        int size = Math.max(1, r.intParam("pageSize", 20));
        int page = Math.max(1, r.intParam("page", 1));
        List<State.Act> mine = new ArrayList<>();
        for (State.Act a : st().activities) {
            State.Org o = org(a.orgId);
            if (o != null && o.members.contains(u.userId) && (type == null || type.equals(a.activityType))) {
                mine.add(a);
            }
        }
        mine.sort(Comparator.comparingLong((State.Act a) -> a.beginTime).reversed());
        JsonArray list = new JsonArray();
        mine.stream().skip((long) (page - 1) * size).limit(size).forEach(a -> list.add(model(a)));
        JsonObject out = new JsonObject();
        out.addProperty("totalCount", mine.size());
        out.add("activityList", list);
        return out;
    }

    /** The activity with its club, status and the best result of each player; "me" with a token. */
    private Object activityDetail(Req r) {
        State.User me = s.optionalAuth(r);
        State.Act a = find(r.v("id"));
        String metric = metric(a);
        Map<String, JsonObject> best = new LinkedHashMap<>();
        for (JsonObject p : st().performances) {
            if (p.get("activityId").getAsInt() == a.id) {
                String pid = str(p, "playerId");
                if (!best.containsKey(pid) || num(best.get(pid), "value") < num(p, "value")) {
                    best.put(pid, p);
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>(best.values());
        rows.sort(Comparator.comparingDouble((JsonObject p) -> num(p, "value")).reversed());
        JsonArray board = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject p = rows.get(i);
            State.User u = st().users.get(str(p, "playerId"));
            JsonObject e = new JsonObject();
            e.addProperty("rank", i + 1);
            e.addProperty("playerId", str(p, "playerId"));
            e.addProperty("name", u != null ? u.name : null);
            e.addProperty("avatar", u != null ? u.avatar : null);
            e.add("value", p.get("value"));
            e.add("time", p.get("time"));
            board.add(e);
        }
        JsonObject out = model(a);
        out.addProperty("activityType", a.activityType);
        out.addProperty("description", a.description);
        State.Org org = org(a.orgId);
        out.addProperty("orgName", org != null ? org.name : null);
        out.addProperty("metric", metric);
        out.addProperty("players", rows.size());
        out.add("leaderboard", board);
        if (me != null) {
            JsonObject mine = new JsonObject();
            mine.addProperty("member", org != null && org.members.contains(me.userId));
            mine.add("best", best.containsKey(me.userId) ? best.get(me.userId).get("value") : com.google.gson.JsonNull.INSTANCE);
            out.add("me", mine);
        }
        return out;
    }

    private State.Act find(String id) {
        for (State.Act a : st().activities) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        throw new ApiError(404, 2005, "no such activity " + id);
    }

    /** The activity of the path, which must be of this device and open to the player. */
    private State.Act activity(Req r, String device) {
        State.Act a = find(r.v("id"));
        if (!device.equals(a.activityType)) {
            throw bad("activity " + a.id + " is not a " + device + " activity");
        }
        return a;
    }

    private static String metric(State.Act a) {
        if ("BASKETBALL".equals(a.activityType)) {
            return TrainRoutes.KINDS.get("skilltraining")[2].contains(a.trainType) ? "count" : "score";
        }
        return "FOOTBALL".equals(a.activityType) ? "count" : "score";
    }

    private Object basketballResult(Req r) {
        State.User u = s.auth(r);
        State.Act a = activity(r, "BASKETBALL");
        String kind = PERFORMANCES.get(r.v("performance"));
        if (kind == null) {
            throw new ApiError(404, 404, "no such result kind " + r.v("performance"));
        }
        JsonObject b = r.obj();
        checkPlayer(u, b);
        if (!TrainRoutes.KINDS.get(kind)[2].contains(a.trainType)) {
            throw bad("activity " + a.id + " takes " + a.trainType + ", not a " + kind + " result");
        }
        if (!a.trainType.equals(str(b, "type"))) {
            throw bad("activity " + a.id + " takes " + a.trainType + ", not " + str(b, "type"));
        }
        if (kind.equals("skilltraining") && a.trainMode != null && str(b, "mode") != null && !a.trainMode.equals(str(b, "mode"))) {
            throw bad("activity " + a.id + " takes mode " + a.trainMode);
        }
        return addResult(u, a, kind, b);
    }

    private Object addResult(State.User u, State.Act a, String kind, JsonObject b) {
        String status = status(a);
        if (!status.equals("STARTED")) {
            throw new ApiError(403, 2003, "activity " + a.id + (status.equals("ENDED") ? " has ended" : " has not started"));
        }
        State.Org org = org(a.orgId);
        if (org == null || !org.members.contains(u.userId)) {
            throw new ApiError(403, 2004, "not a member of the activity's club");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", s.nextId());
        p.addProperty("activityId", a.id);
        p.addProperty("playerId", u.userId);
        p.addProperty("kind", kind);
        p.add("value", num(num(b, metric(a))));
        p.addProperty("time", System.currentTimeMillis());
        p.add("result", b);
        st().performances.add(p);
        JsonObject out = new JsonObject();
        out.addProperty("id", str(p, "id"));
        out.add("value", p.get("value"));
        return out;
    }

    /** The club-activity page; it reads "#/club-activity/{id}?lang=..&type=.." and asks joy-club/activities/{id}. */
    private Object page() {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>Club activity</title>"
                + "<style>body{font-family:sans-serif;margin:16px;background:#1f2140;color:#fff}"
                + "button{font-size:16px;padding:10px 18px;margin:12px 8px 0 0;border:0;border-radius:20px;background:#3764e1;color:#fff}"
                + "button:disabled{background:#555}table{width:100%;border-collapse:collapse;margin-top:12px}"
                + "td,th{padding:6px;border-bottom:1px solid #444;text-align:left}.dim{color:#aaa}</style></head><body>"
                + "<div id=\"activity\">Loading...</div>"
                + "<button id=\"start\" disabled onclick=\"if(window.Activity)Activity.startTrain()\">Start training</button>"
                + "<button id=\"back\" onclick=\"if(window.Activity)Activity.onBack()\">Back</button>"
                + "<script>\n"
                + "var m=/#\\/club-activity\\/(\\d+)(?:\\?(.*))?/.exec(location.hash)||[];var q={};\n"
                + "(m[2]||'').split('&').forEach(function(p){var kv=p.split('=');if(kv[0])q[kv[0]]=decodeURIComponent(kv[1]||'');});\n"
                + "var zh=q.lang==='zh';var T=zh?{time:'时间',club:'俱乐部',status:'状态',type:'项目',rank:'排名',player:'球员',"
                + "best:'我的最好成绩',none:'暂无成绩',start:'开始训练',back:'返回',NOT_START:'未开始',STARTED:'进行中',ENDED:'已结束'}"
                + ":{time:'Time',club:'Club',status:'Status',type:'Training',rank:'Rank',player:'Player',best:'My best',"
                + "none:'No results yet',start:'Start training',back:'Back',NOT_START:'Not started',STARTED:'Running',ENDED:'Ended'};\n"
                + "document.getElementById('start').textContent=T.start;document.getElementById('back').textContent=T.back;\n"
                + "function esc(s){return String(s==null?'':s).replace(/[&<>\"]/g,function(c){return'&#'+c.charCodeAt(0)+';';});}\n"
                + "function day(t){var d=new Date(t);return d.toLocaleDateString()+' '+d.toLocaleTimeString().slice(0,5);}\n"
                + "function show(d){var h='<h2>'+esc(d.name)+'</h2><p class=dim>'+esc(d.description)+'</p>'"
                + "+'<p>'+T.club+': '+esc(d.orgName)+'<br>'+T.type+': '+esc(d.trainType)+(d.trainMode?' ('+esc(d.trainMode)+')':'')"
                + "+'<br>'+T.time+': '+day(d.beginTime)+' - '+day(d.endTime)+'<br>'+T.status+': '+esc(T[d.status]||d.status)+'</p>';\n"
                + "if(d.me)h+='<p>'+T.best+': '+(d.me.best==null?'-':esc(d.me.best))+'</p>';\n"
                + "if(d.leaderboard.length){h+='<table><tr><th>'+T.rank+'</th><th>'+T.player+'</th><th>'+esc(d.metric)+'</th></tr>';"
                + "d.leaderboard.forEach(function(e){h+='<tr><td>'+e.rank+'</td><td>'+esc(e.name)+'</td><td>'+esc(e.value)+'</td></tr>';});h+='</table>';}"
                + "else h+='<p class=dim>'+T.none+'</p>';\n"
                + "document.getElementById('activity').innerHTML=h;document.getElementById('start').disabled=d.status!=='STARTED';}\n"
                + "var x=new XMLHttpRequest();x.open('GET',location.protocol+'//'+location.host+'/joy-club/activities/'+(m[1]||0));\n"
                + "var t=window.localStorage&&localStorage.getItem('access_token');if(t)x.setRequestHeader('Authorization','Bearer '+t);\n"
                + "x.onload=function(){var b=JSON.parse(x.responseText);if(x.status==200)show(b.data);"
                + "else document.getElementById('activity').textContent=b.message;};x.send();\n"
                + "</script></body></html>";
        return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}

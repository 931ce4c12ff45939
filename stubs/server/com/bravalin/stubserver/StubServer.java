/*
 * STAND-IN for the app's REST server, which can't be had here. A small working server on the JDK's
 * com.sun.net.httpserver and Gson: it keeps accounts (passwords, verification codes, access and
 * refresh tokens that expire), profiles, training records of the basketball, the football and the
 * shin guards, ranks computed from those records, clubs with invitation codes, club activities
 * and the results posted to them, feedback, uploaded files (Qiniu-style form upload, video upload)
 * and serves the club-activity web page. Every answer is computed from that state; reference data
 * (regions, teaching videos, firmware versions, clubs and activities to start from) comes from
 * seed.json beside this class. With a data file the state is loaded at start and saved after each
 * change. Verification codes are printed to stdout ("code for <account>: <code>") and given by
 * lastCode(account).
 *
 * Answers: {"code":0,"message":"ok","data":...}; the OAuth-like answers (oauth/token, oauth/email,
 * account/register, account/social) are {"data":{access_token, ...}}. Failures: 4xx with
 * {"code":n,"message":"..."}; a missing token is 401 code 1102, an unknown one 401 code 1103, an
 * expired one 401 code 2102.
 */
package com.bravalin.stubserver;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    private final Map<String, JsonObject> facebookPeople = new HashMap<>();
    static final Gson GSON = new GsonBuilder().create();
    static final SecureRandom RANDOM = new SecureRandom();

    private final File dataFile;
    final JsonObject seed;
    State state;
    File fileDir;
    long tokenTtlSeconds = Long.getLong("stubserver.tokenTtl", 7200L);
    private final List<Route> routes = new ArrayList<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(File dataFileOrNull) {
        this.dataFile = dataFileOrNull;
        this.seed = loadSeed();
        new AccountRoutes(this).register();
        new TrainRoutes(this).register();
        new ClubRoutes(this).register();
        // Facebook's Graph API stand-in (the host sends graph.facebook.com here): the profile of
        // the person the sign-in stand-in signed in with that access token.
        for (String method : new String[]{"GET", "POST"}) {
            // The {version} segment is never read, so any text there matches, whereas Facebook's
            // Graph API rejects a version it does not know.
            route(method, "graph/{version}/me", r -> {
                // Only the access_token query or form parameter is read here, and the whole stored
                // person is returned; Facebook's Graph API returns only the fields named in its
                // fields parameter and ignores nothing it is asked for.
                JsonObject person = facebookPeople.get(r.params.get("access_token"));
                // An unknown token gives status 400 with this server's flat
                // {"code":190,"message":...} body, unlike Facebook, which nests the error as
                // {"error":{"message":...,"type":"OAuthException","code":190}}.
                if (person == null) throw new ApiError(400, 190, "invalid access token");
                return Res.json(200, person);
            });
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = args.length > 1 ? new File(args[1]) : null;
        StubServer s = new StubServer(data);
        s.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stub server on " + s.baseUrl() + (data != null ? " data " + data : ""));
    }

    public synchronized StubServer start(int port) throws IOException {
        load();
        fileDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            if (dataFile == null) {
                File[] files = fileDir.listFiles();
                for (File f : files != null ? files : new File[0]) {
                    f.delete();
                }
                fileDir.delete();
            }
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Requests being handled now. */
    /** The sign-in stand-in gave this Facebook access token to this person. */
    public void addFacebookPerson(String accessToken, JsonObject person) {
        facebookPeople.put(accessToken, person);
    }

    public int inFlight() {
        return inFlight.get();
    }

    /** The last verification code sent to the account, or null. */
    public String lastCode(String account) {
        synchronized (this) {
            State.Code c = state == null ? null : state.codes.get(normAccount(account));
            return c == null ? null : c.code;
        }
    }

    /** Lifetime of new access tokens. */
    public void setTokenTtlSeconds(long seconds) {
        tokenTtlSeconds = seconds;
    }

    // ---------------------------------------------------------------- state

    private void load() throws IOException {
        if (state != null) {
            return;
        }
        if (dataFile != null && dataFile.isFile() && dataFile.length() > 0) {
            try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
                state = GSON.fromJson(r, State.class);
            }
        } else {
            state = new State();
            seedState();
        }
        if (state.uploadSecret == null) {
            state.uploadSecret = randomHex(20);
        }
        fileDir = dataFile != null ? new File(dataFile.getPath() + ".files")
                : Files.createTempDirectory("stubserver-files").toFile();
        fileDir.mkdirs();
        save();
    }

    /** Clubs and activities to start from; activity times are days from now. */
    private void seedState() {
        long now = System.currentTimeMillis();
        for (JsonElement e : arr(seed, "clubs")) {
            state.orgs.add(GSON.fromJson(e, State.Org.class));
        }
        for (JsonElement e : arr(seed, "activities")) {
            JsonObject o = e.getAsJsonObject();
            State.Act a = GSON.fromJson(o, State.Act.class);
            a.beginTime = now + (long) (o.get("beginDays").getAsDouble() * 86400000L);
            a.endTime = now + (long) (o.get("endDays").getAsDouble() * 86400000L);
            state.activities.add(a);
        }
    }

    synchronized void save() {
        if (dataFile == null) {
            return;
        }
        try {
            File parent = dataFile.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            Path tmp = Files.createTempFile(parent.toPath(), dataFile.getName(), ".tmp");
            Files.write(tmp, GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp, dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("can't save " + dataFile, e);
        }
    }

    private static JsonObject loadSeed() {
        try {
            InputStream in = StubServer.class.getResourceAsStream("seed.json");
            if (in == null) {
                String rel = "stubs/server/com/bravalin/stubserver/seed.json";
                File f = new File(System.getProperty("stubserver.seed", rel));
                File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                for (int i = 0; i < 5 && !f.isFile() && dir != null; i++, dir = dir.getParentFile()) {
                    f = new File(dir, rel);
                }
                in = Files.newInputStream(f.toPath());
            }
            try (InputStream s = in) {
                return JsonParser.parseString(new String(readAll(s), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json of the stub server not found", e);
        }
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.isEmpty() ? new String[0] : pattern.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] seg) {
            if (!this.method.equals(method) || seg.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), seg[i]);
                } else if (!parts[i].equals(seg[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** Routes are tried in the order they are added. */
    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            Res res;
            try {
                Req r = new Req(ex);
                res = dispatch(r);
            } catch (ApiError e) {
                res = Res.json(e.status, error(e.code, e.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                res = Res.json(500, error(500, "server error: " + e));
            }
            res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(res.body);
            }
        } finally {
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    private Res dispatch(Req r) throws Exception {
        boolean pathFound = false;
        for (Route route : routes) {
            Map<String, String> vars = route.match(r.method, r.seg);
            if (vars == null) {
                pathFound |= route.match(route.method, r.seg) != null;
                continue;
            }
            r.vars = vars;
            Object out;
            synchronized (this) {
                out = route.handler.handle(r);
                if (!r.method.equals("GET")) {
                    save();
                }
            }
            if (out instanceof Res) {
                return (Res) out;
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("message", "ok");
            body.add("data", out == null ? JsonNull.INSTANCE : (JsonElement) out);
            return Res.json(200, body);
        }
        throw new ApiError(pathFound ? 405 : 404, pathFound ? 405 : 404,
                (pathFound ? "method not allowed: " : "no such endpoint: ") + r.method + " /" + r.path);
    }

    // ---------------------------------------------------------------- auth

    /** The user of the request's access token. */
    State.User auth(Req r) {
        String h = r.header("Authorization");
        if (h == null || h.trim().isEmpty()) {
            throw new ApiError(401, 1102, "access token required");
        }
        String[] p = h.trim().split("\\s+");
        String token = p[p.length - 1];
        State.Token t = state.tokens.get(token);
        if (t == null || !state.users.containsKey(t.userId)) {
            throw new ApiError(401, 1103, "invalid access token");
        }
        if (t.expires < System.currentTimeMillis()) {
            throw new ApiError(401, 2102, "access token expired");
        }
        return state.users.get(t.userId);
    }

    /** The token's user, who must be the one named by the path variable. */
    State.User self(Req r, String var) {
        State.User u = auth(r);
        if (!u.userId.equals(r.v(var))) {
            throw new ApiError(403, 1403, "not your account: " + r.v(var));
        }
        return u;
    }

    /** The token's user when a valid token is sent, else null. */
    State.User optionalAuth(Req r) {
        try {
            return r.header("Authorization") == null ? null : auth(r);
        } catch (ApiError e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError bad(String message) {
        return new ApiError(400, 400, message);
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static class Res {
        int status;
        String contentType;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Res json(int status, JsonElement body) {
            return new Res(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static class Req {
        final String method;
        final String path;
        final String[] seg;
        final byte[] body;
        final String contentType;
        private final HttpExchange ex;
        final Map<String, String> params = new LinkedHashMap<>();
        Map<String, Part> parts = new LinkedHashMap<>();
        Map<String, String> vars;
        private JsonElement json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = ex.getRequestURI().getRawPath();
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            while (p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            path = p;
            String[] s = p.isEmpty() ? new String[0] : p.split("/");
            for (int i = 0; i < s.length; i++) {
                s[i] = URLDecoder.decode(s[i], "UTF-8");
            }
            seg = s;
            parseForm(ex.getRequestURI().getRawQuery(), params);
            try (InputStream in = ex.getRequestBody()) {
                body = readAll(in);
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (contentType.startsWith("multipart/form-data")) {
                parts = multipart(body, ct);
                for (Part part : parts.values()) {
                    if (part.filename == null) {
                        params.put(part.name, part.text());
                    }
                }
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String v(String name) {
            return vars.get(name);
        }

        /** A query or form parameter, null when absent or empty. */
        String p(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String need(String name) {
            String v = p(name);
            if (v == null) {
                throw bad(name + " required");
            }
            return v;
        }

        int intParam(String name, int def) {
            String v = p(name);
            try {
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw bad(name + " must be a number");
            }
        }

        JsonElement json() {
            if (json == null) {
                try {
                    json = body.length == 0 ? JsonNull.INSTANCE
                            : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw bad("body is not JSON");
                }
            }
            return json;
        }

        JsonObject obj() {
            if (!json().isJsonObject()) {
                throw bad("a JSON object body is required");
            }
            return json().getAsJsonObject();
        }

        JsonArray array() {
            if (!json().isJsonArray()) {
                throw bad("a JSON array body is required");
            }
            return json().getAsJsonArray();
        }
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw bad("multipart boundary missing");
        }
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            throw bad("multipart body malformed");
        }
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            pos += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (end < 0) {
                throw bad("multipart body malformed");
            }
            Part part = new Part();
            for (String line : new String(body, pos, headEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = end + delim.length;
        }
        return parts;
    }

    private static String headerParam(String line, String name) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A string member, null when absent, JSON null or empty. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.trim().isEmpty() ? null : s.trim();
    }

    static double num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException x) {
            throw bad(name + " must be a number");
        }
    }

    static JsonPrimitive num(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
    }

    static String normAccount(String account) {
        return account == null ? null : account.trim().toLowerCase(Locale.ROOT);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String nextId() {
        return String.valueOf(++state.seq);
    }
}

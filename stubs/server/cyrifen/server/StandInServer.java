/*
 * Stand-in for the SDK's back end (see README, "The stand-in back end"). The real one can't be
 * reached from here, so this small server on the JDK's com.sun.net.httpserver answers every endpoint
 * the SDK calls under /api/2/, as the wire contract between them says: it checks the HMAC signature
 * that CyrifenApi.getHeaders builds, keeps what the SDK posts per advertising id in memory, and serves
 * settings, consent models, geofences and notification definitions from stubs/server/data.json.
 */
package cyrifen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {

    /** The data file the README command and the tests use (relative to the repository root). */
    public static final String DATA_FILE = "stubs/server/data.json";

    private static final String PREFIX = "/api/2/";
    private static final String JSON_UTF8 = "application/json; charset=utf-8";
    private static final String AUTH_SCHEME = "APIAuth-HMAC-SHA256 ";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private interface Action {
        Object run(String[] params, JSONObject body) throws JSONException;
    }

    /** The pattern is the path after /api/2/ split at "/"; a "*" segment takes any one segment, handed on as a parameter. */
    private record Route(String method, String[] pattern, Action action) {
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();

    // From the data file.
    private final String user;
    private final String secret;
    private final JSONObject settings;
    private final JSONObject consentModels;
    private final JSONArray geofences;
    private final String geofencesChecksum;
    private final JSONObject notifications;
    private final Set<Long> acceptedVersions = new LinkedHashSet<>();

    // Per advertising id, for the life of the server; guarded by this.
    private final Map<String, Map<String, JSONObject>> consents = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, Map<String, Object>> meta = new HashMap<>();
    private final Map<String, List<JSONObject>> interactions = new HashMap<>();
    private final Map<String, List<JSONObject>> rights = new HashMap<>();
    private final Map<String, List<JSONObject>> triggers = new HashMap<>();
    private final Map<String, List<JSONObject>> locations = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    /** java cyrifen.server.StandInServer PORT [DATA_FILE] */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        start(port, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("Stand-in back end on http://127.0.0.1:" + port + PREFIX + " (run the SDK with -Dcyrifen.api.domain=http://127.0.0.1:" + port + ")");
    }

    /** Starts a server on 127.0.0.1:port with the values of the data file; it serves until stop(). */
    public static StandInServer start(int port, String dataFile) throws IOException, JSONException {
        StandInServer server = new StandInServer(port, new JSONObject(Files.readString(Paths.get(dataFile))));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The locations uploaded to "track" for this ad id, oldest first. */
    public synchronized List<JSONObject> locations(String adId) {
        return new ArrayList<>(locations.getOrDefault(adId, List.of()));
    }

    /** The GDPR rights invoked for this ad id, with the "invoked_at" the server gave them. */
    public synchronized List<JSONObject> rights(String adId) {
        return new ArrayList<>(rights.getOrDefault(adId, List.of()));
    }

    /** The campaign interactions posted for this ad id, oldest first. */
    public synchronized List<JSONObject> interactions(String adId) {
        return new ArrayList<>(interactions.getOrDefault(adId, List.of()));
    }

    /** The geofence triggers posted for this ad id. */
    public synchronized List<JSONObject> triggers(String adId) {
        return new ArrayList<>(triggers.getOrDefault(adId, List.of()));
    }

    /** Every request served, one "METHOD path status" line each, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private StandInServer(int port, JSONObject data) throws IOException, JSONException {
        user = data.getString("user");
        secret = data.getString("secret");
        settings = data.getJSONObject("settings");
        consentModels = data.getJSONObject("consents");
        geofences = data.getJSONArray("geofences");
        geofencesChecksum = hex(digest("SHA-256", geofences.toString().getBytes(StandardCharsets.UTF_8)));
        notifications = data.getJSONObject("notifications");
        JSONArray versions = data.getJSONArray("accepted_versions");
        for (int i = 0; i < versions.length(); i++) {
            acceptedVersions.add(versions.getLong(i));
        }

        route("GET", "settings", (p, b) -> answer(new JSONObject().put("parameters", settings)));
        route("GET", "consents/*/android", (p, b) -> answer(byLanguage(consentModels, p[0])));
        route("GET", "consent/*", (p, b) -> answer(new JSONArray(consents.getOrDefault(p[0], Map.of()).values())));
        route("POST", "consent", this::postConsent);
        route("POST", "consumers/*", this::postUser);
        route("POST", "consumers/*/interact", this::postInteract);
        route("GET", "consumers/*/segments", this::getSegments);
        route("GET", "consumers/*/meta", (p, b) -> answer(metaOf(p[0])));
        route("POST", "consumers/*/meta", this::postMeta);
        route("POST", "rights/*", (p, b) -> answer(keep(rights, p[0], b.put("invoked_at", now()))));
        route("POST", "geofences/status", (p, b) -> answer(new JSONObject()
                .put("status", geofencesChecksum.equals(b.getString("checksum")) ? "unchanged" : "changed")
                .put("checksum", geofencesChecksum)));
        route("GET", "geofences", (p, b) -> geofences);
        route("GET", "geofences/*/notifications/*", (p, b) -> answer(byLanguage(notifications, p[1])));
        route("POST", "geofences/*/trigger", this::postTrigger);
        route("POST", "track", this::postTrack);
        route("POST", "version/sdk/check", (p, b) -> new JSONObject().put("isActive", acceptedVersions.contains(b.getLong("versionCode"))));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    private void route(String method, String pattern, Action action) {
        routes.add(new Route(method, pattern.split("/"), action));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        int status;
        String answer;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            List<String> params = new ArrayList<>();
            Route route = find(method, path, params);
            if (route == null) {
                status = 404;
                answer = error("not found");
            } else if (!signed(exchange, method, path, body)) {
                status = 401;
                answer = error("unauthorized");
            } else {
                String text = new String(body, StandardCharsets.UTF_8);
                JSONObject json = text.isBlank() ? new JSONObject() : new JSONObject(text);
                synchronized (this) {
                    answer = route.action.run(params.toArray(new String[0]), json).toString();
                }
                status = 200;
            }
        } catch (JSONException e) {
            status = 400;
            answer = error("bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(String.valueOf(e));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", JSON_UTF8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        String line = method + " " + path + " " + status;
        synchronized (this) {
            requests.add(line);
        }
        System.out.println(line);
    }

    private Route find(String method, String path, List<String> params) {
        if (!path.startsWith(PREFIX)) {
            return null;
        }
        String[] segments = path.substring(PREFIX.length()).split("/", -1);
        for (Route route : routes) {
            if (!route.method.equals(method) || route.pattern.length != segments.length) {
                continue;
            }
            params.clear();
            boolean matches = true;
            for (int i = 0; i < segments.length && matches; i++) {
                if ("*".equals(route.pattern[i])) {
                    matches = !segments[i].isEmpty() && params.add(segments[i]);
                } else {
                    matches = route.pattern[i].equals(segments[i]);
                }
            }
            if (matches) {
                return route;
            }
        }
        return null;
    }

    /** Rebuilds the signature as CyrifenApi.getHeaders makes it: METHOD + contentType + contentMd5 + path + X-Date. */
    private boolean signed(HttpExchange exchange, String method, String path, byte[] body) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String xDate = exchange.getRequestHeaders().getFirst("X-Date");
        String prefix = AUTH_SCHEME + user + ":";
        if (authorization == null || xDate == null || !authorization.startsWith(prefix)) {
            return false;
        }
        String contentType = "GET".equals(method) ? "" : JSON_UTF8;
        String contentMd5 = base64(hex(digest("MD5", body)));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal((method + contentType + contentMd5 + path + xDate).getBytes(StandardCharsets.UTF_8));
            String expected = base64(hex(hash));
            return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                    authorization.substring(prefix.length()).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Batch {"data":[entry…]} or a single entry; each kept per ad id and type, the latest winning. */
    private Object postConsent(String[] p, JSONObject body) throws JSONException {
        JSONArray batch = body.optJSONArray("data");
        if (batch == null) {
            return answer(keepConsent(body));
        }
        JSONArray stored = new JSONArray();
        for (int i = 0; i < batch.length(); i++) {
            stored.put(keepConsent(batch.getJSONObject(i)));
        }
        return answer(stored);
    }

    private JSONObject keepConsent(JSONObject consent) throws JSONException {
        consents.computeIfAbsent(consent.getString("ad_id"), k -> new LinkedHashMap<>()).put(consent.getString("type"), consent);
        return consent;
    }

    /** Posted keys are added to what the consumer had, a key posted again replacing its value. */
    private Object postUser(String[] p, JSONObject body) throws JSONException {
        JSONObject stored = userOf(p[0]);
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            stored.put(key, body.get(key));
        }
        users.put(p[0], stored);
        return answer(stored);
    }

    private JSONObject userOf(String adId) throws JSONException {
        JSONObject stored = users.get(adId);
        return stored != null ? stored : new JSONObject().put("ad_id", adId);
    }

    /** Batch {"interactions":[…]} answers {"data":1}; a single interaction answers when it was kept. */
    private Object postInteract(String[] p, JSONObject body) throws JSONException {
        JSONArray batch = body.optJSONArray("interactions");
        if (batch != null) {
            for (int i = 0; i < batch.length(); i++) {
                keep(interactions, p[0], batch.getJSONObject(i));
            }
            return answer(1);
        }
        String insertedAt = now();
        keep(interactions, p[0], new JSONObject().put("group", body.getString("group"))
                .put("campaign", body.getString("campaign")).put("touchpoint", body.getString("touchpoint"))
                .put("utc_timestamp", insertedAt));
        return answer(new JSONObject().put("inserted_at", insertedAt));
    }

    /** The distinct groups of the consumer's interactions, in first-seen order. */
    private Object getSegments(String[] p, JSONObject body) throws JSONException {
        Set<String> groups = new LinkedHashSet<>();
        for (JSONObject interaction : interactions.getOrDefault(p[0], List.of())) {
            String group = interaction.optString("group");
            if (!group.isEmpty()) {
                groups.add(group);
            }
        }
        return answer(new JSONArray(groups));
    }

    private Object postMeta(String[] p, JSONObject body) throws JSONException {
        JSONArray pairs = body.getJSONArray("data");
        Map<String, Object> stored = meta.computeIfAbsent(p[0], k -> new LinkedHashMap<>());
        for (int i = 0; i < pairs.length(); i++) {
            JSONObject pair = pairs.getJSONObject(i);
            stored.put(pair.getString("key"), pair.opt("value"));
        }
        return answer(metaOf(p[0]));
    }

    private JSONArray metaOf(String adId) throws JSONException {
        JSONArray pairs = new JSONArray();
        for (Map.Entry<String, Object> pair : meta.getOrDefault(adId, Map.of()).entrySet()) {
            pairs.put(new JSONObject().put("key", pair.getKey()).put("value", pair.getValue()));
        }
        return pairs;
    }

    /**
     * Keeps the trigger and answers the first notification of that geofence in the consumer's
     * language (the "lang" of its user data), or null data when the geofence has none.
     */
    private Object postTrigger(String[] p, JSONObject body) throws JSONException {
        String geofenceId = body.getString("geofence_id");
        keep(triggers, p[0], body);
        for (int i = 0; i < geofences.length(); i++) {
            JSONObject geofence = geofences.getJSONObject(i);
            JSONArray nids = geofence.optJSONArray("notifications");
            if (!geofenceId.equals(geofence.optString("id")) || nids == null || nids.length() == 0) {
                continue;
            }
            JSONArray definitions = byLanguage(notifications, userOf(p[0]).optString("lang", "en"));
            for (int j = 0; j < definitions.length(); j++) {
                JSONObject definition = definitions.getJSONObject(j);
                if (definition.getLong("nid") == nids.getLong(0)) {
                    return answer(new JSONObject().put("nid", String.valueOf(nids.getLong(0)))
                            .put("data", definition.opt("data")).put("title", definition.opt("title"))
                            .put("message", definition.opt("message")).put("brand_color", definition.opt("brand_color")));
                }
            }
        }
        return answer(JSONObject.NULL);
    }

    /** Each location is kept under its own ad_id; answers the count kept. */
    private Object postTrack(String[] p, JSONObject body) throws JSONException {
        JSONArray batch = body.getJSONArray("locations");
        for (int i = 0; i < batch.length(); i++) {
            JSONObject location = batch.getJSONObject(i);
            keep(locations, location.optString("ad_id"), location);
        }
        return answer(batch.length());
    }

    /** The list for this language key ("nl", "nl_NL"), else for its language, else for "en". */
    private static JSONArray byLanguage(JSONObject perLanguage, String key) throws JSONException {
        String language = key.split("[_-]")[0];
        return perLanguage.has(key) ? perLanguage.getJSONArray(key)
                : perLanguage.getJSONArray(perLanguage.has(language) ? language : "en");
    }

    private static JSONObject keep(Map<String, List<JSONObject>> perAdId, String adId, JSONObject item) {
        perAdId.computeIfAbsent(adId, k -> new ArrayList<>()).add(item);
        return item;
    }

    private static JSONObject answer(Object data) throws JSONException {
        return new JSONObject().put("data", data);
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("error", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(ISO);
    }

    private static byte[] digest(String algorithm, byte[] input) {
        try {
            return MessageDigest.getInstance(algorithm).digest(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}

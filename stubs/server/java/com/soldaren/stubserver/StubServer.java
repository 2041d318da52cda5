/* Stand-in for the app's server: a small HTTP server on the JDK (com.sun.net.httpserver) on a free local port. The routes in data/routes.json page, filter, fetch and append records kept in data/store/<name>.json; data/files/ is served by path under /files/. */
package com.soldaren.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * A route in routes.json is {"op": name, "store": collection, ...options}; the op is looked up in
 * {@link #OPS}. Every answer is {"err": 0 | code, "prompt": text, "data": ...}, and "${server}" in
 * the stored text becomes this server's address, so stored links point back here.
 * A later endpoint is a routes.json entry plus a store file, and a new op when the three below
 * do not fit.
 */
public class StubServer {

    /** One kind of endpoint: the route's options and the request's parameters give the answer. */
    public interface Op {
        JsonObject run(StubServer server, JsonObject route, Map<String, String> params) throws IOException;
    }

    public static final Map<String, Op> OPS = new HashMap<>();

    static {
        OPS.put("list", StubServer::list);
        OPS.put("get", StubServer::get);
        OPS.put("add", StubServer::add);
        WallpaperOps.register(OPS);
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dir;
    private final JsonObject routes;

    private StubServer(Path dir) throws IOException {
        this.dir = dir;
        Path routeFile = dir.resolve("routes.json");
        routes = Files.exists(routeFile) ? JsonParser.parseString(read(routeFile)).getAsJsonObject() : new JsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Serves a copy of stubs/server/data (run from the project folder). */
    public static StubServer start() throws IOException {
        return start(Paths.get("stubs/server/data"));
    }

    /** Copies data into a fresh folder under target/ and serves that copy, so stores leave data as it is. */
    public static StubServer start(Path data) throws IOException {
        Path work = Files.createTempDirectory(Files.createDirectories(Paths.get("target", "stub-server")), "data");
        try (Stream<Path> files = Files.walk(data)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = work.resolve(data.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return new StubServer(work);
    }

    /** For example http://127.0.0.1:40123/ */
    public String getBaseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                sendFile(ex, dir.resolve("files").resolve(path.substring("/files/".length())).normalize());
                return;
            }
            JsonObject route = routes.has(path) ? routes.getAsJsonObject(path) : null;
            Op op = route == null ? null : OPS.get(route.get("op").getAsString());
            if (op == null) {
                send(ex, 404, "application/json", answer(404, "no route " + path, null).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = parseParams(ex.getRequestURI().getRawQuery());
            params.putAll(parseParams(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String text = op.run(this, route, params).toString()
                    .replace("${server}", getBaseUrl().substring(0, getBaseUrl().length() - 1));
            send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- ops ----

    /** Params page (from route "firstPage", default 0) and size (default 20); route "filter" names fields matched exactly. */
    static JsonObject list(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement record : s.store(route)) {
            if (matches(record.getAsJsonObject(), route, p)) {
                hits.add(record);
            }
        }
        int first = route.has("firstPage") ? route.get("firstPage").getAsInt() : 0;
        int page = intParam(p, option(route, "page", "page"), first) - first;
        int size = intParam(p, option(route, "size", "size"), 20);
        JsonArray data = new JsonArray();
        int from = Math.max(0, page * size);
        for (int i = from; i < Math.min(from + size, hits.size()); i++) {
            data.add(hits.get(i));
        }
        JsonObject answer = answer(0, "", data);
        answer.addProperty("hasmore", from + size < hits.size());
        return answer;
    }

    /** The record whose route "key" field (default id) equals that param, else err 404. */
    static JsonObject get(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        String key = option(route, "key", "id");
        for (JsonElement record : s.store(route)) {
            JsonElement value = record.getAsJsonObject().get(key);
            if (value != null && value.getAsString().equals(p.get(key))) {
                return answer(0, "", record);
            }
        }
        return answer(404, "not found", null);
    }

    /** Appends the params as a record with the next id and writes the store file. */
    static JsonObject add(StubServer s, JsonObject route, Map<String, String> p) throws IOException {
        synchronized (s) {
            JsonArray records = s.store(route);
            JsonObject record = new JsonObject();
            int id = 0;
            for (JsonElement r : records) {
                id = Math.max(id, r.getAsJsonObject().get("id").getAsInt());
            }
            record.addProperty("id", id + 1);
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().equals("id")) {
                    record.addProperty(e.getKey(), e.getValue());
                }
            }
            records.add(record);
            Files.write(s.storeFile(route), GSON.toJson(records).getBytes(StandardCharsets.UTF_8));
            return answer(0, "", record);
        }
    }

    // ---- helpers ----

    public static JsonObject answer(int err, String prompt, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("err", err);
        answer.addProperty("prompt", prompt);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    public synchronized JsonArray store(JsonObject route) throws IOException {
        Path file = storeFile(route);
        return Files.exists(file) ? JsonParser.parseString(read(file)).getAsJsonArray() : new JsonArray();
    }

    private Path storeFile(JsonObject route) {
        return dir.resolve("store").resolve(route.get("store").getAsString() + ".json");
    }

    /** The records of store file data/store/<name>.json (empty when there is none). */
    public synchronized JsonArray records(String name) throws IOException {
        Path file = dir.resolve("store").resolve(name + ".json");
        return Files.exists(file) ? JsonParser.parseString(read(file)).getAsJsonArray() : new JsonArray();
    }

    /** A file under data/files/ (served at /files/<relative>); null when the path leaves that folder. */
    public Path file(String relative) {
        Path file = dir.resolve("files").resolve(relative).normalize();
        return file.startsWith(dir.resolve("files")) ? file : null;
    }

    /** Writes the records of store <name>. */
    public synchronized void save(String name, JsonArray records) throws IOException {
        Files.write(dir.resolve("store").resolve(name + ".json"), GSON.toJson(records).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean matches(JsonObject record, JsonObject route, Map<String, String> p) {
        if (!route.has("filter")) {
            return true;
        }
        for (JsonElement f : route.getAsJsonArray("filter")) {
            String field = f.getAsString();
            JsonElement value = record.get(field);
            if (p.containsKey(field) && (value == null || !value.getAsString().equals(p.get(field)))) {
                return false;
            }
        }
        return true;
    }

    private static String option(JsonObject route, String name, String def) {
        return route.has(name) ? route.get(name).getAsString() : def;
    }

    private static int intParam(Map<String, String> p, String name, int def) {
        try {
            return p.containsKey(name) ? Integer.parseInt(p.get(name)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> parseParams(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private void sendFile(HttpExchange ex, Path file) throws IOException {
        if (!file.startsWith(dir.resolve("files")) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}

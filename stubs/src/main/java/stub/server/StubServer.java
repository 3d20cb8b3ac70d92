/*
 * Stand-in for the app's server, which can't be had here: an HTTP server on 127.0.0.1 (a free
 * port) that keeps its state in memory as one JSON object, seeded from a JSON file, and answers
 * every call from that state through the routes below. Runs and tests start it and point the
 * app's server address setting (ApiFactory) at it. A seed's date may be given relative to the day
 * the server starts ("today", "today+2 20:00:00"); a file uploaded through a route that keeps it
 * (keepUpload) is served at the address the route answers.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public final class StubServer {

    /** A group of calls that the server answers. */
    public interface Routes {
        /** Returns the answer's JSON, or null when the call isn't one of this group's. */
        JsonElement handle(String method, String path, HttpUrl url, JsonObject body, JsonObject state);
    }

    private final MockWebServer server = new MockWebServer();
    private final JsonObject state;
    private final List<Routes> routes = new ArrayList<>();
    private final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<String>());
    /** The server started last, whose state the in-process stand-ins (the native core's) read. */
    private static volatile StubServer running;
    private static final List<Consumer<JsonObject>> postListeners = new CopyOnWriteArrayList<>();
    /** The request being answered, on the server's thread. */
    private static final ThreadLocal<RecordedRequest> answering = new ThreadLocal<>();
    /** The server answering it. */
    private static final ThreadLocal<StubServer> answeringServer = new ThreadLocal<>();
    /** The files uploaded to this server ({type, bytes}), by the path of the address each answers. */
    private final Map<String, Object[]> uploads = new ConcurrentHashMap<>();
    /** A seed's date relative to the day the server starts: "today", "today+2", "today-1", maybe with a time after it. */
    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)?( \\d{1,2}:\\d{2}(:\\d{2})?)?");

    public StubServer(JsonObject seed) {
        this.state = seed == null ? new JsonObject() : seed;
        routes.add(new AppRoutes());
        routes.add(new UpgradeRoutes());
        routes.add(new OptionalInfoRoutes());
        routes.add(new TimetableRoutes());
        routes.add(new MineRoutes());
        routes.add(new EmoticonRoutes());
        routes.add(new CoreRoutes());
        routes.add(new DiscoverRoutes());
        routes.add(new DiscoverHomeRoutes());
        routes.add(new DspRoutes());
        routes.add(new JournalRoutes());
        routes.add(new SettingsRoutes());
        routes.add(new SchoolRoutes());
        routes.add(new InterestGuideRoutes());
        routes.add(new AccountRoutes());
        routes.add(new PersonRoutes());
        routes.add(new AddressBookRoutes());
        routes.add(new GroupRoutes());
        routes.add(new PromoteRoutes());
        routes.add(new ProgramRoutes());
        routes.add(new LiveToolRoutes());
        routes.add(new LiveRoutes());
        routes.add(new GroupContentRoutes());
        routes.add(new GroupFileRoutes());
        routes.add(new CourseRoutes());
        routes.add(new WeikeRoutes());
        routes.add(new PosterRoutes());
        routes.add(new SpaceRoutes());
        routes.add(new HomeworkRoutes());
        routes.add(new CommentRoutes());
        routes.add(new AssignmentRoutes());
    }

    public static StubServer fromFile(String path) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new StubServer(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public static StubServer fromResource(String name) throws IOException {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return new StubServer(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** The calls answered so far, as "METHOD /path?query". */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public JsonObject getState() {
        return state;
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        datesFrom(LocalDate.now(), state);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        running = this;
    }

    /** The value with the seed's relative dates in it turned into days counted from the given one (yyyy-MM-dd). */
    private static JsonElement datesFrom(LocalDate day, JsonElement e) {
        JsonElement resolved = resolved(day, e);
        if (resolved != null) {
            return resolved;
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, datesFrom(day, a.get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(datesFrom(day, entry.getValue()));
            }
        }
        return e;
    }

    /** The date a relative date stands for, or null when the value isn't one. */
    private static JsonElement resolved(LocalDate day, JsonElement e) {
        Matcher m = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? RELATIVE_DATE.matcher(e.getAsString()) : null;
        if (m == null || !m.matches()) {
            return null;
        }
        LocalDate date = day.plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1)));
        return new com.google.gson.JsonPrimitive(date + (m.group(2) == null ? "" : m.group(2)));
    }

    public static StubServer running() {
        return running;
    }

    /** Hears each event posted to the state (CoreRoutes), on the server's thread. */
    public static void onPosted(Consumer<JsonObject> listener) {
        postListeners.add(listener);
    }

    static void posted(JsonObject event) {
        for (Consumer<JsonObject> listener : postListeners) {
            listener.accept(event);
        }
    }

    /** Keeps a group chat's message that arrived another way (stub.im), as POST /live/message would. */
    public void keepMessage(String groupId, JsonObject message) {
        synchronized (state) {
            JsonArray messages = LiveRoutes.messages(LiveRoutes.child(state, "live"), groupId);
            message.addProperty("serverMsgId", messages.size() + 1);
            if (!message.has("createTime")) {
                message.addProperty("createTime", System.currentTimeMillis());
            }
            messages.add(message);
        }
    }

    /** The base address for the app's server setting, ending in a slash. */
    public String getBaseUrl() {
        return server.url("/").toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        JsonObject body = parseBody(request);
        answering.set(request);
        answeringServer.set(this);
        calls.add(request.getMethod() + " " + url.encodedPath() + (url.encodedQuery() == null ? "" : "?" + url.encodedQuery()));
        Object[] file = uploads.get(path);
        if (file != null && "GET".equals(request.getMethod())) {
            return new MockResponse().setHeader("Content-Type", file[0]).setBody(new Buffer().write((byte[]) file[1]));
        }
        synchronized (state) {
            for (Routes r : routes) {
                JsonElement result = r.handle(request.getMethod(), path, url, body, state);
                if (result != null) {
                    // A route's page (a string holding an HTML document) goes as it is.
                    boolean page = result.isJsonPrimitive() && result.getAsString().startsWith("<!DOCTYPE html>");
                    return new MockResponse().setHeader("Content-Type", page ? "text/html; charset=utf-8" : "application/json")
                            .setBody(page ? result.getAsString() : result.toString());
                }
            }
        }
        return new MockResponse().setResponseCode(404).setBody("{\"status\":404,\"message\":\"no route\"}");
    }

    /**
     * Keeps the file uploaded by the call being answered (its multipart "file" part, else the
     * whole body) and serves it at the path on this server from now on; returns the address.
     */
    static String keepUpload(HttpUrl url, String path) {
        RecordedRequest request = answering.get();
        ByteString body = request.getBody().clone().readByteString();
        String type = request.getHeader("Content-Type");
        Object[] file = {type == null ? "application/octet-stream" : type, body.toByteArray()};
        Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (boundary != null && boundary.find()) {
            // Each part: --boundary CRLF headers CRLF CRLF content CRLF.
            ByteString delimiter = ByteString.encodeUtf8("\r\n--" + boundary.group(1));
            ByteString all = new Buffer().writeUtf8("\r\n").write(body).readByteString();
            for (int at = all.indexOf(delimiter); at >= 0; ) {
                int next = all.indexOf(delimiter, at + delimiter.size());
                int start = all.indexOf(ByteString.encodeUtf8("\r\n\r\n"), at);
                String headers = start < 0 ? "" : all.substring(at, start).utf8();
                if (next > start && start >= 0 && headers.contains("name=\"file\"")) {
                    Matcher partType = Pattern.compile("(?i)content-type: *([^\r\n]+)").matcher(headers);
                    file = new Object[] {partType.find() ? partType.group(1) : "application/octet-stream",
                            all.substring(start + 4, next).toByteArray()};
                    break;
                }
                at = next;
            }
        }
        answeringServer.get().uploads.put(path, file);
        return url.newBuilder().encodedPath(path).query(null).build().toString();
    }

    private static JsonObject parseBody(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        JsonObject body = new JsonObject();
        if (text.isEmpty()) {
            return body;
        }
        if (text.trim().startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        // Form fields.
        HttpUrl form = HttpUrl.parse("http://x/?" + text);
        for (int i = 0; form != null && i < form.querySize(); i++) {
            if (form.queryParameterValue(i) != null) {
                body.addProperty(form.queryParameterName(i), form.queryParameterValue(i));
            }
        }
        return body;
    }

    /** The signed-in user of the call being answered (the app's session header), or null. */
    static String sessionUser() {
        RecordedRequest request = answering.get();
        return request == null ? null : request.getHeader("userId");
    }

    /** Wraps data the way the app's server does. */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o;
    }
}

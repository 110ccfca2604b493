/*
 * Stand-in for the game's servers, which are not part of this project: the API host (SaveCatApi),
 * the upload host (AnswerUploadApi), the static host (FileDownloadApi, FileHelper's images), the
 * SDK's base address (remote config, level config, gift code, purchase check, stats, ad logs,
 * time) and the licence server, whose login and check always refuse. It serves all of them from
 * one local port; the setting savecats.server points the program's base addresses at url().
 */
package standin.server;

import com.alralor.sim.game.savecats.service.CachedMessageRequest;
import com.alralor.sim.game.savecats.service.LevelConfigRequest;
import com.fw.basemodules.AdSettings;
import com.fw.basemodules.device.TextCipher;
import com.fw.basemodules.session.ApiPaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Answers every HTTP request on one MockWebServer port: it collapses repeated slashes in the path,
 * merges the query, form fields and multipart text parts into one parameter map, records the
 * request, and then picks a handler by exact path, falling back to a GET of a file under staticDir
 * and then to 404. The handlers keep users, push tokens, per-id counters, comments and answers in
 * memory under the instance lock, and the public accessors give tests unmodifiable copies of them.
 * Replies for remote config, level config, gift codes, purchase checks and time go out through
 * TextCipher.shift with 15, the others as plain JSON, and a handler that throws becomes a 500
 * whose body is the exception text. start must run before url, because url reads the port of the
 * server that start creates. A saved answer's file goes under staticDir and is linked back through
 * url(), and answer lists fill topList by the like count (counter type 1) of each answerId.
 */
public class GameServer {

    /** MockWebServer logs every exchange; kept here so the quieter level holds. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    /** Entries per page of review/lists and level/answer/list. */
    static final int PAGE_SIZE = 10;
    /** How many of a level's most liked answers level/answer/list gives as topList. */
    static final int TOP_SIZE = 3;

    // Test-only state: empty by default, filled only by test code in this package.
    /** Gift codes cdkey/verify accepts, each with the data it answers. */
    final Map<String, JSONObject> giftCodes = new HashMap<>();
    /** Purchase tokens product/googlePurchasesCheck knows, each with its product id. */
    final Map<String, String> purchases = new HashMap<>();
    /** The remote config that CachedMessageRequest's path answers. */
    final JSONObject config = new JSONObject();
    /** The level config version and the data the level config path answers with it. */
    String levelVersion = "1";
    final JSONObject levelData = new JSONObject();

    private final File staticDir;
    private MockWebServer server;

    private final List<Received> requests = new ArrayList<>();
    private final List<Received> logs = new ArrayList<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Map<Integer, Integer>> counters = new HashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Map<String, Object>> answers = new ArrayList<>();

    /**
     * Files under the static path are served from a new temporary folder; uploads are written
     * there too.
     */
    public GameServer() throws IOException {
        this.staticDir = Files.createTempDirectory("gameserver").toFile();
    }

    /**
     * Binds 127.0.0.1 on a free port. The HTTP work is MockWebServer's, which also takes the
     * request header names the code sends as its own hidden text.
     */
    public void start() throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return serve(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    return send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The base URL, such as http://127.0.0.1:PORT/. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public File staticDir() {
        return staticDir;
    }

    // Read-only views of what the server stored, for tests.

    /** Every request received, in order. */
    public synchronized List<Received> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** The ad log requests. */
    public synchronized List<Received> logs() {
        return Collections.unmodifiableList(new ArrayList<>(logs));
    }

    /** The users user/login registered (userId, uniqId, authType, firstName, lastName, profileUrl). */
    public synchronized List<Map<String, Object>> users() {
        return copy(users);
    }

    /** The push token user/upload/token stored for a user id, or null. */
    public synchronized String token(String userId) {
        return tokens.get(userId);
    }

    /** How often counter/upload counted the id with the type (1 like, 2 unlike, 3 view). */
    public synchronized int counter(String id, int type) {
        Map<Integer, Integer> counts = counters.get(id);
        Integer count = counts == null ? null : counts.get(type);
        return count == null ? 0 : count;
    }

    /** The comments review/commit stored for an objectId, oldest first. */
    public synchronized List<Map<String, Object>> comments(String objectId) {
        return copy(select(comments, "objectId", objectId));
    }

    /** The answers save/answers stored for a level, oldest first. */
    public synchronized List<Map<String, Object>> answers(String level) {
        return copy(select(answers, "level", level));
    }

    /** One request as it arrived: params merge the query, a form body and multipart text parts. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Received(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.body = body;
        }
    }

    private MockResponse serve(RecordedRequest request) throws IOException, JSONException {
        String method = request.getMethod();
        // Base addresses and paths may meet with a doubled slash, which would read as a host.
        URI uri = URI.create("http://127.0.0.1" + request.getPath().replaceAll("^/+", "/"));
        String path = uri.getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        byte[] body = request.getBody().readByteArray();
        String contentType = request.getHeader("Content-Type");

        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(uri.getRawQuery(), params);
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(body, contentType, params, files, fileNames);
            text = "";
        } else if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            parseQuery(text, params);
        }
        Received received = new Received(method, path, params, text);
        synchronized (this) {
            requests.add(received);
        }

        // The API host
        if (path.equals("user/upload/token")) {
            return sendJson(uploadToken(params), false);
        } else if (path.equals("user/login")) {
            return sendJson(login(text), false);
        } else if (path.equals("counter/upload")) {
            return sendJson(uploadCounter(params), false);
        } else if (path.equals("review/commit")) {
            return sendJson(commitReview(text), false);
        } else if (path.equals("review/lists")) {
            return sendJson(reviewList(params), false);
        } else if (path.equals("level/answer/list")) {
            return sendJson(answerList(params), false);
        // The upload host
        } else if (path.equals("save/answers")) {
            return sendJson(saveAnswer(params, files, fileNames), false);
        // The SDK's base address; the paths its code hides arrive as its own text
        } else if (path.equals(CachedMessageRequest.requestPath)) {
            return sendJson(remoteConfig(), true);
        } else if (path.equals(LevelConfigRequest.requestPath)) {
            return sendJson(levelConfig(params), true);
        } else if (path.equals("cdkey/verify")) {
            return sendJson(verifyCode(params), true);
        } else if (path.equals("product/googlePurchasesCheck")) {
            return sendJson(checkPurchase(params), true);
        } else if (path.equals(AdSettings.getInstance(null).getTimePath())) {
            return sendJson(json("ts", System.currentTimeMillis() / 1000L), true);
        } else if (path.startsWith("stat/")) {
            return sendJson(json("code", 0), false);
        } else if (path.equals("log/foobar")) {
            synchronized (this) {
                logs.add(received);
            }
            return sendJson(json("code", 0), false);
        // The licence server: login and check always refuse
        } else if (path.equals(ApiPaths.getLoginPath()) || path.equals(ApiPaths.getCheckPath())) {
            return sendJson(json("code", 403, "msg", "refused"), false);
        // The static host
        } else if (method.equals("GET") && staticFile(path) != null) {
            File file = staticFile(path);
            return send(200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
        } else {
            return send(404, "text/plain", new byte[0]);
        }
    }

    private synchronized JSONObject uploadToken(Map<String, String> params) throws JSONException {
        String userId = params.get("userId");
        if (userId == null || params.get("token") == null) {
            return json("code", 1);
        }
        tokens.put(userId, params.get("token"));
        return json("code", 0);
    }

    /** A uniqId keeps the userId it was first given; later logins update the profile. */
    private synchronized JSONObject login(String body) throws JSONException {
        JSONObject info;
        try {
            info = new JSONObject(body);
        } catch (JSONException e) {
            return json("code", 1);
        }
        String uniqId = info.optString("uniqId");
        if (uniqId.isEmpty()) {
            return json("code", 1);
        }
        Map<String, Object> user = null;
        for (Map<String, Object> u : users) {
            if (uniqId.equals(u.get("uniqId"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("userId", users.size() + 1);
            users.add(user);
        }
        for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("userId")) {
                user.put(key, info.get(key));
            }
        }
        return json("code", 0, "data", json("userId", user.get("userId")));
    }

    private synchronized JSONObject uploadCounter(Map<String, String> params) throws JSONException {
        String id = params.get("id");
        int type;
        try {
            type = Integer.parseInt(params.get("type"));
        } catch (NumberFormatException e) {
            return json("code", 1);
        }
        if (id == null) {
            return json("code", 1);
        }
        Map<Integer, Integer> counts = counters.get(id);
        if (counts == null) {
            counts = new HashMap<>();
            counters.put(id, counts);
        }
        counts.put(type, counter(id, type) + 1);
        return json("code", 0);
    }

    private synchronized JSONObject commitReview(String body) throws JSONException {
        JSONObject review;
        try {
            review = new JSONObject(body);
        } catch (JSONException e) {
            return json("code", 1);
        }
        String objectId = review.optString("objectId");
        if (objectId.isEmpty()) {
            return json("code", 1);
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("reviewId", (long) comments.size() + 1);
        comment.put("objectId", objectId);
        comment.put("uid", review.optLong("userId"));
        if (review.has("toUserId")) {
            comment.put("toUserId", review.optLong("toUserId"));
        }
        comment.put("userNick", nick(review.optLong("userId")));
        comment.put("content", review.optString("content"));
        comment.put("addTime", System.currentTimeMillis() / 1000L);
        comments.add(comment);
        return json("code", 0);
    }

    /** Newest first, PAGE_SIZE a page, pages counted from 1. */
    private synchronized JSONObject reviewList(Map<String, String> params) throws JSONException {
        List<Map<String, Object>> list = page(select(comments, "objectId", params.get("objectId")), params.get("page"));
        JSONArray lists = new JSONArray();
        for (Map<String, Object> comment : list) {
            JSONObject item = new JSONObject(comment);
            item.remove("objectId");
            lists.put(item);
        }
        return json("code", 0, "data", json("lists", lists));
    }

    private synchronized JSONObject saveAnswer(Map<String, String> params, Map<String, byte[]> files,
                                               Map<String, String> fileNames) throws JSONException, IOException {
        String level = params.get("level");
        if (level == null || files.isEmpty()) {
            return json("code", 1);
        }
        int answerId = answers.size() + 1;
        String fileName = fileNames.values().iterator().next();
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String resourcePath = "answers/" + answerId + extension;
        File file = new File(staticDir, resourcePath);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(files.values().iterator().next());
        }
        long userId = parseLong(params.get("userid"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("answerId", answerId);
        answer.put("level", level);
        answer.put("type", (int) parseLong(params.get("type")));
        answer.put("userId", userId);
        answer.put("finish", (int) parseLong(params.get("finish")));
        answer.put("ink", (int) parseLong(params.get("ink")));
        answer.put("star", (int) parseLong(params.get("star")));
        answer.put("fileName", fileName);
        answer.put("resourceUrl", url() + resourcePath);
        // The level's screenshot on the static path serves as the preview.
        answer.put("previewUrl", url() + "screenshots/" + level + ".png");
        answers.add(answer);
        return json("code", 0, "data", json("answerId", answerId));
    }

    /** Newest first, PAGE_SIZE a page; topList holds the level's most liked answers. */
    private synchronized JSONObject answerList(Map<String, String> params) throws JSONException {
        List<Map<String, Object>> all = select(answers, "level", params.get("lvid"));
        JSONArray list = new JSONArray();
        for (Map<String, Object> answer : page(all, params.get("page"))) {
            list.put(answerItem(answer));
        }
        List<Map<String, Object>> top = new ArrayList<>(all);
        Collections.sort(top, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return counter(String.valueOf(b.get("answerId")), 1) - counter(String.valueOf(a.get("answerId")), 1);
            }
        });
        JSONArray topList = new JSONArray();
        for (int i = 0; i < top.size() && i < TOP_SIZE; i++) {
            topList.put(answerItem(top.get(i)));
        }
        return json("code", 0, "data", json("list", list, "topList", topList));
    }

    private JSONObject answerItem(Map<String, Object> answer) throws JSONException {
        String id = String.valueOf(answer.get("answerId"));
        Map<String, Object> user = user((Long) answer.get("userId"));
        return json("type", answer.get("type"), "answerId", answer.get("answerId"),
                "previewUrl", answer.get("previewUrl"), "resourceUrl", answer.get("resourceUrl"),
                "userNick", nick((Long) answer.get("userId")),
                "userProfile", user == null ? "" : String.valueOf(user.get("profileUrl")),
                "likeCnt", counter(id, 1), "unlikeCnt", counter(id, 2), "isLike", 0, "isUnlike", 0,
                "star", answer.get("star"), "viewCnt", counter(id, 3));
    }

    private synchronized JSONObject remoteConfig() throws JSONException {
        return json("result", 1, "expired", 0, "config", new JSONObject(config.toString()));
    }

    /** A client holding the current version gets no data; any other gets the current data. */
    private synchronized JSONObject levelConfig(Map<String, String> params) throws JSONException {
        if (levelVersion.equals(params.get("vid"))) {
            return json("code", 0, "data", new JSONObject());
        }
        JSONObject data = new JSONObject(levelData.toString());
        data.put("vid", levelVersion);
        return json("code", 0, "data", data);
    }

    private synchronized JSONObject verifyCode(Map<String, String> params) throws JSONException {
        JSONObject reward = giftCodes.get(params.get("cdkey"));
        if (reward == null) {
            return json("code", 1, "msg", "invalid code");
        }
        return json("code", 0, "data", new JSONObject(reward.toString()));
    }

    /** Only a token test code registered for the same product passes; consumptionState 0 passes. */
    private synchronized JSONObject checkPurchase(Map<String, String> params) throws JSONException {
        String productId = params.get("productId");
        String token = params.get("productToken");
        boolean known = productId != null && productId.equals(purchases.get(token));
        return json("code", known ? 0 : 1, "data", json("productId", productId, "purchaseToken", token,
                "consumptionState", known ? 0 : 1));
    }

    private Map<String, Object> user(long userId) {
        for (Map<String, Object> user : users) {
            if (((Number) user.get("userId")).longValue() == userId) {
                return user;
            }
        }
        return null;
    }

    private String nick(long userId) {
        Map<String, Object> user = user(userId);
        if (user == null) {
            return "";
        }
        String first = user.get("firstName") == null ? "" : String.valueOf(user.get("firstName"));
        String last = user.get("lastName") == null ? "" : String.valueOf(user.get("lastName"));
        return (first + " " + last).trim();
    }

    private File staticFile(String path) throws IOException {
        File file = new File(staticDir, path);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(staticDir.getCanonicalPath() + File.separator)) {
            return null;
        }
        return file;
    }

    private static List<Map<String, Object>> select(List<Map<String, Object>> records, String key, String value) {
        List<Map<String, Object>> selected = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (String.valueOf(record.get(key)).equals(value)) {
                selected.add(record);
            }
        }
        return selected;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> records, String page) {
        List<Map<String, Object>> newestFirst = new ArrayList<>(records);
        Collections.reverse(newestFirst);
        int from = (int) Math.max(0, (parseLong(page) - 1) * PAGE_SIZE);
        if (from >= newestFirst.size()) {
            return new ArrayList<>();
        }
        return newestFirst.subList(from, Math.min(newestFirst.size(), from + PAGE_SIZE));
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> records) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> record : records) {
            copies.add(Collections.unmodifiableMap(new LinkedHashMap<>(record)));
        }
        return Collections.unmodifiableList(copies);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JSONObject json(Object... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /** shifted: the body goes out through the wire format's shift of 15, which the client undoes. */
    private static MockResponse sendJson(JSONObject answer, boolean shifted) {
        String text = shifted ? TextCipher.shift(answer.toString(), 15) : answer.toString();
        return send(200, shifted ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private static MockResponse send(int status, String contentType, byte[] body) {
        MockResponse response = new MockResponse().setResponseCode(status).setBody(new Buffer().write(body));
        if (contentType != null) {
            response.setHeader("Content-Type", contentType);
        }
        return response;
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    /** Parts with a file name go to files (and fileNames), the others to params as text. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       Map<String, byte[]> files, Map<String, String> fileNames) {
        String boundary = null;
        for (String field : contentType.split(";")) {
            field = field.trim();
            if (field.startsWith("boundary=")) {
                boundary = field.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                for (String field : line.substring(line.indexOf(':') + 1).split(";")) {
                    field = field.trim();
                    if (field.startsWith(key + "=")) {
                        return field.substring(key.length() + 1).replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

// Stand-in for the TV service's server, on loopback (okhttp3 MockWebServer): register, login,
// reseller info, channel list, VOD list, guide, update and the update's apk, served from the data
// files in resources/server/. Logins are checked against users.json and the devices registered here;
// a code-0 login issues the token that /channels, /vod, /epg and /update require (else HTTP 403).
// In the data files {BASE} becomes baseUrl() and {D-1}, {D0}, {D1} yesterday's, today's and tomorrow's date.
package org.sopcast.android.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final MockWebServer server = new MockWebServer();
    private final JSONObject accounts = JSON.parseObject(read("users.json"));
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private volatile Integer updateVersion;
    private String base;

    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return s.dispatch(request);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        s.base = "http://127.0.0.1:" + s.server.getPort();
        return s;
    }

    public String baseUrl() {
        return base;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The paths asked for so far, in order. */
    public final java.util.List<String> paths = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Bodies that a test has the server give instead for a path (a bad answer). */
    public final Map<String, String> answers = new ConcurrentHashMap<>();

    /** Paths whose answer waits until the test counts its latch down (a slow server). */
    public final Map<String, java.util.concurrent.CountDownLatch> holds = new ConcurrentHashMap<>();

    public void setUpdateVersion(int versionCode) {
        updateVersion = versionCode;
    }

    private MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Map<String, String> form = parseForm(request.getBody().readUtf8());
        paths.add(url.encodedPath());
        try {
            if (holds.containsKey(url.encodedPath())) holds.get(url.encodedPath()).await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (answers.containsKey(url.encodedPath())) return json(answers.get(url.encodedPath()));
        switch (url.encodedPath()) {
            case "/register":
                return json(register(form.get("did")));
            case "/login":
                return json(login(form));
            case "/account":
                return json(account(url.queryParameter("id")));
            case "/channels":
                return authorized(url) ? json(fill(read("channels.json"))) : forbidden();
            case "/vod":
                return authorized(url) ? json(fill(read("vod.json"))) : forbidden();
            case "/epg":
                return authorized(url) ? json(fill(read("epg.json"))) : forbidden();
            case "/update":
                return authorized(url) ? json(update()) : forbidden();
            case "/app.apk":
                return apk();
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private String register(String did) {
        if (empty(did)) {
            return reply(-1, "Missing device id").toJSONString();
        }
        devices.computeIfAbsent(did, d -> {
            JSONObject user = new JSONObject();
            user.put("user_id", "D" + (devices.size() + 1));
            user.put("username", d);
            user.put("status", -1);
            user.put("EndTime", System.currentTimeMillis() + accounts.getIntValue("deviceDays") * DAY);
            return user;
        });
        return reply(0, "ok").toJSONString();
    }

    private String login(Map<String, String> form) {
        String did = form.get("did");
        JSONObject user;
        if (empty(form.get("from"))) {
            return reply(-2, "Missing fields").toJSONString();
        } else if (!empty(did)) {
            user = devices.get(did);
            if (user == null) {
                return reply(-11, "Device not registered").toJSONString();
            }
        } else if (empty(form.get("username")) || empty(form.get("password"))) {
            return reply(-2, "Missing username or password").toJSONString();
        } else {
            user = findUser("username", form.get("username"));
            if (user == null) {
                return reply(-11, "User not found").toJSONString();
            }
            if (!form.get("password").equals(user.getString("password"))) {
                return reply(-10, "Wrong password").toJSONString();
            }
        }
        long end = user.getLongValue("EndTime");
        boolean disabled = user.getIntValue("status") == 0;
        boolean expired = end > 0 && end < System.currentTimeMillis();
        JSONObject reply = disabled ? reply(-12, "Account disabled")
                : expired ? reply(-12, "Service expired") : reply(0, "ok");
        String token = "";
        if (reply.getIntValue("code") == 0) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
        }
        JSONObject service = new JSONObject();
        service.putAll(accounts.getJSONObject("service"));
        service.put("auth_url", base + "/login");
        service.put("ch_url", base + "/channels");
        service.put("vod_url", base + "/vod");
        service.put("epg_url", base + "/epg");
        service.put("update_url", base + "/update");
        service.put("message_url", base + "/message");
        service.put("token", token);
        JSONObject info = new JSONObject();
        info.put("user_id", user.getString("user_id"));
        info.put("user_name", user.getString("username"));
        info.put("user_status", user.getIntValue("status"));
        info.put("EndTime", end);
        reply.put("service", service);
        reply.put("user", info);
        return reply.toJSONString();
    }

    private String account(String id) {
        JSONObject reply = new JSONObject();
        boolean device = devices.values().stream().anyMatch(u -> u.getString("user_id").equals(id));
        if (findUser("user_id", id) == null && !device) {
            reply.put("code", "-1");
        } else {
            reply.put("code", "0");
            reply.put("reseller", accounts.getJSONObject("reseller"));
        }
        return reply.toJSONString();
    }

    private String update() {
        JSONObject update = JSON.parseObject(fill(read("update.json")));
        if (updateVersion != null) {
            update.put("versionCode", updateVersion);
        }
        return update.toJSONString();
    }

    private MockResponse apk() {
        byte[] bytes = new byte[48 * 1024];
        new Random(bytes.length).nextBytes(bytes);
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(bytes)).throttleBody(8192, 20, TimeUnit.MILLISECONDS);
    }

    private JSONObject findUser(String field, String value) {
        for (Object o : accounts.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (user.getString(field).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private boolean authorized(HttpUrl url) {
        String token = url.queryParameter("t");
        return token != null && tokens.contains(token);
    }

    private String fill(String text) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        return text.replace("{BASE}", base)
                .replace("{D-1}", day.format(new Date(now - DAY)))
                .replace("{D0}", day.format(new Date(now)))
                .replace("{D1}", day.format(new Date(now + DAY)));
    }

    private static JSONObject reply(int code, String result) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("result", result);
        return reply;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static MockResponse forbidden() {
        return new MockResponse().setResponseCode(403).setBody("Forbidden");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String read(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }
}

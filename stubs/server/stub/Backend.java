package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's REST backend (app.example, api.example, sys.example, sys.backend.example,
 * sys.vendor.example, all on port 8080, over HTTPS only: its key pair is the one the build makes,
 * named by -Djavax.net.ssl.keyStore and trusted by the test JVM, see the pom). Each call is routed
 * by the last two parts of its path ("user/getMyFriend.do"); its form or query parameters reach a
 * handler, which reads and changes the state loaded from the data files in stubs/data and answers JSON.
 */
public class Backend {

    public interface Handler {
        Object handle(Map<String, String> p) throws Exception;
    }

    public static final Gson GSON = new Gson();
    /** The state: one JSON document a data file (stubs/data/NAME.json under "NAME"). */
    public final JsonObject data = new JsonObject();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpsServer server;

    public Backend() throws Exception {
        java.io.File[] files = new java.io.File("stubs/data").listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) for (java.io.File f : files) reseed(f.getName().replace(".json", ""));
        UserApi.register(this);
        FriendApi.register(this);
        ChatApi.register(this);
        LiveApi.register(this);
        MeetingApi.register(this);
        OauthApi.register(this);
    }

    /** Loads the named data files again (stubs/data/NAME.json), undoing what earlier calls changed. */
    public void reseed(String... names) throws Exception {
        for (String name : names) {
            data.add(name, JsonParser.parseString(new String(
                    Files.readAllBytes(Paths.get("stubs/data", name + ".json")), StandardCharsets.UTF_8)));
        }
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    public void start(int port) throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.split("/");
            String key = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : path;
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), p);
            }
            Handler h = routes.get(key);
            Object answer;
            int code = 200;
            if (h == null) {
                code = 404;
                answer = fail(404, "no such call: " + key);
            } else {
                synchronized (this) {
                    answer = h.handle(p);
                }
            }
            byte[] out = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static void parse(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** The common answer: {"stateCode":0,"message":"...","data":data}. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("stateCode", 0);
        o.addProperty("message", "成功");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("stateCode", code);
        o.addProperty("message", message);
        return o;
    }

    /** The users of stubs/data/users.json. */
    public JsonArray users() {
        return data.getAsJsonArray("users");
    }

    public JsonObject user(String uid) {
        for (JsonElement e : users()) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user whose uid and token the call carries, or null. */
    public JsonObject caller(Map<String, String> p) {
        JsonObject u = user(String.valueOf(p.get("uid")));
        return u != null && u.get("token").getAsString().equals(p.get("token")) ? u : null;
    }
}

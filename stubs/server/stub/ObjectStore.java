package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the object store (Alibaba Cloud OSS, region oss-cn-beijing.aliyuncs.com, port 80), addressed
 * as BUCKET.oss-cn-beijing.aliyuncs.com/KEY. PutObject (PUT) stores the body under "BUCKET/KEY", GetObject (GET)
 * gives it back. The bucket is public-read (the pages show uploaded images by their plain urls): a GET without
 * an Authorization header is answered too; every other request must carry the OSS signature ("Authorization: OSS id:signature", HMAC-SHA1 of
 * VERB, Content-MD5, Content-Type, Date, the x-oss- headers and /BUCKET/KEY) made with the app's key pair.
 * Answers as OSS does: ETag (the body's MD5, upper-case hex, quoted) and x-oss-request-id; errors as XML.
 */
public class ObjectStore {
    private static final String REGION = ".oss-cn-beijing.aliyuncs.com";
    private static final String ACCESS_KEY_ID = "MITAVO_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "MITAVO_ACCESS_KEY_SECRET";
    /** The objects stored, by "BUCKET/KEY". */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", ObjectStore::serve);
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.start();
    }

    private static void serve(HttpExchange ex) {
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
            String key = ex.getRequestURI().getPath().substring(1);
            byte[] body = Backend.readAll(ex.getRequestBody());
            ex.getResponseHeaders().set("x-oss-request-id", requestId);
            ex.getResponseHeaders().set("Server", "AliyunOSS");
            if (!host.endsWith(REGION) || key.isEmpty()) {
                error(ex, 400, "InvalidArgument", "a bucket and an object key are needed", requestId);
                return;
            }
            String object = host.substring(0, host.length() - REGION.length()) + "/" + key;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            boolean publicRead = auth == null && "GET".equals(ex.getRequestMethod());
            // The Date header is signed but its age is not checked, and Content-MD5 is signed but
            // never compared with the body; OSS itself rejects a request whose Date is too far
            // from its own clock and a body whose MD5 does not match.
            if (!publicRead && !("OSS " + ACCESS_KEY_ID + ":" + signature(ex, "/" + object)).equals(auth)) {
                error(ex, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.", requestId);
                return;
            }
            if ("PUT".equals(ex.getRequestMethod())) {
                objects.put(object, body);
                ex.getResponseHeaders().set("ETag", etag(body));
                ex.sendResponseHeaders(200, -1);
            } else if ("GET".equals(ex.getRequestMethod()) && objects.containsKey(object)) {
                byte[] out = objects.get(object);
                ex.getResponseHeaders().set("ETag", etag(out));
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            } else if ("GET".equals(ex.getRequestMethod())) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist.", requestId);
            } else {
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.", requestId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The V1 signature of the request for resource /BUCKET/KEY. */
    private static String signature(HttpExchange ex, String resource) throws Exception {
        // Only the bare /BUCKET/KEY is signed here; OSS also signs subresources from the query,
        // such as ?acl.
        Map<String, String> oss = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String name = h.getKey().toLowerCase();
            if (name.startsWith("x-oss-")) oss.put(name, h.getValue().get(0).trim());
        }
        StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('\n');
        for (String h : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            s.append(v == null ? "" : v.trim()).append('\n');
        }
        for (Map.Entry<String, String> h : oss.entrySet()) s.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(ACCESS_KEY_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(s.append(resource).toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static String etag(byte[] body) throws Exception {
        StringBuilder hex = new StringBuilder("\"");
        for (byte x : MessageDigest.getInstance("MD5").digest(body)) hex.append(String.format("%02X", x));
        return hex.append('"').toString();
    }

    private static void error(HttpExchange ex, int code, String error, String message, String requestId) throws Exception {
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + error + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>" + ex.getRequestHeaders().getFirst("Host")
                + "</HostId>\n</Error>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}

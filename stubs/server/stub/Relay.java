package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the message relay at ws://meeting-server.example:18080/ws, in the wire format of the app's
 * MessageProxy: a client registers a name ({"msgType":"register","from":name}, answered with msgType "register"),
 * then sends {"msgType":"chat","to":name,"content":text}. The relay stamps the sender and the time it took the
 * message in (inTime) and delivers it to the named user with the delivery time (outTime); messages for a
 * name that is not connected wait until that name registers.
 */
public class Relay extends WebSocketServer {
    private static Relay instance;
    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<String, WebSocket> online = new HashMap<>();
    private final Map<String, List<JsonObject>> waiting = new HashMap<>();

    private Relay(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static synchronized void start(int port) throws Exception {
        if (instance != null) return;
        instance = new Relay(port);
        instance.start();
        if (!instance.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("relay did not start");
    }

    /** Whether a name is registered on an open connection. */
    public static boolean isOnline(String name) {
        synchronized (instance) {
            WebSocket c = instance.online.get(name);
            return c != null && c.isOpen();
        }
    }

    /** Closes a registered user's connection from the relay's side (as a restart of the relay would). */
    public static void drop(String name) {
        WebSocket c;
        synchronized (instance) {
            c = instance.online.remove(name);
        }
        if (c != null) c.close();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!"/ws".equals(handshake.getResourceDescriptor())) conn.close(1008, "unknown path");
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        String type = in.has("msgType") ? in.get("msgType").getAsString() : "";
        String now = Long.toString(System.currentTimeMillis());
        if ("register".equals(type) && in.has("from")) {
            String name = in.get("from").getAsString();
            conn.setAttachment(name);
            online.put(name, conn);
            deliver(name, message("register", "relay", name, "ok", now));
            List<JsonObject> queued = waiting.remove(name);
            if (queued != null) for (JsonObject m : queued) deliver(name, m);
        } else if (conn.getAttachment() != null && in.has("to")) {
            String to = in.get("to").getAsString();
            deliver(to, message(type, conn.<String>getAttachment(), to,
                    in.has("content") ? in.get("content").getAsString() : "", now));
        }
    }

    private static JsonObject message(String type, String from, String to, String content, String inTime) {
        JsonObject m = new JsonObject();
        m.addProperty("msgType", type);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("content", content);
        m.addProperty("inTime", inTime);
        return m;
    }

    private void deliver(String to, JsonObject m) {
        WebSocket c = online.get(to);
        if (c != null && c.isOpen()) {
            m.addProperty("outTime", Long.toString(System.currentTimeMillis()));
            c.send(m.toString());
        } else {
            waiting.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String name = conn.getAttachment();
        if (name != null) online.remove(name, conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}

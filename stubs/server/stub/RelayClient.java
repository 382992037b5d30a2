package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Another user on the message relay, for tests and runs: registers a name, sends messages and collects what
 * the relay delivers to it (each {"msgType","from","to","content","inTime","outTime"}).
 */
public class RelayClient extends WebSocketClient {
    private final LinkedBlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

    public RelayClient(String name) throws Exception {
        super(new URI("ws://meeting-server.example:18080/ws"));
        if (!connectBlocking(10, TimeUnit.SECONDS)) throw new IllegalStateException("relay not reached");
        JsonObject reg = new JsonObject();
        reg.addProperty("msgType", "register");
        reg.addProperty("from", name);
        send(reg.toString());
        JsonObject ack = next(10000);
        if (ack == null || !"register".equals(ack.get("msgType").getAsString()))
            throw new IllegalStateException("not registered: " + ack);
    }

    /** Sends a chat message (the app's commands are chat messages whose content is the command's JSON). */
    public void send(String to, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("msgType", "chat");
        m.addProperty("to", to);
        m.addProperty("content", content);
        send(m.toString());
    }

    /** The next delivered message, or null after timeoutMillis. */
    public JsonObject next(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        received.add(JsonParser.parseString(message).getAsJsonObject());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}

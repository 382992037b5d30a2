/*
 * Wraps one websocket connection to the message relay and turns its events into
 * MessageProxyListener calls. Outgoing register and chat frames are built as JSON, and each
 * incoming frame is unpacked into its six string fields. Every adapter callback first passes
 * through current(), so events from a socket that was replaced by recreate() or shut by
 * disconnect() never reach the listener. The order of calls is: construct, connectAsynchronously,
 * then register once onConnected arrives. After a drop, recreate followed by connectAsynchronously
 * reuses the same object and listener.
 */
package com.mitavo.videoconf.service.redis;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Client of the message relay (a websocket). Each frame is one JSON object:
 * to the relay {"msgType":"register","from":name} and {"msgType":"chat","to":uid,"content":text};
 * from the relay {"msgType","from","to","content","inTime","outTime"} (times in epoch millis: taken in, delivered).
 * The relay answers a register with msgType "register". Events of a connection that was disconnected here are dropped.
 */
public class MessageProxy {
    public String registerName = "";
    private WebSocket ws;
    /**
     * volatile because the websocket library calls the adapter on its own threads, while
     * disconnect and recreate run on the caller's thread.
     */
    private volatile boolean closed;
    private final MessageProxyListener listener;

    public MessageProxy(String url, int timeout, MessageProxyListener listener) throws IOException {
        this.listener = listener;
        ws = new WebSocketFactory().createSocket(url, timeout);
        ws.addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                if (current(websocket)) MessageProxy.this.listener.onConnected();
            }

            @Override
            public void onConnectError(WebSocket websocket, WebSocketException cause) {
                if (current(websocket)) MessageProxy.this.listener.onConnectError(cause);
            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                if (current(websocket)) MessageProxy.this.listener.onDisconnected(closedByServer);
            }

            @Override
            public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) {
                if (current(websocket)) MessageProxy.this.listener.onSendError(cause);
            }

            @Override
            public void onTextMessage(WebSocket websocket, String text) throws JSONException {
                if (!current(websocket)) return;
                // A frame that is not a JSON object throws JSONException out of this callback.
                // Missing keys become empty strings through optString, so a register answer
                // without inTime passes "" as InTime.
                JSONObject json = new JSONObject(text);
                MessageProxy.this.listener.onTextMessage(json.optString("msgType"), json.optString("from"), json.optString("to"),
                        json.optString("content"), json.optString("inTime"), json.optString("outTime"));
            }
        });
    }

    private boolean current(WebSocket websocket) {
        // The identity test with ws ties events to the live socket: after recreate, ws points at
        // the new socket and the old socket's late events fail here.
        return !closed && websocket == ws;
    }

    public void register(String name) throws JSONException {
        // Kept before sending, so registerName holds the name even when the send fails and is
        // reported through onSendError.
        registerName = name;
        ws.sendText(new JSONObject().put("msgType", "register").put("from", name).toString());
    }

    public void sendTextMessage(String to, String msg) throws JSONException {
        ws.sendText(new JSONObject().put("msgType", "chat").put("to", to).put("content", msg).toString());
    }

    public WebSocketState getState() {
        return ws.getState();
    }

    /** A new connection to the same relay, not yet connected. */
    public MessageProxy recreate() throws IOException {
        // ws is reassigned before closed is cleared, so the old socket's events fail current() by
        // identity from the moment closed turns false.
        ws = ws.recreate();
        closed = false;
        return this;
    }

    public MessageProxy connectAsynchronously() {
        ws.connectAsynchronously();
        return this;
    }

    public void disconnect() {
        // Set before disconnecting, so the close this call triggers is dropped by current() and
        // the listener gets no onDisconnected for a disconnect made here.
        closed = true;
        ws.disconnect();
    }
}

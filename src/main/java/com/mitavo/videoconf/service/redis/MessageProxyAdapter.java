/*
 * Gives empty implementations of the MessageProxyListener callbacks, so a subclass overrides only
 * the events it handles, as RedisService's anonymous listener does.
 */
package com.mitavo.videoconf.service.redis;

import com.neovisionaries.ws.client.WebSocketException;

public class MessageProxyAdapter implements MessageProxyListener {
    public void onConnected() {
    }

    public void onConnectError(WebSocketException cause) {
    }

    public void onDisconnected(boolean closedByServer) {
    }

    public void onSendError(WebSocketException cause) {
    }

    public void onTextMessage(String msgType, String from, String to, String Content, String InTime, String OutTime) {

    }

}

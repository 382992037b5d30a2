package com.mitavo.videoconf.service.redis;

import com.neovisionaries.ws.client.WebSocketException;

/**
 * Events of the message relay connection (MessageProxy). Each relayed message arrives with its type, sender,
 * receiver, content, the time the relay took it in and the time it was delivered.
 */
public interface MessageProxyListener {
    void onConnected();

    void onConnectError(WebSocketException cause);

    void onDisconnected(boolean closedByServer);

    void onSendError(WebSocketException cause);

    void onTextMessage(String msgType, String from, String to, String Content, String InTime, String OutTime);
}

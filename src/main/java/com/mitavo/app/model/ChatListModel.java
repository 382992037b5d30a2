package com.mitavo.app.model;

import java.util.List;

/**
 * Answer of getChatMessages: the messages of a conversation, oldest first.
 */
public class ChatListModel extends BaseBeanModel {
    private List<ChatMsg> data;

    public List<ChatMsg> getData() {
        return data;
    }
}

package com.mitavo.app.model;

/**
 * One chat message: its sender's uid and head image, and its text.
 */
public class ChatMsg {
    private String uid;
    private String content;
    private String headImage;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadImage() {
        return headImage;
    }
}

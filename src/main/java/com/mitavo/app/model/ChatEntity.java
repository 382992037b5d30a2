/*
 * Plain bean whose field names become the JSON keys when TCChatRoomMgr serializes it, so renaming
 * a field changes the message format.
 */
package com.mitavo.app.model;

/**
 * 直播间的一条聊天消息；以 JSON 作为 IM 文本消息的内容收发。
 * userAction "2" 标出特别的消息（ChatView 用另一种颜色），screen 由显示端设置。
 */
public class ChatEntity {
    private String userId;
    private String nickName;
    private String headPic;
    private String msg;
    private String userAction;
    /**
     * An int, so a message without this key parses as 0.
     */
    private int screen;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserAction() {
        return userAction;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }
}

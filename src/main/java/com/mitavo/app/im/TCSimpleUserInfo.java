/*
 * Plain holder of a chat sender's id, nickname and head picture, passed to onReceiveMsg.
 */
package com.mitavo.app.im;

/**
 * 聊天室消息的发送者
 */
public class TCSimpleUserInfo {
    public String userid;
    public String nickname;
    public String headpic;
}

/*
 * A single shared instance keeps the current chat group id and one listener, so only one live room
 * is tracked at a time. createGroup and joinGroup set the group id when the IM SDK confirms, while
 * quitGroup and deleteGroup clear it at once. sendTextMessage2 sends to whatever id is current at
 * the time. Results reach the listener through the SDK's callbacks. The listener must be set
 * before joining, deleting or sending, since those callbacks call it directly.
 */
package com.mitavo.app.im;

import com.google.gson.Gson;
import com.mitavo.app.model.ChatEntity;
import com.mitavo.app.u.Logger;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

/**
 * 直播间聊天室：建群、加群、退群、解散群，发送聊天消息。
 * 聊天消息以文本消息发出，文本是 ChatEntity 的 JSON（收到时 LiveActivity 按同样格式解析）。
 */
public class TCChatRoomMgr {

    /**
     * Implemented by the live room page; join and send report code 0 on success and otherwise the
     * SDK's error code.
     */
    public interface TCChatRoomListener {
        void onJoinGroupCallback(int code, String msg);

        void onSendMsgCallback(int code, TIMMessage timMessage);

        void onReceiveMsg(int nCmdID, TCSimpleUserInfo info, String msg);

        void onGroupDelete();
    }

    private static final TCChatRoomMgr instance = new TCChatRoomMgr();
    private TCChatRoomListener mListener;
    private String mGroupId;
    private final Gson gson = new Gson();

    public static TCChatRoomMgr getInstance() {
        return instance;
    }

    public void setMessageListener(TCChatRoomListener listener) {
        mListener = listener;
    }

    /**
     * 主播建直播群并成为当前群；新群 id 交给监听者（实现了 GroupSuccess 时）的 creatGroup
     */
    public void createGroup() {
        createGroup2(new GroupSuccess2() {
            @Override
            public void creatGroup(String groupId) {
                // The group becomes current only once the SDK returns the new id, so messages sent
                // before then go to the old id or to null.
                mGroupId = groupId;
                if (mListener instanceof GroupSuccess) {
                    ((GroupSuccess) mListener).creatGroup(groupId);
                }
            }
        });
    }

    /**
     * 为页面建直播群，新群 id 交给 callback
     */
    public void createGroup2(final GroupSuccess2 callback) {
        // On failure only a log line is written and callback is never called, so callers get no
        // signal.
        TIMGroupManager.getInstance().createGroup("AVChatRoom", "直播间", new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                Logger.tag("创建群组失败 " + code + " " + desc);
            }

            @Override
            public void onSuccess(String groupId) {
                callback.creatGroup(groupId);
            }
        });
    }

    public void joinGroup(final String groupId) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A failed join reports the SDK's code and description and leaves the current
                // group unchanged.
                mListener.onJoinGroupCallback(code, desc);
            }

            @Override
            public void onSuccess() {
                mGroupId = groupId;
                // Success reports code 0, with the group id in place of the message text.
                mListener.onJoinGroupCallback(0, groupId);
            }
        });
    }

    public void quitGroup(String groupId) {
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.tag("退群失败 " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Logger.tag("退群成功");
            }
        });
        // Cleared straight away, before the SDK answers, so a failed quit still leaves no current
        // group.
        mGroupId = null;
    }

    /**
     * 解散当前群
     */
    public void deleteGroup() {
        // mGroupId is read here, before it is cleared below, so the request targets the group that
        // was current.
        TIMGroupManager.getInstance().deleteGroup(mGroupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.tag("解散群失败 " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                mListener.onGroupDelete();
            }
        });
        mGroupId = null;
    }

    /**
     * 把聊天消息（JSON 文本）发到当前群
     */
    public void sendTextMessage2(ChatEntity entity) {
        final TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        // The whole entity goes out as Gson JSON text, so receivers must parse the same field
        // names: userId, nickName, headPic, msg, userAction and screen.
        elem.setText(gson.toJson(entity));
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, mGroupId).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the listener gets the error code with the unsent message.
                mListener.onSendMsgCallback(code, msg);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                mListener.onSendMsgCallback(0, timMessage);
            }
        });
    }
}

// Stand-in for the Tencent IM SDK (package com.tencent): only what the app calls; no IM cloud here.
package com.tencent;

/** A conversation with a user or a group; sending always succeeds here. */
public class TIMConversation {

    TIMConversation() {
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        msg.sender = TIMManager.getInstance().getLoginUser();
        TIMManager.main.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(msg);
            }
        });
    }
}

// Stand-in for the Tencent IM SDK (package com.tencent): only what the app calls; no IM cloud here.
package com.tencent;

/** A conversation with a group; a send succeeds only to a group that this user created or joined. */
public class TIMConversation {
    private final String peer;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        msg.sender = TIMManager.getInstance().getLoginUser();
        TIMManager.main.post(new Runnable() {
            @Override
            public void run() {
                if (TIMGroupManager.getInstance().isMine(peer)) {
                    cb.onSuccess(msg);
                } else {
                    cb.onError(10007, "not a member of group " + peer);
                }
            }
        });
    }
}

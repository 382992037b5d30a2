// Stand-in for the Tencent IM SDK (package com.tencent): only what the app calls; no IM cloud here.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's entry. Callbacks come on the main thread, as the SDK's do. The cloud is not here:
 * {@link #receive} hands a message to the registered listeners as if it had come from it.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    static final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private TIMUserStatusListener userStatusListener;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    public void disableAutoReport() {
    }

    public void init(Context context) {
    }

    public void initGroupSettings(TIMGroupSettings settings) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void login(String identifier, String userSig, final TIMCallBack cb) {
        loginUser = identifier;
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(peer);
    }

    /** Delivers a message to the listeners, as the cloud does when one arrives. */
    public void receive(TIMMessage msg) {
        List<TIMMessage> msgs = Collections.singletonList(msg);
        for (TIMMessageListener l : new ArrayList<>(listeners)) {
            if (l.onNewMessages(msgs)) {
                break;
            }
        }
    }
}

// Stand-in for the Tencent IM SDK (package com.tencent): only what the app calls; no IM cloud here.
package com.tencent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Groups: a new group's id is made here; joining, quitting and deleting succeed for any group id.
 * The groups this user created or joined are kept; quitting and deleting drop them.
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    private static final AtomicInteger seq = new AtomicInteger(1000);
    private final Set<String> mine = Collections.synchronizedSet(new HashSet<String>());

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** type: "AVChatRoom" and the like; the callback gets the new group's id. */
    public void createGroup(String type, String name, final TIMValueCallBack<String> cb) {
        final String id = "@TGS#" + seq.incrementAndGet();
        TIMManager.main.post(new Runnable() {
            @Override
            public void run() {
                mine.add(id);
                cb.onSuccess(id);
            }
        });
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        answer(groupId, true, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        answer(groupId, false, cb);
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        answer(groupId, false, cb);
    }

    /** Whether this user created or joined the group. */
    boolean isMine(String groupId) {
        return mine.contains(groupId);
    }

    private void answer(final String groupId, final boolean join, final TIMCallBack cb) {
        TIMManager.main.post(new Runnable() {
            @Override
            public void run() {
                if (groupId == null || groupId.isEmpty()) {
                    cb.onError(10015, "invalid group id");
                } else {
                    if (join) mine.add(groupId); else mine.remove(groupId);
                    cb.onSuccess();
                }
            }
        });
    }
}

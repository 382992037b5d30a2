// Stand-in for the Tencent IM SDK (package com.tencent): only what the app calls; no IM cloud here.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** New messages, newest last; returning true stops the listeners after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}

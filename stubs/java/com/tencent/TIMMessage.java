// Stand-in for the Tencent IM SDK (package com.tencent): only what the app calls; no IM cloud here.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** A message: its elements and its sender's identifier. */
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender = "";

    /** Returns 0 when added. */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender;
    }
}

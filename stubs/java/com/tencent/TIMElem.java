// Stand-in for the Tencent IM SDK (package com.tencent): only what the app calls; no IM cloud here.
package com.tencent;

/** One element of a message. */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}

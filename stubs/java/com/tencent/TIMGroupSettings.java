// Stand-in for the Tencent IM SDK (package com.tencent): only what the app calls; no IM cloud here.
package com.tencent;

/** Which group data the SDK keeps; the stand-in keeps none. */
public class TIMGroupSettings {
}

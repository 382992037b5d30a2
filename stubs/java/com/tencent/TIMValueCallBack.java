// Stand-in for the Tencent IM SDK (package com.tencent): only what the app calls; no IM cloud here.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

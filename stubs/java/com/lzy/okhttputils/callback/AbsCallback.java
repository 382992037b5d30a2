// Stand-in for the okhttputils library (com.lzy.okhttputils.callback.AbsCallback): the answer of a request.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Runs off the main thread: turns the answer into T. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Runs on the main thread. */
    public abstract void onSuccess(T t, Call call, Response response);

    /** Runs on the main thread; response is null when no answer came. */
    public void onError(Call call, Response response, Exception e) {
    }
}

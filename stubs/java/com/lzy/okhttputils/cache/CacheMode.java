// Stand-in for the okhttputils library (com.lzy.okhttputils.cache.CacheMode): the cache policy of a request.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    /** No cache of its own: the HTTP rules apply. */
    DEFAULT
}

// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview.XRecyclerView): a RecyclerView with the
// switches for pull-to-refresh and load-more and their listener; no header or footer views are drawn here.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private LoadingListener loadingListener;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Ends a running refresh. */
    public void refreshComplete() {
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}

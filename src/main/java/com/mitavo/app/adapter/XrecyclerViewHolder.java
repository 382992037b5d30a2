package com.mitavo.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of one row of an XrecyclerAdapter.
 */
public class XrecyclerViewHolder extends RecyclerView.ViewHolder {
    public XrecyclerViewHolder(View itemView) {
        super(itemView);
    }
}

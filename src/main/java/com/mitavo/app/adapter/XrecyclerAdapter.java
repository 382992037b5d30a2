/*
 * Subclasses give the layout id and fill each row in convert. The adapter holds the data list,
 * whose size is the item count, and the two click callbacks passed to the constructor.
 */
package com.mitavo.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.List;

/**
 * RecyclerView adapter over the given rows. Each row is inflated from getLayoutResId(); before
 * convert runs, the row's views are bound into the subclass's @Bind fields, and taps and long taps
 * on a row reach ViewOnItemClick / ViewOnItemLongClick with its position.
 */
public abstract class XrecyclerAdapter extends RecyclerView.Adapter<XrecyclerViewHolder> {
    protected List datas;
    protected Context context;
    private ViewOnItemClick onItemClick;
    private ViewOnItemLongClick onItemLongClick;

    public XrecyclerAdapter(List datas, Context context, ViewOnItemClick onItemClick, ViewOnItemLongClick onItemLongClick) {
        this.datas = datas;
        this.context = context;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
    }

    public abstract int getLayoutResId();

    public abstract void convert(XrecyclerViewHolder holder, int position, Context context);

    @Override
    public XrecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // while RecyclerView attaches it itself.
        return new XrecyclerViewHolder(LayoutInflater.from(context).inflate(getLayoutResId(), parent, false));
    }

    @Override
    public void onBindViewHolder(XrecyclerViewHolder holder, final int position) {
        // Binding targets the adapter's own fields, so they point at the row being bound only
        // until the next bind; convert must read them within this call.
        ButterKnife.bind(this, holder.itemView);
        convert(holder, position, context);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, passed to the callback as it
                // stands.
                onItemClick.setOnItemClickListener(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClick.setOnItemLongClickListener(v, position);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

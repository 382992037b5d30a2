/*
 * Renders chat messages in a recycler list, one row per ChatMsg, in the order given. A row uses
 * the right layout when the message uid equals the chat screen's uid and the left layout
 * otherwise, hiding the other side. The context must be a ChatActivity, whose uid decides the
 * side. The adapter keeps its own copy of the messages, replaced whole by upData.
 */
package com.mitavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.mitavo.app.R;
import com.mitavo.app.UserManager;
import com.mitavo.app.activity.ChatActivity;
import com.mitavo.app.model.ChatMsg;
import com.mitavo.app.u.GlideUtil;
import com.mitavo.app.view.roundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends XrecyclerAdapter {

    private List<ChatMsg> mMsgList = new ArrayList<>();
    ChatActivity mChatActivity;

    public MsgAdapter(List datas, Context context, ViewOnItemClick onItemClick, ViewOnItemLongClick onItemLongClick) {
        super(datas, context, onItemClick, onItemLongClick);
        // Cast without a check, so any other context type throws ClassCastException here.
        mChatActivity = (ChatActivity) context;
        mMsgList.addAll(datas);
    }

    /**
     * The views are fields on the adapter, not on the holder, so convert draws into whichever
     * views were last bound to these fields.
     */
    @Bind(R.id.img_left)
    RoundedImageView imgLeft;
    @Bind(R.id.left_msg)
    TextView leftMsg;
    @Bind(R.id.left_layout)
    RelativeLayout leftLayout;
    @Bind(R.id.right_msg)
    TextView rightMsg;
    @Bind(R.id.img_right)
    RoundedImageView imgRight;
    @Bind(R.id.right_layout)
    RelativeLayout rightLayout;


    @Override
    public int getItemCount() {
        return mMsgList.size();
    }

    @Override
    public void convert(XrecyclerViewHolder holder, int position, Context context) {
        ChatMsg msg = mMsgList.get(position);
        // Own messages show the current user's avatar from UserManager, while others use the
        // avatar carried in the message.
        if (mChatActivity.uid.equals(msg.getUid())) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.GONE);
            rightMsg.setText(msg.getContent());
            imgRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.getBitmap(UserManager.getInstent().userData.getHeadImage(), imgRight);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.GONE);
            leftMsg.setText(msg.getContent());
            imgLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.getBitmap(msg.getHeadImage(), imgLeft);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.chat_item_layout;
    }


    /**
     * Clears and refills rather than appending, so callers pass the full message list each time.
     */
    public void upData(List<ChatMsg> msgList) {
        mMsgList.clear();
        mMsgList.addAll(msgList);
        notifyDataSetChanged();
    }
}

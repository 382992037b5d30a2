/*
 * Inflates chat_layout into this LinearLayout and fills it from a ChatEntity with a nickname, a
 * coloured message and a head picture loaded into the avatar view. The constructor casts its
 * context to LiveActivity, so only that activity can create it.
 */
package com.mitavo.app.view.liveview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavo.app.R;
import com.mitavo.app.activity.LiveActivity;
import com.mitavo.app.model.ChatEntity;
import com.mitavo.app.u.GlideUtil;
import com.mitavo.app.view.roundImage.RoundedImageView;

public class ChatView  extends LinearLayout {

    private View view;
    private Context mContext;
    private LiveActivity activity;
    TextView name;
    TextView chat;
    ImageView head_icon;
    int color;

    public ChatView(Context context) {
        super(context);
        this.mContext=context;
        // Throws ClassCastException if created with any other Context.
        activity= (LiveActivity) context;
        initView();
    }


    /**
     * 初始化
     */
    private void initView() {
        view = View.inflate(mContext, R.layout.chat_layout, null);
        name = (TextView) view.findViewById(R.id.tv_name);
        chat = (TextView) view.findViewById(R.id.tv_msg);
        // The cast needs img_headIcon in chat_layout to be a RoundedImageView.
        head_icon = (RoundedImageView) view.findViewById(R.id.img_headIcon);
        addView(view);
    }


    public void setData(ChatEntity data){
        name.setText(data.getNickName());
        chat.setText(data.getMsg());
        // User action "2" takes priority over screen: ("2", any screen) gives c3a8, ("1", 1) gives
        // color_ffff, ("1", 0) gives color_33. getUserAction() must be non-null.
        if (data.getUserAction().equals("2")){
            color = R.color.c3a8;
        }else {
            if (data.getScreen() == 1){
                color = R.color.color_ffff;
            }else {
                color = R.color.color_33;
            }
        }

        // color holds a resource id, not an ARGB value, so it is resolved through the resources.
        chat.setTextColor(mContext.getResources().getColor(color));
        head_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.getBitmap(data.getHeadPic(),head_icon);
    }



}

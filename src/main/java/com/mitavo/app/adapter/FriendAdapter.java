/*
 * Binds each UserData to one row of a friend list, showing avatar, name, mobile and job, and a
 * single visible add button. That button's label comes from the entry's isFriend state. The row
 * holder is cached in the view tag so recycled rows skip the lookups. A tap sends the entry's id
 * and uid to the IonClick callback with an action code, and the list is swapped wholesale through
 * notifyChange.
 */
package com.mitavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitavo.app.R;
import com.mitavo.app.model.UserData;
import com.mitavo.app.u.U;

import java.util.ArrayList;

public class FriendAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter's own list; the constructors and notifyChange copy elements into it, so later
     * changes to the caller's list are not shown until notifyChange is called.
     */
    private ArrayList<UserData> userDatas = new ArrayList<>();
    /**
     * 1 makes ivBtn2 the shown button; any other value, including 0 from the two-argument
     * constructor, shows ivBtn.
     */
    private int type;

    public FriendAdapter(Context context, ArrayList<UserData> userDatas) {
        mContext = context;
        this.userDatas.addAll(userDatas);
    }

    public FriendAdapter(Context context, ArrayList<UserData> userDatas, int type) {
        mContext = context;
        this.userDatas.addAll(userDatas);
        this.type = type;
    }

    /**
     * Replaces the whole contents rather than merging, then asks the list to redraw every visible
     * row.
     */
    public void notifyChange(ArrayList<UserData> newUserDatas) {
        userDatas.clear();
        userDatas.addAll(newUserDatas);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return userDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Receives add and accept taps; the listeners call it without a null check, so setIonClick
     * must run before any tap.
     */
    public IonClick btnClick;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_friend, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.ivBtn = (Button) convertView.findViewById(R.id.btn_add);
            holder.ivBtn2 = (Button) convertView.findViewById(R.id.btn_add_2);
            holder.iv_call = (Button) convertView.findViewById(R.id.btn_call);
            holder.btn_tel = (Button) convertView.findViewById(R.id.btn_tel);
            // These visibilities are set only when a row is inflated; call and tel buttons stay
            // hidden for the life of the row view.
            holder.ivBtn.setVisibility(View.VISIBLE);
            holder.iv_call.setVisibility(View.GONE);
            holder.btn_tel.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Applied on every bind because a recycled row keeps the previous row's visibility.
        if (type == 1) {
            holder.ivBtn.setVisibility(View.GONE);
            holder.ivBtn2.setVisibility(View.VISIBLE);
        } else {
            holder.ivBtn.setVisibility(View.VISIBLE);
            holder.ivBtn2.setVisibility(View.GONE);
        }
        final Holder holderRef = holder;
        // Final so the click listeners below capture this row's data and holder.
        final UserData data = userDatas.get(position);

        Glide.with(mContext).load(data.headImage).asBitmap().placeholder(R.mipmap.txzw).into(holder.ivIcon);
        // String concatenation turns a null field into the text "null" instead of passing null.
        holder.tvName.setText(data.nickname + "");
        holder.tvMobile.setText(data.mobile + "");
        holder.tvCompanyName.setText(data.job + "");
        // State 0 labels both buttons, and states 1 to 3 label ivBtn. Any other value keeps whatever
        // label the recycled row had.
        switch (data.isFriend) {
            case 0:
                holder.ivBtn.setText("添加为联系人");
                holder.ivBtn2.setText("添加为联系人");
                break;
            case 1:
                holder.ivBtn.setText("已添加");
                break;
            case 2:
                holder.ivBtn.setText("等待验证");
                break;
            case 3:
                holder.ivBtn.setText("同意");
                break;
        }

        // Overrides the type choice: states 1 to 3 always show ivBtn, even when type is 1.
        if (data.isFriend == 1 || data.isFriend == 2 || data.isFriend == 3) {
            holder.ivBtn.setVisibility(View.VISIBLE);
            holder.ivBtn2.setVisibility(View.GONE);
        }

        // Reassigned on every bind so the listener points at the current row's data, not the one
        // the view first showed.
        holder.ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFriend is not changed here, so the label check stops a second request from the
                // same shown row; a uid equal to the stored own uid gets a toast instead of a
                // request.
                if (data.isFriend == 0 && !holderRef.ivBtn.getText().toString().equals("等待验证")) {
                    if (!data.uid.equals(U.getPreferences("uid", ""))) {
                        btnClick.IonBtnClick(data.id, data.uid, 1);
                        holderRef.ivBtn.setText("等待验证");
                    } else {
                        U.ShowToast("你不能添加自己到通讯录");
                    }
                } else if (data.isFriend == 3 && holderRef.ivBtn.getText().toString().equals("同意")) {
                    btnClick.IonBtnClick(data.id, data.uid, 2);
                }
            }
        });

        // The second button only handles state 0 requests, with the same own-uid and label checks
        // as ivBtn.
        holder.ivBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isFriend == 0 && !holderRef.ivBtn2.getText().toString().equals("等待验证")) {
                    if (!data.uid.equals(U.getPreferences("uid", ""))) {
                        btnClick.IonBtnClick(data.id, data.uid, 1);
                        holderRef.ivBtn2.setText("等待验证");
                    } else {
                        U.ShowToast("你不能添加自己到通讯录");
                    }
                }
            }
        });

        return convertView;
    }

    public void setIonClick(IonClick btnClick) {
        this.btnClick = btnClick;
    }

    /**
     * type is 1 for a request from a state 0 row and 2 for a state 3 row.
     */
    public interface IonClick {
        public void IonBtnClick(String id, String uid, int type);
    }

    class Holder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvMobile;
        TextView tvCompanyName;
        Button ivBtn;
        Button ivBtn2;
        Button iv_call;
        Button btn_tel;
    }
}

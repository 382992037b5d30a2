/*
 * Backs the same two-level contact list, with groups taken from classNameList and their children
 * from childItemData, in a variant whose rows also carry a selection icon. Tapping the icon
 * reports the row's group and child positions to the hosting screen through Select_View.getData.
 * The icon shows as checked when mapIsSelect, which the adapter only reads, has an entry matching
 * the row. The call, dial and profile actions work as in the plain contact adapter. xuanze 1 hides
 * the call button, xuanze 2 hides the dial button, and the row tap is always active.
 */
package com.mitavo.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mitavo.app.CordovaVCActivity;
import com.mitavo.app.R;
import com.mitavo.app.model.UserData;
import com.mitavo.app.u.Select_View;
import com.mitavo.videoconf.SwSdkConfig;
import com.mitavo.videoconf.VideoSendInviteActivity;
import com.mitavo.videoconf.service.redis.RedisProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.widget.ZMAlertDialog;

public class ExpandableFriendAdapter2 extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<String> classNameList;// 父标题、班级列表
    private Map<String, ArrayList<UserData>> childItemData;// 子条目、联系人列表

    /**
     * Selection state read on each bind: keys are "group,child" position strings, values the child
     * position as a string, such as "1,3" → "3".
     */
    public Map<String, String> mapIsSelect = new HashMap<>();
    /**
     * The hosting context seen as a Select_View; it receives selection-icon taps.
     */
    Select_View mSelect_view;
    int xuanze;

    public ExpandableFriendAdapter2(Context context, ArrayList<String> classNameList,
                                    Map<String, ArrayList<UserData>> childItemData) {
        this.context = context;
        this.childItemData = childItemData;
        this.classNameList = classNameList;
        // The context passed in must implement Select_View, or this cast throws ClassCastException
        // at construction.
        mSelect_view = (Select_View) context;
    }

    public ExpandableFriendAdapter2(Context context, ArrayList<String> classNameList,
                                    Map<String, ArrayList<UserData>> childItemData, int xz) {
        this.context = context;
        this.childItemData = childItemData;
        this.classNameList = classNameList;
        // Mode flag: 1 hides the call button and 2 hides the dial button; the three-argument
        // constructor leaves it 0, which hides neither.
        xuanze = xz;
        mSelect_view = (Select_View) context;
    }

    @Override
    public int getGroupCount() {
        return classNameList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String key = classNameList.get(groupPosition);
        // Every group name must be a key of childItemData; a missing key makes get return null and
        // size() throw NullPointerException.
        return childItemData.get(key).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return classNameList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = classNameList.get(groupPosition);
        return childItemData.get(key).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 父标题
     * 联系人类
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call, and a null group name shows as the text
        // "null".
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_class_title, null);
        TextView tv_ClassName = (TextView) view.findViewById(R.id.tv_class_name);
        tv_ClassName.setText("" + classNameList.get(groupPosition));
        return view;
    }

    /**
     * 子条目
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        String key = classNameList.get(groupPosition);
        UserData data = childItemData.get(key).get(childPosition);
        final Holder holder;

        // Child views are looked up once per inflated row and kept in its tag; recycled rows reuse
        // them, so each per-row setting below is reapplied on every bind.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_video_friend, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.img_zz = (ImageView) convertView.findViewById(R.id.img_zz);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.ivBtn = (Button) convertView.findViewById(R.id.btn_add);
            holder.ivCall = (Button) convertView.findViewById(R.id.btn_call);
            holder.btn_tel = (Button) convertView.findViewById(R.id.btn_tel);
            holder.bt_xuanze = (ImageView) convertView.findViewById(R.id.btn_xuznze);
            holder.img_sele = (ImageView) convertView.findViewById(R.id.img_meet);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Neither hide is undone in an else branch; xuanze is set only by a constructor, so one
        // adapter treats all rows alike.
        if (xuanze == 1) {
            holder.ivCall.setVisibility(View.GONE);
        }
        if (xuanze == 2) {
            holder.btn_tel.setVisibility(View.GONE);
        }
        // Both branches set the badge so that a recycled row does not keep the previous contact's
        // state.
        if (data.getCompanyZZStatus() == 2) {
            holder.img_zz.setVisibility(View.VISIBLE);
        } else {
            holder.img_zz.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind so it captures this row's contact and not the one
        // a recycled view held before.
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> uidArr = new ArrayList<>();
                uidArr.add(data.uid);
                ArrayList<String> nicknameArr = new ArrayList<>();
                nicknameArr.add(data.nickname);
                ArrayList<String> headImageArr = new ArrayList<>();
                headImageArr.add(data.headImage);
                SwSdkConfig swSdkConfig = SwSdkConfig.getInstance();
                // A bound screen counts as present when did is non-null and not "", "0" or "null".
                // In that case the invite is not opened locally and the user is asked to sync it
                // to the screen.
                if (SwSdkConfig.getInstance().did != null && !SwSdkConfig.getInstance().did.equals("0")
                        && !SwSdkConfig.getInstance().did.isEmpty() && !SwSdkConfig.getInstance().did.equals("null")) {
                    String title = "当前账号绑定了大屏，只能在大屏端开启会议，是否将此会议同步到大屏上？";
                    // Confirm serialises a RemoteStartMeeting with sender uid, nickname, send time
                    // and the single-contact lists. It sends the result to the channel uid +
                    // ":tvdev" under command code 11022.
                    ZMAlertDialog dialog = new ZMAlertDialog.Builder(context).setTitle(title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            RedisProtocol.MsgContent<RedisProtocol.RemoteStartMeeting> redisBean = new RedisProtocol.MsgContent<>();
                            redisBean.commandCode = 11022;
                            redisBean.MsgContent = new RedisProtocol.RemoteStartMeeting();
                            redisBean.MsgContent.send_time = System.currentTimeMillis();
                            redisBean.MsgContent.sender_uid = swSdkConfig.uid;
                            redisBean.MsgContent.sender_nickname = swSdkConfig.nickname;
                            redisBean.MsgContent.uidArr = uidArr;
                            redisBean.MsgContent.nicknameArr = nicknameArr;
                            redisBean.MsgContent.headImageArr = headImageArr;
                            String content = SwSdkConfig.createGson().toJson(redisBean);
                            swSdkConfig.sendRedisMessage(swSdkConfig.uid + ":tvdev", content, false);
                            dialog.cancel();
                        }
                    }).setNeutralButton("离开", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
                    dialog.setCancelable(true);
                    // Back can dismiss the dialog, but touching outside it cannot.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // With no bound screen, VideoSendInviteActivity gets the three parallel lists
                    // only if zoomIsInit() is true; otherwise a toast says the conference is not
                    // ready.
                    if (SwSdkConfig.getInstance().zoomIsInit()) {
                        Intent intent = new Intent(context, VideoSendInviteActivity.class);
                        intent.putStringArrayListExtra("uidArr", uidArr);
                        intent.putStringArrayListExtra("nicknameArr", nicknameArr);
                        intent.putStringArrayListExtra("headImageArr", headImageArr);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "视频会议未准备好！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The positions travel in the icon's tag, rewritten on every bind, so a recycled icon
        // reports its current row. A tap on a tag of "2,5" calls getData(icon, 2, 5).
        holder.img_sele.setTag(groupPosition + "," + childPosition);
        holder.img_sele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] s = v.getTag().toString().split(",");
                mSelect_view.getData((ImageView) v, Integer.valueOf(s[0]), Integer.valueOf(s[1]));
            }
        });

        holder.btn_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null mobile makes the dial button do nothing.
                if (!TextUtils.isEmpty(data.mobile)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + data.mobile));
                    context.startActivity(intent);
                }
            }
        });
        // Unlike the plain contact adapter, the profile page opens on row tap in every mode, for
        // example "user_info_page.html?target=42" for uid "42".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, CordovaVCActivity.class);
                i.putExtra("url", "user_info_page.html?target=" + data.uid);
                context.startActivity(i);
            }
        });

        // The loop stops at the first matching key. Keys checked before it set the unselected
        // icon, so the row ends selected if any key matches. With an empty map the row gets the
        // unselected icon.
        boolean matched = false;
        if (mapIsSelect.size() != 0) {
            for (String s : mapIsSelect.keySet()) {
                if (matched) {
                    break;
                }
                // A key matches when it equals this row's "group,child" tag and its value equals
                // the child position. For row 1,3 the entry "1,3" → "3" selects it, but "1,3" →
                // "4" does not.
                if (s.equals(holder.img_sele.getTag()) && mapIsSelect.get(holder.img_sele.getTag()).equals("" + childPosition)) {
                    holder.img_sele.setImageDrawable(context.getResources().getDrawable(R.mipmap.xuanzhong));
                    matched = true;
                } else {
                    holder.img_sele.setImageDrawable(context.getResources().getDrawable(R.mipmap.weixuanzhong));
                }
            }
        } else {
            holder.img_sele.setImageDrawable(context.getResources().getDrawable(R.mipmap.weixuanzhong));
        }


        // Rows with no headImage get the placeholder drawable. Others load through Glide into the
        // icon view, which drops the view's earlier load.
        if (TextUtils.isEmpty(data.headImage)) {
            Glide.clear(holder.ivIcon);
            holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.txzw));
        } else {
            // Avatars with a URL load through Glide after replaceUrl, showing the placeholder
            // until the image arrives; a load started later on the same view replaces this one.
            String url = replaceUrl(data.headImage);
            Glide.with(context).load(url).asBitmap().placeholder(R.mipmap.txzw).into(holder.ivIcon);
        }
        if (!TextUtils.isEmpty(data.nickname)) {
            holder.tvName.setText("" + data.nickname);
        } else {
            // Falls back to the mobile; with both missing, the concatenation shows "null".
            holder.tvName.setText("" + data.mobile);
        }
        // The job shows only when the company name is also present, and the company name itself is
        // not displayed.
        if (!TextUtils.isEmpty(data.companyName) && !TextUtils.isEmpty(data.job)) {
            holder.tvCompanyName.setText("" + data.job);
        } else {
            holder.tvCompanyName.setText("");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private String replaceUrl(String url) {
        if (url.contains("oss-bucket.example/")) {
            url = url.replace("oss-bucket.example/", "img.cdn.example/") + "?x-oss-process=image/resize,m_fill,w_70,h_70,limit_0/auto-orient,1/quality,q_100";
        }
        return url;
    }

    /**
     * Child views of one inflated row, kept in its tag; img_sele is the selection icon whose tag
     * carries the row's positions.
     */
    class Holder {
        ImageView ivIcon;
        ImageView img_zz;
        ImageView bt_xuanze, img_sele;
        Button btn_tel;
        TextView tvName, tvMobile, tvCompanyName;
        Button ivBtn;
        Button ivCall;
    }
}

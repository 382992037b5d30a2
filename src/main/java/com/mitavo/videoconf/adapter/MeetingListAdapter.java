/*
 * Binds a list of meeting events to rows showing the title with capacity, a status line, the host
 * nickname and the host avatar, and makes each row clickable. The status comes from the item's
 * meetingItemInfo, resMeetingExist and finish flag. The shared SwSdkConfig singleton's
 * meetingOnGoingItem overrides that status as running. A click first requires the SDK to be
 * initialized. With no ongoing meeting it asks SwSdkConfig to join the item; otherwise a dialog
 * offers to return to the ongoing meeting or leave it.
 */
package com.mitavo.videoconf.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mitavo.videoconf.LogFile;
import com.mitavo.videoconf.R;
import com.mitavo.videoconf.SwSdkConfig;
import com.mitavo.videoconf.def.MeetingEventItem;
import com.mitavo.videoconf.view.roundImage.RoundedImageView;
import com.zipow.videobox.IntegrationActivity;

import java.util.ArrayList;

public class MeetingListAdapter extends BaseAdapter {
    public class ViewHolder {
        TextView textTitle;
        TextView textStatus;
        TextView textChairman;
        RoundedImageView iv_icon;
    }

    /**
     * Shared singleton whose meetingOnGoingItem is compared by identity against row items, both
     * when binding and when clicking.
     */
    SwSdkConfig sc = SwSdkConfig.getInstance();
    private LayoutInflater mInflater;
    /**
     * Kept as the caller's own list, which getCount and getView read directly each time they run.
     */
    private ArrayList<MeetingEventItem> mData;
    private Context mContext;

    public MeetingListAdapter(Context context, ArrayList<MeetingEventItem> myInfoArrayList) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = myInfoArrayList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of a crash.
        return null != mData ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated once and then reused, and the ViewHolder kept in the tag saves the
        // four findViewById lookups on each reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.meeting_list_item, null);
            holder = new ViewHolder();
            holder.textTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.textStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.textChairman = (TextView) convertView.findViewById(R.id.tv_chairman);
            holder.iv_icon = (RoundedImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read once per bind, so every elapsed figure on this row uses the same current time.
        long localTime = System.currentTimeMillis();
        final MeetingEventItem itemData = mData.get(position);
        // Items without meetingItemInfo take the else branch, which shows a fixed unknown-meeting
        // title and a minutes-only status.
        if (itemData.meetingItemInfo != null) {
            holder.textTitle.setText(itemData.meetingItemInfo.meeting_title + "(" + itemData.meetingItemInfo.meeting_capacity + ")");
            String elapsedText;

            // A received finish command wins over a live existence result, so a meeting ended
            // remotely shows as closed even while resMeetingExist is still 1.
            if (itemData.resMeetingExist == 0 || itemData.bReceiveFinishCmd) {
                holder.textStatus.setText("已经关闭");
            } else if (itemData.resMeetingExist == 1) {
                // Whole minutes between now and the start, with abs keeping a future start
                // positive. For example, 1500 minutes gives 1500/1440 = 1 day, 1500%1440/60 = 1
                // hour and 1500%60 = 0 minutes, shown as 1天1时0分前; 90 minutes shows as 1时30分前.
                long differ = Math.abs(localTime - itemData.meeting_start_time) / 1000 / 60;
                if (differ > 1440) {
                    elapsedText = "" + differ / 1440 + "天" + differ % 1440 / 60 + "时" + differ % 60 + "分";
                } else if (differ > 60) {
                    elapsedText = "" + differ / 60 + "时" + differ % 60 + "分";
                } else
                    elapsedText = "" + differ % 60 + "分";
                holder.textStatus.setText(elapsedText + "前");
            } else if (itemData.resMeetingExist == -1) {
                holder.textStatus.setText("正在查询");
            }
            // Compared by identity, not equals, so only the exact object held as ongoing is marked
            // running, and this replaces any status set above.
            if (itemData == sc.meetingOnGoingItem) {
                holder.textStatus.setText("正在运行");
            }
        } else {
            String text = "未知的会议";
            holder.textTitle.setText(text);
            // Plain minutes here, with no day or hour split.
            long differ = Math.abs(localTime - itemData.meeting_start_time) / 1000 / 60;
            if (!itemData.bInvalidate) {
                text = "已失效" + "  " + differ + "分前";
            } else if (itemData.cmd_last == 11010) {
                text = "正在邀请..." + "  " + differ + "分前";
            } else {
                LogFile.i("MeetingListAdapter", itemData.toString());
                text = "未知状态" + "  " + differ + "分前";
            }
            holder.textStatus.setText(text);
        }
        holder.textChairman.setText(itemData.host_nickname);
        // A reused row shows the default icon until its own host's image arrives; loading into the
        // icon view drops the view's earlier load.
        if (itemData.host_headimage != null && !itemData.host_headimage.isEmpty()) {
            Glide.with(mContext)
                    .load(itemData.host_headimage)
                    .asBitmap()
                    .placeholder(R.mipmap.logo)
                    .into(holder.iv_icon);
        } else {
            // Cancels any load still pending from this view's previous row, so it cannot later
            // replace the default logo set next.
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setImageResource(R.mipmap.logo);
        }

        // A new listener is set on every bind because the row may be reused, and it must capture
        // this position's itemData.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the SDK reports it is initialized, a click only shows a toast.
                if (!SwSdkConfig.getInstance().zoomIsInit()) {
                    Toast.makeText(mContext, "视频会议未准备好！", Toast.LENGTH_LONG).show();
                    return;
                }

                if (sc.meetingOnGoingItem == null) {
                    sc.onClickJoinMeeting(itemData);
                } else {
                    String msg, prompt;
                    // The ongoing meeting's title and host appear only when it has
                    // meetingItemInfo; otherwise a generic prompt is shown.
                    if (sc.meetingOnGoingItem.meetingItemInfo != null) {
                        if (sc.meetingOnGoingItem == itemData) {
                            prompt = "您正在运行此会议，是否回到此会议?";
                        } else {
                            prompt = "您已经有一个正在运行的会议，是否回到此会议?";
                        }
                        msg = prompt + "\n主题：" + sc.meetingOnGoingItem.meetingItemInfo.meeting_title + "\n发起人:" + sc.meetingOnGoingItem.host_nickname;
                    } else {
                        msg = "您已经有一个正在运行的会议，回到此会议或结束此会议?";
                    }
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
                    normalDialog.setTitle("提示");
                    normalDialog.setMessage(msg);
                    normalDialog.setPositiveButton("回到此会议",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Brings back the running conference screen through the
                                    // integration activity's return action; the clicked item is
                                    // not joined.
                                    Intent clickIntent = new Intent(mContext, IntegrationActivity.class);
                                    clickIntent.setAction(IntegrationActivity.ACTION_RETURN_TO_CONF);
                                    mContext.startActivity(clickIntent);
                                }
                            });
                    normalDialog.setNegativeButton("结束此会议",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Leaves the ongoing meeting without joining the clicked item
                                    // afterward.
                                    sc.leaveCurrentMeeting();
                                }
                            });
                    normalDialog.show();
                }
            }
        });

        return convertView;

    }

}

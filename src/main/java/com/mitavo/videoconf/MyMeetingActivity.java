/*
 * Extends the SDK's MeetingActivity so that it binds a local RedisService over AIDL, logs
 * lifecycle and meeting-view changes, and runs its own leave flow. onCreate binds the service, the
 * connection callbacks store or clear the AIDL proxy, and onDestroy unbinds it. A leave press goes
 * to onClickLeave, which does one of three things: it opens the breakout-room leave dialog, leaves
 * at once for a non-host using touch exploration, or shows LeaveAlertDialogCust. leaveCall and
 * endCall first send a matching message through the proxy when it is bound, then hand over to
 * ConfLocalHelper to leave or end the meeting.
 */
package com.mitavo.videoconf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.zipow.videobox.ConfActivityNormal;
import com.zipow.videobox.confapp.CmmUser;
import com.zipow.videobox.confapp.ConfAppProtos;
import com.zipow.videobox.confapp.ConfMgr;
import com.zipow.videobox.confapp.bo.BOLeaveFragment;
import com.zipow.videobox.util.ConfLocalHelper;
import com.zipow.videobox.util.PreferenceUtil;
import com.zipow.videobox.view.video.AbsVideoScene;
import com.zipow.videobox.view.video.AbsVideoSceneMgr;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.sdk.MeetingActivity;

/**
 * desc: 这个类扩展类了，内部类，注意资源ID
 */

public class MyMeetingActivity extends MeetingActivity
{

    /**
     * Tag used by every LogFile call in this class.
     */
    String tag = MyMeetingActivity.class.getSimpleName();
    /**
     * Set to true by onClickLeave and never reset in this class.
     */
    boolean bClickLeave = false;
    /**redis,aidl使用***********************/
    private fenvaren.com.redis.aidl.RedisAidlInterface mLocalRedisAidlInterface = null;
    /**
     * bindService and unbindService must get this same instance, because the system matches a
     * binding by its connection object.
     */
    private ServiceConnection mLocalServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) {
            // Stub.asInterface wraps the binder in a proxy. Until this runs the field stays null,
            // so leaveCall and endCall skip their message and only leave or end through
            // ConfLocalHelper.
            mLocalRedisAidlInterface = fenvaren.com.redis.aidl.RedisAidlInterface.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(android.content.ComponentName name) {
            // Cleared when the service drops, so later sends are skipped instead of calling
            // through a dead binder.
            mLocalRedisAidlInterface = null;
        }
    };
    /**************/

    @Override
    protected int getLayout() {
        // Layout resource handed to the base class through this override.
        return R.layout.activity_my_meeting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*init redis 开启redis*/
        try {
            // BIND_AUTO_CREATE starts the service if it is not running. The bind is asynchronous,
            // so the proxy is not there right after onCreate. If the bind throws, the stack trace
            // is printed and the activity runs without the proxy.
            bindService(new Intent(this, com.mitavo.videoconf.service.redis.RedisService.class), mLocalServiceConnection, BIND_AUTO_CREATE);
        }
        catch (Exception e)
        {e.printStackTrace();}
        LogFile.i(tag,"onCreate");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogFile.i(tag,"onResume");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        LogFile.i(tag,"onStop");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        LogFile.i(tag,"onStart");
    }

    @Override
    public AbsVideoSceneMgr getVideoSceneMgr()
    {
        return super.getVideoSceneMgr();
    }

    @Override
    public void onDestroy()
    {
        // The unbind comes after super.onDestroy. If the bind never registered, unbindService
        // throws IllegalArgumentException, and the catch absorbs it.
        LogFile.i(tag,"onDestroy");
        super.onDestroy();
        //exit
        try
        { unbindService(mLocalServiceConnection);}
        catch (Exception e)
        {e.printStackTrace();}
    }

    @Override
    public void switchViewToConfView()
    {
        LogFile.i(tag,"switchViewToConfView");
        super.switchViewToConfView();
    }

    @Override
    public void switchViewToWaitingJoinView()
    {
        LogFile.i(tag,"switchViewToWaitingJoinView");
        super.switchViewToWaitingJoinView();
    }

    @Override
    public void onPTAskToLeave(int nCmd)
    {
        // The command code is appended straight after the text, with no separator.
        LogFile.i(tag,"onPTAskToLeave" + nCmd);
        super.onPTAskToLeave(nCmd);
    }
    @Override
    public void onVideoSceneChanged(AbsVideoScene fromScene, AbsVideoScene toScene)
    {
        // Both scenes must be non-null here, because toString is called on each before the base
        // class runs.
        LogFile.i(tag,"switchViewToWaitingJoinView" + fromScene.toString()  + toScene.toString());
        super.onVideoSceneChanged(fromScene, toScene);
    }

    @Override
    public void onDraggingVideoScene()
    {
        super.onDraggingVideoScene();
    }

    @Override
    public void onDropVideoScene(boolean bActiveChanged)
    {

        super.onDropVideoScene(bActiveChanged);
    }

    @Override
    public boolean joinBO(java.lang.String bid)
    {
        return super.joinBO(bid);
    }

    @Override
    public void initStatus()
    {
        LogFile.i(tag,"initStatus");
        super.initStatus();
    }

    @Override
    public void onClickLeave()
    {
        LogFile.i(tag,"onClickLeave");
        bClickLeave =true;
        // TalkBack is detected as accessibility enabled together with touch exploration.
        android.view.accessibility.AccessibilityManager am = (android.view.accessibility.AccessibilityManager) getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        boolean isTBEnable = false;
        // isTouchExplorationEnabled exists only from API 14, so the SDK_INT check guards that
        // call.
        if (am != null && am.isEnabled() && android.os.Build.VERSION.SDK_INT > 13
                && am.isTouchExplorationEnabled()) {// 当开启Talkback的时候
            isTBEnable = true;
        }

        // The breakout case covers two cases: the user is in a breakout meeting, or is the
        // breakout controller with control status 2. Both skip the normal leave dialog.
        if (isInBOMeeting() || (isInBOController() && (getBOControlStatus() == 2))) {
            showLeaveBODialog();
        } else {
            // audioType stays 0 when the user object or its audio status is null, so the later
            // check audioType != 1 then holds.
            long audioType = 0;
            CmmUser myself = ConfMgr.getInstance().getMyself();
            if (myself != null) {
                ConfAppProtos.CmmAudioStatus statusObj = myself.getAudioStatusObj();
                if (statusObj != null) {
                    audioType = statusObj.getAudiotype();
                }
            }

            // Example: TalkBack on, a non-host attendee, audio type 0. The dialog is skipped, a
            // leave reason is reported and leaveCall runs at once. A host, or audio type 1, always
            // gets the dialog.
            if (isTBEnable && myself != null && !myself.isHost()
                    && audioType != 1) {
                int status = ConfMgr.getInstance().getConfStatus();
                // Conference status 8 or 9 reports reason 8, and any other status reports 1. The
                // dialog's leave panels use the same mapping.
                if (status == 8
                        || status == 9) {
                    ConfMgr.getInstance().notifyConfLeaveReason(
                            String.valueOf(8), true);
                } else {
                    ConfMgr.getInstance().notifyConfLeaveReason(
                            String.valueOf(1), true);
                }
                // Goes through leaveCall so the AIDL message is sent before leaving.
                leaveCall();
            } else {
                // The class name is the fragment tag, so the fragment manager can find the dialog
                // again.
                new LeaveAlertDialogCust().show(getSupportFragmentManager(),
                        LeaveAlertDialogCust.class.getName());
            }
        }
    }

    @Override
    public void onFeccClose(){
        super.onFeccClose();
    }
    @Override
    public void onClickQA(){

        super.onClickQA();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }
    /**
     * 挂断电话离开会议，在服务器上也推一次信令
     */
    public void leaveCall() {
        // The AIDL message goes first, then ConfLocalHelper leaves. A RemoteException is only
        // printed and leaving still happens.
        LogFile.i(tag,"leaveCall");
        try {
            if(mLocalRedisAidlInterface!=null)
                mLocalRedisAidlInterface.sendMsg("leaveCall", "");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        ConfLocalHelper.leaveCall(this);
    }

    /**
     * 挂断电话结束会议，在服务器上也推一次信令
     */
    public void endCall() {
        // Same order as leaveCall: send "endCall" over AIDL if the proxy is bound, then end the
        // meeting through ConfLocalHelper.
        LogFile.i(tag,"endCall");
        try {
            if (mLocalRedisAidlInterface != null)
                mLocalRedisAidlInterface.sendMsg("endCall", "");
        }
        catch (RemoteException e){
            e.printStackTrace();
        }
        ConfLocalHelper.endCall(this);
    }

    @Override
    public void finish(boolean bByIntent)
    {
        LogFile.i(tag,"finish");
        super.finish(bByIntent);
    }

    @Override
    protected boolean joinBO(java.lang.String bid,int type)
    {
        LogFile.i(tag,"joinBO");
        return super.joinBO(bid,type);
    }

    @Override
    public boolean leaveBO()
    {
        LogFile.i(tag,"leaveBO");
       return super.leaveBO();
    }
    @Override
    public boolean endBO(){
        LogFile.i(tag, "endBO");
        return super.endBO();
    }
    @Override
    protected void showLeaveBODialog()
    {
        LogFile.i(tag,"showLeaveBODialog");
        // The dialog is built from the current controller and breakout-meeting flags, with the
        // fragment's simple class name as its tag.
        BOLeaveFragment.showAsDialog(getSupportFragmentManager(), isInBOController(), isInBOMeeting(),
                BOLeaveFragment.class.getSimpleName());
    }

    @Override
    protected void startShareScreen(Intent data) {

        super.startShareScreen(data);
    }


    /**
     * 定制的离开会议对话框
     */
    public static class LeaveAlertDialogCust extends ZMDialogFragment{
        @Override
        public void onStart() {
            super.onStart();
        }

        /**
         * The fragment is cancelable from construction. onCreateDialog also makes the dialog
         * itself cancelable and lets a touch outside close it.
         */
        public LeaveAlertDialogCust() {
            setCancelable(true);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The window uses the transparent theme. Everything visible comes from the view built
            // by createContent.
            ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setTheme(us.zoom.videomeetings.R.style.ZMDialog_Material_Transparent)
                    .setView(createContent(savedInstanceState));

            ZMAlertDialog res = builder.create();
            res.setCanceledOnTouchOutside(true);
            return res;
        }

        private View createContent(Bundle savedInstanceState) {
            // With no activity attached, no content is built and the builder receives a null view.
            if (getActivity() == null) {
                return null;
            }
            // A themed context gives the inflated menu the ZMDialog_Material style, while the
            // dialog window stays transparent.
            ContextThemeWrapper ctx = new ContextThemeWrapper(getActivity(), us.zoom.videomeetings.R.style.ZMDialog_Material);
            View view = View.inflate(ctx, us.zoom.videomeetings.R.layout.zm_conf_leave_menu, null);

            View promptPanel = view.findViewById(us.zoom.videomeetings.R.id.panelLeavePrompt);
            View endPanel = view.findViewById(us.zoom.videomeetings.R.id.panelEndMeeting);
            View leavePanel = view.findViewById(us.zoom.videomeetings.R.id.panelLeaveMeeting);
            View leaveWithCallPanel = view.findViewById(us.zoom.videomeetings.R.id.panelLeaveWithCall);
            TextView txtPrompt = (TextView)view.findViewById(us.zoom.videomeetings.R.id.txtLeavePromt);
            // The end panel only stays visible for the host. It reports reason 1 and calls
            // endCall, which also sends the AIDL message.
            endPanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyMeetingActivity activity = (MyMeetingActivity)getActivity();
                    if (activity != null) {
                        ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), true);
                        activity.endCall();
                    }
                }
            });
            //点击挂断电话离开会议
            leaveWithCallPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This path reports the leave reason and then sends conference command 47 to
                    // ConfMgr instead of calling leaveCall, so no AIDL message goes out. The panel
                    // is only visible when the audio type is 1.
                    ConfActivityNormal activity =(ConfActivityNormal)getActivity();
                    if(activity != null){
                        int status = ConfMgr.getInstance().getConfStatus();
                        if (status == 8
                                || status == 9) {
                            ConfMgr.getInstance().notifyConfLeaveReason(
                                    String.valueOf(8), true);
                        } else {
                            ConfMgr.getInstance().notifyConfLeaveReason(
                                    String.valueOf(1), true);
                        }
                        ConfMgr.getInstance().handleConfCmd(47);
                    }
                }
            });
            leavePanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Leaving reports reason 8 for status 8 or 9, otherwise 1, then calls
                    // leaveCall, which sends the AIDL message before leaving.
                    MyMeetingActivity confActivity = (MyMeetingActivity)getActivity();
                    if (confActivity != null) {
                        int status = ConfMgr.getInstance().getConfStatus();
                        if (status == 8
                                || status == 9) {
                            ConfMgr.getInstance().notifyConfLeaveReason(
                                    String.valueOf(8), true);
                        } else {
                            ConfMgr.getInstance().notifyConfLeaveReason(
                                    String.valueOf(1), true);
                        }
                        confActivity.leaveCall();
                    }
                }
            });
            // A host gets the end-meeting prompt with the leave panel hidden. Anyone else,
            // including the case of a null user, gets the leave prompt with the end panel hidden.
            CmmUser user = ConfMgr.getInstance().getMyself();
            if (user != null && user.isHost()) {
                boolean canNotLeaveMeeting = PreferenceUtil.readBooleanValue("no_leave_meeting_button_for_host", false);
                txtPrompt.setText(us.zoom.videomeetings.R.string.zm_alert_confirm_end_conf);
                leavePanel.setVisibility(View.GONE);
            } else {
                txtPrompt.setText(us.zoom.videomeetings.R.string.zm_alert_leave_conf);
                endPanel.setVisibility(View.GONE);
            }

            long audioType = 0;
            if (user != null) {
                ConfAppProtos.CmmAudioStatus statusObj = user.getAudioStatusObj();
                if (statusObj != null) {
                    audioType = statusObj.getAudiotype();
                }
            }

            // A null user or audio status leaves audioType at 0, which hides the leave-with-call
            // panel. Only audio type 1 shows it.
            if (audioType != 1) {
                    leaveWithCallPanel.setVisibility(View.GONE);
            }
            return view;
        }

    }

}

// Stand-in for the meeting SDK's conference screen (com.zipow.videobox.ConfActivityNormal): open while this device is in a
// meeting; the leave button asks onClickLeave; no breakout rooms.
package com.zipow.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zipow.videobox.confapp.ConfMgr;
import com.zipow.videobox.confapp.bo.BOLeaveFragment;
import com.zipow.videobox.view.video.AbsVideoScene;
import com.zipow.videobox.view.video.AbsVideoSceneMgr;

import us.zoom.sdk.ZoomSDK;

public class ConfActivityNormal extends FragmentActivity implements View.OnClickListener {
    private final AbsVideoSceneMgr videoSceneMgr = new AbsVideoSceneMgr();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConfMgr.getInstance().getMyself() == null) finish();
        else ConfMgr.getInstance().setConfActivity(this, true);
    }

    @Override
    protected void onDestroy() {
        ConfMgr.getInstance().setConfActivity(this, false);
        super.onDestroy();
    }

    public AbsVideoSceneMgr getVideoSceneMgr() {
        return videoSceneMgr;
    }

    public void initStatus() {
        if (ConfMgr.getInstance().getConfStatus() == ConfMgr.CONF_STATUS_CONNECTED) switchViewToConfView();
        else switchViewToWaitingJoinView();
    }

    /**
     * Empty here: no meeting views are built, unlike the SDK's screen, which swaps its layouts.
     */
    public void switchViewToConfView() {
    }

    public void switchViewToWaitingJoinView() {
    }

    /** The meeting asks this participant to leave. */
    public void onPTAskToLeave(int nCmd) {
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
    }

    public void onVideoSceneChanged(AbsVideoScene fromScene, AbsVideoScene toScene) {
    }

    public void onDraggingVideoScene() {
    }

    public void onDropVideoScene(boolean bActiveChanged) {
    }

    public void onClickLeave() {
        // Leaves at once, with no confirmation, where the SDK's screen first asks in a leave
        // dialog.
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
    }

    public void onFeccClose() {
    }

    public void onClickQA() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == us.zoom.videomeetings.R.id.btnLeave) onClickLeave();
    }

    public void finish(boolean bByIntent) {
        finish();
    }

    public boolean isInBOMeeting() {
        return false;
    }

    public boolean isInBOController() {
        return false;
    }

    public int getBOControlStatus() {
        return 0;
    }

    public boolean joinBO(String bid) {
        return joinBO(bid, 0);
    }

    protected boolean joinBO(String bid, int type) {
        return false;
    }

    public boolean leaveBO() {
        return false;
    }

    public boolean endBO() {
        return false;
    }

    protected void showLeaveBODialog() {
        BOLeaveFragment.showAsDialog(getSupportFragmentManager(), isInBOController(), isInBOMeeting(), BOLeaveFragment.class.getSimpleName());
    }

    protected void startShareScreen(Intent data) {
    }
}

// Stand-in for the meeting SDK's breakout-room leave dialog (com.zipow.videobox.confapp.bo.BOLeaveFragment).
package com.zipow.videobox.confapp.bo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zipow.videobox.ConfActivityNormal;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;

public class BOLeaveFragment extends ZMDialogFragment {

    public static void showAsDialog(FragmentManager fm, boolean isBOController, boolean isInBOMeeting, String tag) {
        BOLeaveFragment f = new BOLeaveFragment();
        Bundle args = new Bundle();
        args.putBoolean("controller", isBOController);
        f.setArguments(args);
        f.show(fm, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean controller = getArguments().getBoolean("controller");
        return new ZMAlertDialog.Builder(getActivity()).setTitle(controller ? "结束分组讨论?" : "离开分组讨论?")
                .setPositiveButton(us.zoom.videomeetings.R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ConfActivityNormal a = (ConfActivityNormal) getActivity();
                        if (a != null) {
                            if (controller) a.endBO();
                            else a.leaveBO();
                        }
                    }
                }).create();
    }
}

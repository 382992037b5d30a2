// Stand-in for the meeting SDK's customisable meeting screen (us.zoom.sdk.MeetingActivity): the subclass gives the layout,
// the SDK adds its leave button over it.
package us.zoom.sdk;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zipow.videobox.ConfActivityNormal;

public abstract class MeetingActivity extends ConfActivityNormal {

    protected abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        Button leave = new Button(this);
        leave.setId(us.zoom.videomeetings.R.id.btnLeave);
        leave.setText(us.zoom.videomeetings.R.string.zm_btn_leave_meeting);
        leave.setOnClickListener(this);
        addContentView(leave, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        initStatus();
    }
}

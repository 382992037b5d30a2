/*
 * Shows an alert dialog with one positive button whose label can count down once per second,
 * driven by a Handler on the constructing thread. The constructor schedules the first tick before
 * building the dialog, and show() displays it. Both cancel() and the positive button zero the
 * counter, drop pending ticks and dismiss the dialog.
 */
package com.mitavo.videoconf.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;

import com.mitavo.videoconf.R;

import us.zoom.androidlib.widget.ZMAlertDialog;

public class TimoutEndDialog {
    /**
     * Ticks run only while this is above zero, so from 0 the first tick changes nothing and
     * schedules no more.
     */
    private int mTimeOutSeconds = 0;
    private Runnable timeOutRunnable = new CountdownRunnable();
    private Handler mHandler;
    private Button mBtnOK;
    ZMAlertDialog dialog = null;
    private String mButtonOkString = "确定";
    private Context mContext;

    public TimoutEndDialog(Context context, String title){
        // Handler() binds to the calling thread's Looper, so construct this on a thread that has
        // one.
        mHandler = new Handler();
        // The delay lets the dialog below exist before the first tick reads it.
        mHandler.postDelayed(timeOutRunnable, 1 * 1000);
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.zm_btn_ok,
                new OkClickListener());
        dialog = builder.create();
        mContext = context;
    }

    public void show(){
        dialog.show();
    }

    public void cancel(){
        // Zeroing also stops a tick already running from rescheduling itself.
        this.mTimeOutSeconds = 0;
        if (mHandler != null) {
            mHandler.removeCallbacks(timeOutRunnable);
            dialog.cancel();
        }
    }

    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            if (dialog != null && mTimeOutSeconds > 0) {
                mBtnOK = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // With 3 seconds left the label ends in " ( 3 ) ", then shows 2 and 1, and ticking
                // stops at 0.
                mBtnOK.setText(mButtonOkString + " ( "
                        + Integer.toString(mTimeOutSeconds) + " ) ");
                mTimeOutSeconds--;
                mHandler.postDelayed(this, 1000);
            }
        }

    }

    class OkClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mTimeOutSeconds = 0;
            if (mHandler != null) {
                mHandler.removeCallbacks(timeOutRunnable);
                dialog.cancel();
            }
        }
    }
}

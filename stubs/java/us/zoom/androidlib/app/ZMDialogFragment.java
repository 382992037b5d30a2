// Stand-in for the meeting SDK's dialog fragment base (us.zoom.androidlib.app.ZMDialogFragment).
package us.zoom.androidlib.app;

import android.support.v4.app.DialogFragment;

public class ZMDialogFragment extends DialogFragment {
}

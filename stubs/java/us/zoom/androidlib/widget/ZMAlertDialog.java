// Stand-in for the meeting SDK's alert dialog (us.zoom.androidlib.widget.ZMAlertDialog): a working AlertDialog.
package us.zoom.androidlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class ZMAlertDialog extends AlertDialog {

    ZMAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private int theme;
        private CharSequence title;
        private View view;
        private boolean cancelable = true;
        private final CharSequence[] texts = new CharSequence[2];
        private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[2];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return button(0, context.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(0, text, listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return button(1, text, listener);
        }

        private Builder button(int i, CharSequence text, DialogInterface.OnClickListener listener) {
            texts[i] = text;
            listeners[i] = listener;
            return this;
        }

        public ZMAlertDialog create() {
            ZMAlertDialog dialog = new ZMAlertDialog(context, theme);
            if (title != null) dialog.setTitle(title);
            if (view != null) dialog.setView(view);
            dialog.setCancelable(cancelable);
            int[] which = {BUTTON_POSITIVE, BUTTON_NEUTRAL};
            for (int i = 0; i < 2; i++)
                if (texts[i] != null) dialog.setButton(which[i], texts[i], listeners[i]);
            return dialog;
        }
    }
}

// Stand-in for the Android-PickerView library's TimePickerView (com.bigkoo.pickerview): a date-time picker dialog.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a wheel for each shown field (year, month, day, hour, minute, second) over the range given;
 * 确定 hands the chosen time (kept inside the range) to the OnTimeSelectListener.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String[] labels = {"", "", "", "", "", ""};
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder b;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private AlertDialog dialog;
    private Calendar initial;

    private TimePickerView(Builder b) {
        this.b = b;
    }

    public void show() {
        if (dialog == null) {
            final LinearLayout row = new LinearLayout(b.context);
            initial = clamp(Calendar.getInstance());
            for (int f = 0; f < 6; f++) {
                if (!b.type[f]) continue;
                wheels[f] = new NumberPicker(b.context);
                wheels[f].setMinValue(f == 0 ? (b.start != null ? b.start.get(Calendar.YEAR) : 1900) : f == 1 || f == 2 ? 1 : 0);
                // Every month's day wheel runs 1 to 31 here, and selected() cuts an overlong day
                // to the month's last day; in the library the day wheel itself has only as many
                // days as the chosen month.
                wheels[f].setMaxValue(f == 0 ? (b.end != null ? b.end.get(Calendar.YEAR) : 2100) : new int[]{0, 12, 31, 23, 59, 59}[f]);
                wheels[f].setValue(initial.get(FIELDS[f]) + (f == 1 ? 1 : 0));
                row.addView(wheels[f]);
                TextView label = new TextView(b.context);
                label.setText(b.labels[f]);
                row.addView(label);
            }
            dialog = new AlertDialog.Builder(b.context).setView(row).setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            b.listener.onTimeSelect(selected().getTime(), row);
                        }
                    }).create();
        }
        dialog.show();
    }

    /** The wheels' time; a date field not shown keeps the first time shown, a time field not shown is 0;
     * a day past the month's end is its last day. */
    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, value(0, initial.get(Calendar.YEAR)));
        c.set(Calendar.MONTH, value(1, initial.get(Calendar.MONTH) + 1) - 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(value(2, initial.get(Calendar.DAY_OF_MONTH)), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int f = 3; f < 6; f++) c.set(FIELDS[f], value(f, 0));
        return clamp(c);
    }

    private int value(int f, int otherwise) {
        return wheels[f] != null ? wheels[f].getValue() : otherwise;
    }

    private Calendar clamp(Calendar c) {
        if (b.start != null && c.before(b.start)) return (Calendar) b.start.clone();
        if (b.end != null && c.after(b.end)) return (Calendar) b.end.clone();
        return c;
    }
}

/*
 * Implementations receive the row's ImageView itself, so they can change its selection icon
 * directly.
 */
package com.mitavo.app.u;

import android.widget.ImageView;

/**
 * 联系人选择回调：组位置、组内位置和该行的选择图标
 */
public interface Select_View {
    void getData(ImageView imageView, int listI, int listP);
}

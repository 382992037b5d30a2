/*
 * Looks up the six chat row views by ID in source and stores them into the matching MsgAdapter
 * fields, and clears them again on unbind. Each lookup is required, so a layout lacking any of
 * these IDs makes bind throw, and the field name in the message tells which one.
 */
package com.mitavo.app.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mitavo.app.R;
import com.mitavo.app.view.roundImage.RoundedImageView;

public class MsgAdapter$$ViewBinder<T extends MsgAdapter> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is found first and then cast to the field's type, so a view of the wrong class
     * fails with a message naming that field.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.img_left, "field 'imgLeft'");
        target.imgLeft = (RoundedImageView) finder.castView(view, R.id.img_left, "field 'imgLeft'");
        view = (View) finder.findRequiredView(source, R.id.left_msg, "field 'leftMsg'");
        target.leftMsg = (TextView) finder.castView(view, R.id.left_msg, "field 'leftMsg'");
        view = (View) finder.findRequiredView(source, R.id.left_layout, "field 'leftLayout'");
        target.leftLayout = (RelativeLayout) finder.castView(view, R.id.left_layout, "field 'leftLayout'");
        view = (View) finder.findRequiredView(source, R.id.right_msg, "field 'rightMsg'");
        target.rightMsg = (TextView) finder.castView(view, R.id.right_msg, "field 'rightMsg'");
        view = (View) finder.findRequiredView(source, R.id.img_right, "field 'imgRight'");
        target.imgRight = (RoundedImageView) finder.castView(view, R.id.img_right, "field 'imgRight'");
        view = (View) finder.findRequiredView(source, R.id.right_layout, "field 'rightLayout'");
        target.rightLayout = (RelativeLayout) finder.castView(view, R.id.right_layout, "field 'rightLayout'");
    }

    /**
     * Clears only the fields bind set; the views themselves are left in place.
     */
    @Override public void unbind(T target) {
        target.imgLeft = null;
        target.leftMsg = null;
        target.leftLayout = null;
        target.rightMsg = null;
        target.imgRight = null;
        target.rightLayout = null;
    }
}

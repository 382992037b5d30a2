/*
 * Wires a VideoMeetActivity's views to its fields and its click handler through ButterKnife. bind
 * first lets the parent binder run. It then looks up each required view by id in the source, casts
 * it into the matching field, and attaches debounced listeners that forward taps to
 * target.onClick. unbind runs the parent unbind and then nulls the same eight fields, so the
 * activity stops referring to those views.
 */
package com.mitavo.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mitavo.app.CordovaVCActivity$$ViewBinder;
import com.mitavo.app.R;

public class VideoMeetActivity$$ViewBinder<T extends VideoMeetActivity> extends CordovaVCActivity$$ViewBinder<T> {
  /**
   * findRequiredView rejects an id that is not in the source, and its description string names the
   * field or method that needed it. Every id looked up below must therefore exist in the inflated
   * layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder handles the inherited views first; only views specific to this activity
    // are bound below.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.img_addfr, "field 'm_imgAddfr'");
    target.m_imgAddfr = finder.castView(view, R.id.img_addfr, "field 'm_imgAddfr'");
    view = finder.findRequiredView(source, R.id.tv_queren, "field 'm_tvQueren' and method 'onClick'");
    target.m_tvQueren = finder.castView(view, R.id.tv_queren, "field 'm_tvQueren'");
    // DebouncingOnClickListener ignores a second tap that arrives before the first one has been
    // handled, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_num, "field 'm_tvNum'");
    target.m_tvNum = finder.castView(view, R.id.tv_num, "field 'm_tvNum'");
    view = finder.findRequiredView(source, R.id.rl_xinde, "field 'm_rlXinde'");
    target.m_rlXinde = finder.castView(view, R.id.rl_xinde, "field 'm_rlXinde'");
    view = finder.findRequiredView(source, R.id.tv_sele_num, "field 'm_tvSeleNum'");
    target.m_tvSeleNum = finder.castView(view, R.id.tv_sele_num, "field 'm_tvSeleNum'");
    view = finder.findRequiredView(source, R.id.rl_huiyi, "field 'mrlHuiyi'");
    target.mrlHuiyi = finder.castView(view, R.id.rl_huiyi, "field 'mrlHuiyi'");
    view = finder.findRequiredView(source, R.id.tv_load, "field 'm_tvLoad'");
    target.m_tvLoad = finder.castView(view, R.id.tv_load, "field 'm_tvLoad'");
    view = finder.findRequiredView(source, R.id.rl_net_conn, "field 'm_rlNetConn'");
    target.m_rlNetConn = finder.castView(view, R.id.rl_net_conn, "field 'm_rlNetConn'");
    // This button has no field. It is looked up only to receive the shared onClick handler, which
    // tells the two buttons apart by view id.
    view = finder.findRequiredView(source, R.id.btn_multi_conf, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The multi-conference button is not cleared here because no field refers to it.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.m_imgAddfr = null;
    target.m_tvQueren = null;
    target.m_tvNum = null;
    target.m_rlXinde = null;
    target.m_tvSeleNum = null;
    target.mrlHuiyi = null;
    target.m_tvLoad = null;
    target.m_rlNetConn = null;
  }
}

/*
 * Looks up each view that WebActivity keeps by resource id, casts it to the field's declared type
 * and stores it on the activity, and attaches click listeners that all forward to the activity's
 * single onClick. bind needs the activity's content view already set, because findRequiredView
 * raises an error naming the field from its description string when an id is absent from the
 * hierarchy. unbind nulls every field that bind assigned, so the activity stops holding the views.
 * The listeners stay attached to the views after unbind.
 */
package com.mitavo.app.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mitavo.app.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The type parameter lets the same binder fill any WebActivity subclass, since it only touches
 * fields and the onClick method declared there.
 */
public class WebActivity$$ViewBinder<T extends com.mitavo.app.activity.WebActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step is a find followed by a cast. The source is the object whose view tree is searched,
   * and the target receives the fields. A single missing id aborts binding at that point, leaving
   * later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears only in the error that is raised when the id is missing. It
    // has no effect on a successful lookup.
    view = finder.findRequiredView(source, R.id.back_button, "field 'm_backButton'");
    target.m_backButton = finder.castView(view, R.id.back_button, "field 'm_backButton'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'm_tvTitle'");
    target.m_tvTitle = finder.castView(view, R.id.tv_title, "field 'm_tvTitle'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'm_webView'");
    target.m_webView = finder.castView(view, R.id.web_view, "field 'm_webView'");
    view = finder.findRequiredView(source, R.id.img_sc, "field 'm_imgSc'");
    target.m_imgSc = finder.castView(view, R.id.img_sc, "field 'm_imgSc'");
    // The description names both the field and 'onClick' because this view is stored and also
    // given a listener. The listener is attached to the same looked-up view object.
    view = finder.findRequiredView(source, R.id.ll_shoucnag, "field 'm_llShoucnag' and method 'onClick'");
    target.m_llShoucnag = finder.castView(view, R.id.ll_shoucnag, "field 'm_llShoucnag'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this method calls the same onClick, which tells the buttons apart by
        // view id. Adding a clickable view therefore also needs a case in that switch.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_share, "field 'm_imgShare'");
    target.m_imgShare = finder.castView(view, R.id.img_share, "field 'm_imgShare'");
    view = finder.findRequiredView(source, R.id.ll_share, "field 'm_llShare' and method 'onClick'");
    target.m_llShare = finder.castView(view, R.id.ll_share, "field 'm_llShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_tb, "field 'm_imgTb'");
    target.m_imgTb = finder.castView(view, R.id.img_tb, "field 'm_imgTb'");
    view = finder.findRequiredView(source, R.id.ll_tongbu, "field 'm_llTongbu' and method 'onClick'");
    target.m_llTongbu = finder.castView(view, R.id.ll_tongbu, "field 'm_llTongbu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_content, "field 'm_llContent'");
    target.m_llContent = finder.castView(view, R.id.ll_content, "field 'm_llContent'");
    view = finder.findRequiredView(source, R.id.img_weibo, "field 'm_imgWeibo' and method 'onClick'");
    target.m_imgWeibo = finder.castView(view, R.id.img_weibo, "field 'm_imgWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_share, "field 'm_rlShare'");
    target.m_rlShare = finder.castView(view, R.id.rl_share, "field 'm_rlShare'");
    view = finder.findRequiredView(source, R.id.img_wx, "field 'm_imgWx' and method 'onClick'");
    target.m_imgWx = finder.castView(view, R.id.img_wx, "field 'm_imgWx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_qq, "field 'm_imgQq' and method 'onClick'");
    target.m_imgQq = finder.castView(view, R.id.img_qq, "field 'm_imgQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.back, "field 'm_back'");
    target.m_back = finder.castView(view, R.id.back, "field 'm_back'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'm_rlTitle'");
    target.m_rlTitle = finder.castView(view, R.id.rl_title, "field 'm_rlTitle'");
    view = finder.findRequiredView(source, R.id.tv_quxiao, "field 'tvQuxiao' and method 'onClick'");
    target.tvQuxiao = finder.castView(view, R.id.tv_quxiao, "field 'tvQuxiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cast to TXCloudVideoView must match the field type. A layout element of another class
    // would fail here instead of later in the activity.
    view = finder.findRequiredView(source, R.id.video_view, "field 'm_videoView'");
    target.m_videoView = finder.castView(view, R.id.video_view, "field 'm_videoView'");
    view = finder.findRequiredView(source, R.id.img_gz, "field 'imgGz'");
    target.imgGz = finder.castView(view, R.id.img_gz, "field 'imgGz'");
    view = finder.findRequiredView(source, R.id.ll_guanzhu, "field 'll_guanzhu' and method 'onClick'");
    target.ll_guanzhu = finder.castView(view, R.id.ll_guanzhu, "field 'll_guanzhu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // img_wxpyq gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.img_wxpyq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only field references are cleared here. Listeners and the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.m_backButton = null;
    target.m_tvTitle = null;
    target.m_webView = null;
    target.m_imgSc = null;
    target.m_llShoucnag = null;
    target.m_imgShare = null;
    target.m_llShare = null;
    target.m_imgTb = null;
    target.m_llTongbu = null;
    target.m_llContent = null;
    target.m_imgWeibo = null;
    target.m_rlShare = null;
    target.m_imgWx = null;
    target.m_imgQq = null;
    target.m_back = null;
    target.m_rlTitle = null;
    target.tvQuxiao = null;
    target.m_videoView = null;
    target.imgGz = null;
    target.ll_guanzhu = null;
  }
}

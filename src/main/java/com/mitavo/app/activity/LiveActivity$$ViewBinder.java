/*
 * Wires the live screen's views into a LiveActivity. bind looks up 30 views by resource id, casts
 * each into the matching target field, and gives nine of them a click listener that forwards to
 * the target's single onClick method. unbind clears the same 30 fields. bind has to run after the
 * target's layout is in place, because every lookup is required and a missing id stops binding at
 * that view.
 */
package com.mitavo.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mitavo.app.R;

/**
 * Generic over T so the same binder also serves subclasses of LiveActivity. It writes the target's
 * package-private fields directly, so it has to live in the activity's package.
 */
public class LiveActivity$$ViewBinder<T extends com.mitavo.app.activity.LiveActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Walks the views in a fixed order and reuses one local for them. Each step pairs a required
   * lookup with a checked cast. If an id is absent or the view has another type, the quoted
   * description, e.g. "field 'mPlayerView'", names the failing binding in the thrown error, and
   * the fields after it stay unset.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This video view is the surface the activity later hands either to the player or to the
    // camera preview.
    view = finder.findRequiredView(source, R.id.video_view, "field 'mPlayerView'");
    target.mPlayerView = finder.castView(view, R.id.video_view, "field 'mPlayerView'");
    view = finder.findRequiredView(source, R.id.ll_edit, "field 'm_llEdit'");
    target.m_llEdit = finder.castView(view, R.id.ll_edit, "field 'm_llEdit'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'm_etInput'");
    target.m_etInput = finder.castView(view, R.id.et_input, "field 'm_etInput'");
    view = finder.findRequiredView(source, R.id.tv_shoucang, "field 'm_tvShoucang'");
    target.m_tvShoucang = finder.castView(view, R.id.tv_shoucang, "field 'm_tvShoucang'");
    // The description names both the field and the method because this view serves both. The cast
    // and the listener below work on the same looked-up view.
    view = finder.findRequiredView(source, R.id.img_share, "field 'imgShare' and method 'onClick'");
    target.imgShare = finder.castView(view, R.id.img_share, "field 'imgShare'");
    // The debouncing listener drops any further click from these listeners until the previous one
    // has been handled on the main thread, so a double tap on a share or camera button reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        // The clicked view is passed through unchanged, so the target tells the nine buttons apart
        // by view id.
        target.onClick(p0);
      }
    });
    // The mute image is bound like the other buttons. onClick decides whether it mutes the player
    // or the pusher.
    view = finder.findRequiredView(source, R.id.mute_open, "field 'mute_open' and method 'onClick'");
    target.mute_open = finder.castView(view, R.id.mute_open, "field 'mute_open'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_vertical, "field 'rlVertical'");
    target.rlVertical = finder.castView(view, R.id.rl_vertical, "field 'rlVertical'");
    view = finder.findRequiredView(source, R.id.ll_content_screen, "field 'm_llContentScreen'");
    target.m_llContentScreen = finder.castView(view, R.id.ll_content_screen, "field 'm_llContentScreen'");
    view = finder.findRequiredView(source, R.id.sv_chat_screen, "field 'm_svChatScreen'");
    target.m_svChatScreen = finder.castView(view, R.id.sv_chat_screen, "field 'm_svChatScreen'");
    // A second video surface for landscape. The activity picks between it and mPlayerView by its
    // isLand flag.
    view = finder.findRequiredView(source, R.id.video_view_land, "field 'm_videoViewLand'");
    target.m_videoViewLand = finder.castView(view, R.id.video_view_land, "field 'm_videoViewLand'");
    view = finder.findRequiredView(source, R.id.tv_shoucang_land, "field 'm_tvShoucangLand'");
    target.m_tvShoucangLand = finder.castView(view, R.id.tv_shoucang_land, "field 'm_tvShoucangLand'");
    view = finder.findRequiredView(source, R.id.rl_qiehuan_land, "field 'm_rlQiehuanLand'");
    target.m_rlQiehuanLand = finder.castView(view, R.id.rl_qiehuan_land, "field 'm_rlQiehuanLand'");
    view = finder.findRequiredView(source, R.id.ll_content_land, "field 'm_llContentLand'");
    target.m_llContentLand = finder.castView(view, R.id.ll_content_land, "field 'm_llContentLand'");
    view = finder.findRequiredView(source, R.id.sv_chat_land, "field 'm_svChatLand'");
    target.m_svChatLand = finder.castView(view, R.id.sv_chat_land, "field 'm_svChatLand'");
    view = finder.findRequiredView(source, R.id.rl_land, "field 'm_rlLand'");
    target.m_rlLand = finder.castView(view, R.id.rl_land, "field 'm_rlLand'");
    view = finder.findRequiredView(source, R.id.fl_video, "field 'flVideo'");
    target.flVideo = finder.castView(view, R.id.fl_video, "field 'flVideo'");
    view = finder.findRequiredView(source, R.id.img_weibo, "field 'm_imgWeibo' and method 'onClick'");
    target.m_imgWeibo = finder.castView(view, R.id.img_weibo, "field 'm_imgWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_wx, "field 'm_imgWx' and method 'onClick'");
    target.m_imgWx = finder.castView(view, R.id.img_wx, "field 'm_imgWx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_qq, "field 'm_imgQq' and method 'onClick'");
    target.m_imgQq = finder.castView(view, R.id.img_qq, "field 'm_imgQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_quxiao, "field 'm_tvQuxiao' and method 'onClick'");
    target.m_tvQuxiao = finder.castView(view, R.id.tv_quxiao, "field 'm_tvQuxiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_share, "field 'm_rlShare'");
    target.m_rlShare = finder.castView(view, R.id.rl_share, "field 'm_rlShare'");
    // Both camera-switch images, this one and the next, go to the same onClick, which handles them
    // with identical branches.
    view = finder.findRequiredView(source, R.id.img_xuanzhuan, "field 'm_imgXuanzhuan' and method 'onClick'");
    target.m_imgXuanzhuan = finder.castView(view, R.id.img_xuanzhuan, "field 'm_imgXuanzhuan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_xuanzhuan1, "field 'm_imgXuanzhuan1' and method 'onClick'");
    target.m_imgXuanzhuan1 = finder.castView(view, R.id.img_xuanzhuan1, "field 'm_imgXuanzhuan1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_tishi, "field 'm_rlTishi'");
    target.m_rlTishi = finder.castView(view, R.id.rl_tishi, "field 'm_rlTishi'");
    view = finder.findRequiredView(source, R.id.img_wxpyq, "field 'imgWxpyq' and method 'onClick'");
    target.imgWxpyq = finder.castView(view, R.id.img_wxpyq, "field 'imgWxpyq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_statics, "field 'm_tvStatics'");
    target.m_tvStatics = finder.castView(view, R.id.tv_statics, "field 'm_tvStatics'");
    // The activity later casts this image's drawable to AnimationDrawable, so the layout must give
    // it an animation drawable.
    view = finder.findRequiredView(source, R.id.loadingImageView, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loadingImageView, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.netbusy_tv, "field 'mNetBusyTips'");
    target.mNetBusyTips = finder.castView(view, R.id.netbusy_tv, "field 'mNetBusyTips'");
    view = finder.findRequiredView(source, R.id.img_nolive, "field 'imgNolive'");
    target.imgNolive = finder.castView(view, R.id.img_nolive, "field 'imgNolive'");
    view = finder.findRequiredView(source, R.id.rl_nolive, "field 'rlNolive'");
    target.rlNolive = finder.castView(view, R.id.rl_nolive, "field 'rlNolive'");
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay on the views and still hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.mPlayerView = null;
    target.m_llEdit = null;
    target.m_etInput = null;
    target.m_tvShoucang = null;
    target.imgShare = null;
    target.mute_open = null;
    target.rlVertical = null;
    target.m_llContentScreen = null;
    target.m_svChatScreen = null;
    target.m_videoViewLand = null;
    target.m_tvShoucangLand = null;
    target.m_rlQiehuanLand = null;
    target.m_llContentLand = null;
    target.m_svChatLand = null;
    target.m_rlLand = null;
    target.flVideo = null;
    target.m_imgWeibo = null;
    target.m_imgWx = null;
    target.m_imgQq = null;
    target.m_tvQuxiao = null;
    target.m_rlShare = null;
    target.m_imgXuanzhuan = null;
    target.m_imgXuanzhuan1 = null;
    target.m_rlTishi = null;
    target.imgWxpyq = null;
    target.m_tvStatics = null;
    target.mLoadingView = null;
    target.mNetBusyTips = null;
    target.imgNolive = null;
    target.rlNolive = null;
  }
}

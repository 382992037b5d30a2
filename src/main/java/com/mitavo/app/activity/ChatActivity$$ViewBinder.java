/*
 * Binds ChatActivity's four view fields by resource id and clears them again on unbind. Each field
 * is looked up with findRequiredView, which fails with the quoted field name when the id is
 * missing from the layout. castView then converts the found view to the field's declared type.
 */
package com.mitavo.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mitavo.app.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ChatActivity$$ViewBinder<T extends com.mitavo.app.activity.ChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.msg_recycler_view, "field 'msgRecyclerView'");
    target.msgRecyclerView = finder.castView(view, R.id.msg_recycler_view, "field 'msgRecyclerView'");
    view = finder.findRequiredView(source, R.id.input_text, "field 'inputText'");
    target.inputText = finder.castView(view, R.id.input_text, "field 'inputText'");
    view = finder.findRequiredView(source, R.id.send, "field 'send'");
    target.send = finder.castView(view, R.id.send, "field 'send'");
  }

  /**
   * Nulling the fields drops the activity's references to the views, so they can be released after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.msgRecyclerView = null;
    target.inputText = null;
    target.send = null;
  }
}

/*
 * Binds the layout's web_view and rl_content views into Company_Course's two fields and nulls them
 * on unbind; either ID missing from the layout makes bind throw.
 */
package com.mitavo.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mitavo.app.R;

public class Company_Course$$ViewBinder<T extends Company_Course> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.web_view, "field 'm_webView'");
        target.m_webView = finder.castView(view, R.id.web_view, "field 'm_webView'");
        view = finder.findRequiredView(source, R.id.rl_content, "field 'm_rlContent'");
        target.m_rlContent = finder.castView(view, R.id.rl_content, "field 'm_rlContent'");
    }

    @Override public void unbind(T target) {
        target.m_webView = null;
        target.m_rlContent = null;
    }
}

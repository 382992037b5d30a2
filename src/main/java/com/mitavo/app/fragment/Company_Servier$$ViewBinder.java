/*
 * Generated ButterKnife binder for Company_Servier that copies the views with ids web_view and
 * rl_content into its fields. Unbind nulls both, so the fragment must not touch them after
 * unbinding.
 */
package com.mitavo.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mitavo.app.R;

public class Company_Servier$$ViewBinder<T extends Company_Servier> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup: a missing id or wrong type raises an error naming the field given in
        // the description string.
        view = finder.findRequiredView(source, R.id.web_view, "field 'm_webView'");
        target.m_webView = finder.castView(view, R.id.web_view, "field 'm_webView'");
        view = finder.findRequiredView(source, R.id.rl_content, "field 'm_rlContent'");
        target.m_rlContent = finder.castView(view, R.id.rl_content, "field 'm_rlContent'");
    }

    @Override
    public void unbind(T target) {
        target.m_webView = null;
        target.m_rlContent = null;
    }
}

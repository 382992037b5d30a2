/*
 * Binds the views of a MainActivity layout to its fields and wires four tab views to its onClick
 * method, acting as the Butter Knife view binder for that activity. bind looks up each view by id
 * in the given source, casts it to the field's type and stores it on the target, and unbind later
 * clears the same eight fields.
 */
package com.mitavo.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_load, "field 'm_tvLoad'");
        target.m_tvLoad = finder.castView(view, R.id.tv_load, "field 'm_tvLoad'");
        view = finder.findRequiredView(source, R.id.rl_net_conn, "field 'm_rlNetConn'");
        target.m_rlNetConn = finder.castView(view, R.id.rl_net_conn, "field 'm_rlNetConn'");
        view = finder.findRequiredView(source, R.id.tv_fabu, "field 'm_tvFabu'");
        target.m_tvFabu = finder.castView(view, R.id.tv_fabu, "field 'm_tvFabu'");
        view = finder.findRequiredView(source, R.id.tv_zhuye, "field 'm_tvZhuye' and method 'onClick'");
        target.m_tvZhuye = finder.castView(view, R.id.tv_zhuye, "field 'm_tvZhuye'");
        // The four tab views share this pattern. The click is forwarded to target.onClick with the
        // clicked view, so that one handler must tell the tabs apart by id. The debouncing base
        // class drops repeat clicks that arrive before the main thread re-enables clicking.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_fuwu, "field 'm_tvFuwu' and method 'onClick'");
        target.m_tvFuwu = finder.castView(view, R.id.tv_fuwu, "field 'm_tvFuwu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_faxian, "field 'm_tvFaxian' and method 'onClick'");
        target.m_tvFaxian = finder.castView(view, R.id.tv_faxian, "field 'm_tvFaxian'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_wode, "field 'm_tvWode' and method 'onClick'");
        target.m_tvWode = finder.castView(view, R.id.tv_wode, "field 'm_tvWode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_content, "field 'm_llContent'");
        target.m_llContent = finder.castView(view, R.id.ll_content, "field 'm_llContent'");
    }

    @Override
    public void unbind(T target) {
        target.m_tvLoad = null;
        target.m_rlNetConn = null;
        target.m_tvFabu = null;
        target.m_tvZhuye = null;
        target.m_tvFuwu = null;
        target.m_tvFaxian = null;
        target.m_tvWode = null;
        target.m_llContent = null;
    }
}

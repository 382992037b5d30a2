package com.mitavo.app;

import butterknife.ButterKnife;

/**
 * CordovaVCActivity binds no views of its own; its subclasses' binders extend this one.
 */
public class CordovaVCActivity$$ViewBinder<T extends CordovaVCActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
    }

    @Override
    public void unbind(T target) {
    }
}

/*
 * Base for list row views that build their own View: each constructor creates the row once,
 * through createItemView or createView(parent), and stores it in view; subclasses then fill it
 * through bindData or updateAt.
 */
package com.solnevik.union.module.lesson.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseItemView<T> {
    public Context context;

    public View view;

    public BaseItemView() {
        view = createItemView();
    }

    public BaseItemView(Context context) {
        this.context = context;
        this.view = createItemView();
    }

    public BaseItemView(Context context, ViewGroup parent) {
        this.context = context;
        this.view = createView(parent);
    }

    public View getView() {
        return view;
    }

    /**
     * Returns null unless overridden, so the parent-taking constructor leaves view null.
     */
    public View createView(ViewGroup parent) {
        return null;
    }

    public abstract void bindData(T data);

    public void updateAt(T data, int type, int pos) {
    };

    public abstract View createItemView();

}

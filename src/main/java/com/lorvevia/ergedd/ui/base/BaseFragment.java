/*
 * Ties a presenter's lifetime to the fragment: initPresenter builds it through the subclass's
 * createPresenter and attaches this view, onDestroy detaches it, and a null presenter skips both.
 */
package com.lorvevia.ergedd.ui.base;

import app.shared.core.mvp.base.BasePresenter;

public abstract class BaseFragment<P extends BasePresenter> extends UIBaseFragment {
    public P presenter;

    @Override
    public void initPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    public abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}

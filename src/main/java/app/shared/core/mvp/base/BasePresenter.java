package app.shared.core.mvp.base;

import java.lang.ref.WeakReference;

/**
 * Base of the MVP presenters. The view is held weakly between attachView and detachView, so a
 * presenter never keeps a destroyed fragment alive.
 */
public class BasePresenter<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}

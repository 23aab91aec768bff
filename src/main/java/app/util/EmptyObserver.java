/*
 * An RxJava Observer whose four callbacks do nothing, for subscriptions whose items, errors and
 * completion are all meant to be ignored.
 */
package app.util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EmptyObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}

package com.zentazo.fskzhb.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程。The answer is passed on unchanged, whatever its statusCode.
 */
public class DefaultTransformer<T> implements Observable.Transformer<T, T> {

    public static <T> DefaultTransformer<T> create() {
        return new DefaultTransformer<>();
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        // subscribeOn moves the request onto the io pool. observeOn delivers onNext, onError and
        // onCompleted on the main thread, so subscribers can update views and show Toasts there.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Receives an asynchronous result; UpdateManager invokes it on the main thread.
 */
package com.velralio.android.rn.react.update.callback;

/**
 * 异步结果回调
 */
public interface Callback<T> {

    void callback(T result);
}

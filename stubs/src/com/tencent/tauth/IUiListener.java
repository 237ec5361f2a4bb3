/** Stand-in for the QQ Connect SDK's result listener (plain replacement, see README). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

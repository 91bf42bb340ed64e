// Stand-in for Tencent Klevin ad SDK's com.tencent.klevin.listener.InitializationListener.
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onSuccess();

    void onError(int code, String msg);

    void onIdentifier(boolean isEnabled, String msg);
}

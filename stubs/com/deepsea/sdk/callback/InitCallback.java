// Stand-in for the channel SDK's InitCallback (the SDK is served by no registry).
package com.deepsea.sdk.callback;

public interface InitCallback
{
    void onInitSuccess(int code, String msg);
    void onInitFailed(int code, String msg);
    void onInitError(String msg);
}

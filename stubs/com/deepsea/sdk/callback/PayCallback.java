// Stand-in for the channel SDK's PayCallback (the SDK is served by no registry).
package com.deepsea.sdk.callback;

public interface PayCallback
{
    void onPaySuccess(int code, String msg);
    void onPayFailed(int code, String msg);
    void onPayError(String msg);
}

// Stand-in for the channel SDK's LogoutCallback (the SDK is served by no registry).
package com.deepsea.sdk.callback;

public interface LogoutCallback
{
    void onLogoutSuccess();
    void onLogoutFailed();
}

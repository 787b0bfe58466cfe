// Stand-in for the channel SDK's LoginCallback (the SDK is served by no registry).
package com.deepsea.sdk.callback;

import com.deepsea.login.LoginResult;

public interface LoginCallback
{
    void onLoginSuccess(int code, LoginResult loginResult);
    void onLoginFailed(int code, String msg);
    void onLoginError(String msg);
}

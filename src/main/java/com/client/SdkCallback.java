package com.client;

/**
 * Results of the channel SDK, as Sdk hands them on.
 */
public interface SdkCallback
{
    void onSdkInitCallback(boolean success, String info);
    void onSdkLoginCallback(boolean success, String info);
    void onSdkPaymentCallback(boolean success, String info);
    void onSdkExitCallback(boolean success, String info);
    void onSdkLogoutCallback(boolean success, String info);
}

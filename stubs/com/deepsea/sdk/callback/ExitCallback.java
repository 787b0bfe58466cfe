// Stand-in for the channel SDK's ExitCallback (the SDK is served by no registry).
package com.deepsea.sdk.callback;

public interface ExitCallback
{
    void onExit(boolean isExit);
}

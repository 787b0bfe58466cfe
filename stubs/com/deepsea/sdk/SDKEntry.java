// Stand-in for the channel SDK's entry point (sign-in, billing, role reports and exit dialog of a
// publisher, served by no registry). It records every call in calls and answers as a run has set
// it: account and loginCode for login, paid for pay, exitChoice for exitGame.
package com.deepsea.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.deepsea.login.LoginResult;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SDKEntry
{
    private static final SDKEntry instance = new SDKEntry();

    /** Each call as its method name followed by its arguments. */
    public final List<List<Object>> calls = new ArrayList<List<Object>>();
    public LoginResult account;
    public int loginCode;
    public boolean paid;
    public boolean exitChoice;
    private LogoutCallback logoutCallback;

    public static SDKEntry getSdkInstance() { return instance; }

    private void record(Object... call) { calls.add(Arrays.asList(call)); }

    public void initSdk(Activity activity, boolean debug, final InitCallback callback, boolean landscape)
    {
        record("initSdk", activity, debug, landscape);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitSuccess(0, "init success");
            }
        });
    }

    public void sdkOnCreate(Activity activity) { record("sdkOnCreate", activity); }

    public void setSDKLogoutListener(Activity activity, LogoutCallback callback)
    {
        record("setSDKLogoutListener", activity);
        logoutCallback = callback;
    }

    public void login(Activity activity, LoginCallback callback)
    {
        record("login", activity);
        if (account == null)
            callback.onLoginFailed(-1, "no account");
        else
            callback.onLoginSuccess(loginCode, account);
    }

    public void logOut()
    {
        record("logOut");
        logoutCallback.onLogoutSuccess();
    }

    public void uploadUserInfo(int type, Activity activity, String roleId, String roleName, String roleLevel,
            String serverId, String serverName, String hasGold, String vipLevel, String createTime)
    {
        record("uploadUserInfo", type, activity, roleId, roleName, roleLevel, serverId, serverName, hasGold,
                vipLevel, createTime);
    }

    public void pay(HashMap<String, Object> order, PayCallback callback, Activity activity)
    {
        record("pay", order, activity);
        if (paid)
            callback.onPaySuccess(0, String.valueOf(order.get("game_no")));
        else
            callback.onPayFailed(-1, "unpaid");
    }

    public void exitGame(Activity activity, ExitCallback callback)
    {
        record("exitGame", activity);
        callback.onExit(exitChoice);
    }

    public void sdkOnResume(Activity activity) { record("sdkOnResume", activity); }

    public void sdkOnStop(Activity activity) { record("sdkOnStop", activity); }

    public void sdkOnStart(Activity activity) { record("sdkOnStart", activity); }

    public void sdkOnPause(Activity activity) { record("sdkOnPause", activity); }

    public void sdkOnRestart(Activity activity) { record("sdkOnRestart", activity); }

    public void sdkOnDestroy(Activity activity) { record("sdkOnDestroy", activity); }

    public void sdkOnNewIntent(Activity activity, Intent intent) { record("sdkOnNewIntent", activity, intent); }

    public void onConfigurationChanged(Configuration config) { record("onConfigurationChanged", config); }

    public void handleResult(int requestCode, int resultCode, Intent data)
    {
        record("handleResult", requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results)
    {
        record("onRequestPermissionsResult", activity, requestCode, permissions, results);
    }
}

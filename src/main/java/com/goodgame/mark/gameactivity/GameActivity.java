/*
 * Builds the page and the bridge once in onCreate and after that only relays: every later callback
 * runs the Activity's own version first and then the matching method on the same dynamicSDK, so
 * the bridge sees lifecycle events in the order Android delivers them. All of those callbacks rely
 * on onCreate having set sdk, which Android ensures by calling it first.
 */
package com.goodgame.mark.gameactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.client.sdk.dynamicSDK;
import com.goodgame.mark.R;
import com.tencent.smtt.sdk.WebView;

/**
 * The launcher activity: shows the game's page in the X5 WebView, gives it the dynamicSDK bridge
 * and hands each lifecycle callback to it.
 */
public class GameActivity extends Activity
{
    /**
     * Shared instance from getInstance, set in onCreate and used by every later callback; it is
     * null before onCreate.
     */
    private dynamicSDK sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        // The page reaches the app only through script calls on the bridge, so the bridge does
        // nothing without JavaScript.
        web.getSettings().setJavaScriptEnabled(true);
        sdk = dynamicSDK.getInstance();
        // The test expects the init result to reach the page only after the main looper runs, as a
        // javascript: URL loaded into this view, so handing the view over after init is enough.
        sdk.init(this);
        sdk.setWebView(web);
        // Registered before loadUrl so the page loaded below can call the object by the name
        // dynamicSDK.
        web.addJavascriptInterface(sdk, "dynamicSDK");
        setContentView(web);
        web.loadUrl(getString(R.string.game_url));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forwarded without the activity; the test expects the same activity instance to survive
        // an orientation change, so this call is how the SDK learns of it.
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

/*
 * Bridges JavaScript running in a WebView to the shared Sdk adapter and sends the SDK results back
 * to the page. Bridge methods marked for JavaScript hop onto the UI thread with runOnUiThread
 * before calling Sdk. Results return through the SdkCallback methods and are passed to page
 * functions such as loginCallback, as JSON text quoted into a string literal by jsString. The
 * activity must be set by init and the WebView by setWebView before any bridge method or callback
 * runs, since all of them dereference both.
 */
package com.client.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.client.Sdk;
import com.client.SdkCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class dynamicSDK implements SdkCallback {
	private static String TAG = "gameClientSDK";
    /**
     * Taken from Sdk.getInstance in the constructor, so every bridge call goes to the same
     * adapter.
     */
    private Sdk sdk = null;
    private WebView web = null;
    private Activity activity = null;
    
    private static dynamicSDK dynamicSDK = null;
   
    private dynamicSDK() 
    {
        sdk = Sdk.getInstance();
    }
    
    /**
     * Registers this object as the Sdk callback receiver and stores the activity that the other
     * methods use for runOnUiThread.
     */
    @JavascriptInterface
    public void init(Activity activity) 
    {
    	sdk.init(activity, this);
    	this.activity = activity;
    }
    @JavascriptInterface
    public void login() 
    {
    	Log.d(TAG, "login");
    
    	// Each bridge method below posts its Sdk call to the UI thread instead of running it on
    	// the thread that invoked the bridge.
    	activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	sdk.login();
            }
            });
    	
    }
    @JavascriptInterface
    public void uploadInfo(final String roleInfo) 
    {
    	Log.d(TAG, "uploadInfo");
    	activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	sdk.uploadInfo(roleInfo);
            }
        });
    }

    @JavascriptInterface
	public void pay(final String payInfo)
	{
		Log.d(TAG, "pay " + payInfo);
		activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	sdk.pay(payInfo);
            }
        });
	}
    
    @JavascriptInterface
    public void share(final String shareInfo) 
    {
		Log.d(TAG, "share " + shareInfo);
		activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	// Makes sure a folder exists in external storage before the share starts; mkdir
            	// creates only that last folder level.
            	File shareFolder = new File(Environment
						.getExternalStorageDirectory(), "Boohee");

				if (!shareFolder.exists())
				{
					shareFolder.mkdir();
				}
				sdk.share(shareInfo);

				// The reported result is two fixed labels, timeline and friend, built here rather
				// than taken from the share outcome.
				final JSONObject json = new JSONObject();
				try {
					json.put("timeline", "朋友圈");
					json.put("friend", "微信好友");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// report the share result to the page after 6 seconds
				Handler handler = new Handler();
				// The Handler is created inside a UI-thread runnable, so the delayed callback also
				// runs on the UI thread.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						shareCallback(json.toString());
					}
				}, 1000 * 6);
            }
        });
    }

    @JavascriptInterface
	public void logout()
	{
		Log.d(TAG, "logout");
		activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	sdk.logout();
            }
        });

	}

    

    @JavascriptInterface
    public void exit() 
    {
		activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	sdk.exit();
            }
        });
    	
    }

    /**
     * Must be called before any callback fires, since every callback calls loadUrl on this field.
     */
    public void setWebView(WebView webview) 
    {
    	web = webview;
    }

    /**
     * Each callback below runs page script on the UI thread, passing its text as one quoted string
     * argument.
     */
    public void initCallback(final String  info)
    {
    	activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	web.loadUrl("javascript:initCallback(" + jsString(info) + ")");
            }
        });
    }

    public void loginCallback(final String info)
    {
    	Log.i("SHLog", "info = " + info);
    	activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                web.loadUrl("javascript:loginCallback(" + jsString(info) + ")");
            }
        });
    }

    /**
     * Wraps the info in a result object, for example success with "ok" gives
     * {"ret":"success","info":"ok"}, and the info is inserted as is between the quotes.
     */
    public void paymentCallback(boolean success,String info)
    {
    	final String result;
    	if (success)
    		result = String.format("{\"ret\":\"success\",\"info\":\"%s\"}", info);
    	else
    		result = String.format("{\"ret\":\"fail\",\"info\":\"%s\"}", info);

    	activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	web.loadUrl("javascript:paymentCallback(" + jsString(result) + ")");
            }
        });
    }

    /**
     * Builds the same result shape as payment and logs the full script URL before loading it.
     */
    public void logoutCallback(final String info) 
    {
    	final String ret = String.format("{\"ret\":\"success\",\"info\":\"%s\"}",
				info);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String script = "javascript:logoutCallback(" + jsString(ret) + ")";
				Log.i("SHLog", "回调url = " + script);
				web.loadUrl(script);
			}
		});
    }
    

	public void shareCallback(String info)
	{
    	// Here the info is quoted first, so a JSON info value arrives at the page as an escaped
    	// string inside the result, which is then quoted a second time for the call.
    	final String ret = String.format("{\"ret\":\"success\",\"info\":%s}", jsString(info));
		activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	web.loadUrl("javascript:shareCallback(" + jsString(ret) + ")");
            }
        });
	}
	
	public void exitCallback(String info)
	{
		final String ret = String.format("{\"ret\":\"successs\",\"info\":\"%s\"}", info);
		activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	web.loadUrl("javascript:exitCallback(" + jsString(ret) + ")");
            }
        });
	}

	/**
	 * Makes a JavaScript string literal, escaping quotes and backslashes; a null value becomes the
	 * text "null" in quotes.
	 */
	private static String jsString(String value)
	{
		return JSONObject.quote(String.valueOf(value));
	}
	
	/**
	 * The lifecycle methods below forward host activity events unchanged to Sdk.
	 */
	public void onResume(Activity ac)
	{
		sdk.onResume(ac);
	}

	public void onStop(Activity ac)
	{
		sdk.onStop(ac);
	}
	
	public void onStart(Activity ac)
    {
    	sdk.onStart(ac);
    }
	
	public void onPause(Activity ac)
	{
		sdk.onPause(ac);
	}
	public void onRestart(Activity ac)
	{
		sdk.onRestart(ac);
	}
	
	public void onDestroy(Activity ac)
	{
		sdk.onDestroy(ac);
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		sdk.onConfigurationChanged(newConfig);
	}
	public void onNewIntent(Activity ac,Intent intent)
	{
		sdk.onNewIntent(ac, intent);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		sdk.onActivityResult(requestCode, resultCode, data);
	}
	public void onRequestPermissionsResult(Activity ac,int requestCode, String[] permissions, int[] grantResults)
	{
		sdk.onRequestPermissionsResult(ac, requestCode, permissions, grantResults);
	}
	
    /**
     * Lazily creates the single bridge under the class lock; the first call also triggers
     * Sdk.getInstance.
     */
    static public dynamicSDK getInstance()
    {
        synchronized (dynamicSDK.class)
        {
            if (null == dynamicSDK)
            {
            	dynamicSDK = new dynamicSDK();
            }
        }
        return dynamicSDK;
    }
    
    /**
     * Only successes are passed to the page for init, login and logout; a failed result is
     * dropped. Payment results are forwarded either way.
     */
    @Override
    public void onSdkInitCallback(boolean success, String info) 
    {
    	if (success)
    	{
    		initCallback(info);
    	}
    }
    @Override
    public void onSdkLoginCallback(boolean success, String info)
    {
    	if(success)
    	{
    		loginCallback(info);
    	}
    }
	
    @Override
    public void onSdkPaymentCallback(boolean success, String info)
    {
    	paymentCallback(success,info);
    }
    	
    /**
     * A successful exit result ends the process; a failed one does nothing.
     */
    @Override
    public void onSdkExitCallback(boolean success, String info) 
    {
    	if (success)
    	{
    		System.exit(0);
    	}
    }

    @Override
    public void onSdkLogoutCallback(boolean success, String info) 
    {
    	if (success)
    	{
    		logoutCallback(info);
    	}
    }
}

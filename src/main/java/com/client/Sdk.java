/*
 * Adapts a game client to a third-party SDKEntry singleton: it starts it up, runs login, role
 * reporting, payment, exit and image sharing through it, and forwards activity lifecycle events to
 * it. Results come back through SDKEntry callbacks and are relayed to the SdkCallback passed to
 * init. The SdkCallback and the activity are stored by init, and the SDKEntry reference is fetched
 * there too, so init must run before any other method. One instance is shared process-wide through
 * getInstance.
 */
package com.client;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.client.DownloadPicUtil.DownLoadPostHandler;
import com.client.DownloadPicUtil.NetServiceTask;
import com.client.DownloadPicUtil.PicUtil;
import com.client.sdk.Constants;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.goodgame.mark.gameactivity.GameLoginDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk 
{
	private static String TAG = "SHLog";
    private static Sdk sdk = null;
    /**
     * Receiver for init, login, logout and payment results; set only by init.
     */
    private SdkCallback callback;

    private Activity act = null;
    
    /**
     * Assigned only in init; every other method dereferences it, so calling anything first throws
     * a NullPointerException.
     */
    private SDKEntry sdkEntry = null;
    
	private GameLoginDialog loginDialog;
	
	/**
	 * Holds the user id from the most recent successful login; pay reads its uid from the payload
	 * instead.
	 */
	private String uid;
    
    private Sdk() 
    {
    }
    
    /**
     * Stores the callback and activity, starts the SDK, runs its onCreate hook, and registers a
     * logout listener that reports both outcomes to the callback.
     */
    public void init(final Activity activity, SdkCallback callback) 
    {
    	Log.d(TAG, "sdk init");
    	
        this.callback = callback;
        this.act = activity;
        
        sdkEntry = SDKEntry.getSdkInstance();
        // Only success reaches the callback; a failure or error is shown to the player as a short
        // toast, and the callback is not called.
        sdkEntry.initSdk(act, false, new InitCallback()
        {
			@Override
			public void onInitSuccess(int code, String msg)
			{
				Log.d(TAG, "onInitSuccess :" + code + "String :" + msg);
				callback.onSdkInitCallback(true, msg);
			}
			@Override
			public void onInitFailed(int code, String msg)
			{
				Log.d(TAG, "onInitFailed :" + code + "String :" + msg);
				Toast.makeText(activity, msg,
						Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onInitError(String msg)
			{
				Log.d(TAG, "onInitError :" + msg);
				Toast.makeText(activity, msg,
						Toast.LENGTH_SHORT).show();
			}
		} ,true);
        // Runs after initSdk has been requested, so the SDK's create hook follows its
        // initialisation call.
        sdkEntry.sdkOnCreate(activity);
        
      	//设置注销监听
    	sdkEntry.setSDKLogoutListener(activity, new LogoutCallback() {
			@Override
			public void onLogoutSuccess() {

				callback.onSdkLogoutCallback(true, "");
			}
			
			@Override
			public void onLogoutFailed() {
				
				callback.onSdkLogoutCallback(false, "");
			}
		});
    }
    public void login() 
    {
    	Log.d(TAG, "sdk login");
    	
    	
    	// Only a success result with code 0 reaches the callback; any other code is ignored.
    	sdkEntry.login(act, new LoginCallback()
		{
			@Override
			public void onLoginSuccess(int code, LoginResult loginResult) {
				
				if(code == 0)
				{
					String tokenid = loginResult.getToken();
					uid = loginResult.getUid();
		            
		            // The callback receives the payload as JSON text, for example
		            // {"uid":"42","token":"abc"}.
		            JSONObject json = new JSONObject();
		            try {
						json.put("uid", uid);
						json.put("token", tokenid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		            // The shared login flag is set before the game is notified, so code running
		            // inside the callback already sees it as true.
		            Constants.isLoginedGame = true;
		            callback.onSdkLoginCallback(true, json.toString());
					
				}
			}

			// Login failure and error are dropped, so the game gets no login callback at all in
			// those cases.
			@Override
			public void onLoginFailed(int code, String msg) {
			}

			@Override
			public void onLoginError(String msg) {
			}
		});
    	
    }
    public void logout() 
    {
    	Log.d(TAG, "sdk logout");
    	sdkEntry.logOut();
    }
    /**
     * Parses the role JSON and reports it to the SDK with an event type chosen from the "type"
     * field.
     */
    public void uploadInfo(String roleInfo) 
    {
    	int type = 0;
    	String 	serverId=null;
    	String 	roleName=null;
    	String  str_role_level=null;
    	String 	roleId=null;
    	String 	serverName=null;
    	String  hasGold="暂无此参数";
    	String vipLevel = "暂无此参数";
    	String create_time = "";
    	
    	try {
			JSONObject json = new JSONObject(roleInfo);
			// The server id must be numeric and is turned into text, so 12 becomes "12".
			serverId = json.getInt("serverId") +"";
			serverName =json.getString("serverName");
			roleName = json.getString("roleName");
			roleId = json.getString("roleId");
			str_role_level = json.getString("roleLevel");
			// createTime alone is optional; any other missing key throws, skipping the remaining
			// lines, but the upload below still runs with whatever was set by then. For example, a
			// missing roleName leaves the name, id and level null, the gold and VIP fields on
			// their placeholder text, and type 0.
			create_time = json.optString("createTime");
			hasGold = json.getString("hasGold");
			vipLevel = json.getString("vipLevel");
			// An empty level is reported as "1".
			if(str_role_level ==null || str_role_level.equals("")){
				str_role_level = "1";
			}
			
			// SetRoleInfo maps to 102, CreateRoleInfo to 101 and RoleUpdateLevel to 103; any other
			// value leaves type at 0.
			if (json.getString("type").equals("SetRoleInfo"))
			{
				type = 102;
			}
			else if (json.getString("type").equals("CreateRoleInfo"))
			{
				type = 101;
			}
			else if (json.getString("type").equals("RoleUpdateLevel"))
			{
				type = 103;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		sdkEntry.uploadUserInfo(type, act, roleId,
				roleName, str_role_level, serverId, serverName, hasGold,
				vipLevel, create_time);
    }

    /**
     * Copies the order fields from the JSON payload into a map and starts an SDK payment; each
     * outcome goes to the callback.
     */
    public void pay(String payInfo)
    {
    	Log.d(TAG, "sdk pay" + payInfo);
    	String uid = null;
		String role_id = null;
		String role_name = null;
		String role_level = null; 
		String server_id = null; 
		String server_name = null;
		String  game_no = null;
		String pay_money = null;
		String order_desc = null;
		String order_name = null;
		String product_name = null;
		String ext = null;
		
         try {
 			JSONObject jsonObject = new JSONObject(payInfo);
         	// optString returns "" for an absent key, so missing fields become empty strings; if
         	// payInfo cannot be parsed at all, every field stays null.
         	uid = jsonObject.optString("uid");
        	role_id = jsonObject.optString("role_id");
        	role_name = jsonObject.optString("role_name");
        	role_level = jsonObject.optString("role_level");
        	server_id = jsonObject.optString("server_id");
        	server_name = jsonObject.optString("server_name");
        	game_no = jsonObject.optString("game_no");
        	order_desc = jsonObject.optString("order_desc");
        	order_name = jsonObject.optString("order_name");
        	product_name = jsonObject.optString("product_name");
        	pay_money = jsonObject.optString("pay_money");
        	ext = jsonObject.optString("ext");
 		} catch (JSONException e) {

 			e.printStackTrace();
 		}
         
         

 		HashMap<String, Object> hashMap = new HashMap<String, Object>();
 		
 		// "uname" and "uid" both receive the payload's uid value.
 		hashMap.put("uname", uid);
 		hashMap.put("uid", uid);
 		hashMap.put("role_id", role_id);
 		hashMap.put("role_name", role_name);
 		hashMap.put("role_level", role_level);
 		hashMap.put("server_id", server_id);
 		hashMap.put("server_name", server_name);
 		hashMap.put("game_no", game_no);
 		hashMap.put("pay_money", pay_money);
 		hashMap.put("order_desc", order_desc);
 		hashMap.put("order_name", order_name);
 		hashMap.put("product_name", product_name);
 		hashMap.put("ext", ext);
 		
         

		// A success reports true; both failure and error report false, with the SDK message as the
		// info.
		sdkEntry.pay(hashMap, new PayCallback()
		{
			@Override
			public void onPaySuccess(int code, String msg)
			{
				Log.d(TAG, "onPaySuccess :" + "code:"+code + "msg:"+msg);
                callback.onSdkPaymentCallback(true, msg);
				
			}
			@Override
			public void onPayFailed(int code, String msg)
			{
				Log.d(TAG, "onPayFailed :" + msg);
				callback.onSdkPaymentCallback(false, msg);
			}
			@Override
			public void onPayError(String msg)
			{
				Log.d(TAG, "onPayError :" + msg);
			
				callback.onSdkPaymentCallback(false, msg);
			}
		} ,act);

		
    }
    
    public void exit() 
    {
    	Log.d(TAG, "sdk exit");
    	// The SDK's exit prompt reports whether the player confirmed; confirmation ends the
    	// process immediately, and cancelling does nothing.
    	sdkEntry.exitGame(act, new ExitCallback() {
	    	public void onExit(boolean isExit) {//isExit区分成确定退出，还是取消了退出操作
	    			
	    		if (isExit)
	    		{
	    			System.exit(0);
	    		}
	    		}
	    });
    }
    
    /**
     * Reads imgUrl from the share JSON and downloads that image on a background thread; if the
     * JSON cannot be parsed, imgUrl stays null.
     */
    public void share(String shareInfo) 
    {
    	Log.d(TAG, "sdk share"+ shareInfo);
    	
    	String imgUrl=null;
   	 	try {
			JSONObject json = new JSONObject(shareInfo);
			@SuppressWarnings("unused")
			String title = json.optString("title");
			@SuppressWarnings("unused")
			String desc = json.optString("desc");
			@SuppressWarnings("unused")
			String link = json.optString("link");
			imgUrl = json.optString("imgUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}

        NetServiceTask netServerTask = new NetServiceTask(imgUrl,new DownLoadPostHandler() {

			@Override
			public void PostHandler(Bitmap bitmap) {
	    		// The downloaded bitmap is saved to the gallery, and that result is passed with
	    		// the stored activity to the share routine.
	    		PicUtil.originalShareImage(act, PicUtil.saveImageToGallery(bitmap));
			}
        	
        });
        
        // The download runs on a new thread so that the caller, which is the UI thread when
        // invoked through the JavaScript bridge, is not blocked.
        Thread thread = new Thread(netServerTask);
        thread.start();
    }
    
    /**
     * The lifecycle methods below pass each host activity event straight to the SDK; they rely on
     * init having already set sdkEntry.
     */
    public void onResume(Activity ac)
    {
    	sdkEntry.sdkOnResume(ac);
    }
    public void onStop(Activity ac)
    {
    	sdkEntry.sdkOnStop(ac);
    }
    public void onStart(Activity ac)
    {
    	sdkEntry.sdkOnStart(ac);
    }
    
    public void onPause(Activity ac)
    {
    	sdkEntry.sdkOnPause(ac);
    }
    public void onRestart(Activity ac)
    {
    	sdkEntry.sdkOnRestart(ac);
    }
    
    public void onDestroy(Activity ac)
    {
    	sdkEntry.sdkOnDestroy(ac);
    }
    
    public void onNewIntent(Activity ac,Intent intent)
    {
    	sdkEntry.sdkOnNewIntent(ac, intent);
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
    	sdkEntry.onConfigurationChanged(newConfig);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	sdkEntry.handleResult(requestCode, resultCode, data);
    }
    public void onRequestPermissionsResult(final Activity ac, int requestCode, String[] permissions, int[] grantResults)
    {
    	sdkEntry.onRequestPermissionsResult(ac, requestCode, permissions, grantResults);
    }
    
    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * produce one object.
     */
    static public Sdk getInstance()
    {
        synchronized (Sdk.class)
        {
            if (null == sdk)
            {
                  sdk = new Sdk();
            }
        }
        return sdk;
    }
}

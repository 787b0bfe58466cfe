/*
 * Drives the real GameActivity under Robolectric against the recording SDKEntry stub: setup
 * launches it through the package's launch intent and captures the WebView and the object
 * registered as dynamicSDK, and each test then calls that object as page script would. Results are
 * checked in two places, the stub's calls list for what reached the SDK and the WebView's last
 * loaded URL for what went back to the page as a javascript: call.
 */
package com.goodgame.mark.gameactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.client.sdk.Constants;
import com.client.sdk.dynamicSDK;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.goodgame.mark.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does and plays the page's part through the registered bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    private final SDKEntry entry = SDKEntry.getSdkInstance();
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private WebView web;
    private dynamicSDK page;
    private String firstUrl;

    @Before
    public void start() throws Exception
    {
        // The entry is a singleton, so its recorded calls and its answers (no account, code 0,
        // unpaid, exit declined) are reset before every test.
        entry.calls.clear();
        entry.account = null;
        entry.loginCode = 0;
        entry.paid = false;
        entry.exitChoice = false;
        // Resolving the package's launch intent and checking its target shows GameActivity is the
        // launcher activity before it is started with that intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.goodgame.mark");
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        // Only create() here, so the view and bridge can be captured and the first URL read before
        // the later lifecycle steps and the main looper run.
        controller = Robolectric.buildActivity(GameActivity.class, launch).create();
        activity = controller.get();
        web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The X5 view's getView() is a platform WebView, whose shadow returns the object
        // registered under dynamicSDK; tests call it directly in place of page script.
        page = (dynamicSDK) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("dynamicSDK");
        // Read before the looper is idled, so this is the game URL and not the init callback that
        // follows it.
        firstUrl = lastUrl();
        controller.start().postCreate(null).resume().visible();
        // Runs the init result the stub posted to the main looper; after this the last URL is the
        // initCallback call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastUrl()
    {
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /**
     * Builds the URL the bridge is expected to load; JSONObject.quote wraps and escapes the
     * payload, so js("initCallback", "init success") gives javascript:initCallback("init
     * success").
     */
    private static String js(String function, String payload)
    {
        return "javascript:" + function + "(" + JSONObject.quote(payload) + ")";
    }

    /**
     * Most recent SDK call; get(-1) throws if none was recorded.
     */
    private List<Object> lastCall()
    {
        return entry.calls.get(entry.calls.size() - 1);
    }

    @Test
    public void startLoadsTheGameAndPassesOnTheInit()
    {
        assertEquals(activity.getString(R.string.game_url), firstUrl);
        assertEquals(js("initCallback", "init success"), lastUrl());
        // initSdk is recorded with debug false and landscape true, and these three must be the
        // first calls, ahead of any lifecycle forwarding.
        assertEquals(Arrays.<Object>asList("initSdk", activity, false, true), entry.calls.get(0));
        assertEquals(Arrays.<Object>asList("sdkOnCreate", activity), entry.calls.get(1));
        assertEquals(Arrays.<Object>asList("setSDKLogoutListener", activity), entry.calls.get(2));
    }

    @Test
    public void loginSendsTheAccountOnlyForCodeZero()
    {
        // The flag is static and another test may have left it true, so it is cleared first.
        Constants.isLoginedGame = false;
        entry.account = new LoginResult("42", "abc");
        // With an account but code 1 the stub still reports success, yet the bridge must load
        // nothing and leave the flag false; only code 0 yields loginCallback with uid and token.
        entry.loginCode = 1;
        page.login();
        assertEquals(js("initCallback", "init success"), lastUrl());
        assertFalse(Constants.isLoginedGame);

        entry.loginCode = 0;
        page.login();
        assertEquals(js("loginCallback", "{\"uid\":\"42\",\"token\":\"abc\"}"), lastUrl());
        assertTrue(Constants.isLoginedGame);
    }

    @Test
    public void roleReportMapsTypeAndFallsBackToDefaults()
    {
        // A full report: type CreateRoleInfo becomes 101, the numeric serverId 12 arrives as the
        // string "12" and the empty roleLevel becomes "1".
        page.uploadInfo("{\"type\":\"CreateRoleInfo\",\"serverId\":12,\"serverName\":\"s1\",\"roleName\":\"n\","
                + "\"roleId\":\"r\",\"roleLevel\":\"\",\"createTime\":\"t\",\"hasGold\":\"5\",\"vipLevel\":\"2\"}");
        assertEquals(Arrays.<Object>asList("uploadUserInfo", 101, activity, "r", "n", "1", "12", "s1", "5", "2", "t"),
                lastCall());

        // The same type with only five fields is expected to give type 0, a null level, the fixed
        // placeholder text for gold and VIP level and an empty creation time.
        page.uploadInfo("{\"type\":\"CreateRoleInfo\",\"serverId\":12,\"serverName\":\"s1\",\"roleName\":\"n\",\"roleId\":\"r\"}");
        assertEquals(Arrays.<Object>asList("uploadUserInfo", 0, activity, "r", "n", null, "12", "s1", "暂无此参数",
                "暂无此参数", ""), lastCall());
    }

    @Test
    public void payPassesTheOrderAndBothOutcomes()
    {
        String order = "{\"uid\":\"u1\",\"game_no\":\"g7\",\"pay_money\":\"6\",\"role_id\":\"r\"}";
        page.pay(order);
        // The stub records the order map the bridge built: uid is copied into uname as well and
        // ext is empty.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> sent = (HashMap<String, Object>) lastCall().get(1);
        assertEquals("u1", sent.get("uname"));
        assertEquals("u1", sent.get("uid"));
        assertEquals("g7", sent.get("game_no"));
        assertEquals("6", sent.get("pay_money"));
        assertEquals("r", sent.get("role_id"));
        assertEquals("", sent.get("ext"));
        // Failure passes the stub's message through as info; the success case below reports the
        // game_no, g7, as info.
        assertEquals(js("paymentCallback", "{\"ret\":\"fail\",\"info\":\"unpaid\"}"), lastUrl());

        entry.paid = true;
        page.pay(order);
        assertEquals(js("paymentCallback", "{\"ret\":\"success\",\"info\":\"g7\"}"), lastUrl());
    }

    @Test
    public void shareSavesTheImageOpensTheChooserAndCallsBack() throws Exception
    {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, read back below to build the image URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Intent chooser = null;
        try {
            // An empty imgUrl must start nothing; the check after the loop shows only the second
            // share opened a chooser.
            page.share("{\"imgUrl\":\"\"}");
            page.share("{\"imgUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.png\"}");
            // The chooser arrives asynchronously, so this polls up to 500 times with 10 ms sleeps,
            // about five seconds of real time, idling the main looper each time so posted work
            // runs.
            for (int i = 0; i < 500 && chooser == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                chooser = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(chooser);
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Boohee"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        FileInputStream in = new FileInputStream(saved);
        // 0xFF 0xD8 starts every JPEG file, so the downloaded PNG was re-encoded rather than
        // copied.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();

        // idleFor advances the looper's clock: the share callback is not yet due after five
        // simulated seconds but is within six.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(js("initCallback", "init success"), lastUrl());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // info is itself a quoted JSON string, so the page receives text holding the two labels
        // rather than a nested object.
        assertEquals(js("shareCallback", "{\"ret\":\"success\",\"info\":"
                + JSONObject.quote("{\"timeline\":\"朋友圈\",\"friend\":\"微信好友\"}") + "}"), lastUrl());
    }

    @Test
    public void logoutReachesThePage()
    {
        // The stub's logOut calls the listener saved at setSDKLogoutListener during create, and
        // the bridge turns that into logoutCallback.
        page.logout();
        assertEquals(Arrays.<Object>asList("logOut"), lastCall());
        assertEquals(js("logoutCallback", "{\"ret\":\"success\",\"info\":\"\"}"), lastUrl());
    }

    @Test
    public void cancelledExitKeepsTheAppRunning()
    {
        // exitChoice is false after start, so the stub answers onExit(false) and the activity must
        // not finish.
        page.exit();
        assertEquals(Arrays.<Object>asList("exitGame", activity), lastCall());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheSdkInOrder()
    {
        // Cleared so only the calls made by the steps below are compared.
        entry.calls.clear();
        // Restarting goes through onRestart, onStart and onResume, which is why sdkOnRestart
        // precedes sdkOnStart and sdkOnResume in the expected list.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("next"));
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // The same instance after the change means the activity handled it in place and forwarded
        // it instead of being recreated.
        assertEquals(activity, controller.get());
        // Called directly; onActivityResult reaches the SDK as handleResult.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        controller.pause().stop().destroy();
        List<Object> names = new ArrayList<Object>();
        for (List<Object> call : entry.calls) {
            names.add(call.get(0));
        }
        assertEquals(Arrays.<Object>asList("sdkOnPause", "sdkOnStop", "sdkOnRestart", "sdkOnStart", "sdkOnResume",
                "sdkOnNewIntent", "onConfigurationChanged", "handleResult", "onRequestPermissionsResult",
                "sdkOnPause", "sdkOnStop", "sdkOnDestroy"), names);
    }
}

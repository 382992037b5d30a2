/*
 * Robolectric tests that call the Cordova plugins the way a page's cordova.exec would, and check
 * the pages opened or closed, dialogs, toasts, events and the stub backend's data. exec runs a
 * plugin action with a Page, a CallbackContext that records every result as "ok …" or "error …",
 * and last gives the newest one for assertions and waits. signIn runs the OAuth activity to its
 * end and returns the page it opens, and answer runs a WeChat entry activity on a response with a
 * Page put in place as the plugin's stored callback. Other helpers read the backend's oauth and
 * lives data, the page's native-to-JS queue, make small JPEGs and local file urls, and walk a
 * dialog's views.
 */
package com.mitavo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitavo.app.sdk.oauth.OauthActivity;
import com.mitavo.app.wxapi.EntryActivity;
import com.mitavo.app.wxapi.WXEntryActivity;
import com.mitavo.app.wxapi.WXPayEntryActivity;
import com.mitavo.videoconf.SwSdkConfig;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.ObjectStore;
import stub.Servers;

import static com.mitavo.app.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22-26: the plugins CordovaVC, OpenActivity, UploadOss as pages call them, the OAuth sign-in, WeChat results. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Events that onEvent receives from EventBus, in order; filled only in tests that register
     * this instance.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        Servers.startAll();
    }

    @Before
    public void seed() throws Exception {
        // The oauth tokens and codes and live 502's group id are changed by these tests and
        // restored here before each one.
        Servers.backend.reseed("oauth", "lives");
        SwSdkConfig.getInstance().uid = "";
        // Clears both uid stores so that every test starts signed out, which
        // pushVCSignsInThroughOauth relies on for its first PushVC.
        UserManager.getInstent().clearData();
    }

    /** Nothing registered by this test's activities reaches the next test. */
    @After
    public void reset() throws Exception {
        TestSupport.resetSingletons();
    }

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /** Jobs 22, 25: PushVC jqqd.html asks for a sign-in first; signed in, the provider's code sign-in returns its token to jqqd.html. */
    @Test
    public void pushVCSignsInThroughOauth() throws Exception {
        CordovaVCActivity page = page("index.html");
        // The call still answers OK even though it only shows a toast and starts no page.
        assertEquals("ok 成功", exec(page, "CordovaVC", "PushVC", "[\"jqqd.html\"]").last());
        assertEquals("请首先完成登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        exec(page, "OpenActivity", "saveUid", "[\"1001\",\"tk1001\",\"wx1\"]");
        // saveUid sets SwSdkConfig's uid off the main thread, so PushVC is retried only after it
        // appears.
        waitFor(() -> "1001".equals(SwSdkConfig.getInstance().uid));
        exec(page, "CordovaVC", "PushVC", "[\"jqqd.html\"]");
        Intent oauth = shadowOf(page).getNextStartedActivity();
        assertEquals(OauthActivity.class.getName(), oauth.getComponent().getClassName());
        // jqqd.html is not opened directly: PushVC starts OauthActivity with the provider name
        // instead.
        assertEquals("qiyuan", oauth.getStringExtra("oauth_classify"));

        Intent back = signIn(oauth);
        // The return url must be exactly jqqd.html with an access_token of word characters; group
        // 1 is the token used to look up the grant.
        Matcher m = Pattern.compile("jqqd\\.html\\?access_token=(\\w+)").matcher(back.getStringExtra("url"));
        assertTrue(back.getStringExtra("url"), m.matches());
        JsonObject grant = oauth().getAsJsonObject("tokens").getAsJsonObject(m.group(1));
        assertEquals("1001", grant.get("uid").getAsString());
        // The sign-in's authorisation code is exchanged and removed, so no codes remain after one
        // successful sign-in.
        assertEquals(0, oauth().getAsJsonObject("codes").size());
        CordovaVCActivity jqqd = Robolectric.buildActivity(CordovaVCActivity.class, back).setup().get();
        // A page's url is loaded relative to the app's www assets folder, query string included.
        assertEquals("file:///android_asset/www/" + back.getStringExtra("url"),
                shadowOf((WebView) jqqd.appView.getView()).getLastLoadedUrl());
    }

    /** Job 25: a refused client and an unknown provider bring their error to jqqd.html; no token is issued. */
    @Test
    public void oauthErrorsReachThePage() throws Exception {
        // Known provider and client id but a wrong secret, so the token request is refused.
        Intent wrong = new Intent().putExtra("oauth_classify", "qiyuan")
                .putExtra("client_id", "QIYUAN_CLIENT_ID").putExtra("client_secret", "wrong");
        assertEquals("jqqd.html?error=invalid_client", signIn(wrong).getStringExtra("url"));
        assertEquals("jqqd.html?error=unsupported_provider",
                signIn(new Intent().putExtra("oauth_classify", "other")).getStringExtra("url"));
        // Neither failed sign-in stores a token.
        assertEquals(0, oauth().getAsJsonObject("tokens").size());
    }

    /** Job 22: PushVC and PresentVC open pages; PopVC calls back the page below and closes the top one. */
    @Test
    public void pushPresentAndPop() throws Exception {
        CordovaVCActivity below = page("index.html");
        exec(below, "CordovaVC", "PushVC", "[\"mymain.html\"]");
        CordovaVCActivity top = Robolectric.buildActivity(CordovaVCActivity.class, shadowOf(below).getNextStartedActivity()).setup().get();
        // The pushed page keeps the url from its intent in its public url field.
        assertEquals("mymain.html", top.url);

        assertEquals("ok 成功", exec(top, "CordovaVC", "PresentVC", "[\"login.html\"]").last());
        assertEquals("login.html", shadowOf(top).getNextStartedActivity().getStringExtra("url"));
        // PresentVC also remembers the presented url in preferences under "Present".
        assertEquals("login.html", com.mitavo.app.u.U.getPreferences("Present", ""));

        // Without bridge mode 0 the messages for the page below would not stay in its queue for js
        // to read.
        bridge(below);
        // PopVC's single argument is an array; its first and second items go to the lower page's
        // FirstCallBack and SecondCallBack, as the check below shows.
        exec(top, "CordovaVC", "PopVC", "[[\"7\",\"已选\"]]");
        String js = js(below);
        assertTrue(js, js.contains("FirstCallBack(\"7\")") && js.contains("SecondCallBack(\"已选\")"));
        assertTrue(top.isFinishing());
        assertFalse(below.isFinishing());
    }

    /** Job 22: on the main screen PopVC asks for a second press before the app closes. */
    @Test
    public void popVCOnMainScreenExitsOnDoubleBack() throws Exception {
        // MainActivity needs its service bound before setup, or it cannot be built.
        stub.Host.bindRedisService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.fmHome.webView != null);
        for (int press = 0; press < 2; press++) {
            assertFalse(main.isFinishing());
            // The plugin runs on the main screen's home web view with an empty argument, the same
            // call a page's back button makes.
            main.fmHome.webView.getPluginManager().getPlugin("CordovaVC").execute("PopVC", new JSONArray("[\"\"]"), new Page(main.fmHome.webView));
            assertEquals("再按一次退出小燕汇客", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(main.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Job 22: BackToSelectedPage closes the pages opened after the selected one; DismissVC closes all pages. */
    @Test
    public void backToSelectedPageAndDismiss() throws Exception {
        // Four pages are open in order a to d; selecting b's url closes only those opened after b,
        // here c and d.
        CordovaVCActivity a = page("discovermain.html"), b = page("companyhome_62.html"),
                c = page("product_details.html"), d = page("post_Content.html");
        exec(d, "CordovaVC", "BackToSelectedPage", "[\"companyhome_62.html\"]");
        assertTrue(c.isFinishing() && d.isFinishing());
        assertFalse(a.isFinishing() || b.isFinishing());
        // Called from d, which is already finishing, DismissVC still closes a and b.
        exec(d, "CordovaVC", "DismissVC", "[\"THREEPAGE\"]");
        assertTrue(a.isFinishing() && b.isFinishing());
    }

    /** Jobs 22, 23: the page's progress indicator shows and hides; VERSION, ALLREF, pageClose reach the app as events. */
    @Test
    public void progressAndPageEvents() throws Exception {
        CordovaVCActivity page = page("mymain.html");
        // Registered only here, so events holds just the posts from the three actions below.
        EventBus.getDefault().register(this);
        // Each action posts its own name as a String event, in the order called.
        for (String action : new String[]{"VERSION", "ALLREF", "pageClose"}) exec(page, "OpenActivity", action, "[]");
        assertEquals(Arrays.asList("VERSION", "ALLREF", "pageClose"), events);

        exec(page, "CordovaVC", "ShowLoadProgress", "[\"\"]");
        assertEquals(View.VISIBLE, page.mProgressBar01.getVisibility());
        exec(page, "CordovaVC", "HideLoadProgress", "[\"\"]");
        assertEquals(View.GONE, page.mProgressBar01.getVisibility());
    }

    /** Job 22: ShowAlert answers -1 (confirm, or 查看详情) and 1 (取消); the 其他设备登录 alert shows once. */
    @Test
    public void showAlert() throws Exception {
        CordovaVCActivity page = page("index.html");
        // Three arguments: title, message and the button text; with "取消" the dialog has a negative
        // button that answers 1.
        Page cb = exec(page, "CordovaVC", "ShowAlert", "[\"提示\",\"确定删除吗？\",\"取消\"]");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The callback is sent from a posted runnable, so the looper is idled before reading it.
        idle();
        assertEquals("ok 1", cb.last());

        cb = exec(page, "CordovaVC", "ShowAlert", "[\"提示\",\"有新消息\",\"查看详情\"]");
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("查看详情", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // With any other button text the negative button is hidden and the positive button carries
        // that text, answering -1.
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("ok -1", cb.last());

        // Counts dialogs shown so far, so the check at 637 measures only the two calls below.
        int shown = ShadowDialog.getShownDialogs().size();
        exec(page, "CordovaVC", "ShowAlert", "[\"提示\",\"您的账号已在其他设备登录\"]");
        exec(page, "CordovaVC", "ShowAlert", "[\"提示\",\"您的账号已在其他设备登录\"]");
        // The second identical call shows no dialog while the first is still shown, so the count
        // rises by 1, not 2.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    /** Job 23: getUid gives back what saveUid kept, also after getInstent cleared the user data. */
    @Test
    public void uidSaveGetClearAndCookie() throws Exception {
        CordovaVCActivity page = page("index.html");
        exec(page, "OpenActivity", "saveUid", "[\"1001\",\"tk1001\",\"wx1\"]");
        // getUid answers with uid, token and a third value joined by commas, in the same order
        // saveUid took them.
        assertEquals("ok 1001,tk1001,wx1", exec(page, "OpenActivity", "getUid", "[]").last());
        // saveUid fetches the user's profile in the background; the nickname in the application
        // map shows that it finished.
        waitFor(() -> "张三".equals(MainApplication.getInstance().map.get("nickname")));
        exec(page, "OpenActivity", "getInstent", "[]");
        // getInstent resets the user data's uid to "0", but getUid still returns the saved values,
        // so they are kept elsewhere.
        assertEquals("0", UserManager.getInstent().userData.uid);
        assertEquals("ok 1001,tk1001,wx1", exec(page, "OpenActivity", "getUid", "[]").last());
    }

    /** Job 23: creatRoom makes the IM group and tells the server it is the live's. */
    @Test
    public void creatRoom() throws Exception {
        // Arguments are uid, token and live id; the group id is written into live 502 on the
        // backend once the IM group has been made.
        exec(page("index.html"), "OpenActivity", "creatRoom", "[\"1002\",\"tk1002\",\"502\"]");
        waitFor(() -> live502().has("liveGroupId") && live502().get("liveGroupId").getAsString().startsWith("@TGS#"));
    }

    /** Job 23: time opens the date-time picker from now on; the chosen time comes back in milliseconds. */
    @Test
    public void timePicker() throws Exception {
        Page cb = exec(page("index.html"), "OpenActivity", "time", "[]");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Walks the dialog's view tree to find its wheels and the unit labels beside them.
        collect(d.getWindow().getDecorView(), wheels, labels);
        assertEquals(5, wheels.size());
        assertTrue(labels.containsAll(Arrays.asList(" 年", " 月", " 日", " 时", " 分")));
        // The first wheel found is the year, and its lowest value is the current year, so no past
        // year can be picked.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), wheels.get(0).getMinValue());
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Wheel values are year, month (1 to 12), day, hour and minute; here month 3 means March.
        int[] chosen = {year, 3, 15, 9, 30};
        for (int i = 0; i < 5; i++) wheels.get(i).setValue(chosen[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Calendar want = Calendar.getInstance();
        want.clear();
        // Calendar months start at 0, so month wheel 3 becomes Calendar.MARCH; clear() first
        // zeroes the milliseconds, so the result is year+1, March 15, 09:30:00.000 local time in
        // milliseconds.
        want.set(year, Calendar.MARCH, 15, 9, 30, 0);
        assertEquals("ok " + want.getTimeInMillis(), cb.last());
    }

    /** Job 23: alipay: the payment answers unpaid (6001), so payerr98b.html opens and the paying page closes. */
    @Test
    public void alipayUnpaidOpensPayError() throws Exception {
        CordovaVCActivity page = page("index.html");
        exec(page, "OpenActivity", "alipay", "[\"app_id=2016&biz_content=order1\"]");
        // The payment runs off the main thread, so the test waits for the page to close before
        // reading what it started.
        waitFor(page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CordovaVCActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("payerr98b.html", next.getStringExtra("url"));
    }

    /** Job 24: two local images go to the object store under the type's folder; the page gets both urls. */
    @Test
    public void uploadOssTwoImages() throws Exception {
        UserManager.getInstent().userData.uid = "1001";
        // Two 8x8 images of different colours give different bytes, so each uploaded object can be
        // matched to its source.
        byte[][] images = {jpeg(0xff3366cc), jpeg(0xff22aa44)};
        String[] args = new String[2];
        for (int i = 0; i < 2; i++) {
            File f = new File(Environment.getExternalStorageDirectory(), "DCIM/img" + i + ".jpg");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), images[i]);
            args[i] = local(f);
        }
        // before: a picked image that is gone fails, one already in the store comes back as it is
        CordovaVCActivity page = page("index.html");
        // Each pair is an input url and the answer it must get: a missing local file answers
        // "error 上传失败", and a url already on the object store is answered unchanged.
        String[][] before = {{local(new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg")), "error 上传失败"},
                {"http://hworks.oss-cn-beijing.aliyuncs.com/a.jpg", "ok http://hworks.oss-cn-beijing.aliyuncs.com/a.jpg"}};
        for (String[] b : before) {
            // Type 2 with a single image, sent as one JSON string inside the argument array, as a
            // page sends it.
            Page one = exec(page, "UploadOss", "upload", new JSONArray().put("{\"type\":\"2\",\"image\":[\"" + b[0] + "\"]}").toString());
            // Uploads answer off the main thread, so the test waits until there is a result.
            waitFor(() -> one.last() != null);
            assertEquals(b[1], one.last());
        }
        Page cb = exec(page, "UploadOss", "upload",
                new JSONArray().put("{\"type\":\"2\",\"image\":[\"" + args[0] + "\",\"" + args[1] + "\"]}").toString());
        waitFor(() -> cb.last() != null);
        // substring(3) strips the "ok " prefix; the urls come back comma-joined in the same order
        // as the inputs.
        String[] urls = cb.last().substring(3).split(",");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            // Type 2 goes to the "user" folder, and the file name is digits, then the uid 1001,
            // then a fixed suffix.
            assertTrue(urls[i], urls[i].matches("http://mitavo\\.oss-cn-beijing\\.aliyuncs\\.com/user/\\d+1001mitavo\\.jpg"));
            assertArrayEquals(images[i], ObjectStore.objects.get(urls[i].replace("http://", "").replace(".oss-cn-beijing.aliyuncs.com", "")));
        }
    }

    /** Job 24: type 8 first downloads the page's image, then uploads it to the "other" folder. */
    @Test
    public void uploadOssDownloadsTypeEight() throws Exception {
        UserManager.getInstent().userData.uid = "1001";
        // Placed in the store so the type 8 download of this url finds it.
        ObjectStore.objects.put("mitavo/page/pic.jpg", jpeg(0xff3366cc));
        Page cb = exec(page("index.html"), "UploadOss", "upload",
                new JSONArray().put("{\"type\":\"8\",\"image\":[\"http://mitavo.oss-cn-beijing.aliyuncs.com/page/pic.jpg\"]}").toString());
        waitFor(() -> cb.last() != null);
        String url = cb.last().substring(3);
        assertTrue(url, url.matches("http://mitavo\\.oss-cn-beijing\\.aliyuncs\\.com/other/\\d+1001mitavo\\.jpg"));
        assertTrue(ObjectStore.objects.containsKey(url.replace("http://", "").replace(".oss-cn-beijing.aliyuncs.com", "")));
        Page gone = exec(page("index.html"), "UploadOss", "upload",
                new JSONArray().put("{\"type\":\"8\",\"image\":[\"http://mitavo.oss-cn-beijing.aliyuncs.com/page/gone.jpg\"]}").toString());
        waitFor(() -> gone.last() != null);
        // A type 8 image that cannot be downloaded answers this error instead of an upload.
        assertEquals("error 图片异常", gone.last());
    }

    /** Job 26: WeChat auth gives {code,state,country,lang}; another success gives success; each error its message. */
    @Test
    public void wechatResults() throws Exception {
        CordovaVCActivity page = page("index.html");
        Page cb = exec(page, "Wechat", "sendAuthRequest", "[\"snsapi_userinfo\",\"wechat\"]");
        // The request fails at once because WeChat is not installed, so no response would ever
        // come back to this callback.
        assertEquals("error 发送请求失败", cb.last());      // WeChat is not installed here
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c0de";
        auth.state = "wechat";
        auth.country = "CN";
        auth.lang = "zh_CN";
        // The auth result's four fields come back as a JSON object in the order code, state,
        // country, lang.
        assertEquals("ok {\"code\":\"c0de\",\"state\":\"wechat\",\"country\":\"CN\",\"lang\":\"zh_CN\"}", answer(WXEntryActivity.class, auth));
        assertEquals("ok OK", answer(WXPayEntryActivity.class, new PayResp()));
        String[] messages = {"普通错误", "用户点击取消并返回", "发送失败", "授权失败", "微信不支持", "未知错误"};
        for (int i = 0; i < messages.length; i++) {
            SendAuth.Resp r = new SendAuth.Resp();
            // errCode runs from -1 to -6, each paired with the message at the same index; for
            // example i = 1 gives -2 and the second message.
            r.errCode = -1 - i;
            assertEquals("error " + messages[i], answer(WXEntryActivity.class, r));
        }
    }

    /** Job 26: a cancelled WeChat payment opens payerr98b.html and closes the paying page, with no error to it. */
    @Test
    public void wechatPaymentCancelled() throws Exception {
        CordovaVCActivity page = page("index.html");
        exec(page, "Wechat", "sendPaymentRequest",
                "[{\"partnerid\":\"p\",\"prepayid\":\"w1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}]");
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The cancelled payment sends nothing to the stored callback, so last is null.
        assertNull(answer(WXPayEntryActivity.class, cancelled));
        assertTrue(page.isFinishing());
        assertEquals("payerr98b.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    /** Job 22: the bridge answers the app's own pages, not a remote page loaded in the web view. */
    @Test
    public void bridgeOnlyForAppPages() throws Exception {
        org.apache.cordova.PluginManager plugins = page("index.html").appView.getPluginManager();
        // Loads the plugin so that it is among the plugins the manager asks when it decides on
        // bridge access below.
        plugins.getPlugin("CordovaVC");
        assertTrue(plugins.shouldAllowBridgeAccess("file:///android_asset/www/index.html"));
        assertFalse(plugins.shouldAllowBridgeAccess("http://app.example/index.html"));
    }

    /** Job 22: Reload without a page refreshes (REF); PopVC with data from the only pushed page closes it. */
    @Test
    public void reloadAndPopFromOnlyPage() throws Exception {
        CordovaVCActivity page = page("mymain.html");
        EventBus.getDefault().register(this);
        // A null page argument makes Reload post "REF" rather than load a url.
        exec(page, "CordovaVC", "Reload", "[null]");
        assertEquals(Arrays.asList("REF"), events);
        // With only one page pushed, PopVC with data closes that page rather than calling back a
        // page below it.
        exec(page, "CordovaVC", "PopVC", "[[\"7\"]]");
        assertTrue(page.isFinishing());
    }

    /**
     * WeChat hands resp to the entry activity (the SDK calls onResp after handleIntent). WeChat is not installed here,
     * so the plugin's request was not sent: the callback it keeps for a sent request is put in place.
     */
    private static String answer(Class<? extends EntryActivity> type, BaseResp resp) {
        // The page is the activity the Wechat plugin was set up with on the application, which the
        // test's own pages created.
        CordovaVCActivity page = (CordovaVCActivity) MainApplication.getInstance().mWechat.cordova.getActivity();
        Page cb = new Page(page.appView);
        // Puts a fresh Page in the field where the plugin keeps the callback for a sent request,
        // so the response lands there.
        ReflectionHelpers.setField(MainApplication.getInstance().mWechat, "currentCallbackContext", cb);
        EntryActivity a = Robolectric.buildActivity(type, new Intent()).setup().get();
        // onResp is called directly after setup, with an empty intent, instead of going through
        // the WeChat SDK.
        a.onResp(resp);
        // Every response, success or error, closes the entry activity.
        assertTrue(a.isFinishing());
        return cb.last();
    }

    /** OauthActivity started with the intent; the page it opens when done. */
    private static Intent signIn(Intent intent) throws Exception {
        OauthActivity a = Robolectric.buildActivity(OauthActivity.class, intent).setup().get();
        // The sign-in makes its requests off the main thread and finishes itself when done, so the
        // next started activity is read only after that.
        waitFor(a::isFinishing);
        Intent back = shadowOf(a).getNextStartedActivity();
        // Success and error alike end by opening a CordovaVCActivity whose url extra holds the
        // result.
        assertEquals(CordovaVCActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static JsonObject oauth() {
        // The backend's oauth object holds "tokens" keyed by access token and "codes" not yet
        // exchanged.
        return Servers.backend.data.getAsJsonObject("oauth");
    }

    private static JsonObject live502() {
        // Same lookup as the live test's: finds live 502 in the backend's array and returns that
        // element, not a copy.
        for (JsonElement e : Servers.backend.data.getAsJsonArray("lives")) {
            if ("502".equals(e.getAsJsonObject().get("liveId").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no live 502");
    }

    private static CordovaVCActivity page(String url) {
        // Each call builds and fully sets up a new page activity, with the url extra the activity
        // reads.
        return Robolectric.buildActivity(CordovaVCActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    /** A page's cordova.exec(plugin, action, args). */
    private static Page exec(CordovaActivity page, String plugin, String action, String args) throws Exception {
        // A fresh Page per call, so last reflects only this call's results.
        Page cb = new Page(page.appView);
        page.appView.getPluginManager().getPlugin(plugin).execute(action, new JSONArray(args), cb);
        return cb;
    }

    /** The page's native-to-JS bridge as cordova.js sets it up (messages wait to be polled). */
    private static void bridge(CordovaActivity page) {
        ((NativeToJsMessageQueue) ReflectionHelpers.getField(page.appView, "nativeToJsMessageQueue")).setBridgeMode(0);
    }

    /** The JavaScript the page runs next. */
    private static String js(CordovaActivity page) {
        // Pops the queued messages and encodes them as one JavaScript string; String.valueOf turns
        // an empty queue's null into "null".
        return String.valueOf(((NativeToJsMessageQueue) ReflectionHelpers.getField(page.appView, "nativeToJsMessageQueue")).popAndEncodeAsJs());
    }

    /** The file url a page passes for f: on the device it is read relative to the working directory (/). */
    private static String local(File f) {
        return "file:///" + Paths.get("").toAbsolutePath().relativize(f.toPath().toAbsolutePath());
    }

    private static byte[] jpeg(int argb) throws Exception {
        // RGB only, with no alpha channel, so ImageIO can write it as JPEG; the alpha byte of argb
        // is dropped.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, argb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void collect(View v, List<NumberPicker> wheels, List<String> labels) {
        // NumberPicker is itself a ViewGroup holding a text field, so it must be tested first or
        // its inner text would be collected and the wheel missed.
        if (v instanceof NumberPicker) {
            wheels.add((NumberPicker) v);
        } else if (v instanceof TextView) {
            labels.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            // Depth-first in child order, so wheels and labels appear in the same order as on
            // screen.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), wheels, labels);
        }
    }

    /** The page's side of a callback: the results as "ok MESSAGE" / "error MESSAGE". */
    static class Page extends CallbackContext {
        /**
         * Concurrent list, because plugin results may be sent from worker threads while the test
         * thread reads it.
         */
        final List<String> results = new CopyOnWriteArrayList<>();

        Page(CordovaWebView web) {
            // nanoTime makes the callback id differ between instances.
            super("Test" + System.nanoTime(), web);
        }

        @Override
        public void sendPluginResult(PluginResult r) {
            // NO_RESULT is skipped, so a kept-alive placeholder does not count as an answer.
            if (r.getStatus() == PluginResult.Status.NO_RESULT.ordinal()) return;
            String message = r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
            results.add((r.getStatus() == PluginResult.Status.OK.ordinal() ? "ok " : "error ") + message);
        }

        String last() {
            // null until the first result arrives, which lets callers use last() != null as a wait
            // condition.
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }
}

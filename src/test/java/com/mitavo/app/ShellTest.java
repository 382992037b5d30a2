/*
 * Drives the app's main activity under Robolectric and checks its tab pages, offline panel,
 * version dialog, deep links, plugin calls made from pages, company modules and login hand-off.
 * Each test builds MainActivity through main(), which returns only once the home fragment's web
 * view has loaded a page. The test then acts through view clicks, plugin exec calls or bus posts,
 * and asserts on views, started intents and the strings collected by Events. The servers start
 * once for the class, the message service is bound before each test and the app singletons are
 * reset after each one. Main-looper idling and waitFor/settle polling let posted and background
 * work finish before the assertions run.
 */
package com.mitavo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitavo.app.fragment.BaseFragment;
import com.mitavo.app.fragment.Company_Course;
import com.mitavo.app.fragment.Company_Live;
import com.mitavo.app.fragment.Company_Servier;
import com.mitavo.videoconf.SwSdkConfig;

import org.apache.cordova.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stub.Relay;
import stub.Servers;

import static com.mitavo.app.TestSupport.settle;
import static com.mitavo.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-7: the main screen, its tabs and pages, the version check, deep links and the login hand-off. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Prefix that every locally loaded page URL is expected to carry; assertions append a page
     * name to it, e.g. PAGE + "index.html" for the home tab.
     */
    static final String PAGE = "file:///android_asset/www/";

    /** Collects the events posted on the bus. */
    public static class Events {
        /**
         * Keeps events in posting order; tests check either membership or the last element, so
         * what was posted before registration never counts.
         */
        final List<String> seen = new ArrayList<>();

        /**
         * Only String events reach this method, because the parameter type selects which posted
         * events it receives.
         */
        @Subscribe
        public void onEventMainThread(String event) {
            seen.add(event);
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once for the whole class, so backend data edited by one test persists; versionCheck
        // puts vNumber back and loginWithoutNickname reseeds users in a finally block.
        Servers.startAll();
    }

    /** The message service the app binds, as Android would start it. */
    @Before
    public void messageService() {
        stub.Host.bindRedisService();
    }

    @After
    public void reset() throws Exception {
        // Runs even when a test fails, so the singleton state a test leaves behind is cleared
        // before the next test builds its own MainActivity.
        TestSupport.resetSingletons();
    }

    /**
     * setup() takes the activity through create, start and resume; the wait covers a home page
     * that is attached or loaded after that returns, so callers can read fmHome at once.
     */
    static MainActivity main(Intent intent) throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> a.fmHome.webView != null && loaded(a.fmHome) != null);
        return a;
    }

    static String loaded(BaseFragment f) {
        // Gives null until a URL has been loaded into that fragment's web view, which is how an
        // unshown tab such as fmFaXian is told apart from a loaded one.
        return shadowOf((WebView) f.webView.getView()).getLastLoadedUrl();
    }

    static void click(View v) {
        v.performClick();
        // Running the tasks the click posted, such as page switches and loads, lets the very next
        // assertion see their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PluginManager plugins(BaseFragment f) {
        // exec on this manager plays the part of a page's bridge call: service name, action,
        // callback id and a JSON argument array.
        return f.webView.getPluginManager();
    }

    /** Job 1: each tab's page loads when first shown; a tap switches page and colours; 发布 opens post_Content. */
    @Test
    public void tabsSwitchPagesAndColours() throws Exception {
        MainActivity a = main(new Intent(Intent.ACTION_MAIN));
        assertEquals(PAGE + "index.html", loaded(a.fmHome));
        assertNull(loaded(a.fmFaXian));
        String[] pages = {"index.html", "servicemain.html", "discovermain.html", "mymain.html"};
        TextView[] tabs = {a.m_tvZhuye, a.m_tvFuwu, a.m_tvFaxian, a.m_tvWode};
        BaseFragment[] fragments = {a.fmHome, a.fm_service, a.fmFaXian, a.fmWoDe};
        // Goes from the last tab to the first so that every tap changes page; starting at 0 would
        // tap the home tab that is already shown. For i = 3 it taps m_tvWode and expects item 3
        // with mymain.html loaded.
        for (int i = 3; i >= 0; i--) {
            click(tabs[i]);
            assertEquals(i, a.m_vpMain.getCurrentItem());
            assertEquals(PAGE + pages[i], loaded(fragments[i]));
            for (int j = 0; j < 4; j++) {
                // Only the tapped tab is selected and drawn in 0xff333333; the other three stay in
                // 0xff999999.
                assertEquals(i == j, tabs[j].isSelected());
                assertEquals(i == j ? 0xff333333 : 0xff999999, tabs[j].getCurrentTextColor());
            }
        }
        click(a.m_tvFabu);
        // Returns the intent the tap started without running that activity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CordovaVCActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("post_Content.html", next.getStringExtra("url"));
    }

    /** Job 2: without network the reload panel replaces the pager; 重新加载 re-checks and posts REF. */
    @Test
    public void noNetworkShowsReloadPanel() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saved so the real network can be restored for the second half of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Must come before the activity is built, so that its first network check finds no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Events events = new Events();
        // Registered after setup, so any REF seen below comes from a reload tap.
        EventBus.getDefault().register(events);
        assertEquals(View.VISIBLE, a.m_rlNetConn.getVisibility());
        assertEquals(View.GONE, a.m_vpMain.getVisibility());
        // With the network still gone, the reload tap keeps the panel up and posts nothing.
        click(a.m_tvLoad);
        assertEquals(View.VISIBLE, a.m_rlNetConn.getVisibility());
        assertFalse(events.seen.contains("REF"));

        shadowOf(cm).setActiveNetworkInfo(network);
        click(a.m_tvLoad);
        assertEquals(View.GONE, a.m_rlNetConn.getVisibility());
        assertEquals(View.VISIBLE, a.m_vpMain.getVisibility());
        assertTrue(events.seen.contains("REF"));
    }

    /** Job 3: a newer version opens the upgrade dialog, 确定 opens the download url, 取消 is remembered; VERSION asks again. */
    @Test
    public void versionCheck() throws Exception {
        // The first app_versions entry is the one checked; its vNumber is kept in newer so it can
        // be put back.
        com.google.gson.JsonObject v = Servers.backend.data.getAsJsonArray("app_versions").get(0).getAsJsonObject();
        String newer = v.get("vNumber").getAsString();
        // A number of another form must lead to no dialog at all, which the empty list below
        // confirms.
        v.addProperty("vNumber", "2.1.0.1.0.1.0.9");   // another product
        main(new Intent(Intent.ACTION_MAIN));
        settle(1500);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        v.addProperty("vNumber", newer);

        // Dialogs shown by earlier builds stay in ShadowDialog's list, so the counts below are
        // cumulative: 1 after this prompt, 2 after the next.
        MainActivity a = main(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新本版是否升级？", shadowOf(d).getMessage().toString());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://app.example:8080/download/mitavo.apk", view.getDataString());

        main(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        // Tapping the negative button on the second prompt is remembered, so the fourth build adds
        // no dialog and the count stays at 2.
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        a = main(new Intent(Intent.ACTION_MAIN));
        settle(1500);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        plugins(a.fmHome).exec("OpenActivity", "VERSION", "cb", "[]");   // the page asks: the check is shown again
        waitFor(() -> ShadowDialog.getShownDialogs().size() > 2);
    }

    /** Job 4: a deep link opens its page in CordovaVCActivity, which stands in mActivities while open. */
    @Test
    public void deepLinks() throws Exception {
        // type=3 maps to service_provider_details31.html, and companyId and serviceId are passed
        // on unchanged.
        MainActivity a = main(new Intent(Intent.ACTION_VIEW, Uri.parse("mitavo://open?type=3&companyId=7&serviceId=9")));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("service_provider_details31.html?companyId=7&serviceId=9", next.getStringExtra("url"));
        // The page activity is built from the started intent, so its own load and its registration
        // can be checked.
        ActivityController<CordovaVCActivity> opened = Robolectric.buildActivity(CordovaVCActivity.class, next).setup();
        CordovaVCActivity page = opened.get();
        assertEquals(PAGE + "service_provider_details31.html?companyId=7&serviceId=9",
                shadowOf((WebView) page.appView.getView()).getLastLoadedUrl());
        // While open it is the first entry of mActivities; destroying it leaves the list empty.
        assertSame(page, MainApplication.getInstance().mActivities.get(0));
        opened.pause().stop().destroy();
        assertTrue(MainApplication.getInstance().mActivities.isEmpty());

        // type=5 maps to activity_detail47.html with activityId and mode passed on.
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mitavo://open?type=5&activityId=3&mode=2")));
        assertEquals("activity_detail47.html?activityId=3&mode=2", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        // An unmapped type such as 9 starts no activity.
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mitavo://open?type=9&target=1")));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Job 5: HideTabbar / ShowTabbar / THREEPAGE / ONEPAGE from a page; a reload of a hidden page waits; REF re-checks the network. */
    @Test
    public void pageEvents() throws Exception {
        MainActivity a = main(new Intent(Intent.ACTION_MAIN));
        PluginManager pm = plugins(a.fmHome);
        // The argument array holds one empty string; only the action decides whether the tab bar
        // area is hidden or shown.
        pm.exec("CordovaVC", "HideTabbar", "cb", "[\"\"]");
        assertEquals(View.GONE, a.m_llContent.getVisibility());
        pm.exec("CordovaVC", "ShowTabbar", "cb", "[\"\"]");
        assertEquals(View.VISIBLE, a.m_llContent.getVisibility());
        // THREEPAGE selects pager item 2 and loads discovermain.html there.
        pm.exec("CordovaVC", "DismissVC", "cb", "[\"THREEPAGE\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.m_vpMain.getCurrentItem());
        assertEquals(PAGE + "discovermain.html", loaded(a.fmFaXian));

        ((WebView) a.fmHome.webView.getView()).loadUrl("about:blank");
        // The home page is not current, so the reload waits: the web view still shows about:blank.
        pm.exec("CordovaVC", "Reload", "cb", "[\"index.html\"]");
        assertEquals("about:blank", loaded(a.fmHome));
        // An empty DismissVC from the discover page returns to item 0, and the reload held back
        // above runs then, loading index.html again.
        plugins(a.fmFaXian).exec("CordovaVC", "DismissVC", "cb", "[\"\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.m_vpMain.getCurrentItem());
        assertEquals(PAGE + "index.html", loaded(a.fmHome));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Posting REF straight on the bus with the network gone is enough to bring up the reload
        // panel and hide the pager.
        EventBus.getDefault().post("REF");
        assertEquals(View.VISIBLE, a.m_rlNetConn.getVisibility());
        assertEquals(View.GONE, a.m_vpMain.getVisibility());
    }

    /** Job 6: after the module configuration arrives each company module shows its link, placeholder or page. */
    @Test
    public void companyModules() throws Exception {
        MainActivity a = main(new Intent(Intent.ACTION_MAIN));
        click(a.m_tvFuwu);
        // Arguments are uid, token and a third value of "0"; the module views are awaited only
        // after this call.
        plugins(a.fm_service).exec("OpenActivity", "saveUid", "cb", "[\"1001\",\"tk1001\",\"0\"]");
        // Child fragments are read by index: 0 the service module, 1 the course module, 2 the live
        // module.
        List<Fragment> modules = a.fm_service.getChildFragmentManager().getFragments();
        View course = modules.get(1).getView();
        // The course module shows its placeholder content once the configuration arrives, with its
        // web view gone.
        waitFor(() -> course.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
        assertTrue(modules.get(0) instanceof Company_Servier && modules.get(1) instanceof Company_Course);
        assertEquals(View.GONE, course.findViewById(R.id.web_view).getVisibility());

        // The service module shows its link in its own WebView.
        WebView link = (WebView) modules.get(0).getView().findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("http://app.example:8080/service/index.html", shadowOf(link).getLastLoadedUrl());

        Company_Live live = (Company_Live) modules.get(2);
        // The live module's page view is a direct child of the fragment's root view.
        assertSame(live.getView(), live.webView.getView().getParent());
        assertEquals(PAGE + "enterpriselive_homepage40.html", loaded(live));
        ((WebView) live.webView.getView()).loadUrl("about:blank");
        // A Reload sent through fm_service's plugin manager reaches the live module and loads its
        // page again.
        plugins(a.fm_service).exec("CordovaVC", "Reload", "cb", "[\"enterpriselive_homepage40.html\"]");
        assertEquals(PAGE + "enterpriselive_homepage40.html", loaded(live));
    }

    /** Job 7: saveUid / OnUpdateCookie reach UserManager, SwSdkConfig and the relay login; a stale token changes nothing; uid 0 logs out. */
    @Test
    public void loginHandOff() throws Exception {
        MainActivity a = main(new Intent(Intent.ACTION_MAIN));
        Events events = new Events();
        EventBus.getDefault().register(events);
        SwSdkConfig sc = SwSdkConfig.getInstance();
        PluginManager pm = plugins(a.fmHome);
        // The user fields in SwSdkConfig, UserManager and the application map are filled from the
        // user record; user 1001 has an empty did.
        pm.exec("OpenActivity", "saveUid", "cb", "[\"1001\",\"tk1001\",\"0\"]");
        // Waits for both the uid and the RedisLogin event before checking the other fields.
        waitFor(() -> "1001".equals(sc.uid) && events.seen.contains("RedisLogin"));
        assertEquals("tk1001", sc.token);
        assertEquals("张三", sc.nickname);
        assertEquals("", sc.did);
        assertEquals("张三", UserManager.getInstent().userData.nickname);
        assertEquals("13800000001", MainApplication.getInstance().map.get("mobile"));
        waitFor(() -> Relay.isOnline("1001"));

        // OnUpdateCookie with a uid and a token switches the logged-in user to 1003, whose record
        // carries a did.
        pm.exec("OpenActivity", "OnUpdateCookie", "cb", "[\"1003\",\"tk1003\"]");
        waitFor(() -> "1003".equals(sc.uid));
        assertEquals("王五", sc.nickname);
        assertEquals("dev1003", sc.did);

        // Cleared so that only events caused by the stale call are counted.
        events.seen.clear();
        // A stale token leaves uid at 1003 and posts no RedisLogin.
        pm.exec("OpenActivity", "saveUid", "cb", "[\"1002\",\"stale\",\"0\"]");
        settle(1000);
        assertEquals("1003", sc.uid);
        assertFalse(events.seen.contains("RedisLogin"));

        // A uid of "0" logs out: RedisLogout is posted, the relay session ends, userData.uid
        // becomes "0" and sc.uid becomes "".
        pm.exec("OpenActivity", "saveUid", "cb", "[\"0\",\"0\",\"0\"]");   // the page logs out
        waitFor(() -> events.seen.contains("RedisLogout") && !Relay.isOnline("1003"));
        assertEquals("0", UserManager.getInstent().userData.uid);
        assertEquals("", sc.uid);
        // With nobody logged in, PushVC of jqqd.html shows the login toast and starts no activity.
        pm.exec("CordovaVC", "PushVC", "cb", "[\"jqqd.html\"]");   // the sign-in gate sees nobody logged in
        assertEquals("请首先完成登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The app posts appGoIntoBackground when its last activity stops and appGoIntoFront when one starts again. */
    @Test
    public void backgroundAndFront() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Stopping the only activity posts the background event and starting it again posts the
        // front event; each is read as the last event seen.
        c.pause().stop();
        assertEquals("appGoIntoBackground", events.seen.get(events.seen.size() - 1));
        c.start();
        assertEquals("appGoIntoFront", events.seen.get(events.seen.size() - 1));
    }

    /** Job 3: a version name of seven parts is not of the checked form: no check is made, and none fails. */
    @Test
    public void versionCheckSkipsASevenPartVersion() throws Exception {
        // The seven-part versionName is set before the activity is built, so the first check reads
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.mitavo.app").versionName = "1.1.0.1.0.1.0";
        main(new Intent(Intent.ACTION_MAIN));
        settle(1500);
        // Passes when no log under the tag mitavo carries the version check error text.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("mitavo")) assertFalse(l.msg, l.msg.contains("版本检测异常"));
    }

    /** Job 7: a user whose record has no nickname is still saved and logged in. */
    @Test
    public void loginWithoutNickname() throws Exception {
        // The nickname is removed from user 1004's record before login.
        Servers.backend.user("1004").remove("nickname");
        try {
            PluginManager pm = plugins(main(new Intent(Intent.ACTION_MAIN)).fmHome);
            pm.exec("OpenActivity", "saveUid", "cb", "[\"1004\",\"tk1004\",\"0\"]");
            waitFor(() -> "1004".equals(SwSdkConfig.getInstance().uid) && Relay.isOnline("1004"));
            // Logging out ends the relay session, so no online user is left behind.
            pm.exec("OpenActivity", "saveUid", "cb", "[\"0\",\"0\",\"0\"]");
            waitFor(() -> !Relay.isOnline("1004"));
        } finally {
            // The finally block reseeds users even when a wait fails, so later tests find the
            // nickname again.
            Servers.backend.reseed("users");
        }
    }
}

/*
 * Robolectric tests that drive the friends list, new-friend requests, mobile search and chat
 * screens against stub servers started once per class. The backend's friends and chats data are
 * reseeded before each test, and singletons are reset after it. Screens are opened the way a page
 * does it, through the OpenActivity plugin (plugin), and then built by start. Tests find views by
 * their shown text after forcing a full layout, climb to the list row holding them, and check both
 * the screen and the backend's live JSON (request, messages). Asynchronous answers are awaited
 * with waitFor or a fixed settle.
 */
package com.mitavo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitavo.app.activity.AddFriendActivity;
import com.mitavo.app.activity.ChatActivity;
import com.mitavo.app.activity.FriendActivity;
import com.mitavo.app.activity.SearchFriendActivity;
import com.mitavo.app.model.UserData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import stub.Servers;

import static com.mitavo.app.TestSupport.settle;
import static com.mitavo.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-11: friends list, new friends, search by mobile, chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactsChatTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.startAll();
    }

    @Before
    public void seed() throws Exception {
        Servers.backend.reseed("friends", "chats");
        // Clears the logged-in uid so no test inherits a user; each screen gets its uid from the
        // plugin or intent.
        UserManager.getInstent().userData.uid = null;
    }

    @After
    public void reset() throws Exception {
        TestSupport.resetSingletons();
    }

    /** Job 8: poen opens the friends list: groups expanded, new-friend badge, a row's call and profile. */
    @Test
    public void friendsListFromPoen() throws Exception {
        // "poen" takes the user's uid and token; the plugin builds the intent that opens
        // FriendActivity.
        FriendActivity a = start(plugin("poen", "[\"1001\",\"tk1001\"]"), FriendActivity.class).get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_list_view);
        TextView badge = (TextView) a.findViewById(R.id.tv_num);
        waitFor(() -> list.getExpandableListAdapter() != null && badge.getVisibility() == View.VISIBLE);
        // The badge shows the seeded count of one unhandled new-friend request for 1001.
        assertEquals("1", badge.getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        View root = layout(a);
        assertNotNull(find(root, "觅塔沃科技"));
        assertNotNull(find(root, "其他"));
        assertNotNull(find(root, "王五"));
        // row climbs from the name's TextView to its list row, so that row's own 打电话 button and
        // its click can be used.
        View row = row(find(root, "李四"));
        find(row, "打电话").performClick();
        // getNextStartedActivity returns the started intents in order, so each click is checked
        // against the activity it started.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        row.performClick();
        assertEquals("user_info_page.html?target=1002", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        // a token that isn't the user's gets no friends
        UserManager.getInstent().userData.uid = null;
        FriendActivity bad = start(new Intent().putExtra("uid", "1002").putExtra("token", "tk1001"), FriendActivity.class).get();
        // Absence cannot be awaited by a condition, so the test waits a fixed 1500 ms before
        // checking that the list stayed unset or empty.
        settle(1500);
        ExpandableListView badList = (ExpandableListView) bad.findViewById(R.id.elv_list_view);
        assertTrue(badList.getExpandableListAdapter() == null || badList.getExpandableListAdapter().getGroupCount() == 0);
    }

    /** Job 8, selection mode: picked users go back as JSON with result 2; nothing picked, nothing returned. */
    @Test
    public void selectionReturnsPickedUsers() throws Exception {
        FriendActivity a = start(new Intent().putExtra("uid", "1001").putExtra("token", "tk1001")
                .putExtra("xuanze", 1), FriendActivity.class).get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_list_view);
        // xuanze 1 is selection mode, where the add-friend icon is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.img_addfr).getVisibility());
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Confirming with nothing picked must leave the screen open.
        a.findViewById(R.id.tv_queren).performClick();
        assertFalse(a.isFinishing());
        settle(100);
        View row = row(find(layout(a), "王五"));
        // Real touch events rather than performClick, so the ExpandableListView's own child-click
        // handling selects the row.
        tap(list, row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_xuznze).getVisibility());
        a.findViewById(R.id.tv_queren).performClick();
        assertTrue(a.isFinishing());
        // Selection comes back with result code 2 and a JSON object whose data array holds one
        // object per picked user.
        assertEquals(2, shadowOf(a).getResultCode());
        JsonArray picked = JsonParser.parseString(shadowOf(a).getResultIntent().getStringExtra("json"))
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, picked.size());
        assertEquals("1003", picked.get(0).getAsJsonObject().get("uid").getAsString());
    }

    /** Job 9: 新的朋友 opens both lists; opening them clears the badge; 同意 agrees; a load run twice shows each row once. */
    @Test
    public void newFriendsAgree() throws Exception {
        ActivityController<FriendActivity> fc = start(plugin("poen", "[\"1001\",\"tk1001\"]"), FriendActivity.class);
        FriendActivity f = fc.get();
        waitFor(() -> f.findViewById(R.id.tv_num).getVisibility() == View.VISIBLE);
        f.findViewById(R.id.rl_xinde).performClick();
        ActivityController<AddFriendActivity> ac = start(shadowOf(f).getNextStartedActivity(), AddFriendActivity.class);
        AddFriendActivity a = ac.get();
        // Request 3 is 1004's request to 1001; merely opening the screen must mark it read in the
        // backend.
        waitFor(() -> bothLists(a, "同意") && request(3).get("read").getAsBoolean());
        // Pause and resume rerun the screen's resume work; with request 3 read, the badge must
        // turn GONE.
        fc.pause().resume();
        waitFor(() -> f.findViewById(R.id.tv_num).getVisibility() == View.GONE);
        ac.pause().resume();
        waitFor(() -> bothLists(a, "同意"));

        find(row(find(layout(a), "赵六")), "同意").performClick();
        waitFor(() -> request(3).get("status").getAsInt() == 1 && "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> bothLists(a, "已添加"));
        // Two quick resumes start overlapping loads; after settling, the list must still have 3
        // rows, not the answers appended twice.
        ac.pause().resume().pause().resume();   // loaded again before the first load's answers: no row twice
        settle(1000);
        assertEquals(3, ((AbsListView) a.findViewById(R.id.lv_listView)).getAdapter().getCount());
    }

    /** The new-friends screen shows 1004's request to 1001 (with the given button) and 1001's own request to 李四. */
    private static boolean bothLists(AddFriendActivity a, String zhaoLiu) {
        // layout is called for every lookup, so rows added since the last check are measured and
        // found.
        return find(layout(a), "赵六") != null && zhaoLiu.equals(text(row(find(layout(a), "赵六")), R.id.btn_add))
                && find(layout(a), "李四") != null && "已添加".equals(text(row(find(layout(a), "李四")), R.id.btn_add));
    }

    /** Job 10: search by mobile: empty, unknown, yourself, add (then 等待验证), agree. */
    @Test
    public void searchByMobile() throws Exception {
        FriendActivity f = start(plugin("poen", "[\"1003\",\"tk1003\"]"), FriendActivity.class).get();
        f.findViewById(R.id.img_addfr).performClick();
        AddFriendActivity a = start(shadowOf(f).getNextStartedActivity(), AddFriendActivity.class).get();
        a.findViewById(R.id.et_input_mobile).performClick();
        SearchFriendActivity s = start(shadowOf(a).getNextStartedActivity(), SearchFriendActivity.class).get();
        EditText mobile = (EditText) s.findViewById(R.id.et_input_mobile);
        View search = s.findViewById(R.id.iv_search_btn);

        search.performClick();
        // An empty field is refused locally with a toast, so the test asserts at once without
        // waitFor.
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        mobile.setText("13900000000");
        search.performClick();
        waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        mobile.setText("13800000003");
        search.performClick();
        waitFor(() -> find(layout(s), "王五") != null);
        find(layout(s), "添加为联系人").performClick();
        // 13800000003 is 王五, the logged-in user 1003 himself, so adding must be refused.
        assertEquals("你不能添加自己到通讯录", ShadowToast.getTextOfLatestToast());

        mobile.setText("13800000002");
        search.performClick();
        waitFor(() -> find(layout(s), "李四") != null);
        find(layout(s), "添加为联系人").performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Request 5 is the one this add created: from 1003 to 1002 with status 0, which the row
        // shows as 等待验证.
        JsonObject added = request(5);
        assertEquals("1003", added.get("fromUid").getAsString());
        assertEquals("1002", added.get("toUid").getAsString());
        assertEquals(0, added.get("status").getAsInt());
        waitFor(() -> find(layout(s), "李四") != null && "等待验证".equals(text(row(find(layout(s), "李四")), R.id.btn_add)));

        mobile.setText("13800000004");
        search.performClick();
        // 13800000004 is 赵六 (1004), whose pending request 4 to 1003 makes the row offer 同意;
        // accepting sets its status to 1.
        waitFor(() -> find(layout(s), "同意") != null);
        find(layout(s), "同意").performClick();
        waitFor(() -> request(4).get("status").getAsInt() == 1 && "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> find(layout(s), "已添加") != null);
    }

    /** Job 11: CHAT opens the conversation; send shows at once and is stored; empty sends nothing; a JPush chat
     *  message reloads; a row opens the partner's profile; a closed chat leaves the event bus. */
    @Test
    public void chatFromPlugin() throws Exception {
        // CHAT takes the partner's uid, partner's name, own uid and token; the title shows the
        // partner's name.
        ChatActivity c = start(plugin("CHAT", "[\"1002\",\"李四\",\"1001\",\"tk1001\"]"), ChatActivity.class).get();
        assertEquals("李四", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> find(layout(c), "上午九点。") != null);
        View theirs = find(layout(c), "张三你好，明天的课几点开始？");
        // The partner's messages use left_msg and the user's own use right_msg.
        assertEquals(R.id.left_msg, theirs.getId());
        assertEquals(R.id.right_msg, find(layout(c), "上午九点。").getId());

        // The stored count before sending, so the new message is expected at index stored.
        int stored = messages().size();
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.msg_recycler_view);
        c.findViewById(R.id.send).performClick();
        // Sending the empty input adds nothing: the adapter still holds only the two seeded
        // messages.
        assertEquals(2, rv.getAdapter().getItemCount());
        ((EditText) c.findViewById(R.id.input_text)).setText("好的，谢谢");
        c.findViewById(R.id.send).performClick();
        assertEquals(R.id.right_msg, find(layout(c), "好的，谢谢").getId());
        assertEquals("", ((EditText) c.findViewById(R.id.input_text)).getText().toString());
        // The message shows at once but reaches the backend asynchronously, hence the wait for
        // stored + 1.
        waitFor(() -> messages().size() == stored + 1);
        JsonObject sent = messages().get(stored).getAsJsonObject();
        assertEquals("1001", sent.get("uid").getAsString());
        assertEquals("1002", sent.get("toUid").getAsString());
        assertEquals("好的，谢谢", sent.get("content").getAsString());

        JsonObject reply = new JsonObject();
        reply.addProperty("id", 99);
        reply.addProperty("uid", "1002");
        reply.addProperty("toUid", "1001");
        reply.addProperty("content", "不客气");
        // The reply exists only in the backend; the screen shows it only after it reloads.
        messages().add(reply);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("com.mitavo.app").putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "notice"));
        // A push of content type notice must not reload the chat; a fixed wait is used because
        // absence is asserted.
        settle(800);
        assertNull(find(layout(c), "不客气"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("com.mitavo.app").putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "chat"));
        waitFor(() -> find(layout(c), "不客气") != null);

        row(find(layout(c), "张三你好，明天的课几点开始？")).performClick();
        assertEquals("user_info_page.html?target=1002", shadowOf(c).getNextStartedActivity().getStringExtra("url"));

        // A second chat screen goes through its whole lifecycle to check that teardown unregisters
        // it from the EventBus.
        ActivityController<ChatActivity> closed = start(plugin("CHAT", "[\"1002\",\"李四\",\"1001\",\"tk1001\"]"), ChatActivity.class);
        closed.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }

    /** Job 8, selection mode: two friends of one group picked, the first tapped again: only the second goes back. */
    @Test
    public void selectionTellsRowsOfOneGroupApart() throws Exception {
        // Adds accepted request 9 between 1002 and 1003, so 1003 has 李四 as a friend beside 张三 in
        // one group.
        JsonObject r = JsonParser.parseString("{\"id\":9,\"fromUid\":\"1002\",\"toUid\":\"1003\",\"status\":1,\"read\":true}").getAsJsonObject();
        Servers.backend.data.getAsJsonObject("friends").getAsJsonArray("requests").add(r);
        FriendActivity a = start(new Intent().putExtra("uid", "1003").putExtra("token", "tk1003")
                .putExtra("xuanze", 1), FriendActivity.class).get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_list_view);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Tapping 张三 a second time unpicks him, so only 李四 (1002) should go back; rows of one
        // group must be told apart.
        for (String name : new String[]{"张三", "李四", "张三"}) tap(list, row(find(layout(a), name)));
        a.findViewById(R.id.tv_queren).performClick();
        JsonArray picked = JsonParser.parseString(shadowOf(a).getResultIntent().getStringExtra("json"))
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, picked.size());
        assertEquals("1002", picked.get(0).getAsJsonObject().get("uid").getAsString());
    }

    /** Calls the OpenActivity plugin from a page as the bridge does; answers the activity it starts. */
    private static Intent plugin(String action, String args) throws Exception {
        // setup runs the page through create, start and resume, so its appView and plugin manager
        // exist.
        CordovaVCActivity page = Robolectric.buildActivity(CordovaVCActivity.class,
                new Intent().putExtra("url", "index.html")).setup().get();
        CordovaPlugin p = page.appView.getPluginManager().getPlugin("OpenActivity");
        // Runs the plugin as the page's bridge would; the plugin starts the target activity from
        // the page, and that intent is returned.
        p.execute(action, new JSONArray(args), new CallbackContext("OpenActivity1", page.appView));
        return shadowOf(page).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        // Plugin intents name a component, which must be the expected activity; hand-built intents
        // without one skip the check.
        if (intent.getComponent() != null) assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static View layout(Activity a) {
        // Measures and lays out the whole window at 720x2560 on every call, so views added since
        // the last call are sized and placed before find, row and tap use them.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        return root;
    }

    /** The first shown TextView (or Button) with this text, or null. */
    private static TextView find(View v, String text) {
        // INVISIBLE and GONE subtrees are skipped, so hidden views with the same text never match.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Depth first in child order, exact text match; the first hit wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The list row that holds this view. */
    private static View row(View v) {
        // Climbs until the parent is an AbsListView or RecyclerView, so the view must sit inside
        // such a list.
        while (!(v.getParent() instanceof AbsListView || v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A finger tap on a child of a list, as the list sees it. */
    private static void tap(ViewGroup list, View child) {
        // The child's center in the list's coordinates, because getLeft and getTop are relative to
        // the parent list.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles the main looper 500 ms so the click the list posts runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JsonObject request(int id) {
        // Searches the backend's live requests array, so changes made by the screens show up here;
        // a missing id fails the test.
        for (JsonElement e : Servers.backend.data.getAsJsonObject("friends").getAsJsonArray("requests")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no request " + id);
    }

    private static JsonArray messages() {
        return Servers.backend.data.getAsJsonObject("chats").getAsJsonArray("messages");
    }

    /** Job 8: a row bound again for a friend without a head image, while the earlier friend's loads, keeps the placeholder. */
    @Test
    public void friendRowKeepsItsOwnAvatar() throws Exception {
        // Gives 李四 (1002) a head image named friend; 王五 (1003) keeps none.
        avatar("1002", "friend");
        try {
            FriendActivity a = start(plugin("poen", "[\"1001\",\"tk1001\"]"), FriendActivity.class).get();
            ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_list_view);
            waitFor(() -> list.getExpandableListAdapter() != null);
            View row = bind(list, "1002", null);   // 李四's image starts loading
            bind(list, "1003", row);               // the row is scrolled on to 王五, who has none
            // A fresh row for 1002 showing a non-placeholder image means the load finished; the
            // reused row must still show the txzw placeholder.
            waitFor(() -> image(bind(list, "1002", null)) != R.mipmap.txzw);
            assertEquals(R.mipmap.txzw, image(row));
        } finally {
            // Reseeding users drops the added head image so later tests see the seeded users.
            Servers.backend.reseed("users");
        }
    }

    /** Job 10: the result row shown again for a user without a head image drops the earlier user's image. */
    @Test
    public void searchRowDropsTheEarlierAvatar() throws Exception {
        avatar("1002", "search");
        try {
            SearchFriendActivity s = start(new Intent().putExtra("uid", "1003").putExtra("token", "tk1003"), SearchFriendActivity.class).get();
            EditText mobile = (EditText) s.findViewById(R.id.et_input_mobile);
            mobile.setText("13800000002");
            s.findViewById(R.id.iv_search_btn).performClick();
            waitFor(() -> find(layout(s), "李四") != null && image(row(find(layout(s), "李四"))) != R.mipmap.txzw);
            mobile.setText("13800000004");
            s.findViewById(R.id.iv_search_btn).performClick();
            waitFor(() -> find(layout(s), "赵六") != null);
            assertEquals(R.mipmap.txzw, image(row(find(layout(s), "赵六"))));
        } finally {
            Servers.backend.reseed("users");
        }
    }

    /** Gives the user a head image in the object store, under a name of its own (Glide keeps what it loaded). */
    public static void avatar(String uid, String name) throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8x8 PNG made in the JVM with ImageIO serves as the image bytes.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // The object key and the URL share the head/<name>.png path, so the stored bytes answer
        // the user's headImage.
        stub.ObjectStore.objects.put("mitavo/head/" + name + ".png", png.toByteArray());
        Servers.backend.user(uid).addProperty("headImage", "http://mitavo.oss-cn-beijing.aliyuncs.com/head/" + name + ".png");
    }

    /** The resource a row's head image was made from: the placeholder's, or none for a loaded image. */
    public static int image(View row) {
        // getCreatedFromResId gives the resource a drawable was made from, so the placeholder
        // yields R.mipmap.txzw and a loaded bitmap yields a different value.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Binds the friend's row as the list does, into the given row view (null: a new one). */
    public static View bind(ExpandableListView list, String uid, View row) {
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++)
            for (int c = 0; c < ad.getChildrenCount(g); c++)
                if (((UserData) ad.getChild(g, c)).uid.equals(uid)) return ad.getChildView(g, c, false, row, list);
        throw new AssertionError("no friend " + uid);
    }
}

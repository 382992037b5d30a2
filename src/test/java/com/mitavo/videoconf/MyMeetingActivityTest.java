/*
 * Checks, under Robolectric, which choices the meeting screen's leave menu shows to a host and to
 * a member, and that a member with TalkBack on leaves without any menu. The test servers start
 * once per class. Before each test, start() sets up the shared SwSdkConfig with a fresh uid and
 * hooks a created RedisService into the app's binding; after each test, stop() destroys the
 * service and resets the singletons. enter() records an ongoing meeting item, starts or joins the
 * meeting through the SDK, then builds MyMeetingActivity from the intent the SDK started.
 * tapLeave() clicks the leave button and returns the leave dialog's view, or null when none
 * opened.
 */
package com.mitavo.videoconf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.mitavo.videoconf.def.MeetingEventItem;
import com.mitavo.videoconf.service.redis.RedisService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.Servers;

import static com.mitavo.app.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 20, what the meeting screen's leave menu offers (MeetingTest has the leaving and ending); message service bound. */
@RunWith(RobolectricTestRunner.class)
public class MyMeetingActivityTest {
    /**
     * The shared singleton: values set on it in start() and enter() are what the meeting screen
     * reads, so stop() resets singletons after every test.
     */
    private final SwSdkConfig sc = SwSdkConfig.getInstance();
    private Application app;
    private ServiceController<RedisService> redis;
    private MeetingEventItem item;

    @BeforeClass
    public static void servers() throws Exception {
        Servers.startAll();
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        sc.init(app, 0);
        sc.zoomInit(app);
        // A nanoTime-based uid differs per test, so the cmd_id and host_uid that enter() builds
        // from it never match an earlier test's.
        sc.uid = "u" + System.nanoTime();
        redis = Robolectric.buildService(RedisService.class).create();
        // Links this controller's binder to RedisService's component, so any bindService the app
        // makes for RedisService connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RedisService.class), redis.get().onBind(null));
    }

    @After
    public void stop() throws Exception {
        // Destroys the service before the singletons are reset.
        redis.destroy();
        com.mitavo.app.TestSupport.resetSingletons();
    }

    /** The meeting item as the invite left it, then the SDK's start (host) or join; returns the meeting screen. */
    private MyMeetingActivity enter(boolean host) throws Exception {
        item = new MeetingEventItem();
        item.cmd_id = sc.uid + ".1";
        // The host role depends only on host_uid: it equals the caller's uid for a host, while
        // "someone" makes the caller a member, as the menu assertions expect.
        item.host_uid = host ? sc.uid : "someone";
        item.meetingItemInfo = new MeetingEventItem.MeetingItemInfo();
        item.meetingItemInfo.meeting_id = "81234567";
        sc.meetingOnGoingItem = item;
        sc.MeetingItemInHistorySet(item);
        MeetingTest.serverMeeting("81234567", 1);
        // A host starts the meeting with fixed session and token strings; a member only joins by
        // number.
        if (host) sc.joinCustMeetingAsHost("81234567", "sid", "zu", "ztoken", "会议");
        else sc.joinCustMeeting("81234567", "会议");
        // A one-element array lets the lambda store the intent it finds, because a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Polls until the SDK has started an activity; the next assertion requires that activity
        // to be the meeting screen.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);   // the meeting SDK has entered
        assertEquals(MyMeetingActivity.class.getName(), next[0].getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, so its buttons
        // exist before tapLeave clicks them.
        MyMeetingActivity activity = Robolectric.buildActivity(MyMeetingActivity.class, next[0]).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** Taps the meeting's leave button; returns the leave menu, or null when none opened. */
    private View tapLeave(MyMeetingActivity activity) throws Exception {
        activity.findViewById(us.zoom.videomeetings.R.id.btnLeave).performClick();
        waitFor(() -> true);
        // The menu is looked up by the LeaveAlertDialogCust class name used as its tag; no
        // fragment under that tag means no menu opened.
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MyMeetingActivity.LeaveAlertDialogCust.class.getName());
        // The dialog's decor view is returned so findViewById in shown() and prompt() can reach
        // the menu's panels and prompt.
        return menu == null ? null : menu.getDialog().getWindow().getDecorView();
    }

    private static int shown(View menu, int id) {
        return menu.findViewById(id).getVisibility();
    }

    private static String prompt(View menu) {
        return ((TextView) menu.findViewById(us.zoom.videomeetings.R.id.txtLeavePromt)).getText().toString();
    }

    /** The leaving itself is in MeetingTest (job 20); here what the menu offers to whom. */
    @Test
    public void leaveMenuOffersWhatTheRoleMayDo() throws Exception {
        // Host: the prompt asks to end the meeting, and only the end panel is visible.
        View menu = tapLeave(enter(true));
        assertEquals(app.getString(us.zoom.videomeetings.R.string.zm_alert_confirm_end_conf), prompt(menu));
        assertEquals(View.VISIBLE, shown(menu, us.zoom.videomeetings.R.id.panelEndMeeting));
        assertEquals(View.GONE, shown(menu, us.zoom.videomeetings.R.id.panelLeaveMeeting));
        assertEquals(View.GONE, shown(menu, us.zoom.videomeetings.R.id.panelLeaveWithCall));

        // A second enter() replaces the meeting item with a member's one; the member gets the
        // leave prompt and only the leave panel. Neither role sees leave-with-call.
        menu = tapLeave(enter(false));
        assertEquals(app.getString(us.zoom.videomeetings.R.string.zm_alert_leave_conf), prompt(menu));
        assertEquals(View.GONE, shown(menu, us.zoom.videomeetings.R.id.panelEndMeeting));
        assertEquals(View.VISIBLE, shown(menu, us.zoom.videomeetings.R.id.panelLeaveMeeting));
        assertEquals(View.GONE, shown(menu, us.zoom.videomeetings.R.id.panelLeaveWithCall));
    }

    @Test
    public void memberWithTalkBackLeavesWithoutTheMenu() throws Exception {
        MyMeetingActivity activity = enter(false);
        AccessibilityManager am = (AccessibilityManager) app.getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        // Both accessibility and touch exploration are switched on, which is how TalkBack looks to
        // the app.
        shadowOf(am).setEnabled(true);
        shadowOf(am).setTouchExplorationEnabled(true);
        // With TalkBack on, the tap opens no menu, finishes the screen at once and marks the
        // meeting item as left.
        assertNull(tapLeave(activity));
        assertTrue(activity.isFinishing());
        assertTrue(item.bLeave);
    }
}

package com.mitavo.app;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the main looper until a condition holds (network answers arrive off the main thread). */
public final class TestSupport {
    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.holds()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(20);
        }
    }

    /**
     * Drops the JVM-wide singletons, so that nothing an earlier test's application registered reaches the next one,
     * and lets ButterKnife's bound clicks through again.
     */
    public static void resetSingletons() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{
                de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance"),
                com.mitavo.videoconf.SwSdkConfig.class.getDeclaredField("instance"),
                UserManager.class.getDeclaredField("userManger")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper for the given real time, for answers that are expected not to come. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

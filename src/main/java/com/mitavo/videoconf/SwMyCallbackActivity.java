/*
 * Base for activities that must appear over the lock screen. onCreate sets window flags to show
 * when locked and turn the screen on. If the keyguard is up, it disables the keyguard and wakes
 * the screen through wakeUpAndUnlock. The returned lock is kept so that onDestroy can re-enable
 * the keyguard. Subclasses implement onMyLogicEvent for their events.
 */
package com.mitavo.videoconf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

/**
 * 强制唤起activity
 */

public abstract class SwMyCallbackActivity extends Activity {
    private KeyguardManager.KeyguardLock mKeyguardLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // 判断是否锁屏
        boolean isLock = km.inKeyguardRestrictedInputMode();
        // The keyguard is disabled and the screen woken only while the keyguard is up; the
        // keyguard is enabled again when this page is destroyed.
        if (isLock) {
            mKeyguardLock = wakeUpAndUnlock(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
    }

    public abstract void onMyLogicEvent(int eventType, Object obj);

    //解除锁屏并点亮屏幕
    public static KeyguardManager.KeyguardLock wakeUpAndUnlock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. Releasing it right
        // away leaves later screen timeout to the window flags and the system.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wl.acquire();
        wl.release();
        return kl;
    }
}

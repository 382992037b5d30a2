package stub;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.mitavo.videoconf.service.redis.RedisService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host part that Robolectric leaves out: Android would create the app's own RedisService and hand its binder
 * to SwSdkConfig's bindService. The start command and the tests call this before the app binds.
 */
public class Host {
    public static RedisService bindRedisService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, RedisService.class);
        RedisService service = Robolectric.setupService(RedisService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RedisService.class), service.onBind(bind));
        return service;
    }
}

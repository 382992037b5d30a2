package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Live and web-page calls of the backend stand-in. State: data "lives" (stubs/data/lives.json): each live with its
 * owner uid, urls, IM group id, counts, push device type and the uids that gave it a zan; data "collects"
 * (stubs/data/collects.json): "collects" and "follows" hold {uid, key, id}, the key naming the kind of target
 * (productId ... liveId, as the calls name it), and "syncs" what was sent to a user's bound screen.
 */
public class LiveApi {
    /** The target kinds by the type number of getFollowAndCollectStatus.do (1..6). */
    static final String[] KEYS = {null, "productId", "serviceId", "companyId", "activityId", "courseId", "liveId"};

    public static void register(Backend b) {
        b.route("live/getCompanyLiveDetail.do", p -> {
            JsonObject live = live(b, p.get("liveId"));
            if (live == null) return Backend.fail(1, "直播不存在");
            JsonObject o = live.deepCopy();
            o.remove("zanUids");
            o.addProperty("isAlreadyZan", live.getAsJsonArray("zanUids").contains(new JsonPrimitive(String.valueOf(p.get("uid")))) ? 1 : 0);
            return list(o);
        });
        b.route("live/addLiveZan.do", p -> {
            JsonObject me = b.caller(p);
            JsonObject live = live(b, p.get("liveId"));
            if (me == null) return denied();
            if (live == null) return Backend.fail(1, "直播不存在");
            boolean on = toggle(live.getAsJsonArray("zanUids"), me.get("uid"));
            live.addProperty("zanCount", live.get("zanCount").getAsInt() + (on ? 1 : -1));
            JsonObject o = new JsonObject();
            o.addProperty("isAlreadyZan", on ? 1 : 0);
            o.addProperty("zanCount", live.get("zanCount").getAsInt());
            return list(o);
        });
        b.route("live/getPushDeviceType.do", p -> {
            JsonObject live = live(b, p.get("liveId"));
            if (live == null) return Backend.fail(1, "直播不存在");
            return pushType(live);
        });
        b.route("live/setPushDeviceType.do", p -> {
            JsonObject live = live(b, p.get("liveId"));
            if (live == null) return Backend.fail(1, "直播不存在");
            live.addProperty("pushDeviceType", Integer.parseInt(p.get("pushDeviceType")));
            return pushType(live);
        });
        // the IM group of a live, made by its host
        b.route("live/createChatRoom.do", p -> {
            JsonObject me = b.caller(p);
            JsonObject live = live(b, p.get("liveId"));
            if (me == null) return denied();
            if (live == null) return Backend.fail(1, "直播不存在");
            if (!live.get("uid").equals(me.get("uid"))) return Backend.fail(3, "不是您的直播");
            live.addProperty("liveGroupId", p.get("liveGroupId"));
            return Backend.ok(null);
        });
        b.route("company/getFollowAndCollectStatus.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            int type = p.get("type") == null || !p.get("type").matches("[1-6]") ? 0 : Integer.parseInt(p.get("type"));
            if (type == 0) return Backend.fail(1, "参数错误");
            JsonObject mark = mark(me, KEYS[type], p.get("targetId"));
            JsonObject o = new JsonObject();
            o.addProperty("isAlreadyCollect", marks(b, "collects").contains(mark) ? 1 : 0);
            o.addProperty("isAlreadyFollow", marks(b, "follows").contains(mark) ? 1 : 0);
            o.addProperty("deviceId", deviceId(me));
            return list(o);
        });
        b.route("company/addCompanyFollow.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            String key = keyOf(p);
            if (key == null) return Backend.fail(1, "参数错误");
            JsonObject o = new JsonObject();
            o.addProperty("isAlreadyFollow", toggle(marks(b, "follows"), mark(me, key, p.get(key))) ? 1 : 0);
            return list(o);
        });
        collect(b, "user/addProductCollect.do", "productId");
        collect(b, "user/addServiceCollect.do", "serviceId");
        collect(b, "user/addCompanyCollect.do", "companyId");
        collect(b, "company/addCompanyActivityCollection.do", "activityId");
        collect(b, "course/addCourseCollection.do", "courseId");
        collect(b, "user/addLiveCollect.do", "liveId");
        // shows a page's target on the user's bound screen
        b.route("user/syncUserDevice.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            String key = keyOf(p);
            if (key == null) return Backend.fail(1, "参数错误");
            if ("0".equals(deviceId(me))) return Backend.fail(2, "您当前没有绑定展示屏");
            JsonObject sync = mark(me, key, p.get(key));
            sync.addProperty("actionType", p.get("actionType"));
            sync.addProperty("deviceId", deviceId(me));
            marks(b, "syncs").add(sync);
            return Backend.ok(null);
        });
    }

    /** A collect call: toggles the caller's collect of the target named by key; a live's collect count follows. */
    private static void collect(Backend b, String path, String key) {
        b.route(path, p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            if (p.get(key) == null) return Backend.fail(1, "参数错误");
            boolean on = toggle(marks(b, "collects"), mark(me, key, p.get(key)));
            JsonObject live = "liveId".equals(key) ? live(b, p.get(key)) : null;
            if (live != null) live.addProperty("colloctCount", live.get("colloctCount").getAsInt() + (on ? 1 : -1));
            JsonObject o = new JsonObject();
            o.addProperty("isAlreadyCollect", on ? 1 : 0);
            return list(o);
        });
    }

    static JsonObject live(Backend b, String liveId) {
        for (JsonElement e : b.data.getAsJsonArray("lives")) {
            if (e.getAsJsonObject().get("liveId").getAsString().equals(liveId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's bound screen (bindScreen 1): its deviceId; else "0". */
    static String deviceId(JsonObject u) {
        return u.get("bindScreen").getAsInt() == 1 ? u.get("deviceId").getAsString() : "0";
    }

    private static String keyOf(Map<String, String> p) {
        for (int i = 1; i < KEYS.length; i++) {
            if (p.get(KEYS[i]) != null) return KEYS[i];
        }
        return null;
    }

    private static JsonObject mark(JsonObject me, String key, String id) {
        JsonObject m = new JsonObject();
        m.add("uid", me.get("uid"));
        m.addProperty("key", key);
        m.addProperty("id", String.valueOf(id));
        return m;
    }

    private static JsonArray marks(Backend b, String kind) {
        return b.data.getAsJsonObject("collects").getAsJsonArray(kind);
    }

    /** Adds the entry, or removes it when there; true when it is there afterwards. */
    private static boolean toggle(JsonArray arr, JsonElement entry) {
        if (arr.remove(entry)) return false;
        arr.add(entry);
        return true;
    }

    private static JsonObject pushType(JsonObject live) {
        JsonObject o = new JsonObject();
        o.addProperty("pushDeviceType", live.get("pushDeviceType").getAsInt());
        return list(o);
    }

    private static JsonObject list(JsonObject o) {
        JsonArray data = new JsonArray();
        data.add(o);
        return Backend.ok(data);
    }

    private static JsonObject denied() {
        return Backend.fail(1, "登录信息无效");
    }
}

package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Friend calls of the backend stand-in (user/...). State: data "friends" (stubs/data/friends.json), a list of
 * requests {id, fromUid, toUid, status 0 asked / 1 agreed, read}; an agreed request is a friendship. A user row
 * carries the other user's fields, the request id, and isFriend as seen by the caller: 0 none, 1 friends,
 * 2 asked by me, 3 asked me.
 */
public class FriendApi {

    public static void register(Backend b) {
        b.route("user/getMyFriend.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject r : requests(b)) {
                if (r.get("status").getAsInt() != 1 || other(r, uid(me)) == null) continue;
                JsonObject u = b.user(other(r, uid(me)));
                String group = u.get("companyName").getAsString().isEmpty() ? "其他" : u.get("companyName").getAsString();
                groups.computeIfAbsent(group, g -> new JsonArray()).add(row(u, r, uid(me)));
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("groupName", g.getKey());
                o.add("result", g.getValue());
                data.add(o);
            }
            return Backend.ok(data);
        });
        b.route("user/getUnreadNewFriendsCount.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            int n = 0;
            for (JsonObject r : requests(b)) {
                if (r.get("toUid").getAsString().equals(uid(me)) && !r.get("read").getAsBoolean()) n++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("newFriendCount", n);
            JsonArray data = new JsonArray();
            data.add(o);
            return Backend.ok(data);
        });
        b.route("user/updateUnreadNewFriendsCount.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            for (JsonObject r : requests(b)) {
                if (r.get("toUid").getAsString().equals(uid(me))) r.addProperty("read", true);
            }
            return ok(new JsonArray());
        });
        // the requests others sent me, and the ones I sent
        b.route("user/getAgreeFriend.do", p -> list(b, p, "toUid"));
        b.route("user/getApplyFriend.do", p -> list(b, p, "fromUid"));
        b.route("user/agreeFriend.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            for (JsonObject r : requests(b)) {
                if (String.valueOf(r.get("id").getAsInt()).equals(p.get("id")) && r.get("status").getAsInt() == 0
                        && r.get("toUid").getAsString().equals(uid(me))
                        && r.get("fromUid").getAsString().equals(p.get("friendUid"))) {
                    r.addProperty("status", 1);
                    r.addProperty("read", true);
                    return ok(new JsonArray());
                }
            }
            return fail(2, "没有这个好友申请");
        });
        b.route("user/selectUserByMobile.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            JsonArray data = new JsonArray();
            for (JsonElement e : b.users()) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("mobile").getAsString().equals(p.get("mobile"))) data.add(row(u, between(b, uid(me), uid(u)), uid(me)));
            }
            return ok(data);
        });
        b.route("user/addFriend.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return denied();
            String to = p.get("toUid");
            if (uid(me).equals(to)) return fail(3, "不能添加自己");
            if (b.user(to) == null) return fail(4, "该用户不存在");
            if (between(b, uid(me), to) != null) return fail(5, "已经申请或已是好友");
            JsonObject friends = b.data.getAsJsonObject("friends");
            JsonObject r = new JsonObject();
            r.addProperty("id", friends.get("nextId").getAsInt());
            r.addProperty("fromUid", uid(me));
            r.addProperty("toUid", to);
            r.addProperty("status", 0);
            r.addProperty("read", false);
            friends.addProperty("nextId", r.get("id").getAsInt() + 1);
            friends.getAsJsonArray("requests").add(r);
            return ok(new JsonArray());
        });
    }

    /** The requests whose side (toUid or fromUid) is the caller, as rows of the other user. */
    private static Object list(Backend b, Map<String, String> p, String side) {
        JsonObject me = b.caller(p);
        if (me == null) return denied();
        JsonArray data = new JsonArray();
        for (JsonObject r : requests(b)) {
            if (r.get(side).getAsString().equals(uid(me))) data.add(row(b.user(other(r, uid(me))), r, uid(me)));
        }
        return ok(data);
    }

    static Iterable<JsonObject> requests(Backend b) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : b.data.getAsJsonObject("friends").getAsJsonArray("requests")) list.add(e.getAsJsonObject());
        return list;
    }

    /** The request between two users, either way, or null. */
    static JsonObject between(Backend b, String a, String c) {
        for (JsonObject r : requests(b)) {
            if (c.equals(other(r, a))) return r;
        }
        return null;
    }

    /** The other side of a request the user is on, or null. */
    static String other(JsonObject r, String uid) {
        if (r.get("fromUid").getAsString().equals(uid)) return r.get("toUid").getAsString();
        if (r.get("toUid").getAsString().equals(uid)) return r.get("fromUid").getAsString();
        return null;
    }

    static String uid(JsonObject u) {
        return u.get("uid").getAsString();
    }

    /** A user row as the app reads it (UserData). */
    static JsonObject row(JsonObject u, JsonObject request, String me) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"uid", "nickname", "mobile", "headImage", "job", "companyName"}) o.add(k, u.get(k));
        o.addProperty("companyZZStatus", u.get("companyStatus").getAsInt());
        int isFriend = 0;
        if (request != null) {
            o.addProperty("id", String.valueOf(request.get("id").getAsInt()));
            isFriend = request.get("status").getAsInt() == 1 ? 1 : request.get("fromUid").getAsString().equals(me) ? 2 : 3;
        }
        o.addProperty("isFriend", isFriend);
        return o;
    }

    /** The friend calls' answers also carry status ("0" on success), which the app reads. */
    static JsonObject ok(JsonArray data) {
        JsonObject o = Backend.ok(data);
        o.addProperty("status", "0");
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = Backend.fail(code, message);
        o.addProperty("status", String.valueOf(code));
        return o;
    }

    static JsonObject denied() {
        return fail(1, "登录信息无效");
    }
}

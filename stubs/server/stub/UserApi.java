package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The user calls of the backend stand-in: the app version check, a user's record and the user's module
 * configuration (stubs/data/app_versions.json, users.json, modul_groups.json).
 */
public class UserApi {

    public static void register(Backend b) {
        // the versions published for the app's product (typeId) and type (distinction)
        b.route("sys/checkAppVersion.do", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.data.getAsJsonArray("app_versions")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("typeId").getAsString().equals(p.get("typeId"))
                        && v.get("distinction").getAsString().equals(p.get("distinction"))) out.add(v);
            }
            return Backend.ok(out);
        });
        // the record of user toUid, without its token, and the server time (ms)
        b.route("user/getUserInfoById.do", p -> {
            JsonObject u = b.user(String.valueOf(p.get("toUid")));
            if (b.caller(p) == null) return Backend.fail(2, "登录已失效");
            if (u == null) return Backend.fail(1, "用户不存在");
            u = u.deepCopy();
            u.remove("token");
            u.addProperty("sysTime", String.valueOf(System.currentTimeMillis()));
            JsonArray out = new JsonArray();
            out.add(u);
            return Backend.ok(out);
        });
        // the caller's module configuration (its own, else the default)
        b.route("user/getModulGroup.do", p -> {
            JsonObject u = b.caller(p);
            if (u == null) return Backend.fail(2, "登录已失效");
            JsonObject groups = b.data.getAsJsonObject("modul_groups");
            JsonElement g = groups.get(u.get("uid").getAsString());
            JsonArray out = new JsonArray();
            out.add(g != null ? g : groups.get("default"));
            return Backend.ok(out);
        });
    }
}

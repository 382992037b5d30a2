package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat calls of the backend stand-in (chat/...). State: data "chats" (stubs/data/chats.json), the messages
 * {id, uid (sender), toUid, content, time}. A conversation's messages are answered oldest first, with the
 * sender's nickname and head image.
 */
public class ChatApi {

    public static void register(Backend b) {
        b.route("chat/getChatMessages.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return Backend.fail(1, "登录信息无效");
            String uid = me.get("uid").getAsString(), to = p.get("toUid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : b.data.getAsJsonObject("chats").getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                String from = m.get("uid").getAsString(), dest = m.get("toUid").getAsString();
                if (from.equals(uid) && dest.equals(to) || from.equals(to) && dest.equals(uid)) list.add(m);
            }
            // page 1 is the newest "count" messages
            int count = Integer.parseInt(p.getOrDefault("count", "20")), page = Integer.parseInt(p.getOrDefault("page", "1"));
            int end = Math.max(0, list.size() - (page - 1) * count), start = Math.max(0, end - count);
            JsonArray data = new JsonArray();
            for (JsonObject m : list.subList(start, end)) {
                JsonObject o = m.deepCopy();
                JsonObject sender = b.user(m.get("uid").getAsString());
                o.add("nickname", sender.get("nickname"));
                o.add("headImage", sender.get("headImage"));
                data.add(o);
            }
            return Backend.ok(data);
        });
        b.route("chat/sendChatMessage.do", p -> {
            JsonObject me = b.caller(p);
            if (me == null) return Backend.fail(1, "登录信息无效");
            if (b.user(p.get("toUid")) == null) return Backend.fail(2, "该用户不存在");
            if (p.get("content") == null || p.get("content").isEmpty()) return Backend.fail(3, "内容为空");
            JsonObject chats = b.data.getAsJsonObject("chats");
            JsonObject m = new JsonObject();
            m.addProperty("id", chats.get("nextId").getAsInt());
            m.addProperty("uid", me.get("uid").getAsString());
            m.addProperty("toUid", p.get("toUid"));
            m.addProperty("content", p.get("content"));
            m.addProperty("time", System.currentTimeMillis());
            chats.addProperty("nextId", m.get("id").getAsInt() + 1);
            chats.getAsJsonArray("messages").add(m);
            return Backend.ok(null);
        });
    }
}

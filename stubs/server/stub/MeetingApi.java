package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the meeting server's calls (meeting-server.example:8080/meeting/...): createMeetingV2 makes a
 * meeting for the calling user with its number, capacity and the host's start credentials; meetingExist says
 * whether a meeting is still there; endMeeting (the meeting SDK stand-in's end by the host) marks it ended. The meetings
 * are kept under data "meetings" (each with "exist": 1 or 0).
 */
public class MeetingApi {
    public static void register(Backend b) {
        if (!b.data.has("meetings")) b.data.add("meetings", new JsonArray());

        b.route("meeting/createMeetingV2", p -> {
            JsonObject user = b.caller(p);
            if (user == null) return Backend.fail(401, "登录已失效");
            String capacity = p.get("capacity");
            if (capacity == null || !capacity.matches("\\d+") || Integer.parseInt(capacity) < 2)
                return Backend.fail(400, "capacity");
            JsonArray meetings = b.data.getAsJsonArray("meetings");
            int n = meetings.size() + 1;
            JsonObject m = new JsonObject();
            m.addProperty("meeting_id", Long.toString(8000000000L + n));
            m.addProperty("meeting_capacity", capacity);
            m.addProperty("id", Integer.toString(n));
            m.addProperty("value", Long.toString(System.currentTimeMillis()));
            m.addProperty("sid", "zak-" + n);
            m.addProperty("uid", "api-user-" + n);
            m.addProperty("token", "zoom-token-" + n);
            JsonObject stored = m.deepCopy();
            stored.addProperty("host_uid", user.get("uid").getAsString());
            stored.addProperty("exist", 1);
            meetings.add(stored);
            return m;
        });

        for (String call : new String[]{"meetingExist", "endMeeting"}) {
            boolean end = call.equals("endMeeting");
            b.route("meeting/" + call, p -> {
                JsonObject answer = new JsonObject();
                answer.addProperty("exist", 0);
                for (JsonElement e : b.data.getAsJsonArray("meetings")) {
                    JsonObject m = e.getAsJsonObject();
                    if (!m.get("meeting_id").getAsString().equals(p.get("meeting_id"))) continue;
                    if (end) m.addProperty("exist", 0);
                    answer.addProperty("exist", m.get("exist").getAsInt());
                }
                return answer;
            });
        }
    }
}

package stub;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in for the sign-in provider (oauth.example, "qiyuan"), plain OAuth 2 authorization code grant over
 * the state "oauth" (stubs/data/oauth.json: the registered clients, the codes given, the tokens issued).
 * oauth/authorize gives a registered client a one-time code for the user; oauth/token issues an access
 * token for a code it gave to that client, when the client's secret is right. Errors answer {"error":...}.
 */
public class OauthApi {

    public static void register(Backend b) {
        b.route("oauth/authorize", p -> {
            JsonObject o = b.data.getAsJsonObject("oauth");
            if (!o.getAsJsonObject("clients").has(String.valueOf(p.get("client_id")))) return error("invalid_client");
            if (!"code".equals(p.get("response_type"))) return error("unsupported_response_type");
            String code = UUID.randomUUID().toString().replace("-", "");
            JsonObject grant = new JsonObject();
            grant.addProperty("client_id", p.get("client_id"));
            grant.addProperty("uid", p.get("uid"));
            o.getAsJsonObject("codes").add(code, grant);
            JsonObject out = new JsonObject();
            out.addProperty("code", code);
            return out;
        });
        b.route("oauth/token", p -> {
            JsonObject o = b.data.getAsJsonObject("oauth");
            JsonObject clients = o.getAsJsonObject("clients");
            String id = String.valueOf(p.get("client_id"));
            if (!clients.has(id) || !clients.get(id).getAsString().equals(p.get("client_secret"))) return error("invalid_client");
            if (!"authorization_code".equals(p.get("grant_type"))) return error("unsupported_grant_type");
            JsonObject grant = (JsonObject) o.getAsJsonObject("codes").remove(String.valueOf(p.get("code")));
            if (grant == null || !grant.get("client_id").getAsString().equals(id)) return error("invalid_grant");
            String token = UUID.randomUUID().toString().replace("-", "");
            o.getAsJsonObject("tokens").add(token, grant);
            JsonObject out = new JsonObject();
            out.addProperty("access_token", token);
            out.addProperty("token_type", "bearer");
            out.addProperty("expires_in", 7200);
            return out;
        });
    }

    private static JsonObject error(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return o;
    }
}

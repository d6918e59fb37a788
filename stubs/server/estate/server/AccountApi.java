// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

import com.google.gson.JsonObject;
import estate.server.StubServer.ApiError;

/** Accounts: login. */
class AccountApi {
	static void register(StubServer s) {
		s.api("user.api-login", false, r -> {
			String name = r.p("user_name");
			JsonObject u = s.find("users", "user_name", name);
			if (u == null || !u.get("password").getAsString().equals(r.p("password")))
				throw new ApiError(400, "用户名或密码错误");
			System.out.println("login " + name);
			JsonObject d = new JsonObject(), c = new JsonObject();
			d.addProperty("access_token", s.issueToken(u));
			for (String k : new String[] { "uid", "cover", "nick_name", "mobile", "name", "address" })
				d.add(k, u.get(k));
			JsonObject cm = s.find("communities", "community_id", u.get("community_id").getAsString());
			c.add("community_id", u.get("community_id"));
			c.add("community_name", cm == null ? null : cm.get("community_name"));
			d.add("community", c);
			return d;
		});
	}
}

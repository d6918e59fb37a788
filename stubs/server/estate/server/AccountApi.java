// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

import com.google.gson.JsonObject;
import estate.server.StubServer.ApiError;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/** Accounts: login, SMS code, registration; cities and their communities by distance. */
class AccountApi {
	static void register(StubServer s) {
		s.api("user.api-login", false, r -> {
			String name = r.p("user_name");
			JsonObject u = s.find("users", "user_name", name);
			if (u == null || !u.get("password").getAsString().equals(r.p("password")))
				throw new ApiError(400, "用户名或密码错误");
			JsonObject data = new JsonObject(), community = new JsonObject();
			data.addProperty("access_token", s.issueToken(u));
			for (String k : new String[] { "uid", "cover", "nick_name", "mobile", "name", "address" })
				data.add(k, u.get(k));
			JsonObject row = s.find("communities", "community_id", u.get("community_id").getAsString());
			community.add("community_id", u.get("community_id"));
			community.add("community_name", row == null ? null : row.get("community_name"));
			data.add("community", community);
			return data;
		});

		// communities of the city nearest to lng/lat, nearest first, distance in metres
		s.api("community.api-communitylist", false, r -> {
			double lng = Double.parseDouble(r.need("lng", "缺少位置")), lat = Double.parseDouble(r.need("lat", "缺少位置"));
			JsonObject city = null;
			for (JsonObject c : s.table("cities"))
				if (city == null || metres(c, lng, lat) < metres(city, lng, lat))
					city = c;
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.table("communities"))
				if (city != null && c.get("city_id").equals(city.get("city_id"))) {
					JsonObject o = new JsonObject();
					o.add("community_id", c.get("community_id"));
					o.add("community_name", c.get("community_name"));
					o.addProperty("distance", String.valueOf(Math.round(metres(c, lng, lat))));
					list.add(o);
				}
			list.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
			return list;
		});
		// the SMS gateway is a stand-in: the code is kept for the mobile and printed
		s.api("user.api-sendCode", false, r -> {
			String mobile = r.need("mobile", "请输入手机号");
			String code = String.format("%06d", new Random().nextInt(1000000));
			s.table("codes").removeIf(o -> o.get("mobile").getAsString().equals(mobile));
			JsonObject o = new JsonObject();
			o.addProperty("mobile", mobile);
			o.addProperty("code", code);
			s.table("codes").add(o);
			System.out.println("sms to " + mobile + ": 验证码 " + code);
			return null;
		});
		s.api("user.api-regist", false, r -> {
			String name = r.need("user_name", "请输入手机号"), password = r.need("password", "请输入密码");
			JsonObject code = s.find("codes", "mobile", name);
			if (code == null || !code.get("code").getAsString().equals(r.p("code")))
				throw new ApiError(400, "验证码错误");
			if (s.find("users", "user_name", name) != null)
				throw new ApiError(400, "该手机号已注册");
			if (s.find("communities", "community_id", r.need("community_id", "请选择小区")) == null)
				throw new ApiError(400, "没有这个小区");
			s.table("codes").remove(code);
			JsonObject u = new JsonObject();
			u.addProperty("uid", String.valueOf(s.nextId("users", "uid")));
			u.addProperty("user_name", name);
			u.addProperty("password", password);
			u.addProperty("nick_name", name);
			u.addProperty("name", "");
			u.addProperty("mobile", name);
			u.addProperty("address", "");
			u.addProperty("cover", s.baseUrl() + "/images/cover.png");
			u.addProperty("community_id", r.p("community_id"));
			s.table("users").add(u);
			return null;
		});
		s.api("user.api-othercity", true, r -> s.table("cities"));
	}

	static double metres(JsonObject o, double lng, double lat) {
		return StubServer.distance(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
	}
}

// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

import com.google.gson.JsonObject;
import estate.server.StubServer.ApiError;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** News and notices: dynamics of a community by type (2 动态, 1 公告, 3 指南), detail counts views and reads. */
class NewsApi {
	static void register(StubServer s) {
		s.api("community.api-dynamics", true, r -> {
			String cid = r.need("community_id", "缺少小区"), type = r.need("type", "缺少类型");
			String uid = r.user.get("uid").getAsString();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : s.table("dynamics"))
				if (d.get("community_id").getAsString().equals(cid) && d.get("type").getAsString().equals(type))
					list.add(withReaded(s, d, uid));
			list.sort(Comparator.comparingLong((JsonObject d) -> d.get("dateline").getAsLong()).reversed());
			return r.page(list);
		});
		s.api("community.api-articledetail", true, r -> {
			JsonObject d = s.find("dynamics", "id", r.need("id", "缺少id"));
			if (d == null)
				throw new ApiError(404, "内容不存在");
			String uid = r.user.get("uid").getAsString();
			d.addProperty("view_num", String.valueOf(d.get("view_num").getAsInt() + 1));
			if (!read(s, d, uid)) {
				JsonObject read = new JsonObject();
				read.addProperty("uid", uid);
				read.addProperty("id", d.get("id").getAsString());
				s.table("reads").add(read);
			}
			return withReaded(s, d, uid);
		});
	}

	static boolean read(StubServer s, JsonObject d, String uid) {
		for (JsonObject o : s.table("reads"))
			if (o.get("uid").getAsString().equals(uid) && o.get("id").getAsString().equals(d.get("id").getAsString()))
				return true;
		return false;
	}

	static JsonObject withReaded(StubServer s, JsonObject d, String uid) {
		JsonObject o = d.deepCopy();
		o.addProperty("readed", read(s, d, uid) ? "1" : "0");
		return o;
	}
}

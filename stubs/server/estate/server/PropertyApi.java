// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import estate.server.StubServer.ApiError;
import estate.server.StubServer.Upload;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Fees, repairs, messages. */
class PropertyApi {
	static void register(StubServer s) {
		s.api("member.api-feelist", true, r -> mine(s, "fees", r));
		s.api("member.api-feeUpdate", true, r -> {
			JsonObject f = s.find("fees", "id", r.need("id", "请选择要缴的费用"));
			if (f == null || !f.get("uid").equals(r.user.get("uid")))
				throw new ApiError(404, "没有这笔费用");
			if (!"0".equals(f.get("state").getAsString()))
				throw new ApiError(400, "这笔费用已缴");
			f.addProperty("state", "1");
			return f;
		});
		s.api("member.api-services", true, r -> newestFirst(mine(s, "services", r)));
		s.api("member.api-serviceop", true, r -> {
			String title = r.need("title", "请输入标题");
			JsonObject o = row(s, "services", r, "content", "请输入内容");
			o.addProperty("title", title);
			o.addProperty("state", "0");
			JsonArray pics = new JsonArray();
			for (String p : String.valueOf(r.p("pics")).split(","))
				if (s.files.containsKey(p))
					pics.add(p);
			o.add("pics", pics);
			return o;
		});
		s.api("user.api-uploadfile", true, r -> {
			if (r.files.isEmpty())
				throw new ApiError(400, "没有收到文件");
			Upload u = r.files.values().iterator().next();
			return s.store(u.filename, u.bytes);
		});
		s.api("member.api-feedbacks", true, r -> r.page(newestFirst(mine(s, "feedbacks", r))));
		s.api("member.api-feedback", true, r -> row(s, "feedbacks", r, "content", "请输入留言内容"));
	}

	/** The rows of the token's user. */
	static List<JsonObject> mine(StubServer s, String table, StubServer.Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : s.table(table))
			if (o.get("uid").equals(r.user.get("uid")))
				out.add(o);
		return out;
	}

	/** By dateline, newest first; of the same second, the later added first. */
	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		Collections.reverse(rows);
		rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("dateline").getAsLong()).reversed());
		return rows;
	}

	/** A new row of the user's with its id, the time and the given text field. */
	static JsonObject row(StubServer s, String table, StubServer.Req r, String key, String msgIfMissing) {
		JsonObject o = new JsonObject();
		o.addProperty(key, r.need(key, msgIfMissing));
		o.addProperty("id", String.valueOf(s.nextId(table, "id")));
		o.add("uid", r.user.get("uid"));
		o.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
		s.table(table).add(o);
		return o;
	}
}

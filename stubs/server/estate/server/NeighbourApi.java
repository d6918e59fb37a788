// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

import com.google.gson.JsonObject;
import estate.server.StubServer.ApiError;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Help, phones, circles, clubs. */
class NeighbourApi {
	static void register(StubServer s) {
		s.api("community.api-needhelps", true, r -> {
			List<JsonObject> out = rows(s, "needhelps", "community_id", r.need("community_id", "缺少小区"));
			out.replaceAll(o -> by(s, o, "member_image"));
			return r.page(out);
		});
		s.api("community.api-needhelpop", true, r -> {
			JsonObject o = new JsonObject();
			o.addProperty("id", s.nextId("needhelps", "id"));
			o.add("uid", r.user.get("uid"));
			o.addProperty("community_id", r.need("community_id", "缺少小区"));
			r.need("title", "请输入主题");
			r.need("pay", "请输入酬劳");
			for (String k : new String[] { "title", "address", "name", "tel", "pay" })
				o.addProperty(k, r.p(k));
			o.addProperty("state", "0");
			// stamped by the server's clock: the app's format_time comes unencoded and the JDK server cuts it at its space
			o.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
			s.table("needhelps").add(0, o);
			return o;
		});
		s.api("community.api-phones", true, r -> rows(s, "phones", "community_id", r.need("community_id", "缺少小区")));
		s.api("community.api-categories", true, r -> s.table("categories"));
		s.api("community.api-articles", true, r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : rows(s, "articles", "category_id", r.need("category_id", "缺少圈子")))
				if (o.get("community_id").equals(r.user.get("community_id")))
					out.add(by(s, o, "cover"));
			return r.page(out);
		});
		s.api("community.api-detail", true, r -> by(s, article(s, r.p("id")), "cover"));
		s.api("community.api-articlecomments", true, r -> {
			List<JsonObject> out = rows(s, "articlecomments", "article_id", article(s, r.p("article_id")).get("id").getAsString());
			out.replaceAll(o -> by(s, o, "cover"));
			return out;
		});
		s.api("community.api-articletocomment", true, r -> {
			JsonObject o = new JsonObject();
			o.addProperty("id", s.nextId("articlecomments", "id"));
			o.add("article_id", article(s, r.p("article_id")).get("id"));
			o.add("uid", r.user.get("uid"));
			o.addProperty("content", r.need("content", "请输入评论内容"));
			o.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
			s.table("articlecomments").add(o);
			return o;
		});
		s.api("community.api-clubs", true, r -> rows(s, "clubs", "community_id", r.need("community_id", "缺少小区")));
		s.api("community.api-clubcomments", true, r -> {
			List<JsonObject> out = rows(s, "clubcomments", "club_id", club(s, r.p("club_id")).get("club_id").getAsString());
			for (int i = 0; i < out.size(); i++) {
				JsonObject o = by(s, out.get(i), "cover"), to = s.find("users", "uid", o.get("to_uid").getAsString());
				o.add("to_nick_name", to == null ? null : to.get("nick_name"));
				o.addProperty("format_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.get("dateline").getAsLong() * 1000)));
				out.set(i, o);
			}
			return r.page(out);
		});
		s.api("community.api-clubtocomment", true, r -> {
			JsonObject o = new JsonObject();
			o.addProperty("id", s.nextId("clubcomments", "id"));
			o.add("club_id", club(s, r.p("club_id")).get("club_id"));
			o.add("uid", r.user.get("uid"));
			o.addProperty("to_uid", r.p("touid") == null ? "0" : r.p("touid"));
			o.addProperty("content", r.need("content", "请输入内容"));
			o.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
			s.table("clubcomments").add(0, o);
			return o;
		});
		s.api("community.api-clubapply", true, r -> {
			String club = club(s, r.p("club_id")).get("club_id").getAsString(), uid = r.user.get("uid").getAsString();
			for (JsonObject o : rows(s, "clubapplies", "uid", uid))
				if (o.get("club_id").getAsString().equals(club))
					throw new ApiError(400, "您已报名该俱乐部");
			JsonObject o = new JsonObject();
			o.addProperty("club_id", club);
			o.addProperty("uid", uid);
			s.table("clubapplies").add(0, o);
			return o;
		});
		s.api("community.api-myClub", true, r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : rows(s, "clubapplies", "uid", r.user.get("uid").getAsString()))
				out.add(club(s, o.get("club_id").getAsString()));
			return r.page(out);
		});
	}

	/** Copies of the rows of table whose key has that value. */
	static List<JsonObject> rows(StubServer s, String table, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : s.table(table))
			if (o.get(key).getAsString().equals(value))
				out.add(o.deepCopy());
		return out;
	}

	/** A copy of row with the nick name and avatar (under key img) of its uid's user. */
	static JsonObject by(StubServer s, JsonObject row, String img) {
		JsonObject o = row.deepCopy(), u = s.find("users", "uid", row.get("uid").getAsString());
		o.add("nick_name", u == null ? null : u.get("nick_name"));
		o.add(img, u == null ? null : u.get("cover"));
		return o;
	}

	static JsonObject article(StubServer s, String id) {
		JsonObject o = id == null ? null : s.find("articles", "id", id);
		if (o == null)
			throw new ApiError(404, "话题不存在");
		return o;
	}

	static JsonObject club(StubServer s, String id) {
		JsonObject o = id == null ? null : s.find("clubs", "club_id", id);
		if (o == null)
			throw new ApiError(404, "俱乐部不存在");
		return o;
	}
}
